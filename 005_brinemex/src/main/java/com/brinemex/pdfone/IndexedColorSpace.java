/*
 * Parses a PDF Indexed colour-space array into the fields inherited from ColorSpace2: kind,
 * componentCount, type and function. The constructor runs the superclass constructor on the same
 * object before parsing. Element 1 is checked through validateColor. Only when validColors ends up
 * false does parsing go on to element 2, the base space, and element 3, which getFunction turns
 * into function.
 */
package com.brinemex.pdfone;


import java.io.IOException;

class IndexedColorSpace extends ColorSpace2 {

    private void parseIndexedArray(PdfArray indexedArray) throws PdfException, IOException {
        kind = 25;
        PdfObject indexedObject = null;
        // Element 1 may be an array of names or a single name. Any other type skips validation and
        // leaves validColors as it was.
        indexedObject = (PdfObject)(indexedArray.getList()).get(1);
        if (indexedObject instanceof PdfArray) {
            int i = 0;
            PdfArray indexedColorArray = (PdfArray)indexedObject;
            for (i = 0; i < indexedColorArray.getList().size(); i++) {
                // Each entry is cast to PdfName, so an entry that is not a name throws
                // ClassCastException. The loop stops at the first entry after which validColors is
                // false.
                PdfName baseColorObject = (PdfName)( indexedColorArray.getList()).get(i);
                validateColor(baseColorObject);
                if (!validColors)
                    break;
            }
        }
        else if (indexedObject instanceof PdfName) {
            PdfName baseColorObject = (PdfName)indexedObject;
            validateColor(baseColorObject);

        }
        if (!validColors) {
            PdfObject baseObject = (PdfObject)indexedArray.getList().get(2);
            // An indirect reference is resolved through baseDevice, so a referenced name or array
            // is handled like a direct one.
            if (baseObject instanceof PdfIndirectReference) {
                baseObject = (PdfObject)baseDevice.getObject(baseObject);
            }
            if (baseObject instanceof PdfName) {
                String baseStr = ((PdfName)baseObject).getName();
                // Each branch sets the component count and type code for one named base space. A
                // name that matches no branch leaves both unchanged. The first three comparisons
                // ignore case and the last two do not.
                if (baseStr.equalsIgnoreCase(PdfSearchItem.decodeString(""))) {
                    componentCount = 3;
                    type = 11;
                }
                else if (baseStr.equalsIgnoreCase(PdfException.xorChars(""))) {
                    componentCount = 4;
                    type = 10;
                }
                else if (baseStr.equalsIgnoreCase(PdfSearchItem.decodeString(""))) {
                    componentCount = 1;
                    type = 12;
                }
                else if (baseStr.equals(PdfException.xorChars(""))) {
                    componentCount = 1;
                    type = 18;
                }
                else if (baseStr.equals(PdfSearchItem.decodeString(""))) {
                    componentCount = 3;
                    type = 19;
                }
            }
            else if (baseObject instanceof PdfArray) {
                processCIEbasedColorspace(baseObject, false);
            }
            // getFunction reads element 3 whether the base was a name, an array or neither.
            function = getFunction((PdfObject)indexedArray.getList().get(3));
        }
    }

    IndexedColorSpace(Object obj, PdfBaseDevice contentRenderer) throws IOException, PdfException {
        super(obj, contentRenderer);
        parseIndexedArray((PdfArray)obj);
    }
}
