/*
 * Abstract base for content found on a page: each element keeps a page number, a graphics state
 * and a bounding rectangle. Position and hit tests read the rectangle, while colours and the
 * transformation matrix come from the graphics state. Subclasses set elementType to one of the
 * bit-flag constants.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class PdfPageElement {

	int pageNum;
	protected int elementType;
	/**
	 * Each type uses its own bit, and ELEMENT_TYPE_ALL is 1|2|4|8|16 = 0x1F, so types can be
	 * combined and tested as a mask.
	 */
	public static final int ELEMENT_TYPE_PATH = 0x00000004;
	public static final int ELEMENT_TYPE_ALL = 0x0000001F;
	public static final int ELEMENT_TYPE_COMPOSITE = 0x00000010;
	public static final int ELEMENT_TYPE_IMAGE = 0x00000002;
	public static final int ELEMENT_TYPE_TEXT = 0x00000001;
	public static final int ELEMENT_TYPE_INLINE_IMAGE = 0x00000008;
	PdfGraphicsState graphicsState;
	Rectangle2D boundingRect;
	
	public PdfGraphicsState getGraphicsState() {
		return graphicsState;
	}

	/**
	 * Tests whether the point lies in this element's bounds, while isAtRect below tests the
	 * reverse direction of containment.
	 */
	public boolean isAtPoint(Point2D point) {
		return boundingRect.contains(point);
	}
	
	public int getElementType() {
		return elementType;
	}
	
	public int getPageNum() {
		return pageNum;
	}
	
	public double getX() {
		return boundingRect.getX();
	}
	
	/**
	 * Needs both the bounding rectangle and the graphics state set, since it reads from each.
	 */
	public String toString() {
		StringBuffer output = new StringBuffer();
		output.append(PdfCCITT4DecodeFilter.decryptString("") + pageNum); //$NON-NLS-1$
		output.append(PdfPoint.unscramble("") + boundingRect.getX()); //$NON-NLS-1$
		output.append(PdfCCITT4DecodeFilter.decryptString("") + boundingRect.getY()); //$NON-NLS-1$
		output.append(PdfPoint.unscramble("") + boundingRect); //$NON-NLS-1$
		output.append(PdfCCITT4DecodeFilter.decryptString("") + graphicsState.getTransformationMatrix()); //$NON-NLS-1$
		return output.toString();
	}
	
	public Color getStrokeColor() {
		return graphicsState.getStrokeColor();
	}
	
	public double getY() {
		return boundingRect.getY();
	}
	
	/**
	 * True only when the given rectangle wholly encloses this element's bounds; partial overlap
	 * returns false.
	 */
	public boolean isAtRect(Rectangle2D rect) {
		return rect.contains(boundingRect);
	}
	
	void setBoundingRect(Rectangle2D.Double boundingRect) {
		this.boundingRect = boundingRect;
	}
	
	void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	
	PdfPageElement() {
	}

	// Decodes by XOR-ing the characters from the end, alternating between two keys
	public static String decryptString(String encryptedString) {
		int filler = 5 << 4 ^ (3 << 2 ^ 1);
		int passwordByte1 = 5 << 3 ^ 4;
		int passwordByte2 = 4 << 4 ^ 3;
		char decryptedChars[] = new char[encryptedString.length()];
		for (int i = (decryptedChars.length - 1); i >= 0; i--) {
			decryptedChars[i] = (char)(encryptedString.charAt(i) ^ (int)passwordByte1);
			i--;
			if (i >= 0) {
				decryptedChars[i] = (char)(encryptedString.charAt(i) ^ passwordByte2);
			}
		}
		return new String(decryptedChars);
	}

	public AffineTransform getTransformationMatrix() {
		return graphicsState.getTransformationMatrix();
	}
	
	void setGraphicsState(PdfGraphicsState gsStack) {
		this.graphicsState = gsStack;
	}
	
	public Rectangle2D getBoundingRect() {
		return boundingRect;
	}
	
	public Color getFillColor() {
		return graphicsState.getFillColor();
	}
}
