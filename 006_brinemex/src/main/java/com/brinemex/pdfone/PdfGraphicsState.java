/*
 * Holds one set of drawing attributes: transform, fill and stroke colours, line width, miter
 * limit, cap, join, flatness and dash pattern. The full constructor and the colour setters build
 * fresh Color objects from the RGBA parts, and the dash setters clone the array, so later edits to
 * the caller's objects don't reach this state. Getters hand back the stored objects themselves. A
 * static helper maps strings character by character through XOR.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.AffineTransform;

/**
 * The graphics state object is used to keep track of the transformation matrix and
 * other drawing attributes.
 * 
 *  
 */
public class PdfGraphicsState {
    AffineTransform transformationMatrix;
    double miterLimit;
    double flatness;
    Color fillColor;
    Color strokeColor;
    double lineWidth;
    float[] dashArray;
    double dashPhase;
    int lineCap;
    int lineJoin;

    /**
     * Leaves every field at its Java default: null colours, matrix and dash array, and zero
     * numbers.
     */
    PdfGraphicsState() {
    }

    PdfGraphicsState(AffineTransform tm, Color fc, Color sc, double lw, double ml,
            int lineCap2, int lineJoin2, double ft, double dx, float[] da) {
        // The matrix is kept by reference here, unlike setTransformationMatrix, so later changes
        // to tm show through this state.
        transformationMatrix = tm;
        fillColor = new Color(fc.getRed(), fc.getGreen(), fc.getBlue(), fc.getAlpha());
        strokeColor = new Color(sc.getRed(), sc.getGreen(), sc.getBlue(), sc.getAlpha());
        lineWidth = lw;
        miterLimit = ml;
        lineCap = lineCap2;
        lineJoin = lineJoin2;
        flatness = ft;
        dashPhase = dx;
        // A null dash array is accepted and leaves dashArray null.
        if (da != null) {
            dashArray = (float[]) da.clone();
        }
    }

    public float[] getDashArray() {
        return dashArray;
    }

    public double getDashPhase() {
        return dashPhase;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public double getFlatness() {
        return flatness;
    }

    public int getLineCap() {
        return lineCap;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public double getMiterLimit() {
        return miterLimit;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public AffineTransform getTransformationMatrix() {
        return transformationMatrix;
    }

    void setDashArray(float[] array) throws CloneNotSupportedException {
        // Unlike the constructor, a null array here throws NullPointerException from clone().
        dashArray = (float[]) array.clone();
    }

    void setDashPhase(int i) {
        dashPhase = i;
    }

    void setFillColor(Color v) {
        fillColor = new Color(v.getRed(), v.getGreen(), v.getBlue(), v.getAlpha());
    }

    void setFlatness(int i) {
        flatness = i;
    }

    void setLineCap(int i) {
        this.lineCap = i;
    }

    void setLineJoin(int i) {
        this.lineJoin = i;
    }

    /**
     * Takes an int, so widths set this way are whole numbers, though the field and constructor use
     * double.
     */
    void setLineWidth(int i) {
        this.lineWidth = i;
    }

    void setMiterLimit(int i) {
        this.miterLimit = i;
    }

    void setStrokeColor(Color v) {
        strokeColor = new Color(v.getRed(), v.getGreen(), v.getBlue(), v.getAlpha());
    }

    void setTransformationMatrix(AffineTransform transformationMatrix) {
        this.transformationMatrix = (AffineTransform) transformationMatrix.clone();
    }

    // Walks the string backwards, XOR-ing the characters alternately with two keys
    public static String decodeString(String s) {
        int spareKey = (3 ^ 5) << 4 ^ 3 << 1;
        int length = s.length();
        char[] chars = new char[length];
        int secondKey = 5 << 3 ^ 1;
        int index;
        int next = index = length - 1;
        int firstKey = 3 << 3 ^ 4;
        // Each pass maps the character at index with firstKey and the one before it with
        // secondKey. For length 3, positions 2 and 0 use firstKey and position 1 uses secondKey.
        for (; next >= 0; next = index) {
            int firstPos = index;
            char ch = s.charAt(firstPos);
            index--;
            chars[firstPos] = (char) (ch ^ firstKey);
            if (index < 0) {
                break;
            }
            int secondPos = index;
            char c = (char) (s.charAt(secondPos) ^ secondKey);
            index--;
            chars[secondPos] = c;
        }
        return new String(chars);
    }
}
