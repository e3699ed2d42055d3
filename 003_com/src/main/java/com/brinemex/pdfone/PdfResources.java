package com.brinemex.pdfone;

import java.util.HashMap;

/**
 * The viewer fonts a document's pages have made, by their font object, so that a font used on
 * several pages or drawn again is read once.
 */
class PdfResources {

    private final HashMap fonts = new HashMap();

    synchronized PdfViewerFont getFont(Object fontObject) {
        return (PdfViewerFont) fonts.get(fontObject);
    }

    synchronized void addFont(Object fontObject, PdfViewerFont font) {
        if (fontObject != null && font != null) {
            fonts.put(fontObject, font);
        }
    }
}
