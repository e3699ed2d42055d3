package com.brinemex.pdfone;

import java.io.IOException;

/**
 * Color space for CIE-based arrays; the object must be a PdfArray.
 */
class CIEBasedColorSpace extends PdfColorSpace {
    private void initCIEColorspace(PdfArray cieArray) throws IOException, PdfException {
        processCIEbasedColorspace(cieArray, false);
    }
    
    CIEBasedColorSpace(Object obj, PageContentRenderer pageRenderer) throws IOException, PdfException {
        super(obj, pageRenderer);
        colorspaceType = 17;
        initCIEColorspace((PdfArray)obj);
    }
}
