package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.AffineTransform;

/**
 * This class is used to define the graphics state. It contains all the parameters of the Graphics
 * State.
 * 
 */
public class PdfGraphicsState {

	/** Represents the transformation matrix-used in the graphics state */
	AffineTransform transformationMatrix;

	/** Represents the fill color-used in the graphics state */
	Color fillColor;

	/** Represents the stroke color-used in the graphics state */
	Color strokeColor;

	/** Represents the line width */
	double lineWidth;
	
	/** Represents line cap */
	int lineCap;
	
	
	/** Represents line join */
	int lineJoin;
	
	
	/** Represents miter limit */
	double miterLimit;

	/** Represents dash array */
	float[] dashArray;

	/** Represents dash phase */
	double dashPhase;
	
	/** Represents flatness */
	double flatness;

	/**
	 * Returns array that describes the dash pattern.
	 */
	public float[] getDashArray() {
		return dashArray;
	}
	
	
	/**
	 * Returns transformation matrix.
	 */
	public AffineTransform getTransformationMatrix() {
		return transformationMatrix;
	}
	
	/**
	 * Sets the stroke color used in the graphics state
	 */
	void setStrokeColor(Color paramColor) {
		this.strokeColor = new Color(paramColor.getRed(),
				paramColor.getGreen(), paramColor.getBlue(), paramColor.getAlpha());

	}

	// decodes the chars
	public static String decodeChars(String param) {
		int i = (2 ^ 5) << 3;
		int j = (5 << 3) ^ 1;

		int len = param.length();
		char[] chars = new char[len];
		while (len-- > 0) {
			char c = param.charAt(len);
			chars[len] = (char) (c ^ j);
			if (len-- <= 0)
				break;
			c = param.charAt(len);
			chars[len] = (char) (c ^ i);
		}

		return new String(chars);

	}


	/**
	 * Returns the fill color
	 */
	public Color getFillColor() {
		return fillColor;
	}

	/**
	 * Returns the miter limit
	 */
	public double getMiterLimit() {
		return miterLimit;
	}

	public double getDashPhase() {
		return dashPhase;
	}

	PdfGraphicsState(){
		
	}

	// Sets line cap
	void setLineCap(int lineCap) {
		this.lineCap = lineCap;
	}

	/**
	 * Returns the stroke color
	 */
	public Color getStrokeColor() {
		return strokeColor;
	}

	/**
	 * Returns the line cap
	 */
	public int getLineCap() {
		return lineCap;
	}

	/**
	 * Returns the line join
	 */
	public int getLineJoin() {
		return lineJoin;
	}

	// Sets Line join
	void setLineJoin(int lineJoin) {
		this.lineJoin = lineJoin;
	}

	// Sets flatness
	void setFlatness(int paramInt) {
		this.flatness = paramInt;
	}

	// Sets miter limit
	void setMiterLimit(int paramInt) {
		this.miterLimit = paramInt;
	}

	// Sets dash phase
	void setDashPhase(int paramInt) {
		this.dashPhase = paramInt;
	}


	/**
	 * Creates the state from the specified items.
	 * 
	 * @param transformationMatrix
	 *            the Transformation Matrix.
	 * @param fillColor
	 *            the Fill color.
	 * @param strokeColor
	 *            the Stroke color.
	 * @param lineWidth
	 *            the Line width.
	 * @param miterLimit
	 *            the Miter limit.
	 * @param lineCap
	 *            the Line cap.
	 * @param lineJoin
	 *            the Line join.
	 * @param flatness
	 *            the Flatness.
	 * @param dashPhase
	 *            the Dash phase.
	 * @param dashArray
	 *            the Dash pattern.
	 */
	PdfGraphicsState(AffineTransform transformationMatrix, Color fillColor,
			Color strokeColor, double lineWidth, double miterLimit, int lineCap, int lineJoin, 
			double flatness, double dashPhase, float[] dashArray) {

		this.transformationMatrix = transformationMatrix;
		this.fillColor = new Color(fillColor.getRed(),
				fillColor.getGreen(), fillColor.getBlue(), fillColor.getAlpha());
		this.strokeColor = new Color(strokeColor.getRed(),
				strokeColor.getGreen(), strokeColor.getBlue(), strokeColor.getAlpha());
		this.lineWidth = lineWidth;
		this.miterLimit = miterLimit;
		this.lineCap = lineCap;
		this.lineJoin = lineJoin;
		this.flatness = flatness;
		this.dashPhase = dashPhase;
		if(dashArray != null) {
			this.dashArray = dashArray.clone();
		}
	}

	/**
	 * Returns the flatness
	 */
	public double getFlatness() {
		return flatness;
	}

	// Sets fill color.
	void setFillColor(Color fillColor) {
		this.fillColor = new Color(fillColor.getRed(),
				fillColor.getGreen(), fillColor.getBlue(), fillColor.getAlpha());
	}

	// Sets transformation matrix
	void setTransformationMatrix(AffineTransform aTransform) {
		transformationMatrix = (AffineTransform) aTransform.clone();
	}

	// Sets line width.
	void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Returns the line width
	 */
	public double getLineWidth() {
		return lineWidth;
	}

	// Sets dash array.
	void setDashArray(float[] dashArray) throws CloneNotSupportedException {
		this.dashArray = dashArray.clone();
	}
}
