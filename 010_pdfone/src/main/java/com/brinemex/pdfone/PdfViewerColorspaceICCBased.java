package com.brinemex.pdfone;

import java.io.IOException;

/**
 * For internal use.
 * An ICCBased colour space [/ICCBased stream] (type 24): the profile stream and its number of
 * components, which gives the alternate and base type (7 gray, 8 RGB, 9 CMYK).
 */
class PdfViewerColorspaceICCBased extends PdfViewerColorspace {

    PdfViewerColorspaceICCBased(Object res, PdfBaseDevice device) throws IOException, PdfException {
        super(res, device);
        initIccColorSpace((PdfArray) res, false);
        type = 24;
        baseType = alternateType;
    }
}
