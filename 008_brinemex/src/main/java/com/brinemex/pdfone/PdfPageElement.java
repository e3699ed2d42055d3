package com.brinemex.pdfone;


import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

	/**
	 * <code>PdfPageElement</code> represents an element in the page content of a PDF.
	 */

public abstract class PdfPageElement {
	/** <code>ELEMENT_TYPE_ALL</code> used for all element types */
	public static final int ELEMENT_TYPE_ALL = 31;

	/** <code>ELEMENT_TYPE_PATH</code> used for paths/drawings */
	public static final int ELEMENT_TYPE_PATH = 4;

	/** <code>ELEMENT_TYPE_IMAGE</code> used for images */
	public static final int ELEMENT_TYPE_IMAGE = 2;

	/** <code>ELEMENT_TYPE_COMPOSITE</code> used for composite elements */
	public static final int ELEMENT_TYPE_COMPOSITE = 16;

	/** <code>ELEMENT_TYPE_INLINE_IMAGE</code> used for inline images */
	public static final int ELEMENT_TYPE_INLINE_IMAGE = 8;

	/** <code>ELEMENT_TYPE_TEXT</code> used for text */
	public static final int ELEMENT_TYPE_TEXT = 1;

	/** Page number of the element */
	int pageNum;

	/** Type of the element (could be a composite)*/
	protected int elementType;

	/** Bounding rectangle of the element */
	Rectangle2D boundingRect;

	/** Graphics state of the element/composite elment; this involves
	 * attributes like filling, stroke color and transformation matrix */
	PdfGraphicsState graphicsState;

	/**
	 * Decodes a string by XOR-ing its characters, from the last one backwards,
	 * alternately with two keys.
	 */
	public static  String decodeString (String ss) {
		char[] a;
	    	int c1, c2, c3, c4, c5;
	    	char charToBeAppended;
	    	c3 = 3;
	    	c5 = 5;
	    	c4 = (c5 << c3) ^ (c3 ^ c5);
	    	c1 = (4 << 4) ^ (c5 << 1);
	    	c2 = ((c3 ^ c5) << 4) ^ ((c3 << 2) ^ 1);
	    	a = new char[ss.length()];
	    	for (c3 = ss.length() - 1; c3 >= 0 ;) {
	    		charToBeAppended = ss.charAt (c3--);
	    		a[c3 + 1] = (char) ((charToBeAppended) ^ (c1));
	    		if (c3 < 0)
	    			break;
	    		charToBeAppended = (char) (ss.charAt (c3--) ^ c2);
	    		a[c3 + 1] = charToBeAppended;
	    	}
	    	return (new String (a));
	}
	/**
	 * Returns the transformation matrix in <code>AffineTransform</code> format.
	 * @return <code>AffineTransform</code> object that represents the transformation matrix 
	 * applied to the element
	 */
	public AffineTransform getTransformationMatrix() {
		return (this.graphicsState.getTransformationMatrix());
	}

	/**
	 * @return <code>Color</code> of the element's filling
	 */
	public Color getFillColor() {
		return (this.graphicsState.getFillColor());
	}

	/**
	 * @return <code>Color</code> of the element
	 */
	public Color getStrokeColor() { 
		return (this.graphicsState.getStrokeColor());
	}

	/**
	 * Returns the graphics state of a page element
	 * @return <code>PdfGraphicsState</code> of the element
	 */
	public PdfGraphicsState getGraphicsState() {
		return (this.graphicsState); 
	}

	/**
	 * Sets the page number to the given value
	 * @param num
	 */
	void setPageNum(int num) {
		pageNum = num;
	}

	/**
	 * Sets the bounding rectangle to a given value
	 * @param rect
	 */
	void setBoundingRect(Rectangle2D.Double rect) {
		boundingRect = rect;
	}

	/**
	 * Sets the graphics state to the given value
	 * @param gs
	 */
	void setGraphicsState(PdfGraphicsState gs) {
		graphicsState = gs;
	}

	/**
	 * Returns the page number of the page, of which the element is part of
	 * @return page number of the element/composite
	 */
	public int getPageNum() {
		return this.pageNum;
	}
	/**
	 * Returns the y-coordinate of the <code>PdfPageElement</code> object
	 * @return y-coordinate of the element
	 */
	public double getY() {
		return (this.boundingRect.getY());
	}

	/**
	 * returns x coordinate of the bounding rectangle of the <code>PdfPageElement</code> object
	 * @return x-coordinate of the element
	 */
	public double getX() {
		return (this.boundingRect.getX());
	}
	/**
	 * It is used to check if the element contains a point at a given position
	 * @param pt the point to check if it lies in the element
	 * @return <code>true</code>/<code>false</code> depending upon whether the position/point is 
	 * within the element or not
	 */
	public boolean isAtPoint(Point2D pt) {
		return (this.boundingRect.contains(pt));
	}
	/**
	 *  It checks if the element resides/located in the specified rectangle.
	 * @param rect the rectangular area to check for the element
	 * @return <code>true</code> if the element is in the requested rectangle, 
	 * <code>false</code> otherwise. 
	 */
	public boolean isAtRect(Rectangle2D rect) {
		return (rect.contains(this.boundingRect));
	}

	/**
	 * Creates a new instance of <code>PdfPageElement</code>
	 */
	PdfPageElement() {
	}

	/**
	 * Returns bounding rectangle of the <code>PdfPageElement</code> object
	 * @return bounding rectangle of the element 
	 */
	public Rectangle2D getBoundingRect() {
		return (this.boundingRect);
	}

	/**
	 * To know the type of an element when handling page element objects.
	 * @return type of the element in int format. It returns for the following types of
	 * elements: <li>Paths/Drawings</li> <li>Images</li> <li>Inline images</li> 
	 * <li>Text</li> <li>Composite</li> 
	 */
	public int getElementType() {
		return (this.elementType);
	}
	/**
	 * Returns the page element details in <code>String</code> format
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();

		str.append(LoggerFactory.e("") + this.pageNum);
		str.append(LoggerFactory.e("") + this.boundingRect.getX());		// x
		str.append(LoggerFactory.e("") + this.boundingRect.getY());		// y
		str.append(LoggerFactory.e("") + this.boundingRect);
		str.append(LoggerFactory.e("") + this.graphicsState.getTransformationMatrix());
		return (str.toString());
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String decodeLiteral(String s) {
		return s;
	}

	/** Another name of the callers' string decoder; it hands its argument back. */
	public static String G(String s) {
		return s;
	}

	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	public static String D(String s) {
		return s;
	}

	public static String decode(String s) {
		return s;
	}
}
