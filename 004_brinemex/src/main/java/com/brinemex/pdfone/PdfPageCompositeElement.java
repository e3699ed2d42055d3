/*
 * Page element that groups other elements, marking itself with the composite element type and
 * reporting its child count in toString.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.geom.Rectangle2D;
import java.util.List;

public class PdfPageCompositeElement extends PdfPageElement {

	/**
	 * May be null; toString counts null as zero elements.
	 */
	List elements;

	PdfPageCompositeElement() {
		super();
		elementType = ELEMENT_TYPE_COMPOSITE;
	}
	
	/**
	 * Calling this() first sets the composite element type before the page, state and bounds are
	 * stored.
	 */
	PdfPageCompositeElement(int pageNum, PdfGraphicsState gs, Rectangle2D boundingRect) {
		this();
		this.pageNum = pageNum;
		this.graphicsState = gs;
		this.boundingRect = boundingRect;
	}

	public String toString() {
		StringBuffer output = new StringBuffer();
		output.append(PdfTextFormatter.decryptString("")); //$NON-NLS-1$
		output.append(super.toString());
		int elementCount = (elements == null) ? 0 : elements.size();
		output.append(PdfCCITT4DecodeFilter.decryptString("") + elementCount); //$NON-NLS-1$
		output.append(PdfTextFormatter.decryptString("")); //$NON-NLS-1$
		return output.toString();
	}

	/**
	 * Returns the list itself, which can be null.
	 */
	public List getElements() {
		return elements;
	}	
}
