/*
 * Builds and writes a page-tree interior node whose type is set to Pages at construction. write
 * refreshes Kids, Count and Parent just before the dictionary is serialised as an indirect object,
 * and it updates the document's offset table and byte counter so the object can be located later.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;

class PdfPagesNode extends PageNode {

	private static final PdfName COUNT_KEY = new PdfName("Count");
	private static final PdfName KIDS_KEY = new PdfName("Kids");
	private static final PdfName PAGES_TYPE = new PdfName("Pages");

	PdfPagesNode() {
		this.childList = new ArrayList();
		this.dict.getMap().put(TYPE, PAGES_TYPE);
	}

	PdfPagesNode(PdfDict dictionary) {
		super(dictionary);
		this.childList = new ArrayList();
		this.dict.getMap().put(TYPE, PAGES_TYPE);
	}

	protected void write(PdfStdDocument document) throws IOException,
			PdfException {
		// Keys listed in PagesDictKeys.removedKeys are dropped first so they are not written out.
		for (int i = 0, n = PagesDictKeys.removedKeys.size(); i < n; i++) {
			this.dict.map.remove((PdfName) PagesDictKeys.removedKeys.get(i));
		}
		// Kids Entry
		int noOfKids = this.childList.size();
		ArrayList kidsList = new ArrayList();
		for (int i = 0; i < noOfKids; i++) {
			PageNode child = (PageNode) this.childList.get(i);
			// Deleted children are left out of Kids, and each reference uses generation 0.
			if (!child.deleted) {
				kidsList
						.add(new PdfIndirectReference(child.getDict()
								.getObjectNumber(), 0));
			}
		}
		this.dict.getMap().put(KIDS_KEY, new PdfArray(kidsList));
		// Count Entry
		int pageCount = PageCounter.count(this);
		this.dict.getMap().put(COUNT_KEY, new PdfInteger(pageCount));

		// if parent is set, Parent Entry
		if (this.parent != null) {
			PdfDict parentDict = parent.getDict();
			int parentObjectNumber = parentDict.getObjectNumber();
			this.dict.getMap().put(PARENT,
				new PdfIndirectReference(parentObjectNumber, 0));
		}
		int objectNumber = this.dict.getObjectNumber();
			// The offset is recorded before writing so it marks where this object starts;
			// objectNumber must fall within the offset array.
			document.offset[objectNumber] = document.bytesWritten;
			document.bytesWritten += document.writer
			 .writeIndirectObject(this.dict);
	}
}
