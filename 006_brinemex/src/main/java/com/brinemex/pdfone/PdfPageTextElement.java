/*
 * Describes one run of text on a page: its string, its bounding rectangle, one rectangle per
 * character, its text state and a rotation flag, with element type tag 1. The font size is read
 * from the font info in the text state. The scaled size also uses the graphics state's
 * transformation matrix. The setters are package-private, so the page parser fills the element in
 * and callers read it.
 */
package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfPageTextElement extends PdfPageElement {

	/**
	 * This list goes into charSpaceRects, which is a separate field; getCharBoundingRects and
	 * getBoundingRectForCharAt read only charBoundingRects.
	 */
	public void setCharBoundingRectsWithCharSpaceList(ArrayList clist) {
		charSpaceRects = clist;
	}

	public boolean isTextRotated() {
		return textRotated;
	}

	double getTextScale() {
		return textScale;
	}

	public String toString() 
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(PdfSearchItem.decodeString(""));
		buffer.append(super.toString());
		buffer.append(PdfPageElement.decodeString("") + text);
		buffer.append(PdfSearchItem.decodeString("") + getFontSize());
		buffer.append(PdfPageElement.decodeString("") + getScaledFontSize());
		buffer.append(PdfSearchItem.decodeString("") + textRotated);
		buffer.append(PdfPageElement.decodeString(""));
		return buffer.toString();
	}

	public PdfTextFontInfo getTextFontInfo() {
		PdfTextState ts = getTextState();
		PdfTextFontInfo info = ts.getFontInfo();
		return info;
	}

	double getRawFontSize() {
		return rawFontSize;
	}

	void setTextScale(double scale) {
		this.textScale = scale;
	}

	public float getScaledFontSize() {
		PdfGraphicsState gs = getGraphicsState();
		PdfMatrix m = gs.getTransformationMatrix();
		// The absolute value keeps flipped matrices positive: a scaleY of -2 with font size 10
		// gives 20.
		float scale = (float)Math.abs(m.getScaleY() * getFontSize());
		return scale;
	}

	void setTextRotated(boolean rotated) {
		this.textRotated = rotated;
	}

	public String getText() {
		return text;
	}

	PdfPageTextElement() 
	{
		elementType = 1;
		// The text starts as an empty string; the full constructor then replaces it with whatever
		// is passed in.
		text = "";
	}

	public float getFontSize() {
		// This needs a text state that carries font info, since both are dereferenced without
		// checks.
		PdfTextState ts = getTextState();
		PdfTextFontInfo info = ts.getFontInfo();
		return info.getFontSize();
	}

	void setRawFontSize(double rawFontSize) {
		this.rawFontSize = rawFontSize;
	}

	public Rectangle2D getBoundingRectForCharAt(int i) {
		// A missing character list or an out-of-range index returns null instead of throwing.
		if(charBoundingRects == null)
			return null;
		if(i < 0 || i >= charBoundingRects.size())
			return null;
		Rectangle2D r = (Rectangle2D)charBoundingRects.get(i);
		return r;
	}

	public ArrayList getCharBoundingRects()
	{
		return charBoundingRects;
	}

	public PdfTextState getTextState() 
	{
		return textState;
	}

	PdfPageTextElement(int pageNum,String text, Rectangle2D boundingRect, ArrayList charBoundingRects, PdfTextState textState, boolean textRotated)
	{
		this();
		this.pageNum = pageNum;
		this.boundingRect = boundingRect;
		this.text = text;
		this.charBoundingRects = charBoundingRects;
		this.textState = textState;
		this.textRotated = textRotated;		
	}

	PdfTextState textState;
	boolean textRotated;
	double rawFontSize;
	double textScale;
	String text;
	ArrayList charBoundingRects;
	ArrayList charSpaceRects;

}
