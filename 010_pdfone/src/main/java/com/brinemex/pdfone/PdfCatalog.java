/*
 * Wraps the catalog dictionary of a document, taking over its object number, and writes itself by
 * writing that dictionary; it also caches the AcroForm default appearance string.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

class PdfCatalog extends PdfObject {
    /**
     * Only the keys matter; every value is PdfNull.INSTANCE.
     */
    static HashMap reservedKeys;

    static {
        reservedKeys = new HashMap();
        reservedKeys.put("Pages", PdfNull.INSTANCE);
        reservedKeys.put("Outlines", PdfNull.INSTANCE);
        reservedKeys.put("Type", PdfNull.INSTANCE);
        reservedKeys.put("PageLayout", PdfNull.INSTANCE);
        reservedKeys.put("PageMode", PdfNull.INSTANCE);
        reservedKeys.put("AcroForm", PdfNull.INSTANCE);
    }

    PdfDict dictionary;
    PdfDict acroForm;
    private List entries;
    HashMap objectCache;
    private String defaultAppearance;

    PdfCatalog(PdfDict catalogDic) {
        dictionary = catalogDic;
        this.setObjectNumber(dictionary.getObjectNumber());
        objectCache = new HashMap();
    }

    final synchronized PdfDict getDictionary() {
        return dictionary;
    }

    /**
     * Caches the result: without an AcroForm it caches an empty string; with one it resolves DA
     * through the reader and casts it to PdfString, and an absent DA stays null so the next call
     * looks again.
     */
    private String getDefaultAppearance(PdfStdDocument pdfDoc) throws IOException, PdfException {
        if (defaultAppearance != null)
            return defaultAppearance;
        if (acroForm != null) {
            PdfObject da = pdfDoc.reader.resolve(
                    acroForm.getEntry(new PdfName("DA")));
            if (da != null)
                defaultAppearance = ((PdfString)da).getValue();
        } else
            defaultAppearance = "";
        return defaultAppearance;
    }

    protected final int write(PdfWriter pdfStream) throws IOException, PdfException {
        return dictionary.write(pdfStream);
    }
}
