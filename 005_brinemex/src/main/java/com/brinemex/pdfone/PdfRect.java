package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * This class provides functions to work with rectangle
 * co-ordinates of a PDF file.
 *
 */
public class PdfRect implements Cloneable {

	protected double y;

	protected double x;

	protected double width;

	protected double height;

	/**
	 * Constructor for reading a rectangle from a PDF array of two corner points.
	 * The y coordinate is measured from the top of a page of the given height.
	 */
	public PdfRect(PdfArray pdfArr, double pageHeight) {
		
		double x1 = 0, 
			   y1 = 0, 
		       x2 = 0, 
		       y2 = 0;

		ArrayList list = (ArrayList) pdfArr.getList();
		
		if (list.get(0) instanceof PdfNumber)
			x1 = ((PdfNumber)list.get(0)).getVal();
		
		if (list.get(1) instanceof PdfNumber)
			y1 = ((PdfNumber)list.get(1)).getVal();
		
		if (list.get(2) instanceof PdfNumber)
			x2 = ((PdfNumber)list.get(2)).getVal();
		
		if (list.get(3) instanceof PdfNumber)
			y2 = ((PdfNumber)list.get(3)).getVal();
				
		this.x = Math.min(x1, x2);
		this.y = pageHeight - Math.max(y1, y2);
		
		this.width = Math.abs(x1 - x2);
		this.height = Math.abs(y1 - y2);
	}

	/** 
	 * Constructor for setting x, y, width and height properties
	 * 
	 * @param rx01	rectangle x coordinate
	 * @param ry01 	rectangle y coordinate
	 * @param rx02 	rectangle width
	 * @param ry02 	rectangle height
	 */
	public PdfRect(double rx01, double ry01, double rx02, double ry02) 
	{
		this.x = rx01;
		this.y = ry01;
		this.width = Math.abs(rx02);
		this.height = Math.abs(ry02);
	}

	/** 
	 * Constructor for setting properties with Java rectangle
	 * @param rect	<code>java.awt.Rectangle</code> object
	 */
	public PdfRect(java.awt.Rectangle rect) 
	{
		this.x = (double) rect.getX();
		this.y = (double) rect.getY();
		this.height = Math.abs((double) rect.getHeight());
		this.width = Math.abs((double) rect.getWidth());
	}

	/** 
	 * Returns a string representation of the rectangle.
	 *  @return String representation of the rectangle
	 */
	public String toString() {
		return new StringBuffer().insert(0, PdfCCITT4DecodeFilter.xorChars("")).append(x).append(PdfGraphicsState.decodeString("")).append(y)
				.append(PdfCCITT4DecodeFilter.xorChars("")).append(width).append(PdfGraphicsState.decodeString("")).append(height).append("").toString();
	}

	/** 
	 * Clones PDF rect
	 */
	public Object clone()
	{
		try{
			return super.clone();
		}catch(CloneNotSupportedException e){
			return null;
		}
	}

	/** 
	 * Gets rectangle x coordinate
	 * @return rectangle x coordinate
	 */
	public double getX()
	{
		return this.x;
	}

	/** 
	 * Gets rectangle right edge
	 * @return rectangle right edge
	 */
	public double right()
	{
		return this.x + this.width;
	}
	
	/** 
	 * Gets rectangle y coordinate
	 * @return rectangle y coordinate
	 */
	public double getY()
	{
		return this.y;
	}
	
	/** 
	 * Get Java 2D rectangle
	 * @return rectangle 2D
	 */
	protected java.awt.geom.Rectangle2D getRectangle2D()
	{
		return new java.awt.geom.Rectangle2D.Double((this.x), (this.y), (this.width), (this.height));
	}

	/** 
	 * Get rectangle width
	 * @return rectangle width
	 */
	public double width()
	{
		return this.width;
	}

	/** 
	 * Gets rectangle left
	 * @return rectangle left
	 */
	public double left()
	{
		return this.x;
	}

	/** 
	 * Gets rectangle height
	 * @return rectangle height
	 */
	public double getHeight()
	{
		return this.height;
	}
	
	
	/** 
	 * Constructor for setting properties with Java 2D rectangle
	 * @param rect	<code>java.awt.geom.Rectangle2D</code> object
	 */
	public PdfRect(java.awt.geom.Rectangle2D rect) 
	{
		this.x = (double) rect.getX();
		this.y = (double) rect.getY();
		this.height = Math.abs((double) rect.getHeight());
		this.width = Math.abs((double) rect.getWidth());
	}

	/** 
	 * Gets rectangle height
	 * @return rectangle height
	 */
	public double height()
	{
		return this.height;
	}
	
	/** 
	 * Gets rectangle bottom
	 * @return rectangle bottom
	 */
	public double bottom()
	{
		return this.y + this.height;
	}

	/** 
	 * Gets rectangle width
	 * @return rectangle width
	 */
	public double getWidth()
	{
		return this.width;
	}

	/** 
	 * Gets rectangle top
	 * @return rectangle top
	 */
	public double top()
	{
		return this.y;
	}
	
	 public static String unscramble (String s)
	  {
		 int key1 = (2 ^ 5) << 4 ^ (3 ^ 5)   << 1;
		 int len = s.length ();

		 char b[] = new char[len];
		 int i = len - 1;
		 
		 
		 int key2 = (3 ^ 5) << 3 ^ (2 ^ 5);
		 int key3 = 5 << 3 ^ 1;

		 while (i >= 0)
		  {
		     b[i] = (char) (s.charAt(i--) ^ (char) (key3));
		     if ( i < 0 ) break;
		     b[i] = (char) (s.charAt(i--) ^ (char) (key2));
		  }
	    return new String (b);
	  }

	
}
