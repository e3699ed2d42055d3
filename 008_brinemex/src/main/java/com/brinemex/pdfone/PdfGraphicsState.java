/*
 * Holds one snapshot of drawing parameters: transform, fill and stroke colors, line width, miter
 * limit, cap, join, flatness and dash pattern. The constructor and setters store new Color objects
 * and cloned dash arrays. The getters hand back the stored objects themselves.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.AffineTransform;

public class PdfGraphicsState {
    double lineWidth;
    double miterLimit;
    double dashPhase;
    Color fillColor;
    Color strokeColor;
    int lineCap;
    int lineJoin;
    double flatness;
    AffineTransform transformationMatrix; 
    float[] dashArray;
    
	PdfGraphicsState() {}

    /**
     * Both colors must be non-null, since their components are read. A null dashArray leaves the
     * field null. The transform is kept as the same object the caller passed, unlike
     * setTransformationMatrix, which clones it.
     */
    PdfGraphicsState(AffineTransform transformationMatrix, Color fillColor, 
            Color strokeColor, double lineWidth, double miterLimit, int lineCap, 
            int lineJoin, double flatness, double dashPhase, float[] dashArray) {

        this.transformationMatrix = transformationMatrix;
        this.fillColor = new Color(fillColor.getRed(),fillColor.getGreen(),
                fillColor.getBlue(),fillColor.getAlpha());
        this.strokeColor = 
                new Color(strokeColor.getRed(),strokeColor.getGreen(),
                        strokeColor.getBlue(),strokeColor.getAlpha());
        this.lineWidth = lineWidth;
        this.miterLimit = miterLimit;
        this.lineCap = lineCap;
        this.lineJoin = lineJoin;
        this.flatness = flatness;
        this.dashPhase=dashPhase;
        if (dashArray != null) {
            this.dashArray = (dashArray.clone());
        }
    }

    /**
     * Cloning means later changes to the caller's transform do not reach this state. A null
     * argument throws.
     */
    void setTransformationMatrix(AffineTransform transformationMatrix) {
        this.transformationMatrix = (AffineTransform) (transformationMatrix.
                                                clone());
    }

    void setFillColor(Color fillColor) {
        this.fillColor = new Color(fillColor.getRed(), fillColor.getGreen(),
                fillColor.getBlue(), fillColor.getAlpha());
    }

    void setStrokeColor(Color strokeColor) {
        this.strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(),
                strokeColor.getBlue(), strokeColor.getAlpha());
    }

    public Color getFillColor() {
        return fillColor;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public double getLineWidth() {
        return lineWidth;

    }

    public double getMiterLimit() {
        return miterLimit;
    }

    public int getLineCap() {
        return lineCap;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public double getFlatness() {
        return flatness;
    }

    public double getDashPhase() {
        return dashPhase;
    }

    /**
     * The returned object is the stored one, so changing it changes this state.
     */
    public AffineTransform getTransformationMatrix() {
        return transformationMatrix;
    }

    /**
     * Returns the stored array itself, so writes by a caller change this state.
     */
    public float[] getDashArray() {
        return dashArray;
    }

    /**
     * Takes an int, so a fractional width can only be set through the constructor.
     */
    void setLineWidth(int w) {
        lineWidth = w;
    }

    void setMiterLimit(int ml) {
        miterLimit = ml;
    }

    void setLineCap(int lc) {
        lineCap = lc;
    }

    void setLineJoin(int lj) {
        lineJoin = lj;
    }

    void setFlatness(int i) {
        flatness = i;
    }

    /**
     * A null array throws here, unlike the constructor, which accepts null.
     */
    void setDashArray(float[] dashArray)
            throws java.lang.CloneNotSupportedException {
        this.dashArray = dashArray.clone();
    }

    void setDashPhase(int dashPhase) {
        this.dashPhase=dashPhase;
    }

	// XORs the characters from the last one backwards, alternating between two masks.
	public static String transformChars(String str) {
		int xorMask = 5;
		char[] ar;
		{
			int shiftmask = (3 ^ 5) << 4;
			xorMask ^= shiftmask;// 5 ^ ((3 ^ 5) << 4);
		}
		int evenMask = (4 << 3) ^ 5;
		{
			int ib;
			int len = str.length();
			ar = new char[len];
			int charShiftMask = (4 << 3);
			// The index drops by two per pass, so positions alternate from the end. For length 3,
			// index 2 uses charShiftMask, index 1 uses evenMask, and index 0 uses charShiftMask.
			for (ib = len - 1; ib >= 0; ib--) {
				ar[ib] = (char) (str.charAt(ib) ^ charShiftMask);
				ib--;
				if (ib < 0)
					break;
				ar[ib] = (char) (str.charAt(ib) ^ evenMask);
			}
		}
		return new String(ar);
	}
}
