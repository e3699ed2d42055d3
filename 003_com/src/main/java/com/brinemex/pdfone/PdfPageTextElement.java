/*
 * Holds one run of extracted page text with its bounding rectangle, per-character rectangles, text
 * state and rotation flag, tagged as element type 1; PdfPageLineElement reads its package fields
 * directly to assemble lines and decide where spaces go.
 */
package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfPageTextElement extends PdfPageElement{
	String text;
	ArrayList charBounds;
	private PdfTextState textState;
	private boolean rotated;
	double lineOffset;
	/**
	 * Smallest gap to the previous run at which buildText adds a space when the font sizes match.
	 */
	double spaceThreshold;
	/**
	 * Character rectangles used by getSpacedText to measure gaps; no constructor sets them, so
	 * they stay null until setCharBoundingRectsWithCharSpaceList is called.
	 */
	ArrayList charSpaceBounds;
	
	PdfPageTextElement() {
		super();
		elementType = 1;
		text = "";
	}
	
	PdfPageTextElement(int textIdx, String text, Rectangle2D rect, ArrayList charBounds, PdfTextState textState, boolean isTextRotated) {
		this();
		// The first constructor argument is stored as the element's page number.
		this.pageNum = textIdx;
		boundingRect = rect;
		this.text = text;
		this.charBounds = charBounds;
		this.textState = textState;
		rotated = isTextRotated;
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * Returns the list itself, so changes made by a caller are seen by this element.
	 */
	public ArrayList getCharBoundingRects() {
		return charBounds;
	}
	
	public PdfTextFontInfo getTextFontInfo() {
		return getTextState().getFontInfo();
	}
	
	public float getFontSize() {
		return getTextState().getFontInfo().getFontSize();
	}
	
	public float getScaledFontSize() {
		// Scales the nominal size by the vertical scale of the graphics state's matrix and drops
		// the sign: size 10 with scaleY -2 gives 20.
		float fsize = (float)(getFontSize() * getGraphicsState().getTransformationMatrix().getScaleY());
		return Math.abs(fsize);
	}
	
	public PdfTextState getTextState() {
		return textState;
	}
	
	public Rectangle2D getBoundingRectForCharAt(int index) {
		if (charBounds == null) {
			return null;
		}
		// Negative or too-large indexes return null instead of throwing.
		if (index >= 0) {
			if (index < charBounds.size()) {
				return (Rectangle2D)charBounds.get(index);
			}
		}
		return null;
	}
	
	public boolean isTextRotated() {
		return rotated;
	}
	
	private void setRotated(boolean value) {
		rotated = value;
	}
	
	public String toString() { 
		StringBuffer temp = new StringBuffer();
		temp.append("ElementType: Text");
		temp.append(super.toString());
		temp.append("\nText: " + text);
		temp.append("\nFontSize: " + getFontSize());
		temp.append("\nScaledFontSize: " + getScaledFontSize());
		temp.append("\nIsTextRotated: " + rotated);
		temp.append("\n");
		return temp.toString();
	}
	
	final void setLineOffset(double offset) {
		lineOffset = offset;
	}
	
	final double getLineOffset() {
		return lineOffset;
	}
	
	final void setSpaceThreshold(double threshold) {
		spaceThreshold = threshold;
	}
	
	private double getSpaceThreshold() {
		return spaceThreshold;
	}
	
	public void setCharBoundingRectsWithCharSpaceList(ArrayList charSpaceBounds) {
		this.charSpaceBounds = charSpaceBounds;
	}
}
