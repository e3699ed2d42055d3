/*
 * Builds a CIE-based color space from a PdfArray: the base constructor runs first, then the code
 * is set to 17 and the inherited CIE processing handles the array.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class CIEBasedColorSpace extends BaseColorSpace {
    private void initCIEColorspace(PdfArray cieArray) throws IOException, PdfException {
        processCIEbasedColorspace(cieArray, false);
    }
    
    CIEBasedColorSpace(Object obj, PdfBaseDevice pageRenderer) throws IOException, PdfException {
        super(obj, pageRenderer);
        colorSpaceCode = 17;
        // obj must be a PdfArray, otherwise the cast throws ClassCastException.
        initCIEColorspace((PdfArray)obj);
    }
}
