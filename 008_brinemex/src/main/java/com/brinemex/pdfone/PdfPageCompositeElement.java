package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;
import java.util.List;

	/**
	 * <code>PdfPageCompositeElement</code> represents page content with compound elements. 
	 */
public class PdfPageCompositeElement extends PdfPageElement {
	/** A composite element could have its sub-elements in a list */
	List elements;

	/**
	 * Creates a new instance 
	 */
	PdfPageCompositeElement() {
		this.elementType = PdfPageElement.ELEMENT_TYPE_COMPOSITE; 
	}

	/**
	 * @param pageNum
	 * @param gs
	 * @param rect
	 */
	PdfPageCompositeElement(int pageNum, PdfGraphicsState gs, Rectangle2D rect) {
		this();
		this.pageNum = pageNum;
		this.graphicsState = gs;
		this.boundingRect = rect;
	}
	/**
	 * Returns PdfPageCompositeElement details in <code>String</code> format		
	 */
	public String toString() {
		int size;
		StringBuffer str = new StringBuffer();
		str.append(PdfTable.decodeString(""));
		str.append(super.toString());
		size = (elements == null) ? 0 : this.elements.size();
		str.append(MouseActivityEvent.xorDecode("")
 				+ size);
		str.append(PdfTable.decodeString(""));
		return (str.toString());
	}
	/**
	 * This method is used to get the sub-elements (a sub-list of elements) that a composite 
	 * element contains.
	 * @return <code>List</code> of sub-elements in the composite element
	 */
	public List getElements() {
		return (this.elements);
	}
}
