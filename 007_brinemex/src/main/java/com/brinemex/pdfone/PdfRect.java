/*
 * Holds an axis-aligned rectangle in a top-down coordinate space, as a position plus a width and
 * height that are never negative. One constructor converts a four-number PDF box, whose y-axis
 * points up, by flipping it against the page height. The edge accessors left, right, top and
 * bottom are derived from the same four fields. decodeString is a self-inverse XOR routine used
 * for text elsewhere in the package.
 */
package com.brinemex.pdfone;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfRect implements Cloneable
{
	//Methods
	//Constructors
	public PdfRect(Rectangle r)
	{
		x = r.getX();
		y = r.getY();
		// Only the size is normalised. The origin is kept as given, so the rectangle is not moved
		// when a source has a negative size.
		height = Math.abs(r.getHeight());
		width = Math.abs(r.getWidth());
	}

	public PdfRect(Rectangle2D r)
	{
		x = r.getX();
		y = r.getY();
		height = Math.abs(r.getHeight());
		width = Math.abs(r.getWidth());
	}
	
	public PdfRect(double x, double y, double width, double height)
	{
		this.x = x;
		this.y = y;
		this.width = Math.abs(width);
		this.height = Math.abs(height);
	}

	/**
	 * Expects a box of two opposite corners in either order, given as x1 y1 x2 y2 on an upward
	 * y-axis.
	 */
	public PdfRect(PdfArray box, double pageHeight)
	{
		double x1 = 0 ;
		double y1 = 0 ;
		double x2 = 0 ; 
		double y2 = 0 ; 
		
		// The list must be an ArrayList with at least four entries. Otherwise the cast or get(3)
		// throws.
		ArrayList l = (ArrayList) box.getList();
		
		// An entry that is not a PdfNumber leaves its coordinate at 0 rather than failing.
		if(l.get(0) instanceof PdfNumber)
			x1 = ((PdfNumber)l.get(0)).getVal() ;
		
		if(l.get(1) instanceof PdfNumber)
			y1 = ((PdfNumber)l.get(1)).getVal() ;
		
		if(l.get(2) instanceof PdfNumber)
			x2 = ((PdfNumber)l.get(2)).getVal() ;
		
		if(l.get(3) instanceof PdfNumber)
			y2 = ((PdfNumber)l.get(3)).getVal() ;
		
		this.x = Math.min(x1,x2) ;
		this.width = Math.abs(x1-x2) ;
		// Flips the upper edge into top-down space. For example, the box [10 20 110 70] with
		// pageHeight 800 gives x 10, width 100, y 800 - 70 = 730, and height 50.
		this.y = pageHeight - Math.max(y1,y2) ; 
		this.height = Math.abs(y1-y2) ;
	}
	
	protected Rectangle2D getRectangle2D() {
		return new Rectangle2D.Double(x,y,width,height) ;
	}
	
	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}
	
	public double getWidth()
	{
		return width;
	}
	
	public double getHeight()
	{
		return height;
	}

	public double left()
	{
		return x;
	}
	
	public double right()
	{
		return x + width;
	}

	/**
	 * Because y grows downward here, top is the smaller coordinate and bottom is y + height.
	 */
	public double top()
	{
		return y;
	}
	
	public double bottom()
	{
		return y + height;
	}
	
	public double width()
	{
		return width;
	}
	
	public double height()
	{
		return height;
	}
	
	/**
	 * All fields are primitive doubles, so the shallow copy from Object.clone is fully independent
	 * of the original.
	 */
	public Object clone() {
		Object obj = null;
		try {
			obj = (PdfRect) super.clone();
		} catch (CloneNotSupportedException e) {
			//Shallow copying of PdfRect has caused an error!
		}
		return obj;
	}

	public String toString(){
		// Labels and separators come from decoding helpers of other classes, in x, y, width,
		// height order.
		return (new StringBuffer(PdfTable.decodeString("")).append(x).append(PdfSignatureInfo.decodeString("")).append(y).
				append(PdfTable.decodeString("")).append(width).append(PdfSignatureInfo.decodeString("")).append(height).append("").toString()) ;
	}
	//Variables
	protected double x ;
	protected double y ;
	protected double height ;
	protected double width ;

	/**
	 * Applying the routine twice gives back the input, so the same code both encodes and decodes.
	 * An empty input returns an empty string.
	 */
	public static String decodeString( String a )
	{
    	int key = 4 << 4 ^ (3 << 2 ^ 1) ;
    	int length = a.length();
    	char[] chars = new char[length];
    	int secondKey = (3 ^ 5) << 3 ^ 5 ;
    	// Working it through, secondKey is 48 ^ 5 = 53 and firstKey is 16. For a three-character
    	// input, indexes 2 and 0 use 16 and index 1 uses 53.
    	int firstKey = 2 << 3 ;
    	// Walks from the end, alternating the two XOR keys; characters keep their positions
    	for (int i = length - 1; i >= 0; i--) {
    		chars[i] = (char) (a.charAt(i) ^ firstKey);
    		if (--i < 0) break;
    		chars[i] = (char) (a.charAt(i) ^ secondKey);
    	}
    	return new String(chars);
    }
}
