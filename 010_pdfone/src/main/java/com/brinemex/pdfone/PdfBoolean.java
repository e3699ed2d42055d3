/*
 * PDF boolean value with shared TRUE and FALSE instances, compared by value and written as a space
 * plus true or false.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

class PdfBoolean extends PdfObject {
    static final PdfBoolean TRUE = new PdfBoolean(true);
    static final PdfBoolean FALSE = new PdfBoolean(false);
    private boolean value;

    PdfBoolean(boolean val) {
        this.value = val;
    }

    public Object clone() {
        return super.clone();
    }

    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof PdfBoolean))
            return (this.value == ((PdfBoolean)obj).value);
        return false;
    }

    final boolean getValue() {
        return this.value;
    }

    /**
     * Returns the byte count including the leading space: 1 + 4 = 5 for true, 1 + 5 = 6 for false.
     */
    protected final int write(PdfWriter pdfStream) throws IOException {
    	DataOutputStream out;
        (out = pdfStream.getOutputStream()).writeByte((byte)' ');
        if (value) {
            out.writeBytes("true");
            return 5;
        }
        out.writeBytes("false");
        return 6;
    }
}
