package com.brinemex.pdfone;

import java.io.IOException;
import java.util.List;

/**
 * For internal use.
 * A DeviceN colour space [/DeviceN names alternate tintTransform attributes]: the colorant
 * names; when they are all process colorants the colours are made from them, otherwise the
 * tint transform maps them to the alternate space.
 */
class PdfViewerColorspaceDeviceN extends PdfViewerColorspace {

    PdfViewerColorspaceDeviceN(Object res, PdfBaseDevice device) throws IOException, PdfException {
        super(res, device);
        PdfArray array = (PdfArray) res;
        type = DEVICE_N;
        isDeviceN = true;
        PdfObject names = resolve(array.getList().get(1));
        List list = ((PdfArray) names).getList();
        for (int i = 0; i < list.size(); i++) {
            PdfName name = (PdfName) resolve(list.get(i));
            colorantNames.add(name.getString());
            loadColorant(name);
            if (!complete) {
                break;
            }
        }
        if (!complete) {
            namedColorants = false;
            loadAlternate(array, 2);
            function = loadTintTransform((PdfObject) array.getList().get(3));
        }
        componentCount = list.size();
    }
}
