package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Holds information about text that matched a search string. This information includes the page number on which the text is present
 * and the rectangles bounding the matched text.
 */
public class PdfSearchElement {

	String matchString;
	String lineContainingMatchString;
	int indexOfMatchStringInLine;
	PdfSearchItem searchItem;
    ArrayList boundingRects;
    Rectangle2D boundingBox;
    double score;
    ArrayList colors;
    ArrayList lineRects;
    int lineNumber;

	PdfSearchElement(PdfSearchItem searchItem, String matchString, String lineContainingMatchString,
			int indexOfMatchStringInLine) {
		this.searchItem = searchItem;
		this.matchString = matchString;		
		this.lineContainingMatchString = lineContainingMatchString;
		this.indexOfMatchStringInLine = indexOfMatchStringInLine;
	}

	/**
	 * Returns the page number on which the text is present
	 * @return page number
	 */
	public int getPageNum() {
		if ((boundingRects != null) && (boundingRects.size() > 0)) {
			PdfBoundingRect bridge = (PdfBoundingRect) boundingRects.get(0);
			return bridge.getPageNum();
		}
		return 0;
	}

	/**
	 * Returns the rectangle bounding this match string, useful for identifying the position of the text on the page
	 * @return the rectangle of the matched text
	 */
	public Rectangle2D getBoundingRect() {
		if ((boundingRects != null) && (boundingRects.size() > 0)) {
			PdfBoundingRect bridge = (PdfBoundingRect) boundingRects.get(0);
			return bridge.getBoundingRect();
		}
		return null;
	}

	/**
	 * Returns all bounding rectangles of this match string
	 * @return the bounding rectangles
	 */
	public ArrayList getBoundingRects() {
		return boundingRects;
	}

	/**
	 * Returns the rectangles bounding each character of this match string
	 * @return the character rectangles
	 */

	public ArrayList getCharBoundingRects() {
		if ((boundingRects != null) && (boundingRects.size() > 0)) {
			PdfBoundingRect bridge = (PdfBoundingRect) boundingRects.get(0);
			return bridge.getCharBoundingRects();
		}
		return null;
	}

	/**
	 * Returns the line containing the match string
	 * @return line string
	 */
	public String getLineContainingMatchString() {
		return lineContainingMatchString;
	}
	/**
	 * Returns the index of match string in the line containing the match string.
	 * @return index of the match string
	 */
	public int getIndexOfMatchStringInLine() {
		return indexOfMatchStringInLine;
	}
	/**
	 * Returns the match string that is found.
	 * @return match string
	 */
	public String getMatchString() {
		return matchString;
	}

	PdfSearchItem getSearchItem() {
		return searchItem;
	}

    Color findColorAt(int pos) {
        if (colors.isEmpty())
            return null;

        Color color = null;
        if(pos > -1 && pos < colors.size()){
            color = (Color)colors.get(pos);
            if (color == null){ // Look for the next available color
                for(int i = pos; i < colors.size(); i++) {
                    color = (Color)colors.get(i);
                    if (color != null)
                        return color;
                }
            }
        }
        return color;
    }

	public String toString() {
		StringBuffer sBuff = new StringBuffer();
		sBuff.append(PdfPrinter.decodeString("") + matchString);
		sBuff.append(PdfSearchItem.decodeString("") + this.lineContainingMatchString);
		sBuff.append(PdfPrinter.decodeString("") + this.indexOfMatchStringInLine);
		sBuff.append(PdfSearchItem.decodeString(""));
		return sBuff.toString();
	}

	public static String decodeString(String str) {
		int spareKey = (1 << 3) ^ 1;
		int length = str.length();
		char buf[] = new char[length];
		int nextKey = ((2 ^ 5) << 3) ^ 4;
		int lastKey = ((3 ^ 5) << 4) ^ 3;
		// Characters are decoded from the end, alternating between the two keys
		for (int count = length - 1; count >= 0; ) {
			int index = count--;
			buf[index] = (char) (str.charAt(index) ^ lastKey);
			if (count < 0)
				break;
			index = count--;
			buf[index] = (char) (str.charAt(index) ^ nextKey);
		}

		return new String(buf);
	}

	
}
