package com.brinemex.pdfone;

import java.util.ArrayList;

/**
 * PDF intermediate page node.
 */
class PdfIntermediatePageNode extends PdfNode {

	private static final PdfName pagesName = new PdfName("Pages");

	/**
	 * Instantiates a new PDF intermediate page node.
	 */
	PdfIntermediatePageNode() {
		children = new ArrayList<PdfNode>();
		// Every node built here is typed /Pages. That is the type the PDF page tree uses for
		// non-leaf nodes.
		dict.getEntries().put(typeKey, pagesName);
	}

	/**
	 * Instantiates a new PDF intermediate page node.
	 * 
	 * @param dict
	 *            the dictionary
	 */
	private PdfIntermediatePageNode(PdfDict dict) {
		super(dict);
		children = new ArrayList<PdfNode>();
		// The Pages type is set even when a dictionary is passed in, replacing any Type entry it
		// already had.
		this.dict.getEntries().put(typeKey, pagesName);
	}

}
