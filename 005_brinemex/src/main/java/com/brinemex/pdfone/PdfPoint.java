/*
 * Stores a mutable x,y pair as doubles. It can be built from raw values, from another PdfPoint or
 * from AWT points, and its accessors are synchronized.
 */
package com.brinemex.pdfone;

import java.awt.Point;
import java.awt.geom.Point2D;

public class PdfPoint
{
	protected double x, y;
	
	public PdfPoint(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
	
	public PdfPoint(PdfPoint p)
	{
		this.x = p.x;
		this.y = p.y;
	}
	
	public PdfPoint(Point2D p)
	{
		this.x = p.getX();
		this.y = p.getY();
	}
	
	public PdfPoint(Point p)
	{
		this.x = p.x;
		this.y = p.y;
	}
	
	public synchronized double getX(){ return x; }
	
	public synchronized double getY(){ return y; }
	
	public synchronized void setX(double x){ this.x = x; }
	
	public synchronized void setY(double y){ this.y = y; }
	
	/**
	 * Builds a new PdfPoint instead of calling super.clone, so it never throws, despite the
	 * declared exception.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return new PdfPoint(x, y);
	}
	
	public String toString()
	{
		return PdfObject.decode("") + x + PdfExtGraphicState.decode("") + y;
	}
	
	/**
	 * Uses the same backward, alternating XOR as the other decode methods, but with its own pair
	 * of keys.
	 */
	public static String decode(String in) {
    	StringBuilder userInput = new StringBuilder(in);
    	
    	int key = 2 << 3 ^ (2 ^ 5), altKey = 5 << 3;
    	for(int indx = userInput.length() - 1; indx >= 0; indx--) {
    		userInput.setCharAt(indx, (char) (userInput.charAt(indx) ^ altKey) );
    		indx--;
    		if(indx < 0)
    			break;
    		userInput.setCharAt(indx, (char) (userInput.charAt(indx) ^ key) );
    	}
    	
		return userInput.toString();
    } 
}
