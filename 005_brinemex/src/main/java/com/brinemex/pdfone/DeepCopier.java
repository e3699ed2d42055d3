/*
 * Copies a list element by element into a new ArrayList, cloning PdfObject entries, and returns
 * null for a null input.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;
import java.util.List;

class DeepCopier {

    List cloneList(List origList) {
        List newList = null;
        if (origList != null) {
            newList = new ArrayList();
            for (int i = 0, num = origList.size(); i < num; ++i) {
                Object obj = origList.get(i);
                // PdfObject elements are replaced by their clone; any other element is shared with
                // the original list.
                if (obj instanceof PdfObject) {
                    newList.add(((PdfObject)obj).clone());
                } else {
                    newList.add(obj);
                }
            }
        }
        return newList;
    }

}
