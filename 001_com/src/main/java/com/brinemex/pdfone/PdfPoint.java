package com.brinemex.pdfone;

import java.awt.Point;
import java.awt.geom.Point2D;

public class PdfPoint {

	protected double x, y;
	
	// Copy constructor
	public PdfPoint(PdfPoint point) {
		this.x = point.x;
		this.y = point.y;
	}
	
    public PdfPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
    
    public PdfPoint(Point2D p) {
    	this.x = p.getX();
    	this.y = p.getY();
    }
    
    public PdfPoint(Point p) {
    	this.x = p.getX();
    	this.y = p.getY();
    }
    
    /**
     * Getter
     * 
     * @return the x coordinate of this PdfPoint
     */
    public synchronized double getX() {
        return x;
    }

    /**
     * Setter
     * 
     * @param x the x coordinate value of this PdfPoint
     */
    public synchronized void setX(double x) {
        this.x = x;
    }

    /**
     * Getter
     * 
     * @return the y coordinate of this PdfPoint
     */
    public synchronized double getY() {
        return y;
    }

    /**
     * Setter
     * 
     * @param y the y coordinate value of this PdfPoint
     */
    public synchronized void setY(double y) {
        this.y = y;
    }
    
    public Object clone() throws CloneNotSupportedException {
        return new PdfPoint(this.x, this.y);
    }
    
    /**
     * @return A description of this point
     */
    public String toString() {
        StringBuffer bwr = new StringBuffer();

        bwr.append(PdfFileAttachment.decode("")); bwr.append(x); 
        bwr.append(PdfPageTextCache.decode("")); bwr.append(y); 

        return bwr.toString();
    }
    
    public static String decode(String s) {
        char result[] = new char[s.length()];
        
        int i, j;
        for(i = 0, j = s.length()-1; j >= 0; i++) {
            result[j] = (char)(s.charAt(j) ^ 0x28);
            j--;
            if(j >= 0) {
                result[j] = (char)(s.charAt(j) ^ 0x39);
                j--;
            }
        }
        
        return new String(result);
    }
}
