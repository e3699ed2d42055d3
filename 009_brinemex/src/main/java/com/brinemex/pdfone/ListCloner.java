/*
 * Returns a new ArrayList in which each PdfObject element is replaced by its clone() and every
 * other element keeps the same reference; a null list gives null.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;
import java.util.List;

class ListCloner {

	List cloneList(List srcList) {
		List cloneList;
		if (srcList != null) {
			cloneList = new ArrayList();
			Object element;
			for (int i = 0, locSize = srcList.size(); i < locSize; i++) {
				if ((element = srcList.get(i)) instanceof PdfObject)
					cloneList.add(((PdfObject) element).clone());
				else
					cloneList.add(element);					
			}
		}
		else
			cloneList = null;
		return cloneList;
	}

}
