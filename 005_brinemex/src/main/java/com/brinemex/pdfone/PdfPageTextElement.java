/*
 * Represents a run of text on a page. It holds the string, its overall bounding rectangle, one box
 * per character, the text state and a rotation flag, and it works out font sizes from the text
 * state and the graphics state's matrix. The full constructor first calls the no-argument one,
 * which sets elementType to 1 and the text to empty.
 */
package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfPageTextElement extends PdfPageElement 
{
	String text;
	double charSpacing, lineOffset;

	ArrayList charBoundingRects, charSpaceRects;	
	boolean rotated;
	PdfTextState textState;
	
	
	public float getScaledFontSize()
	{
		// The vertical scale of the transformation matrix turns the nominal size into page units.
		// abs keeps the result positive when the y axis is flipped: for example, scaleY -2 with
		// size 10 gives 20.
		double scaleY = getGraphicsState().getTransformationMatrix().getScaleY();
		float fontSize=getFontSize();
		double scaledFontsize = scaleY * fontSize;
		return Math.abs((float)scaledFontsize);
	}
	
	
	public float getFontSize()
	{
		return getTextState().getFontInfo().getFontSize();
	}
	
	PdfPageTextElement(int pageNum, String text, Rectangle2D textBoundingRect, 
		ArrayList charBoxes, PdfTextState textState, boolean isRotated)
	{		
		this();
		
		this.pageNumber = pageNum;
		this.boundingRect = textBoundingRect;
		this.text = text;
		// The caller's list is stored as is, so later changes to it show through
		// getCharBoundingRects.
		this.charBoundingRects = charBoxes;		
		this.textState = textState;
		this.rotated = isRotated;		
	}
	
	PdfPageTextElement()
	{
		elementType = 1;
		this.text = "";		
	}
	
	public ArrayList getCharBoundingRects(){
		return charBoundingRects;
	}
	
	public void setCharBoundingRectsWithCharSpaceList(ArrayList charBoundingRectsWithCharSpaceList){
		charSpaceRects = charBoundingRectsWithCharSpaceList;
	}
	
	public Rectangle2D getBoundingRectForCharAt(int index)
	{
		// Returns null instead of throwing when there are no boxes or the index is outside
		// 0..size-1, so callers must check the result.
		if(charBoundingRects!=null && !charBoundingRects.isEmpty())
		{
			if(index>=0 && index < charBoundingRects.size())
			{			
				return (Rectangle2D) charBoundingRects.get(index);	
			}
		}		
		return null;		
	}
	
	double getCharSpacing()
	{
		return charSpacing;
	}
	
	void setCharSpacing(double charSpacing)
	{
		this.charSpacing = charSpacing;
	}
	
	public String getText()
	{
		return text;
	}

	double getLineOffset()
	{
		return lineOffset;
	}

	void setLineOffset(double lineOffset)
	{
		this.lineOffset = lineOffset;
	}

	public boolean isTextRotated()
	{
		return rotated;
	}

	void setTextRotated(boolean isRotated)
	{
		this.rotated = isRotated;
	}
	
	public PdfTextState getTextState()
	{
		return textState;
	}
	
	public PdfTextFontInfo getTextFontInfo()
	{		
		return getTextState().getFontInfo();		
	}
	
	public String toString()
	{
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(PdfObject.decode(""));
		sbuf.append(super.toString());
		sbuf.append(PdfSearchElement.decode("") + text);
		sbuf.append(PdfObject.decode("") + getFontSize());
		sbuf.append(PdfSearchElement.decode("") + getScaledFontSize() );
		sbuf.append(PdfObject.decode("") + rotated);
		sbuf.append(PdfSearchElement.decode(""));
		return sbuf.toString();
	}

}
