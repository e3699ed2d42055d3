package com.brinemex.pdfone;

import java.io.IOException;

/**
 * For internal use.
 * An Indexed colour space [/Indexed base hival lookup]: the lookup table (a string or a
 * stream) as a stream, the highest index, and the base space, which gives the type (4 gray,
 * 5 RGB, 6 CMYK) and the number of components of each table entry.
 */
class PdfViewerColorspaceIndexed extends PdfViewerColorspace {

    PdfViewerColorspaceIndexed(Object res, PdfBaseDevice device) throws IOException, PdfException {
        super(res, device);
        PdfArray array = (PdfArray) res;
        PdfObject base = resolve(array.getList().get(1));
        int baseSpace = DEVICE_RGB;
        if (base instanceof PdfName) {
            baseSpace = typeOfName(((PdfName) base).getString());
        } else if (base instanceof PdfArray) {
            PdfViewerColorspace cs = device.createColorSpace(base);
            if (cs != null) {
                baseSpace = cs.componentCount == 1 ? DEVICE_GRAY : cs.componentCount == 4 ? DEVICE_CMYK
                        : DEVICE_RGB;
            }
        }
        componentCount = componentsOf(baseSpace);
        type = componentCount == 1 ? 4 : componentCount == 3 ? 5 : 6;
        baseType = type;
        PdfObject hival = resolve(array.getList().get(2));
        maxIndex = hival instanceof PdfNumber ? ((PdfNumber) hival).getInt() : 255;
        PdfObject table = resolve(array.getList().get(3));
        if (table instanceof PdfStream) {
            lookup = (PdfStream) table;
            lookup.decompress();
        } else if (table instanceof PdfString) {
            lookup = new PdfStream(new PdfDict(new java.util.HashMap()),
                    java.nio.ByteBuffer.wrap(PdfString.toBytes(((PdfString) table).getString())));
        }
        stream = lookup;
    }
}
