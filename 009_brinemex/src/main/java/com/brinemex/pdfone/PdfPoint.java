/*
 * Mutable x and y pair in double precision whose getters and setters are synchronized on the
 * instance, with constructors copying from AWT points and from another PdfPoint.
 */
package com.brinemex.pdfone;


import java.awt.Point;
import java.awt.geom.Point2D;

public class PdfPoint
{
	protected double x;
	protected double y;

	public synchronized double getX()
	{
		return x;
	}

	public synchronized double getY()
	{
		return y;
	}

	public synchronized void setX(double x)
	{
		this.x = x;
	}

	public synchronized void setY(double y)
	{
		this.y = y;
	}

	public PdfPoint(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public PdfPoint(Point2D point)
	{
		this.x = point.getX();
		this.y = point.getY();
	}

	public PdfPoint(Point point)
	{
		this.x = point.x;
		this.y = point.y;
	}

	public PdfPoint(PdfPoint point)
	{
		this.x = point.x;
		this.y = point.y;
	}

	public Object clone() throws CloneNotSupportedException
	{
		// Returns a new point with the same coordinates, so the declared exception is never thrown
		// here.
		return new PdfPoint(x, y);
	}

	public String toString()
	{
		return (PdfGraphicsState.decodeString("") + x + CacheFactory.A("") + y);
	}

	public static String decodeString(String string)
	{
		int longStringLen = string.length();
		char[] tmp = new char[longStringLen];
		
		// Declare iterator
		int iter = longStringLen - 1;
		
		// XOR keys
		int keyA = 5 << 4 ^ (2 << 2 ^ 1);
		int keyB = (2 ^ 5) << 4 ^ 2 << 1 ;
		
		// Same alternating XOR from the end as the other decodeString helpers, with this class's
		// own key pair; the output length equals the input length.
		while(iter >= 0)
		{
			tmp[iter] = (char) (string.charAt(iter--) ^ keyB);
			if(iter < 0) break;
			tmp[iter] = (char) (string.charAt(iter--) ^ keyA);
		}
		
		return new String(tmp);
	}
}
