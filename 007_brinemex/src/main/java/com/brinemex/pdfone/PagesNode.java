/*
 * Page-tree node that rebuilds its dictionary when written. It strips the keys listed in
 * AnnotContext.excludedKeys and sets Kids to generation-0 references to its children that are not
 * deleted. It sets Count from PageCounter.count and adds a Parent reference when a parent exists.
 * It then writes itself as an indirect object, storing its start offset in document.offset.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * Represents a node in the catalog page tree.
 */
class PagesNode extends Element {
		private static final PdfName pagesKey = new PdfName("Pages");
		private static final PdfName kidsKey = new PdfName("Kids");
		private static final PdfName countKey = new PdfName("Count");

		PagesNode() {
			childList = new ArrayList();
			dict.getMap().put(TYPE, pagesKey);
		}

		PagesNode(PdfDict dict) {
			super(dict);
			childList = new ArrayList();
			this.dict.getMap().put(TYPE, pagesKey);
		}

		protected void write(PdfStdDocument document) throws IOException,
				PdfException {
			
			for (int i = 0, n = AnnotContext.excludedKeys.size(); i < n; i++) {
				dict.map.remove(AnnotContext.excludedKeys.get(i));
			}

			List l = new ArrayList();

			for (int i = 0; i < childList.size(); i++) {
				Element element = (Element) childList.get(i);
				if (!element.deleted) {
					PdfDict d = element.getDict();
					PdfIndirectReference r = new PdfIndirectReference(
							d.getObjectNumber(), 0);
					l.add(r);
				}
			}
			PdfArray kids = new PdfArray(l);

			dict.getMap().put(kidsKey, kids);
			dict.getMap().put(countKey, new PdfInteger(PageCounter.count(this)));
			if (parent != null) {
				PdfDict d = parent.getDict();
				int number = d.getObjectNumber();
				PdfIndirectReference ref = new PdfIndirectReference(number, 0);
				this.dict.getMap().put(PARENT, ref);
			}
			int number = dict.getObjectNumber();
			// The offset is stored before writing, so it marks where this object begins.
			document.offset[number] = document.bytesWritten;
			document.bytesWritten += document.writer.writeIndirectObject(dict);
		}
	}
