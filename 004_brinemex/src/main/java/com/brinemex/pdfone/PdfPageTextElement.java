package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfPageTextElement extends PdfPageElement {

	String text;
	boolean rotated;
	PdfTextState textState;
	double spaceWidth, spaceOffset;
	ArrayList charBoundingRects;
	ArrayList charSpaceList;
	
	
	public ArrayList getCharBoundingRects() {
		return charBoundingRects;
	}
	
	
	public void setCharBoundingRectsWithCharSpaceList(ArrayList charSpaceList) {
		this.charSpaceList = charSpaceList;
	}
	
	/**
	 * Sets a new value for the width of the space character
	 */
	void setSpaceWidth(double spW) {
		spaceWidth = spW;
	}
	
	/**
	 * Constructor for PdfPageTextElement
	 */
	PdfPageTextElement(int pageNum, String inpStr, Rectangle2D rect, ArrayList rects, 
							PdfTextState textState, boolean isTextRotated) {
		this();
		pageNo = pageNum;
		boundingRect = rect;
		text = inpStr;
		charBoundingRects = rects;
		this.textState = textState;
		rotated = isTextRotated;
	}

	public PdfTextState getTextState() {
		return textState;
	}


	/**
	 * Creates an empty text element.
	 */
	PdfPageTextElement() {
		elementType = 1;
		text = "";
	}	
	
	/**
	 * Returns the text representation of this element in the PDF file
	 *
	 * @return String 
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns the height of the font used in this element in points
	 *
	 * @return float 
	 */
	public float getFontSize() {
		return (getTextState().getFontInfo().getFontSize());
	}

	/**
	 * Returns the transformed height of the font used in this element in 
	 * points, clients can use this value to get the font height for actual 
	 * display
	 *
	 * @return float 
	 */
	public float getScaledFontSize() {
		double dFontSize = 0;
		dFontSize = getFontSize() * getGraphicsState().getTransformationMatrix().getScaleY();
		return (float)Math.abs(dFontSize);
	}

	/**
	 * Returns the text information of the font used in this element
	 *
	 * @return PdfTextFontInfo
	 * @see PdfTextFontInfo
	 */
	public PdfTextFontInfo	getTextFontInfo() {
		return getTextState().getFontInfo();
	}

	/**
	 * Returns true if this is a rotated text.
	 */
	public boolean isTextRotated() {
		return rotated;
	}
	
	/**
	 * Returns the bounding rectangle of the character at the specified index of
	 * the string in the PDF file. If no rectangle is available or if the index 
	 * is invalid, null value is returned.
	 *
	 * @return Rectangle2D 
	 */
	public Rectangle2D getBoundingRectForCharAt(int index) {
		if((null == charBoundingRects) || (0 > index) || (charBoundingRects.size() <= index))
			return null;

		return (Rectangle2D)charBoundingRects.get(index);
	}


	/**
	 * Sets the rotated flag for the element
	 */
	void setRotated(boolean rotated) {
		this.rotated = rotated;
	}

	/**
	 * Sets the space offset for the element
	 */
	void setSpaceOffset(double sO) {
		spaceOffset = sO;
	}
	
	/**
	 * Gets the width of the space character
	 */
	double getSpaceWidth() {
		return spaceWidth;
	}

	/**
	 * Returns a description of this element.
	 *
	 */
	public String toString() {		
		StringBuffer strbuf = new StringBuffer();
		
		strbuf.append(PdfByteOutputStream.unscramble(""));
		strbuf.append(super.toString());
		strbuf.append(PdfFileAttachment.unscramble("") + text);
		strbuf.append(PdfByteOutputStream.unscramble("") + getFontSize());
		strbuf.append(PdfFileAttachment.unscramble("") + getScaledFontSize());
		strbuf.append(PdfByteOutputStream.unscramble("") + rotated);		
		strbuf.append(PdfFileAttachment.unscramble(""));
		return strbuf.toString();
	}

	/**
	 * Gets the space Offset of the element
	 */
	double getSpaceOffset() {
		return spaceOffset;
	}

}
