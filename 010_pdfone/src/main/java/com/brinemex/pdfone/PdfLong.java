/*
 * Wraps a 64-bit PDF integer, compares instances by value and writes the value as a decimal token
 * preceded by a space.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

public class PdfLong extends PdfObject {

    private long value;
    
    public PdfLong(long l) {
        value = l;
    }
    
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PdfLong)) {
            return false;
        } else {
            if (value == ((PdfLong) obj).value) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    final int intValue() {
        // The cast keeps only the low 32 bits; for example, 4294967297 becomes 1.
        return (int) value;
    }
    
    final long longValue() {
        return value;
    }

    public int getInt() {
        return intValue();
    }

    public long getLong() {
        return value;
    }
    
    private float floatValue() {
        return (float) value;
    }
    
    protected final int write(PdfWriter writer) throws IOException {
        DataOutputStream stream = writer.getDataOutputStream();
        String s = Long.toString(value);
        // The leading space keeps the number apart from the token before it, and the returned
        // count includes it: 42 is written as " 42" and 3 is returned.
        s = new StringBuffer().append(' ').append(s).toString();
        stream.writeBytes(s);
        return s.length();
    }
}
