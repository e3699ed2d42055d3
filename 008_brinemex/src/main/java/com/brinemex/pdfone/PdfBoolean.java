/*
 * Holds a single PDF boolean, written as a space followed by true or false. TRUE and FALSE are
 * shared instances, and equality compares only the wrapped value.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

public class PdfBoolean extends PdfObject {
    private boolean value;
    // instances to be used to represent 'true' and false' PdfBoolean objects
    public static final PdfBoolean TRUE;
    public static final PdfBoolean FALSE;

    static {
        TRUE = new PdfBoolean(true);
        FALSE = new PdfBoolean(false);
    }

    protected int write(PdfWriter header) throws IOException {
        DataOutputStream dataOut = header.getDataOutputStream();
        int writeCount = 0;

        // The leading space keeps the keyword from running into whatever was written before it, so
        // write returns 5 for true and 6 for false.
        dataOut.writeByte((int) ' ');
        ++writeCount;

        if (value) {
            dataOut.writeBytes("true");
            writeCount += 4;
        } else {
            dataOut.writeBytes("false");
            writeCount += 5;
        }
        return writeCount;
    }

    /**
     * Creates a new instance.
     */
    public PdfBoolean(boolean value) {
        this.value = value;
        type = 2;
    }

    /**
     * @return Value of the associated boolean.
     */
    public boolean getBooleanValue() {
        return value;
    }

    public boolean equals(Object obj) {
        if (null == obj || !(obj instanceof PdfBoolean))
            return false;

        PdfBoolean pdfObj = (PdfBoolean) obj;

        // Two instances with the same value are equal even when neither of them is TRUE or FALSE.
        return (value == pdfObj.value) ? true : false;
    }

    /**
     * Nothing needs deep copying, since the only field is a primitive.
     */
    public Object clone() {
        PdfBoolean obj = (PdfBoolean) super.clone();
        return obj;
    }

}
