package com.brinemex.pdfone;

import java.io.IOException;

/**
 * For internal use.
 * A CalRGB colour space [/CalRGB dict], drawn as DeviceRGB.
 */
class PdfViewerColorspaceCalRGB extends PdfViewerColorspace {

    PdfViewerColorspaceCalRGB(Object res, PdfBaseDevice device) throws IOException, PdfException {
        super(res, device);
        type = CAL_RGB;
        initColorSpace((PdfObject) res, false);
    }
}
