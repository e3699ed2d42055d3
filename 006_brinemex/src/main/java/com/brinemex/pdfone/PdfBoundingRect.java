package com.brinemex.pdfone;


import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * This class represents a bounding rectangle for a PDF text
 */
public class PdfBoundingRect {
    private int pageNum;
    /**
     * Bounding rectangle
     */
    private Rectangle2D boundingRect;
    /**
     * Bounding rectangles of individual characters
     */
    private ArrayList charBoundingRects;
    private double baseLineStartY;

    public PdfBoundingRect(int pageNum, Rectangle2D boundingRect, ArrayList characterBoundingRects, double baseLineStartY) {
        super();
        this.pageNum = pageNum;
        this.boundingRect = boundingRect;
        this.charBoundingRects = characterBoundingRects;
        this.baseLineStartY = baseLineStartY;
    }

    /**
     * Gets the bounding rectangle
     */
    public Rectangle2D getBoundingRect() {
        return boundingRect;
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(CacheFactory.H("") + boundingRect);
        buff.append(PdfPrinter.decodeString("") + baseLineStartY);
        buff.append(CacheFactory.H("") + pageNum);
        buff.append(PdfPrinter.decodeString("") + charBoundingRects.size());
        buff.append(CacheFactory.H(""));
        return buff.toString();
    }
    
    public static String decodeString(String str) {
        int len = str.length();
        char[] decoded = new char[len];
        int keyOne = ((3 ^ 5) << 3) ^ 1;
        int keyTwo = 5;
        int index = len - 1;
        while (index >= 0) {
            decoded[index] = (char) (str.charAt(index) ^ keyTwo);
            index--;
            if (index < 0) break;
            decoded[index] = (char) (str.charAt(index) ^ keyOne);
            index--;
        }
        return new String(decoded);
    }


    /**
     * Gets the page number in which the bounding rectangle exists
     */
    public int getPageNum() {
        return this.pageNum;
    }

    /**
     * Gets the Y co-ordinate of the baseline start position of the text 
     */
    public double getBaseLineStartY() {
        return this.baseLineStartY;
    }

    /**
     * Gets rectangles bounding each character in the bounding box
     */
    public ArrayList getCharBoundingRects() {
        return this.charBoundingRects;
    }
}
