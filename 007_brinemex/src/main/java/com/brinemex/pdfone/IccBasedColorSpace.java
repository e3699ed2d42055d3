package com.brinemex.pdfone;

import java.io.IOException;

class IccBasedColorSpace extends ColorSpace2 {
    IccBasedColorSpace(Object colorSpaceObject, ColorSpaceContext context)
            throws IOException, PdfException {
        super(colorSpaceObject, context);
        this.colorSpaceType = 24;
        this.processICCBasedColorSpace((PdfArray) colorSpaceObject, false);
    }
}
