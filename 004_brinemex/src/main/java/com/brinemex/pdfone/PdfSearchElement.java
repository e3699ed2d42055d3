package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/** This class holds information about a string match in the document encapsulated in PdfDocument.
 *  This information includes the page number on which the match occured, the bounding rectangle 
 *  around the match string and the colors used to highlight the match string text.
 */
public class PdfSearchElement {
    
    /** 
     * Creates a new instance of PdfSearchElement
     */
    PdfSearchElement(PdfSearchItem item, String matchString, String lineContainingMatchString, int indexOfMatchStringInLine) {
        this.item = item;
        this.matchString = matchString;
        this.lineContainingMatch = lineContainingMatchString;
        this.indexOfMatchStringInLine = indexOfMatchStringInLine; 
    }
    
    /**
     * Returns the index of match string in line containing it.
     *
     */
    /**
     * A match the search device found on a page: the bounds of the match and of each of its
     * characters, on the line whose baseline starts at lineY.
     */
    PdfSearchElement(int pageNum, String matchString, Rectangle2D bounds, ArrayList charBounds,
            String lineContainingMatchString, int indexOfMatchStringInLine, double lineY) {
        this(null, matchString, lineContainingMatchString, indexOfMatchStringInLine);
        this.boundingRect = bounds;
        this.boundingRects = new ArrayList();
        this.boundingRects.add(new PdfBoundingRect(pageNum, bounds, charBounds, lineY));
    }

    public int getIndexOfMatchStringInLine() {
        return indexOfMatchStringInLine;
    }

    ArrayList highlightColors;
    
    PdfSearchItem getItem() {
        return item;
    }
    PdfSearchItem item;

    //Returns one of the highlight colors that could be used to paint the search string
    Color findColor( int colorIndex) 
    {
        
        if (colors.isEmpty() ) return null;
        
        Color retColor = null;
        if ((colorIndex > -1) && ( colorIndex < colors.size())
                && (retColor = (Color) colors.get(colorIndex)) == null) //This color is not set
        {
            int i = colorIndex;
            colorIndex++; //get ready the next color (next in order)
            while (i < colors.size()) //get the next viable color
            {
                if ((retColor = (Color) colors.get( i)) != null)
                    break;
                else
                    i++;
            }
        }
        
        return retColor;
    }
        
    Rectangle2D boundingRect;
    ArrayList   boundingRects; //bounding rectangles of the match

    // colors.get(i) is a highlight color; a null entry is skipped in favour of the next non-null one
    ArrayList   colors;
    
    String      matchString; //The match string    
    
    int itemIndex;
    
    double scale;
    
    String lineContainingMatch; //The line of text (from the page) containing the match string
    
    //index in lineContainingMatch of the search string, relative to begining of line
    //e.g. if there are x characters before the search string in the line containing
    // the search string, then indexOfMatchStringInLine = x 
    int indexOfMatchStringInLine;

    
    /**
     * Returns the match string
     * @return the match string
     */
    public String getMatchString() {
        return matchString;
    }
    
    /**
     * Returns the line containing the match string
     * @return the line containing the match string
     */
    public String getLineContainingMatchString() {
        return this.lineContainingMatch;
    }
    
    public static String decodeString(String str) {
        int xor = ((2 ^ 5) << 3) ^ 2;
        char c[] = str.toCharArray();
        int ctr = c.length - 1;

        xor = ((2 ^ 5) << 4) ^ ((3 << 2) ^ 1);
        int tmp = ((3 ^ 5) << 4) ^ (3 << 1);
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
     * Returns the page number of the first of the bounding rectangles of the current match.
     * Note: Since not all bounding rectangles might be in the same page, the page on which the first of the 
     * bounding rectangles occur, determines the page number returned by this method.
     * @return the page number of the first bounding rectangle, or 0 if there is none
     */
    public int getPageNum() {
        if(boundingRects == null || boundingRects.size() <= 0)
            return 0;
        return ((PdfBoundingRect)boundingRects.get(0)).getPageNum(); 
    }

    /**
     * Returns the bounding rectangle of the first of possibly multiple bounding rectangles encapsulating this match 
     * @return the bounding rectangle of the first of possibly multiple bounding rectangles encapsulating this match
     *
     */
    public Rectangle2D getBoundingRect() {
        if(boundingRects == null || boundingRects.size() <= 0)
            return null;
        return ((PdfBoundingRect)boundingRects.get(0)).getBoundingRect(); 
    }

    /**
     * Returns possibly multiple bounding rectangles span the matching string. Note: These bounding rectangles could be in different pages.
     * @return the possibly multiple bounding rectangles encapsulating this match
     *
     */
    public ArrayList getBoundingRects() {
        return boundingRects;
    }

    /**
     * Returns the character bounding rectangles of the first of the bounding rectangles
     * encapsulating this match, or null if there is none.
     * @see #getBoundingRect() 
     * @return the character bounding rectangles of the first bounding rectangle
     *
     */
    public ArrayList getCharBoundingRects() {
        if(boundingRects == null || boundingRects.size() <= 0)
            return null;
        return ((PdfBoundingRect)boundingRects.get(0)).getCharBoundingRects(); 
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(PdfFilter.decodeString(""));
        buf.append(matchString);
        buf.append(PdfTextState.decodeString(""));
        buf.append(lineContainingMatch);
        buf.append(PdfFilter.decodeString(""));
        buf.append(indexOfMatchStringInLine);
        buf.append(PdfTextState.decodeString(""));
        return buf.toString();
    }
    

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String d(String s) {
        return s;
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
    public static String decrypt(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decryptString(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String i(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String k(String s) {
        return s;
    }
}
