package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Represents a match found for a search item.
 */
public class PdfSearchElement {

	PdfSearchItem searchItem;
	String matchString, line;
	int matchIndexInLine;
	Rectangle2D boundingRect;
	ArrayList boundingRects;
	ArrayList highlightColors;
	ArrayList items;
	double weight;
	int lineIndex;
	/**
	 * Internal constructor
	 * @param searchItem - An instance of the {@link PdfSearchItem} class.
	 * @param matchString - The sub string of the search item
	 * @param line - The line where the sub string exist
	 * @param matchIndexInLine - The index of the sub string inside the line
	 */
	PdfSearchElement(PdfSearchItem searchItem, String matchString, String line, int matchIndexInLine) {
		this.searchItem = searchItem;
		this.matchString = matchString;
		this.line = line;
		this.matchIndexInLine = matchIndexInLine;
	}
	
	PdfSearchItem getSearchItem() {
		return searchItem;
	}

	/**
	 * Gets the string which is part of the search item
	 * @return The sub string of the search item
	 */
	public String getMatchString() {
		return matchString;
	}
	
	/**
	 * Gets the line where the search string exists
	 * @return The line which contains the search string
	 */
	public String getLineContainingMatchString() {
		return line;
	}
	
	/**
	 * Gets the starting index of the search string inside the line
	 * @return The index of the search string in the line
	 */
	public int getIndexOfMatchStringInLine() {
		return matchIndexInLine;
	}

	/**
	 * Gets the search string's bounding rectangle
	 * @return The {@link java.awt.geom.Rectangle2D} object representing the search string's bounding box
	 */
	public Rectangle2D getBoundingRect() {
		if(boundingRects!=null && boundingRects.size()>0){
			PdfBoundingRect br = (PdfBoundingRect) boundingRects.get(0);
			return br.getBoundingRect();
		}
		return null;
	}
	
	/**
	 * Gets the separate bounding rectangles of each character in the search string
	 * @return The list of bounding rectangles of the characters in the search string
	 */
	public ArrayList getCharBoundingRects() {
		if(boundingRects!=null && boundingRects.size()>0){
			PdfBoundingRect br = (PdfBoundingRect) boundingRects.get(0);
			return br.getCharBoundingRects();
		}
		return null;
	}

	/**
	 * Gets the page number of the search string
	 * @return the page number of the first bounding rectangle, or 0 if there is none
	 */
	public int getPageNum() {
		if(boundingRects!=null && boundingRects.size()>0){
			PdfBoundingRect br = (PdfBoundingRect) boundingRects.get(0);
			return br.getPageNum();
		}
		return 0;
	}	

	/**
	 * Describes the match string, its line and its index in the line
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(PdfTable.decode("")).append(matchString);
		sb.append(PdfSearchItem.decode("")).append(line);
		sb.append(PdfTable.decode("")).append(matchIndexInLine);
		sb.append(PdfSearchItem.decode(""));
		return sb.toString();
	}
	/**
	 * Gets all the {@link PdfBoundingRect} objects related to this item
	 * @return The list containing all the {@link PdfBoundingRect} objects 
	 */
	public ArrayList getBoundingRects() {
		return boundingRects;
	}
	/**
	 * Decodes an encoded string
	 */
	public static String decode(String s) {
		int key = 41;
		int length = s.length();
		char[] chars = new char[length];
		int i;
		for (i = length-1; i >= 0; --i)
		{
			chars[i] = (char)(s.charAt(i)^key);
			--i;
			if (i < 0) break;
			chars[i] = (char)(s.charAt(i)^15);
		}
		return new String(chars);
	}

	/**
	 * Gets the highlight color at the given index, or the next non-null
	 * color after it
	 */
	Color getHighlightColor(int index) {
		if (highlightColors.isEmpty()) return null;
		Color c = null;
		if (index > -1 && index < highlightColors.size()) {
			c = (Color)highlightColors.get(index);
			if (c == null) {
				int i = index;
				for(int j=index+1; i<highlightColors.size(); j++) {
					c = (Color)highlightColors.get(i);
					if(c != null)
						break;
					i = j;
				}
			}
		}
		return c;
	}
}
