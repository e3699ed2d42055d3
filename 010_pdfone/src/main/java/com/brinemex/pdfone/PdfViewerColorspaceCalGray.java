package com.brinemex.pdfone;

import java.io.IOException;

/**
 * For internal use.
 * A CalGray colour space [/CalGray dict], drawn as DeviceGray.
 */
class PdfViewerColorspaceCalGray extends PdfViewerColorspace {

    PdfViewerColorspaceCalGray(Object res, PdfBaseDevice device) throws IOException, PdfException {
        super(res, device);
        type = CAL_GRAY;
        initColorSpace((PdfObject) res, false);
    }
}
