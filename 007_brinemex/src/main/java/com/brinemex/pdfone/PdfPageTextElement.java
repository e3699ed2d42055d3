/*
 * Represents one run of page text with its text state, per-character rectangles, rotation flag,
 * spacing and scale. Font size comes from the text state's font info, and the scaled size
 * multiplies it by the graphics state's vertical matrix scale.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PdfPageTextElement extends PdfPageElement {

	ArrayList charBoundingRects;
	PdfTextState textState;

	String text;
	double spacing;
	double scale;

	boolean textRotated;
	
	ArrayList charSpaceList;

	void setScale(double scale) {
		this.scale = scale;
	}

	public ArrayList getCharBoundingRects() {
		return charBoundingRects;
	}

	/**
	 * abs keeps the size positive under flipped matrices: scaleY -2 with font size 10 gives 20.
	 */
	public float getScaledFontSize() {
		return Math.abs((float) (getGraphicsState().getTransformationMatrix().getScaleY()
				* getFontSize()));
	}

	double getSpacing() {
		return spacing;
	}

	double getScale() {
		return scale;
	}

	void setTextRotated(boolean rotated) {
		this.textRotated = rotated;
	}

	public boolean isTextRotated() {
		return textRotated;
	}

	void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	PdfPageTextElement() {
		text = "";
		elementType = 1;
	}

	PdfPageTextElement(final int type, final String text,
			final Rectangle2D bounds, final ArrayList boundingRects,
			final PdfTextState state, final boolean textRotated) {
		// this() sets text and elementType 1 first; the type argument goes into elementId.
		this();

		this.elementId = type;
		this.bounds = bounds;
		this.text = text;
		this.charBoundingRects = boundingRects;
		this.textState = state;
		this.textRotated = textRotated;

	}
	/**
	 * Stores into charSpaceList; charBoundingRects is left as it was.
	 */
	public void setCharBoundingRectsWithCharSpaceList(ArrayList charBoundingRects){
		this.charSpaceList = charBoundingRects;
	}

	public Rectangle2D getBoundingRectForCharAt(int charIndex){
		// Returns null for a missing or empty list or an index outside it rather than throwing.
		if (charBoundingRects == null || charBoundingRects.isEmpty()) return null;
		if (charIndex < 0 || charIndex >= charBoundingRects.size()) return null;

		return ((Rectangle2D)charBoundingRects.get(charIndex));
	}

	public PdfTextState getTextState() {
		return textState;
	}
	
	public String getText() {
		return text;
	}
	
	public PdfTextFontInfo getTextFontInfo() {
		return getTextState().getFontInfo();
	}
	
	/**
	 * Needs textState; it is null after the no-argument constructor, and then this throws
	 * NullPointerException, as do toString and getScaledFontSize.
	 */
	public float getFontSize() {
		return getTextState().getFontInfo().getFontSize();
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(PdfCCITTCode.decodeString(""));
		sb.append(super.toString());
		
		sb.append(PdfSignatureProperties.decodeString("")+text);
		sb.append(PdfCCITTCode.decodeString("")+getFontSize());
		sb.append(PdfSignatureProperties.decodeString("")+getScaledFontSize());
		sb.append(PdfCCITTCode.decodeString("")+textRotated);
		sb.append(PdfSignatureProperties.decodeString(""));
		
		return sb.toString();
	}
}
