/*
 * Represents the PDF null object, with one shared instance available under two names; every
 * PdfNull equals every other and is written as the token null.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A <em>null object</em> in a PDF file.
 */
public class PdfNull extends PdfObject {

    static final PdfNull INSTANCE = new PdfNull();

    /**
     * Shared instance, under the name most callers use.
     */
    public static final PdfNull DUMMY = INSTANCE;
    
    public static boolean isNull(Object obj) {
        // Java null and PdfNull are both treated as null here.
        if (obj == null || obj instanceof PdfNull) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PdfNull)) {
            return false;
        } else {
            return true;
        }
    }
    
    protected final int write(PdfWriter refToPdfWriter)
            throws IOException {
        DataOutputStream stream = refToPdfWriter.getDataOutputStream();
        stream.writeBytes(" null");
        // 5 is the length of " null", leading space included.
        return 5;
    }
}
