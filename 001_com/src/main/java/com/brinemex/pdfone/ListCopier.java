package com.brinemex.pdfone;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies a list, cloning PdfObject elements and sharing all others. A null list returns null.
 */
class ListCopier {

	List copyList(List list) {
		List newList = null;
		if (list != null) {
			newList = new ArrayList();
			Object el;
			for (int i = 0, q = list.size(); i < q; i++) {
				el = list.get(i);
				if (el instanceof PdfObject) {
					newList.add(((PdfObject) el).clone());
				} else {
					newList.add(el);
				}
			}
		}
		return newList;
	}

}
