/*
 * Describes one path drawn on a page: its shape, and whether it is filled, stroked and filled by
 * the even-odd winding rule, on top of the page number and bounding rectangle kept by the base
 * element. The package-private setters and constructors let the page parser build or adjust an
 * element, while the public getters expose it read-only to callers. Both constructors set the
 * element type tag to 4.
 */
package com.brinemex.pdfone;


import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class PdfPagePathElement extends PdfPageElement {
	
	void setStroke(boolean stroke)
	{
		this.stroked = stroke;
	}
	
	PdfPagePathElement(int pageNum,Shape path,Rectangle2D boundingRect,boolean fill, boolean stroke, boolean evenOdd)
	{
		// Calling this() first sets the type tag to 4 before any field is assigned, so instances
		// built by either constructor share the same tag.
		this();
		this.pageNum = pageNum;
		this.path = path;
		this.boundingRect = boundingRect;
		this.filled = fill;
		this.stroked = stroke;
		this.evenOddWindingRule = evenOdd;
	}
	
	public boolean isStroke() {
		return stroked;
	}

	public Shape getPath() {
		return path;
	}

	/**
	 * Provides a meaningful textual representation of this object
	 * @return The object as string
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(PdfSearchElement.decodeString(""));
		buffer.append(super.toString());
		buffer.append(CacheFactory.H("") + filled);
		buffer.append(PdfSearchElement.decodeString("") + stroked);
		// The winding rule only changes how a fill is computed, so it is reported only for filled
		// paths.
		if(filled) {
			if(evenOddWindingRule)
				buffer.append(CacheFactory.H(""));
			else
				buffer.append(PdfSearchElement.decodeString(""));
		}
		if(filled) {
			buffer.append(CacheFactory.H("") + getFillColor());
		}
		if(stroked) {
			buffer.append(PdfSearchElement.decodeString("") + getStrokeColor());
		}
		buffer.append(CacheFactory.H(""));
		return buffer.toString();
	}
	
	void setFill(boolean fill)
	{
		this.filled = fill;
	}

	public boolean isEvenOddWindingRule() {
		return evenOddWindingRule;
	}

	PdfPagePathElement()
	{
		// Tag 4 marks path elements; text elements set 1 in their own constructor.
		elementType = 4;
	}

	void setPath(Shape path)
	{
		this.path = path;
	}

	public boolean isFill() {
		return filled;
	}

	void setEvenOddWindingRule(boolean even_odd_fill) {
		this.evenOddWindingRule = even_odd_fill;
	}
	
	Shape path;
	boolean stroked;
	boolean filled;
	boolean evenOddWindingRule;

}
