/*
 * Sets the colour space kind, then parses the given array as an ICC-based colour space; a
 * non-array argument fails the cast.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class PdfIccProfileColorSpace extends ColorSpace2 {

    PdfIccProfileColorSpace(Object colorSpace, PdfBaseDevice device) throws IOException, PdfException {
        super(colorSpace, device);
        kind = 24;
        processICCBasedColorSpace((PdfArray) colorSpace, false);
    }
}
