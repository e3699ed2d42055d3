package com.brinemex.pdfone;

import java.util.ArrayList;
import java.util.List;

/**
 * The class performs clones a list.
 */
class PdfObjectListCopier {
	
	/**
	 * Returns a copy of the list in which PdfObject elements are cloned.
	 * @param list_ is the list of objects
	 * @return a cloned list
	 */
	List cloneList(List list_) {
		List values= null;
		if (list_ != null) {
			values = new ArrayList();
			int i = 0;
			for (int size = list_.size(); i < size; i++) {
				Object value = list_.get(i);
				if (value instanceof PdfObject)
					values.add(((PdfObject)value).clone());
				else
					values.add(value);
			}
		}
		return values;
	}
}
