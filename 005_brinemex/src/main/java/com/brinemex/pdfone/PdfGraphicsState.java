package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.AffineTransform;

/**
 * Stores the graphics states information of the graphics environment  
 */
public class PdfGraphicsState {
	AffineTransform transformationMatrix;
	Color fillColor, strokeColor;
	double lineWidth, miterLimit, flatness, dashPhase;
	float[] dashArray;
	int lineCap, lineJoin;

	PdfGraphicsState (AffineTransform transformationMatrix, Color fillColor,
			Color strokeColor, double lineWidth, double miterLimit, int lineCap,
			int lineJoin, double flatness, double dashPhase,
			float dashArray[]) {
		this.transformationMatrix = transformationMatrix;
		this.fillColor = new Color (fillColor.getRed (),fillColor.getGreen (),fillColor.getBlue (),fillColor.getAlpha ());
		this.strokeColor = new Color (strokeColor.getRed (),strokeColor.getGreen (),strokeColor.getBlue (),strokeColor.getAlpha ());
		this.lineWidth = lineWidth;
		this.miterLimit = miterLimit;
		this.lineCap = lineCap;
		this.lineJoin = lineJoin;
		this.flatness = flatness;
		this.dashPhase = dashPhase;
		if (dashArray != null)
			this.dashArray = dashArray.clone ();
	}

	public AffineTransform getTransformationMatrix () {
		return transformationMatrix;
	}

	/**
	 * The color to fill the paths of current page
	 */
	public Color getFillColor () {
		return fillColor;
	}

	/**
	 * The color to stroke the paths of current page
	 */
	public Color getStrokeColor () {
		return strokeColor;
	}

	/**
	 * The thickness of the paths of current page
	 */
	public double getLineWidth () {
		return lineWidth;
	}
	
	//Sets a copy of the given transformation matrix
	void setTransformationMatrix(AffineTransform transformationMatrix){
		this.transformationMatrix = (AffineTransform) transformationMatrix.clone (); 
	}
	
	//Sets a copy of the color to fill the paths
	void setFillColor(Color fillColor){
		this.fillColor = new Color (fillColor.getRed (),fillColor.getGreen (),fillColor.getBlue (),fillColor.getAlpha ());
	}
	
	//Sets a copy of the color to stroke the paths
	void setStrokeColor(Color strokeColor){
		this.strokeColor = new Color (strokeColor.getRed (),strokeColor.getGreen (),strokeColor.getBlue (),strokeColor.getAlpha ());
	}
	
	//Sets the thickness of the paths
	void setLineWidth (int lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	//Sets the miter limit
	void setMiterLimit(int miterLimit){
		this.miterLimit = miterLimit; 
	}
	
	//Gets the miter limit
	public double getMiterLimit () {
		return miterLimit;
	}

	//Sets the line cap
	void setLineCap (int lineCap) {
		this.lineCap = lineCap;
	}
	 

	//Gets the line cap
	public int getLineCap () {
		return lineCap;
	}

	//Sets the line join
	void setLineJoin (int lineJoin) {
		this.lineJoin = lineJoin;
	}

	//Gets the line join
	public int getLineJoin () {
		return lineJoin;
	}
	
	//Sets the flatness
	void setFlatness (int flatness) {
		this.flatness = flatness;
	}

	//Gets the flatness
	public double getFlatness () {
		return flatness;
	}
	
	//Sets the dash phase
	void setDashPhase (int dashPhase) {
		this.dashPhase = dashPhase;
	}

	//Gets the dash phase
	public double getDashPhase () {
		return dashPhase;
	}

	PdfGraphicsState () {
	}

	//Gets the dash array
	public float[] getDashArray () {
		return dashArray;
	}

	//Sets a copy of the dash array
	void setDashArray (float[] dashArray) throws CloneNotSupportedException {
		this.dashArray = (float[])dashArray.clone ();
	}

//Decodes a string by XOR-ing its characters from the end with two alternating keys
public static String decodeString(String str1) {
  int num1 = 5;
  int num3 = 5 << 3 ^ 2;
  char[] c = new char[str1.length ()];
  int num2;
  for (num2 = c.length - 1; num2 >= 0; num2--)
  {
	c[num2] = ((char)(str1.charAt (num2) ^ num3));
	num2--;
	if (num2 < 0)
	break;
	c[num2] = ((char)(str1.charAt (num2) ^ num1));
  }
  str1 = new String(c);
  return str1;
  }

	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	public static String transformChars(String s) {
		return s;
	}

	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	public static String unscramble(String s) {
		return s;
	}

	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	public static String m(String s) {
		return s;
	}

	public static String decode(String s) {
		return s;
	}

	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	public static String decodeText(String s) {
		return s;
	}
}
