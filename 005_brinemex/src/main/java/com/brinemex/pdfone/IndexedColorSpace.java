package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.io.IOException;

class IndexedColorSpace extends ColorSpace2 {

    private void parseIndexedArray(PdfArray indexedArray) throws PdfException, IOException {
        colorSpaceCode = 25;
        PdfObject indexedObject = null;
        indexedObject = (PdfObject)(indexedArray.getList()).get(1);
        if (indexedObject instanceof PdfArray) {
            int i = 0;
            PdfArray indexedColorArray = (PdfArray)indexedObject;
            for (i = 0; i < indexedColorArray.getList().size(); i++) {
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
            if (baseObject instanceof PdfIndirectReference) {
                baseObject = (PdfObject)baseDevice.getObject(baseObject);
            }
            if (baseObject instanceof PdfName) {
                String baseStr = ((PdfName)baseObject).getName();
                if (baseStr.equalsIgnoreCase(PdfSearchItem.decodeString(""))) {
                    componentCount = 3;
                    colorKind = 11;
                }
                else if (baseStr.equalsIgnoreCase(PdfCCITT4DecodeFilter.xorChars(""))) {
                    componentCount = 4;
                    colorKind = 10;
                }
                else if (baseStr.equalsIgnoreCase(PdfSearchItem.decodeString(""))) {
                    componentCount = 1;
                    colorKind = 12;
                }
                else if (baseStr.equals(PdfCCITT4DecodeFilter.xorChars(""))) {
                    componentCount = 1;
                    colorKind = 18;
                }
                else if (baseStr.equals(PdfSearchItem.decodeString(""))) {
                    componentCount = 3;
                    colorKind = 19;
                }
            }
            else if (baseObject instanceof PdfArray) {
                processCIEbasedColorspace(baseObject, false);
            }
            functionObject = getFunction((PdfObject)indexedArray.getList().get(3));
        }
    }

    IndexedColorSpace(Object obj, ContentStreamRenderer contentRenderer) throws IOException, PdfException {
        super(obj, contentRenderer);
        parseIndexedArray((PdfArray)obj);
    }
}
