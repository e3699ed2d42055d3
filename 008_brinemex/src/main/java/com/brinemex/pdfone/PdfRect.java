/*
 * Holds an axis-aligned rectangle as x, y, width and height, with y at the top edge and growing
 * downward, so top() is y and bottom() is y + height. The array constructor converts PDF corner
 * coordinates into this form. The other constructors copy the origin as given and take absolute
 * sizes, and getRectangle2D hands the values to Java2D.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfRect implements Cloneable{
	protected double x = 0;
	protected double y = 0;
	protected double height = 0;
	protected double width = 0;
	
	public double getY() {
		return y;
	}
	
	/**
	 * Because y is the top edge, the bottom lies height further down.
	 */
	public double bottom(){
		return y + height;
	}
	
	/**
	 * Reads two corners given in any order, and a non-numeric entry counts as 0; the array needs
	 * at least four elements. E.g. page height 792 and [100 700 300 600] give x 100, width 200, y
	 * 792 - 700 = 92, height 100.
	 */
	public PdfRect(PdfArray rectArray, double pageHeight) {
		super();
		double x1 = 0;
		double y1 = 0;
		double x2 = 0;
		double y2 = 0;
		ArrayList rectList = (ArrayList)rectArray.getList();

		if (rectList.get(0) instanceof PdfNumber){
			x1 = ((PdfNumber)rectList.get(0)).getVal();
		}
		if (rectList.get(1) instanceof PdfNumber){
			y1 = ((PdfNumber)rectList.get(1)).getVal();
		}
		if (rectList.get(2) instanceof PdfNumber){
			x2 = ((PdfNumber)rectList.get(2)).getVal();
		}
		if (rectList.get(3) instanceof PdfNumber){ 
			y2 = ((PdfNumber)rectList.get(3)).getVal();
		}
		x = Math.min(x1, x2);
		width = Math.abs(x1-x2);
		
		//revert the y origin here, from pdf to conventional
		y = pageHeight - Math.max(y1, y2);
		height = Math.abs(y1-y2);
	}

	/**
	 * Since the class implements Cloneable, super.clone does not throw here, and because every
	 * field is a double the copy shares no state with this one.
	 */
	public Object clone(){
	    Object o = null;
		try{
	        o = (PdfRect)super.clone();
		}catch(CloneNotSupportedException e){
		}
		return o;
    }	
	
	/**
	 * Only the sizes are made non-negative while x and y are kept, so x 10 with width -5 becomes x
	 * 10, width 5, covering 10 to 15 rather than 5 to 10.
	 */
	public PdfRect(Rectangle2D rect) {
		super();
		x = rect.getX();
		y = rect.getY();
		height = Math.abs(rect.getHeight());
		width = Math.abs(rect.getWidth());
	}
	
	public PdfRect(Rectangle rect) {
		super();
		x = rect.getX();
		y = rect.getY();
		height = Math.abs(rect.getHeight());
		width = Math.abs(rect.getWidth());
	}
	
	protected Rectangle2D getRectangle2D(){
		return new Rectangle2D.Double(x, y, width, height);
	}
	
	/**
	 * Writes x, y, width and height in that order, each preceded by a separator string from a
	 * helper call.
	 */
	public String toString(){
	    StringBuffer sb = new StringBuffer();
		sb.append(PdfCell.decrypt(""));
		sb.append(x);
		sb.append(PdfCCITTDecodeFilter.decrypt(""));
		sb.append(y);
		sb.append(PdfCell.decrypt(""));
		sb.append(width);
		sb.append(PdfCCITTDecodeFilter.decrypt(""));
		sb.append(height);
		sb.append("");
		return sb.toString();
	}

	public PdfRect(double x, double y, double width, double height) {
		super();
		this.x = x;
		this.y = y;
		this.width = Math.abs(width);
		this.height = Math.abs(height);
	}

	public double getX() {
		return x;
	}
	
	public double top(){
		return y;
	}
	
	public double width(){
		return width;
	}
	
	public double height(){
		return height;
	}
	
	public double left(){
		return x;
	}
	
	public double right(){
		return x + width;
	}

	// Decodes an obfuscated string by XOR-ing its characters from the end, alternating two keys.
    public static String unscramble(String message) {
        int seed = 4 << 4 ^ 3;
        int length = message.length();
        char[] chars = new char[length];
        int evenKey = 2 << 3 ^ 4;
        int index;
        int loopIndex = index = length - 1;
        int oddKey = (3 ^ 5) << 3 ^ 2;
        for (; loopIndex >= 0; loopIndex = index) {
            int current = index;
            char ch = message.charAt(current);
            index--;
            chars[current] = (char) (ch ^ oddKey);
            if (index < 0) {
                break;
            }
            int previous = index;
            char decoded = (char) (message.charAt(previous) ^ evenKey);
            index--;
            chars[previous] = decoded;
        }
        return new String(chars);
    }


}
