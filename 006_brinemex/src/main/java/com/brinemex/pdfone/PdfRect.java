package com.brinemex.pdfone;


import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfRect implements Cloneable {

    protected double x = 0.0D;
    protected double y = 0.0D;
    protected double width = 0.0D;
    protected double height = 0.0D;
    
    
    public PdfRect(PdfArray pdfArray, double pageHeight) {
        
        double minX = 0.0D;
        double minY = 0.0D;
        double maxX = 0.0D;
        double maxY = 0.0D;
        ArrayList arrayList = (ArrayList) pdfArray.getList();
        
        if (arrayList.get(0) instanceof PdfNumber) 
        	minX = ((PdfNumber)arrayList.get( 0 )).getVal(); 

        if (arrayList.get(1) instanceof PdfNumber) 
        	minY = ((PdfNumber)arrayList.get( 1 )).getVal(); 

        if (arrayList.get(2) instanceof PdfNumber) 
        	maxX = ((PdfNumber)arrayList.get( 2 )).getVal(); 

        if (arrayList.get(3) instanceof PdfNumber) 
        	maxY = ((PdfNumber)arrayList.get( 3 )).getVal();

        x = Math.min(minX, maxX);
        // the two corners may come in any order
        width = Math.abs(minX - maxX);
        y = pageHeight - Math.max(minY, maxY); // height - maximum y
        height = Math.abs(minY - maxY);
        
    }

	public PdfRect(Rectangle2D rect) {
		this.x = rect.getX();
		this.y = rect.getY();
    	this.width = Math.abs(rect.getWidth());
    	this.height = Math.abs(rect.getHeight());
    }
    
    public PdfRect(Rectangle rect) {
    	this.x = rect.getX();
    	this.y = rect.getY();
    	this.width = Math.abs(rect.getWidth());
    	this.height = Math.abs(rect.getHeight());
    }
    
    public PdfRect(double x, double y, double width, double height) {
    	this.x = x;
    	this.y = y;
    	this.width = Math.abs(width);
    	this.height = Math.abs(height);
    }

	public Object clone() {
		try {
			PdfRect myClone = (PdfRect) super.clone();
		    return myClone;
		}
		catch ( CloneNotSupportedException e ) {
		    return null;
		}
	}
    
    public String toString() {
    	return new StringBuffer( "" )
    		.append( PdfSearchItem.decodeString( "" ) ).append( x ).append( PdfSearchItem.decodeString( "" ) )
    		.append( y ).append( PdfSearchItem.decodeString( "" ) ).append( width ).append( PdfSearchItem.decodeString( "" ) )
    		.append( height ).append( "" ).toString();
    }

	protected Rectangle2D getRectangle2D() {
		return new Rectangle2D.Double(this.x, this.y, this.width, this.height);
	}
	
	/**
	* @return Returns the width.
	*/
	public double width() {
		return width;
	}

	/**
	* @return Returns the x.
	*/
	public double getX() {
		return x;
	}
	
	/**
	* @return Returns the left.
	*/
	public double left() {
		return x;
	}

	/**
	* @return Returns the y.
	*/
	public double getY() {
		return y;
	}

	/**
	* @return Returns the top.
	*/
	public double top() {
		return y;
	}

	/**
	* @return Returns the height.
	*/
	public double height() {
		return height;
	}
	
	/**
	* @return Calculates the right of the rectangle.
	*/
	public double right() {
		return x + width;
	}

	/**
	* @return Calculates the bottom of the rectangle.
	*/
	public double bottom() {
		return y + height;
	}
	


    public static String decodeString(String s)
    {
        int i = ((2 ^ 5) << 4) ^ (2 << 1);
        int len = s.length();
        int k = len;
        char ac[] = new char[k];
        int j = (5 << 3) ^ 2;
        char ac1[] = ac;
        int l = k - 1;
        int k1 = (4 << 4) ^ (3 << 1);
        // walk backwards, alternating the two XOR keys
        while(l >= 0) 
        {
            k = l;
            l--;
            ac1[k] = (char)(s.charAt(k) ^ k1);
            if(l < 0)
                break;
            k = l;
            l--;
            ac1[k] = (char)(s.charAt(k) ^ j);
        }

        s = new String(ac1);
        return s;
    }

    /** A string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String transformChars(String s) {
        return s;
    }

    /** A string decoder the callers name; its arguments were emptied, so it hands them back. */
    public static String m(String s) {
        return s;
    }
}
