/*
 * Holds one PDF boolean, with shared TRUE and FALSE instances, and writes it as a space followed
 * by the keyword true or false.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

public class PdfBoolean extends PdfObject {
    public static final PdfBoolean FALSE;
    public static final PdfBoolean TRUE;
    private boolean value;

    static {
        boolean z = true;
        TRUE = new PdfBoolean(z);
        FALSE = new PdfBoolean(!z);
    }

    /**
     * Equal to any PdfBoolean with the same value, so new PdfBoolean(true) equals TRUE.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PdfBoolean)) {
            return false;
        }
        if (this.value == ((PdfBoolean) o).value) {
            return true;
        }
        return false;
    }

    public boolean getBooleanValue() {
        return this.value;
    }

    /**
     * Returns the number of bytes written: 1 for the space plus 4 for true or 5 for false, so 5 or
     * 6.
     */
    protected int write(PdfWriter writer) throws IOException {
        DataOutputStream os = writer.getDataOutputStream();
        int count = 1;
        os.writeByte(32);
        if (this.value) {
            os.writeBytes("true");
            count += 4;
        } else {
            os.writeBytes("false");
            count += 5;
        }
        return count;
    }

    public Object clone() {
        return (PdfBoolean) super.clone();
    }

    public PdfBoolean(boolean bool) {
        this.value = bool;
        this.objectType = 2;
    }
}
