package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.brinemex.pdfone.filters.PdfFilter;

import java.awt.Point;
import java.awt.geom.Point2D;

public class PdfPoint 
{
	protected double x;		    
	
	protected double y;		    



	/**
	 * Creates a new PdfPoint with the given X and Y coordinates.
	 *
	 * @param x The X coordinate
	 * @param y The Y coordinate
	 * 
	 */
	public PdfPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Obtains the Y coordinate of this PdfPoint.<P>
	 *
	 * @return The Y coordinate
	 * @see    #setY(double)
	 */
	public synchronized double getY() { 
		return y; 
	}

    
	/**
	 * Sets the X coordinates of this PdfPoint to
	 * the specified <code>double</code> value.<P>
	 *
	 * @param x the X coordinate of this <code>PdfPoint</code>
	 */
	public synchronized void setX(double x) {
		this.x = x;
	}
    
	/**
	 * Constructs a new PdfPoint, initialized to the values of 
	 * the specified PdfPoint.<P>
	 *
	 * @param p The PdfPoint to copy
	 */
	public PdfPoint(PdfPoint p) {
		this.x = p.x;
		this.y = p.y;
	}
    
	public String toString() {
		StringBuffer sb = null;
		sb = new StringBuffer(PdfFilter.unscramble(""));
		sb.append(x);
		sb.append(PdfCCITT4DecodeFilter.unscramble(""));
		sb.append(y);						
		return sb.toString();
	}

	/**
	 * Sets the Y coordinate of this PdfPoint to
	 * the specified <code>double</code> value.<P>
	 *
	 * @param y The Y coordinate of this PdfPoint
	 */
	public synchronized void setY(double y) {
		this.y = y;
	}

	public static String unscramble(String strData) {
		final int k1 = 5;
		final int k2 = 4;
		char[] raw_bytes ;
		int len = strData.length();
		char [] tmp_bytes = new char[len];
		int i = len - 1;
		int j = 0, j2 = 0;
		char c;
		int key1 = ((2 ^ k1) << k2) ^ 0x001;
		int key2 = (k2 << 0x03) ^ 0x002;
		
		i = j2 = j = len - 1;
		int key3 = (k2 << 0x03) ^ 0x003;
		
		// walk backwards, alternating the two keys
		while((i = j) >= 0) {
			c = strData.charAt(j2--);
			tmp_bytes[j--] = (char)(c ^ key3);
			if(j < 0)
					break;
			c = strData.charAt(j2--);
			tmp_bytes[j--] = (char)(c ^ key2);	
		}
		raw_bytes = tmp_bytes;
		return new String(raw_bytes);
	}
	
	
public Object clone() throws CloneNotSupportedException{
		
		return new PdfPoint(x, y);
	}




	/**
	 * Constructs a new PdfPoint, initialized to the values of 
	 * the specified Point2D.<P>
	 *
	 * @param p The Point2D to copy
	 */
	public PdfPoint(Point2D p) {
		this.x = p.getX();
		this.y = p.getY();
	}

	
	/**
	 * Obtains the X coordinate of this PdfPoint.<P>
	 *
	 * @return The X coordinate
	 * @see    #setX(double)
	 */
	public synchronized double getX() { 
		return x; 
	}


	/**
	 * Constructs a new PdfPoint, initialized to the values of 
	 * the specified Point.<P>
	 *
	 * @param p The Point to copy
	 */
	public PdfPoint(Point p) {
		this.x = (double)p.x;
		this.y = (double)p.y;
	}
    
}
