package com.brinemex.pdfone;


import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Wrapper class for double x, y, width and height.
 * It is used in many places like form fields, annotations, destination shapes, etc.
 */
public class PdfRect implements Cloneable {
    /** The x coordinate of the rectangle. */
    protected double x;
    /** The y coordinate of the rectangle. */
    protected double y;
    /** The height of the rectangle. */
    protected double height;
    /** The width of the rectangle. */
    protected double width;

    /**
     * Calculates y-coordinate of the bottom of the rectangle.
     * Remember that y-coordinate direction in PDFOne covers
     * from "up to down".<br>
     */	
    public double bottom() {
        return y + height;
    }

    /**
     * Used to calculate y-coordinate of the top of the rectangle.
     * Remember that y-coordinate direction in PDFOne covers
     * from "up to down".<br>
     */	
    public double top() {
        return y;
    }

    /**
     * Calculates height of the rectangle.<br>
     */	
    public double height() {
        return height;
    }

    /**
     * Constructs object from PdfArray in user space to pdfone Space <br><br>
     */
    public PdfRect(PdfArray pa, double pageHeight) {
        double x1 = 0.0;
        double y1 = 0.0;
        double x2 = 0.0;
        double y2 = 0.0;

        ArrayList raw = (ArrayList)pa.getList();
        if(raw.get(0) instanceof PdfNumber) {
            x1 = ((PdfNumber)raw.get(0)).getVal();
        }
        if(raw.get(1) instanceof PdfNumber) {
            y1 = ((PdfNumber)raw.get(1)).getVal();
        }
        if(raw.get(2) instanceof PdfNumber) {
            x2 = ((PdfNumber)raw.get(2)).getVal();
        }
        if(raw.get(3) instanceof PdfNumber) {
            y2 = ((PdfNumber)raw.get(3)).getVal();
        }

        x = Math.min(x1, x2);
        width = Math.abs(x1 - x2);
        y = pageHeight - Math.max(y1, y2);
        height = Math.abs(y1 - y2);
    }

    /**
     * Constructs a new rectangle using dimensions provided by a Rectangle2D object.<br>
     * @param rect used to construct the new PdfRect object, specified in pdfoneSpace
     */	
    public PdfRect(Rectangle2D rect) {
        x = rect.getX();
        y = rect.getY();
        height = Math.abs(rect.getHeight());
        width = Math.abs(rect.getWidth());
    }

    /**
     * Decodes an encoded string.<br>
     */
    public static String decodeString(String str) {
        int xor = ((2 ^ 5) << 4) ^ 1;
        char c[] = str.toCharArray();
        int ctr = c.length - 1;

        xor = ((3 ^ 5) << 4) ^ ((2 ^ 5) << 1);
        int tmp = (4 << 4) ^ 5;
        while(ctr >= 0) {
            c[ctr] = (char) (c[ctr--] ^ tmp);
            if(ctr < 0) {
                break;
            }
            c[ctr] = (char) (c[ctr--] ^ xor);
        }
        return new String(c);
    }

    /**
     * Constructs a new rectangle using dimensions provided by a Rectangle object.<br>
     * @param rect used to construct the new PdfRect object, specified in pdfoneSpace
     */ 
    public PdfRect(Rectangle rect) {
        x = rect.getX();
        y = rect.getY();
        height = Math.abs(rect.getHeight());
        width = Math.abs(rect.getWidth());
    }

    /**
     * Outputs string representation of the current object.<br>
     */
    public String toString() {
        return (new StringBuffer()).append(decodeString("")).append(x).append(HuffmanTable.m("")).
                append(y).append(decodeString("")).append(width).
                append(HuffmanTable.m("")).append(height).append("").toString();
    }

    /**
     * Returns the y-coordinate of the rectangle.<br>
     * Remember that y-coordinate direction in PDFOne covers
     * from "up to down".<br>
     */
    public double getY() {
        return y;
    }

    /**
     * Calculates x-coordinate of the right of the rectangle.<br>
     */ 
    public double right() {
        return x + width;
    }

    /**
     * Constructs a PdfRect object using same double value data<br><br>
     */
    public PdfRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = Math.abs(width);
        this.height = Math.abs(height);
    }

    /**
     * Returns the x-coordinate of the rectangle.<br>
     */
    public double getX() {
        return x;
    }

    /**
     * Calculates width of the rectangle.<br>
     */ 
    public double width() {
        return width;
    }

    /**
     * Used to calculate x-coordinate of the left of the rectangle.<br>
     */
    public double left() {
        return x;
    }

    /**
     * Returns copy of object.<br>
     */
    public Object clone() {
        PdfRect cl = null;
        try {
            cl = (PdfRect)super.clone();
        } catch(CloneNotSupportedException e) {
        }
        return cl;
    }

    /**
     * Constructs Rectangle2D object.
     */
    protected Rectangle2D getRectangle2D() {
        return (new Rectangle2D.Double(this.x, this.y, this.width, this.height));
    }
}
