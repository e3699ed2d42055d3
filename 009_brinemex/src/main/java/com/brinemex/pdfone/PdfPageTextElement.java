/*
 * Holds one run of page text with its text state, bounds, page number and per-character
 * rectangles, and derives font sizes from the text state and the graphics state's transformation
 * matrix. Line spacing, line offset and rotation can be set after construction by package code.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfPageTextElement extends PdfPageElement
{
	PdfTextState textState;
	String text;

	ArrayList charBoundingRects;
	ArrayList charBoundingRectsWithSpace;
	
	double lineSpacing;
	double lineOffset;
	boolean textRotated;

	void setLineSpacing(double lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}

	void setLineOffset(double lineOffset)
	{
		this.lineOffset = lineOffset;
	}

	double getLineOffset()
	{
		return lineOffset;
	}

	public PdfTextFontInfo getTextFontInfo()
	{
		return getTextState().getFontInfo();
	}

	public float getScaledFontSize()
	{
		// Vertical scale of the current matrix times the font size, made positive so flipped
		// coordinate systems still give a usable size; scaleY -2 with size 10 gives 20.
		return Math.abs((float) (getGraphicsState().getTransformationMatrix().getScaleY() * getFontSize()));
	}

	public float getFontSize()
	{
		return getTextState().getFontInfo().getFontSize();
	}

	public Rectangle2D getBoundingRectForCharAt(int position)
	{
		// Null for a missing or empty list and for any position outside 0 to size minus 1.
		if(charBoundingRects == null || charBoundingRects.isEmpty()) return null;
		if(position < 0 || position >= charBoundingRects.size()) return null;
		return (Rectangle2D) charBoundingRects.get(position);
	}

	PdfPageTextElement()
	{
		super();
		text = "";
		elementType = 1;
	}

	PdfPageTextElement(int pageNo, String text, Rectangle2D rect, ArrayList charBoundingRects, 
		PdfTextState fontInfo, boolean textRotated)
	{
		// Runs the no-argument constructor first so its defaults are set before the arguments
		// replace text; elementType stays 1.
		this();
		this.text = text;
		bounds = rect;
		pageNumber = pageNo;
		this.charBoundingRects = charBoundingRects;
		this.textRotated = textRotated;
		this.textState = fontInfo;
	}

	public ArrayList getCharBoundingRects()
	{
		return charBoundingRects;
	}

	public String getText()
	{
		return text;
	}

	double getLineSpacing()
	{
		return lineSpacing;
	}

	public void setCharBoundingRectsWithCharSpaceList(ArrayList charRects)
	{
		charBoundingRectsWithSpace = charRects;
	}

	void setTextRotated(boolean textRotated)
	{
		this.textRotated = textRotated;
	}

	public boolean isTextRotated()
	{
		return textRotated;
	}

	public PdfTextState getTextState()
	{
		return textState;
	}

	public String toString()
	{
		// Appends the parent's description, then the text, font size, scaled font size and
		// rotation flag, each preceded by a prefix from the helper calls.
		StringBuffer buff = new StringBuffer();
		buff.append(TtcReader.decodeString(""));
		buff.append(super.toString());
		buff.append(Bitmap.A("") + text);
		buff.append(TtcReader.decodeString("") + this.getFontSize());
		buff.append(Bitmap.A("") + this.getScaledFontSize());
		buff.append(TtcReader.decodeString("") + textRotated);
		buff.append(Bitmap.A(""));
		return buff.toString();
	}
}
