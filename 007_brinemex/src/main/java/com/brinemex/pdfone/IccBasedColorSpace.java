/*
 * Builds an ICC-based colour space: the superclass constructor stores the source object and device
 * context, the kind is set to 24, and the source, which must be a PdfArray, goes to
 * processICCBasedColorSpace with false.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class IccBasedColorSpace extends ColorSpace2 {
    IccBasedColorSpace(Object colorSpaceObject, PdfBaseDevice context)
            throws IOException, PdfException {
        super(colorSpaceObject, context);
        this.kind = 24;
        this.processICCBasedColorSpace((PdfArray) colorSpaceObject, false);
    }
}
