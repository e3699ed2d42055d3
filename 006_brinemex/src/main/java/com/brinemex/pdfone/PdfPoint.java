package com.brinemex.pdfone;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A point on the Cartesian plane <code>(x, y)</code>.
 */
public class PdfPoint
{
	protected double x;
	protected double y;

/**
 * Creates a point <code>(x, y)</code>.
 */
	public PdfPoint(double x, double y) 
	{
		this.x = x;
		this.y = y;
	}

/**
 * Creates a point <code>(x, y)</code>.
 */
	public PdfPoint(Point2D point) 
	{
		x = point.getX();
		y = point.getY();
	}

/**
 * Creates a point <code>(x, y)</code>.
 */
    public PdfPoint(Point point) 
	{
		x = point.x;
		y = point.y;
	}

/**
 * Creates a point with value equal to the input point.
 */
	public PdfPoint(PdfPoint point) 
	{
		x = point.x;
		y = point.y;
	}

/**
 *  Returns an exact copy of this <code>PdfPoint</code>.
 */
	public Object clone() throws CloneNotSupportedException 
	{
		return new PdfPoint(x, y);
	}

/**
 * Returns the x co-ordinate of this point.
 */
	public synchronized double getX() 
	{
		return x;
	}

/**
 * Sets the x co-ordinate of this point.
 */
	public synchronized void setX(double x) 
	{
		this.x = x;
	}

/**
 * Returns the y co-ordinate of this point.
 */
	public synchronized double getY() 
	{
		return y;
	}

/**
 * Sets the y co-ordinate of this point.
 */
	public synchronized void setY(double y) 
	{
		this.y = y;
	}

/**
 * Returns the textual representation of this point.
 */
	public String toString() 
	{
		String prefix = PdfPageElement.decodeString("");
		return prefix + x + PdfAction.decodeString("") + y;
	}

/**
 * Decodes a string whose characters, counted from the last one,
 * were XOR-ed alternately with two keys.
 * @param encStr
 * @return String
 */
	public static String decodeString(String encStr) 
	{
		int secondKey = ((3 ^ 5) << 4) ^ (3 << 1);
		int firstKey = (4 << 4) ^ (4 << 1);
		int length = encStr.length();
		char[] decoded = new char[length];
		int index = length - 1;
		while (index >= 0) 
		{
			decoded[index] = (char) (encStr.charAt(index) ^ firstKey);
			index--;
			if (index < 0) 
			{
				break;
			}
			decoded[index] = (char) (encStr.charAt(index) ^ secondKey);
			index--;
		}
		return new String(decoded);
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String decodeLiteral(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String decode(String s) {
		return s;
	}
}
