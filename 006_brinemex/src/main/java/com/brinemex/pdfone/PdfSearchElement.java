package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Represents a search hit
 *&nbsp;&nbsp;&nbsp;&nbsp;This class represents one search hit or match in the PDF
 *&nbsp; out of those found as a result of a full-text search. These results are
 *&nbsp; represented by <code><strong>
 *&nbsp;&nbsp;&nbsp;&nbsp;</strong>PdfSearchElement</code>
 *&nbsp; objects.
 */
public class PdfSearchElement {    

    ArrayList boundingRects;
    int indexOfMatchStringInLine;
    String lineText;
    int lineIndex;
    String matchString;

	ArrayList highlights;
	ArrayList colors;

    double relevance;
    Rectangle2D boundingRect;

    PdfSearchItem searchItem;
    
    /**
     * Returns the first bounding rectangle of the match. 
     * <br>Each match may contain multiple rectangles. These can be got using getBoundingRects()
     * 
     *@return Returns the first bounding rectangle of the match, or null if there is none
     *@see PdfSearchElement#getBoundingRects()
     */
    public java.awt.geom.Rectangle2D getBoundingRect() {
        if (boundingRects != null && boundingRects.size() > 0)
            return ((PdfBoundingRect) boundingRects.get(0)).getBoundingRect();
        return null;
    }
    
    /** 
     * Constructs a <code><strong>
     *&nbsp;&nbsp;&nbsp;&nbsp;</strong>PdfSearchElement</code>
     *&nbsp; object with all the neccessary information about the search hit
     *
     *@param  searchItem The <code><strong>
     *&nbsp;&nbsp;&nbsp;&nbsp;</strong>PdfSearchItem</code>
     *&nbsp; object which was used for the search operation that produced
     *&nbsp; this hit.
     *
     *@param  matchString The exact string that matched the search.
     *
     *@param line The line of text which contains the matched string 
     *&nbsp;&nbsp;&nbsp;&nbsp;
     *@param indexOfMatchString The index of the match within the line 
     *&nbsp;&nbsp;&nbsp;&nbsp;
     *
     *@see PdfSearchItem
     *@see PdfSearchElement#getMatchString()
     *
     */  
    PdfSearchElement(PdfSearchItem searchItem, String matchString, String line, int indexOfMatchString) {
        this.searchItem = searchItem;
        this.matchString = matchString;
        this.lineText = line;
        this.indexOfMatchStringInLine = indexOfMatchString;
    }
    
    /**
     * Returns the exact string matched by the search
     *@return Returns the exact string that matched the search
     *@see PdfSearchElement#PdfSearchElement(PdfSearchItem, String, String, int)
     **/
    public String getMatchString() { 
      return matchString;
    }

    /**
     * Decodes a string by XOR-ing its characters, from the last one
     * backwards, alternately with two fixed keys.
     *
     * @param s the encoded string
     * @return Returns the decoded string
     */
    public static String decode(String s) {
        int spareKey = 5 << 4 ^ 3;
        int length = s.length();
        char[] chars = new char[length];
        int secondKey = (2 ^ 5) << 4 ^ (2 << 2 ^ 3);
        int firstKey = 3 << 3;
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (s.charAt(index) ^ firstKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (s.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }
    
    /** 
     * Returns the set of bounding rectangles of the match
     *<br>A match may spread over multiple rects.
     *&nbsp;&nbsp;&nbsp;&nbsp;
     *@return The list of bounding rectangles that the match spreads over
     * @see PdfSearchElement#getBoundingRect()
     **/
    public ArrayList getBoundingRects() { 
      return boundingRects;
    }
    
    /**
     * Returns the index of the match within the line of text
     *@return The index of the match in the line that contains it
     */
    public int getIndexOfMatchStringInLine() {
        return indexOfMatchStringInLine;
    }

    /**
     * Returns the page number in the PDF where the match was found.
     *@return The page number in which the match was found, or 0 if the match has no bounding rectangles.
     **/
    public int getPageNum() { 
        if ( boundingRects != null && boundingRects.size() > 0 )
            return ((PdfBoundingRect) boundingRects.get( 0 )).getPageNum();
        return 0;
    }
    
    /**
     * Returns the line of text which contains the matched string
     *@return The line of text that contains the matched string
     */
    public String getLineContainingMatchString() {
        return lineText;
    }       

    /**
     * Returns a string representation of the 
     *&nbsp;&nbsp;&nbsp;&nbsp;<code><strong>PdfSearchElement</strong></code>object's values
     *<br>Information with regard to the matched string, the line of text in which the
     * matched string occurs and index of the match within the line text.
     *
     *&nbsp;&nbsp;&nbsp;&nbsp;
     *@return The String representation of the class members	
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(PdfExtGraphicState.decode("") + matchString);
        sb.append(T1PFBReader.decode("") + lineText);       
        sb.append(PdfExtGraphicState.decode("") + indexOfMatchStringInLine);
        sb.append(T1PFBReader.decode(""));
        return sb.toString();
    }
    

	// Returns the color at the given index, or the next non-null color after it
	Color findColor( int index )
	{
        if(colors.isEmpty())
            return null;
        Color color=null;

		
        if( index>-1 && index<colors.size() && (color=(Color)colors.get( index ))==null )
        {
            for( int i=index; i<colors.size(); i++ )
                if((color=(Color)colors.get( i ))!=null )
                    return color;
        }
        
        return color;
	}

    /**
     * Returns the <code><strong>PdfSearchItem</strong></code> for which the match was found
     * @return The search item for which the match was found
     * @see PdfSearchItem
     */
    PdfSearchItem getSearchItem() {
        return searchItem;
    }    

    /**
     * Returns a set of bounding rectangles for each of the characters in the match.
     *@return A collection of bounding rectangles for each character of the matched string.
     */
    public ArrayList getCharBoundingRects() {
        if (boundingRects != null && boundingRects.size() > 0) {
            return ((PdfBoundingRect) boundingRects.get(0)).getCharBoundingRects();
        }

        return null;
    }
}
