/*
 * Holds one snapshot of drawing parameters: transformation matrix, fill and stroke colors, line
 * width, miter limit, cap, join, flatness and dash pattern. Package code fills it through the
 * constructor or the setters, and public getters return the stored values. It also has a static
 * string routine that XORs each character with fixed keys.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.AffineTransform;

public class PdfGraphicsState
{	
	AffineTransform transformationMatrix;
	Color fillColor;
	Color strokeColor;
	double lineWidth;
	double miterLimit;
	int lineCap;
	int lineJoin;			
	double flatness;
	double dashPhase;
	float[] dashArray;	
	
	/**
	 * Each color setter stores a new Color built from the argument's RGBA components, so the state
	 * never holds the caller's instance; a null color throws NullPointerException.
	 */
	void setFillColor(Color fillColor){this.fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), fillColor.getAlpha());}
	void setStrokeColor(Color strokeColor){this.strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue(), strokeColor.getAlpha());}
	void setLineCap(int lineCap){this.lineCap = lineCap;}
	/**
	 * These setters take int and widen it into the double fields, so fractional values can only be
	 * set through the constructor.
	 */
	void setMiterLimit(int miterLimit){this.miterLimit = miterLimit;}
	void setLineWidth(int lineWidth){this.lineWidth = lineWidth;}	
	void setFlatness(int flatness){this.flatness = flatness;}	
	void setDashPhase(int dashPhase){this.dashPhase = dashPhase;}		
	void setLineJoin(int lineJoin){this.lineJoin = lineJoin;}
	/**
	 * The matrix is cloned, so later changes to the caller's transform do not reach this state; a
	 * null argument throws NullPointerException.
	 */
	void setTransformationMatrix(AffineTransform transformationMatrix){this.transformationMatrix = (AffineTransform) transformationMatrix.clone();}
	PdfGraphicsState()
	{
		
	}		
	PdfGraphicsState(AffineTransform transformationMatrix, 
							Color fillColor, 
							Color strokeColor, 
							double lineWidth, 
							double miterLimit, 
							int lineCap, 
							int lineJoin, 
							double flatness, 
							double dashPhase,
							float[] dashArray)							
	{
		// Unlike setTransformationMatrix, the constructor keeps the caller's matrix reference, so
		// later edits to it show up here.
		this.transformationMatrix = transformationMatrix;			
		this.fillColor = new Color(fillColor.getRed(), fillColor.getGreen(),fillColor.getBlue(), fillColor.getAlpha());
		this.strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(),strokeColor.getBlue(), strokeColor.getAlpha());
		this.lineWidth = lineWidth;
		this.miterLimit = miterLimit;
		this.lineCap = lineCap;
		this.lineJoin = lineJoin;
		this.flatness = flatness; 
		this.dashPhase = dashPhase;		
		// A null dash array leaves the field null; otherwise a copy is stored.
		if(dashArray != null)
			this.dashArray = (float[]) dashArray.clone(); 
	}	
	
	public double getMiterLimit(){return miterLimit;}
	public int getLineJoin(){return lineJoin;}
	public int getLineCap(){return lineCap;}
	public double getLineWidth(){return lineWidth;}
	public double getFlatness(){return flatness;}
	public double getDashPhase(){return dashPhase;}
	public Color getFillColor(){return fillColor;}
	public Color getStrokeColor(){return strokeColor;}
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public float[] getDashArray(){return dashArray;} 	
	public AffineTransform getTransformationMatrix() {return transformationMatrix;}	
	void setDashArray(float[] dashArray) throws CloneNotSupportedException
	{
		this.dashArray = (float[]) dashArray.clone(); 
	}
	
	/**
	 * Output has the same length as the input, and an empty string gives an empty string. Because
	 * XOR undoes itself, running the result through again with the same key pattern restores the
	 * input.
	 */
	public static String decodeText(String str) {		
		int key1 = ((5) << (4)) ^ ((3) << (1));
		int key2 = (((3) ^ (5)) << (4)) ^ (((3) ^ (5)) << (1));
		int key3 = ((3) << (3)) ^ (5);
		char[] resChar = new char[str.length()];	
		char inChar;
		int k;

		// characters are XORed alternately with key3 and key2, starting from the last one
		for(k=str.length()-1; k>=0; k--) {		  
	  		inChar = str.charAt(k);
	  		resChar[k]= (char) (inChar ^ key3);
	  		k--;
	  		if(k>=0){
				inChar = str.charAt(k);
				resChar[k]= (char) (inChar ^ key2);
	  		}
		}
		return new String(resChar);
	}	
}
