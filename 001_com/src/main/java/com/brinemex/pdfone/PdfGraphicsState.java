package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.AffineTransform;

/**
 * Maintains information regarding the state of the PDF document that can be
 * affected in the course of graphics rendering.
 *  
 */
public class PdfGraphicsState {
    /**
     * Represents the current transformation matrix.
     */
    AffineTransform transformationMatrix;
    /**
     * Represents the current color space and current color for filling paths.
     */
    Color fillColor;
    /**
     * Represents the current color space and current color for stroking paths.
     */
    Color strokeColor;
    /**
     * Represents the current line width.
     */
    double lineWidth;
    /**
     * Represents the current value of the miter limit.
     */
    double miterLimit;
    /**
     * Represents the line cap style.
     */
    int lineCap;
    /**
     * Represents the line join style.
     */
    int lineJoin;
    /**
     * Represents the current value of the flatness tolerance.
     */
    double flatness;
    /**
     * Represents the current dash array.
     */
    float[] dashArray;
    /**
     * Represents the current dash phase.
     */
    double dashPhase;

    PdfGraphicsState() {
    }

    /**
     * Sets the line width
     * @param lineWidth line width
     */
    void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Sets the miter limit
     * @param miterLimit miter limit
     */
    void setMiterLimit(int miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * Sets the line join style
     * @param lineJoin line join style
     */
    void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    /**
     * Sets the line cap style
     * @param lineCap line cap style
     */
    void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    /**
     * Sets the dash array
     * @param dashArray dash array
     */
    void setDashArray(float[] dashArray) throws CloneNotSupportedException {
            this.dashArray = dashArray.clone();
    }

    /**
     * Sets the dash phase
     * @param dashPhase dash phase
     */
    void setDashPhase(int dashPhase) {
        this.dashPhase = dashPhase;
    }

    /**
     * Sets the color space and the color to be used for filling
     * @param fillColor fill color
     */
    void setFillColor(Color fillColor) {
        this.fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillColor.getAlpha());
    }

    /**
     * Sets the color space and the color to be used for stroking
     * @param strokeColor stoke color
     */
    void setStrokeColor(Color strokeColor) {
        this.strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue(), strokeColor.getAlpha());
    }

    /**
     * Sets the flatness
     * @param flatness flatness value
     */
    void setFlatness(int flatness) {
        this.flatness = flatness;
    }

    /**
     * Sets the transformation matrix
     * @param transformationMatrix transformation matrix
     */
    void setTransformationMatrix(AffineTransform transformationMatrix) {
        this.transformationMatrix = (AffineTransform)transformationMatrix.clone();
    }

    /**
     * Gets the fill color
     * @return fill color
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * Gets the stroke color
     * @return stroke color
     */
    public Color getStrokeColor() {
        return strokeColor;
    }

    /**
     * Gets the dash phase
     * @return dash phase
     */
    public double getDashPhase() {
        return dashPhase;
    }

    /**
     * Gets the dash array
     * @return dash array
     */
    public float[] getDashArray() {
        return dashArray;
    }

    /**
     * Gets the line join style
     * @return line join style
     */
    public int getLineJoin() {
        return lineJoin;
    }

    /**
     * Gets the line cap style
     * @return line cap style
     */
    public int getLineCap() {
        return lineCap;
    }

    /**
     * Gets the line width
     * @return line width
     */
    public double getLineWidth() {
        return lineWidth;
    }

    /**
     * Gets the miter limit
     * @return miter limit
     */
    public double getMiterLimit() {
        return miterLimit;
    }

    /**
     * Gets the flatness
     * @return flatness
     */
    public double getFlatness() {
        return flatness;
    }

    /**
     * Gets the transformation matrix
     * @return transformation matrix
     */
    public AffineTransform getTransformationMatrix() {
        return transformationMatrix;
    }

    /**
     * Constrcuts a new PdfGraphicsState instance, which contains the graphics
     * state information to be used to render the PDF document.
     *
     * @param newTM New transformation matrix.
     * @param fillColor New fill color.
     * @param strokeColor New stroke color.
     * @param lineWidth New line width.
     * @param miterLimit New miter limit.
     * @param lineCap New line cap style.
     * @param lineJoin New line join style.
     * @param flatness New flatness tolerance.
     * @param dashPhase New dash phase.
     * @param dashArray New dash array.
     */
    PdfGraphicsState(AffineTransform newTM, Color fillColor,
            Color strokeColor, double lineWidth, double miterLimit,
            int lineCap, int lineJoin, double flatness, double dashPhase,
            float[] dashArray) {
        transformationMatrix = newTM;
        this.fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillColor.getAlpha());
        this.strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue(), strokeColor.getAlpha());
        this.lineWidth = lineWidth;
        this.miterLimit = miterLimit;
        this.lineCap = lineCap;
        this.lineJoin = lineJoin;
        this.flatness = flatness;
        this.dashPhase = dashPhase;
        if (dashArray != null) {
            this.dashArray = dashArray.clone();
        }
    }
    
    /**
     * Decodes a string whose characters were XOR-ed with two alternating keys,
     * working from the last character backwards.
     */
    public static String unscramble(String s){
        int c2 = 4 << 3 ^ 5;
        int c1 = 2 << 3;
        int l = s.length();
        char ac[] = new char[l];
        
        for(int i = l - 1; i >= 0; i--){
            ac[i] = (char)(s.charAt(i) ^ c2);
            i--;
            if (i < 0)
                break;
            ac[i] = (char)(s.charAt(i) ^ c1);
        }

        return new String(ac);
    }
}
