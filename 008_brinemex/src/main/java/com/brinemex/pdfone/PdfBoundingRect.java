package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Stores the BoundingRect and pageNum for the searchItem.
 */
public class PdfBoundingRect {
    private double baseLineStartY;
    private int pageNum;
    private Rectangle2D boundingRect;
    private ArrayList charBoundingRects;

    /**
     * @return pageNum, The page no of the corresponding rectangle.
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * @return charBoundingRects, The list of rectangle containing every
     * character of the corresponding search item. It is ordered in
     * the order of the search item.
     */
    public ArrayList getCharBoundingRects() {
        return charBoundingRects;
    }

    /**
     * Creates a new instance.
     *
     * @param pageNum          Page no
     * @param boundingRect     Rectangle of the corresponding search item
     * @param charBoundingRect The list of rectangle
     * containing every character of the
     * corresponding search item.
     */
    public PdfBoundingRect(int pageNum, Rectangle2D boundingRect,
                           ArrayList charBoundingRect, double baseLineStartY) {
        this.pageNum = pageNum;
        this.boundingRect = boundingRect;
        this.charBoundingRects = charBoundingRect;
        this.baseLineStartY = baseLineStartY;
    }

    /**
     * @return baseLineStartY
     */
    public double getBaseLineStartY() {
        return baseLineStartY;
    }

    /**
     * Returns the bounding rectangle of the corresponding search item.
     */
    public Rectangle2D getBoundingRect() {
        return boundingRect;
    }
    
    /*
     * Method to decode text
     */
    public static String decodeText(String str) {
        int length = str.length();
        char chars[] = new char[length];
        int x = 4 << 3;
        int y = (4 << 3) ^ (3 ^ 5);
        int z = (2 ^ 5) << 4;
        z = z ^ (2 << 2);
        z = z ^ 3;
        int i = str.length() - 1;
        int j = length - 1;
        
        while (i >= 0) {
            chars[i--] = (char) (str.charAt(j--) ^ z);
            if (i >= 0)
                chars[i--] = (char) (str.charAt(j--) ^ y);
        }
        return new String(chars);
    }

    /**
     * Return the String representation of the object.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuffer()
                    .append(PdfCCITTCode.xorDecode("")).append(boundingRect).toString());
        buffer.append(new StringBuffer()
                    .insert(0, MouseActivityEvent.xorDecode("")).append(baseLineStartY).toString());
        buffer.append(new StringBuffer()
                    .insert(0, PdfCCITTCode.xorDecode("")).append(pageNum).toString());
        buffer.append(new StringBuffer()
                .insert(0, MouseActivityEvent.xorDecode("")).append(charBoundingRects.size()).toString());
        buffer.append(PdfCCITTCode.xorDecode(""));
        return buffer.toString();
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decode(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decodeString(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String m(String s) {
        return s;
    }
}
