/*
 * Describes one search match: the matched text, the line it came from and its position in that
 * line, plus bounding rectangles and highlight colors that package code fills in. boundingRects
 * holds PdfBoundingRect objects. The page, box and character-box accessors read only its first
 * entry and return 0 or null when the list is null or empty.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfSearchElement {

    Rectangle2D boundingRect;
    ArrayList boundingRects;
    PdfSearchItem searchItem;
    String matchString;
    String lineContainingMatchString;
    int indexOfMatchStringInLine;
    /**
     * Colors kept in step with match positions; a null entry means the next color that is set
     * applies, as findColorAt shows.
     */
    ArrayList matchColors;
    int pageNum;
    double score;
    ArrayList lineMatches;

    PdfSearchItem getSearchItem() {
        return searchItem;
    }

    public ArrayList getBoundingRects() {
        return boundingRects;
    }

    /**
     * Joins three labelled fields with closing text; the labels come from decryptString calls on
     * other classes.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(PdfPageElement.decryptString("")+matchString);
        buf.append(PdfAction.decryptString("")+lineContainingMatchString);
        buf.append(PdfPageElement.decryptString("")+indexOfMatchStringInLine);
        buf.append(PdfAction.decryptString(""));
        return buf.toString();
    }

    /**
     * The page comes from the first bounding rect rather than from the pageNum field.
     */
    public int getPageNum() {
        if (boundingRects != null && boundingRects.size() > 0) {
            return ((PdfBoundingRect)boundingRects.get(0)).getPageNum();
        }
        return 0;
    }

    /**
     * Returns the color at index, or the next non-null color after it if that slot is null. For
     * example, [red, null, blue] with index 1 gives blue, and [red, null] with index 1 gives null.
     * Indexes out of range give null, and matchColors must not be null.
     */
    Color findColorAt(int index) {
        if (matchColors.isEmpty()) {
            return null;
        }
        Color color = null;
        if (index > -1 && index < matchColors.size()) {
            color = (Color)matchColors.get(index);
            if (color == null) {
                // take the next color that is set
                for ( int pos = index ; pos < matchColors.size() ; pos++ ) {
                    color = (Color)matchColors.get(pos);
                    if (color != null)
                        break;
                }
            }
        }
        return color;
    }

    public ArrayList getCharBoundingRects() {
        if (boundingRects != null && boundingRects.size() > 0) {
            return ((PdfBoundingRect)boundingRects.get(0)).getCharBoundingRects();
        }
        return null;
    }

    public String getMatchString() {
        return matchString;
    }

    public Rectangle2D getBoundingRect() {
        if (boundingRects != null && boundingRects.size() > 0) {
            return ((PdfBoundingRect)boundingRects.get(0)).getBoundingRect();
        }
        return null;
    }

    public String getLineContainingMatchString() {
        return lineContainingMatchString;
    }

    // XOR-decodes the string from its end, alternating two masks
    public static String decryptString(String s) {
        int baseMask = 5 << 3 ^ 5;
        int length = s.length();
        char chars[] = new char[length];
        int index = length - 1;
        int secondMask = (3 ^ 5) << 4 ^ 1 << 1;
        int firstMask = (3 ^ 5) << 3 ^ 3;
        // Same backward alternation as the other decoders: the last character takes firstMask and
        // the one before it secondMask.
        while(index >= 0)
        {
            chars[index] = (char)(s.charAt(index) ^ firstMask);
            index--;
            if(index < 0)
                break;
            chars[index] = (char)(s.charAt(index) ^ secondMask);
            index--;
        }

        return new String(chars);
    }

    /**
     * Package-private; boundingRects and matchColors stay null until package code sets them.
     */
    PdfSearchElement(PdfSearchItem item, String matchStr, String line, int index) {
        this.searchItem = item;
        this.matchString = matchStr;
        this.lineContainingMatchString = line;
        this.indexOfMatchStringInLine = index;
    }

    public int getIndexOfMatchStringInLine() {
        return indexOfMatchStringInLine;
    }
}
