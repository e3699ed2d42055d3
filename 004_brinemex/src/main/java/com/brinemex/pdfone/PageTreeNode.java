/*
 * A page tree node that always carries Type Pages and, when written, rebuilds its Kids and Count
 * entries from its child list before emitting itself as an indirect object.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Class to hold Page tree node information.
 */

class PageTreeNode extends BookmarkNode {
	private static final PdfName COUNT_KEY = new PdfName ("Count");
	private static final PdfName KIDS_KEY = new PdfName ("Kids");

	private static final PdfName PAGES_TYPE = new PdfName("Pages");

	protected void write(PdfStdDocument doc) throws IOException, PdfException {
		int j = 0;
		// Removes every key listed in PdfAppearanceContext.keys from the dictionary. Since j
		// equals i+1, j-1 walks the same indices 0 to N-1.
		for (int i = 0, N = PdfAppearanceContext.keys.size(); i < N; i++) {
			j++;
			dict.map.remove(PdfAppearanceContext.keys.get(j-1));
		}
		ArrayList kids = new ArrayList();
		// Only children not marked deleted become Kids, each as a generation-0 indirect reference
		// to the child's object number.
		for (int i = 0, N = childList.size(); i < N; i++) {
			BookmarkNode kid = (BookmarkNode)childList.get(i);
			if (!kid.deleted) {
				kids.add (new PdfIndirectReference (kid.getDict().getObjectNumber(), 0));
			}
		}
		dict.getMap().put(KIDS_KEY, new PdfArray(kids));
		dict.getMap().put(COUNT_KEY, new PdfInteger(PageCounter.count(this)));
		if (parent != null) {
			int objectNumber = parent.getDict().getObjectNumber();
			dict.getMap().put(PARENT, new PdfIndirectReference (objectNumber , 0));
		}
		// Records this object's starting byte offset in doc.offset, indexed by object number,
		// before writing. It then advances bytesWritten by the number of bytes written, so later
		// offsets stay correct.
		int N = dict.getObjectNumber();
		doc.offset[N] = doc.bytesWritten;
		doc.bytesWritten += doc.writer.writeIndirectObject (dict);
	}

	PageTreeNode() {
		childList = new java.util.ArrayList();
		dict.getMap().put(TYPE, PAGES_TYPE);
	}
	PageTreeNode(PdfDict dict) {
		super(dict);
		childList = new java.util.ArrayList();
		this.dict.getMap().put(TYPE, PAGES_TYPE);
	}
}
