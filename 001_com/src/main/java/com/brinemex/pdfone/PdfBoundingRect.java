/*
 * Records where a piece of text lies: its page number, overall rectangle, per-character rectangles
 * and baseline y. These are set once in the constructor and only read afterwards. toString sums
 * them up, and unscramble is a separate static string helper.
 */
package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfBoundingRect {
    private ArrayList charRects;
    private double baseLineY;
    private Rectangle2D boundingRect;
    private int pageNum;

    public PdfBoundingRect(int pageNum, Rectangle2D boundingRect, ArrayList charBoundingRects, double baseLineY) {
        this.pageNum = pageNum;
        this.boundingRect = boundingRect;
        this.charRects = charBoundingRects;
        this.baseLineY = baseLineY;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public Rectangle2D getBoundingRect() {
        return this.boundingRect;
    }

    public ArrayList getCharBoundingRects() {
        return this.charRects;
    }

    public double getBaseLineStartY() {
        return this.baseLineY;
    }

    /**
     * The character rectangle list must not be null, because its size is appended.
     */
    public String toString() {
        StringBuffer boundRects = new StringBuffer();
        boundRects.append(PdfTable.decryptString("") + ("" + this.boundingRect));
        boundRects.append(PdfPageTextCache.xorChars("") + this.baseLineY);
        boundRects.append(PdfTable.decryptString("") + this.pageNum);
        boundRects.append(PdfPageTextCache.xorChars("") + this.charRects.size());
        boundRects.append(PdfTable.decryptString(""));
        return boundRects.toString();
    }

    // XORs characters from the end with two alternating keys
    public static String unscramble(String scrambled) {
        int i = (5 << 4) ^ 1;
        int len = scrambled.length();
        char[] unscrambled = new char[len];
        int keyOdd = (3 ^ 5) << 3;
        int keyEven = (2 << 1) ^ ((3 ^ 5) << 4);
        int len2 = len - 1;
        // For a string of length 5, indices 4, 2 and 0 use keyEven and indices 3 and 1 use keyOdd;
        // the break stops the loop once index 0 is done.
        while (len2 >= 0) {
            unscrambled[len2] = (char) (scrambled.charAt(len2) ^ keyEven);
            int len3 = len2 - 1;
            if (len3 < 0) {
                break;
            }
            unscrambled[len3] = (char) (scrambled.charAt(len3) ^ keyOdd);
            len2 = len3 - 1;
        }
        return new String(unscrambled);
    }
}
