package com.brinemex.pdfone;

import java.io.IOException;

class PdfIccProfileColorSpace extends ColorSpace2 {

    PdfIccProfileColorSpace(Object colorSpace, RenderDevice device) throws IOException, PdfException {
        super(colorSpace, device);
        colorSpaceType = 24;
        processICCBasedColorSpace((PdfArray) colorSpace, false);
    }
}
