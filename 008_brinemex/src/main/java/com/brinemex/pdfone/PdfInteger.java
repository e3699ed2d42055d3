/*
 * Wraps a 32-bit int as a PDF number object. The getters widen it to double, float or long, and
 * equals and hashCode both use only the value, so equal integers hash alike. write emits it as
 * decimal text for the writer's output stream.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

public class PdfInteger extends PdfObject implements PdfNumber {

    static final int zero = 0;
    public static final PdfInteger DUMMY = new PdfInteger(0);
    private int value;

    public Object clone() {

        PdfInteger clone = (PdfInteger) super.clone();
        return clone;
    }

    public boolean equals(Object obj) {

        if ((obj != null) && (obj instanceof PdfInteger)) {
            if (value == ((PdfInteger) obj).value)
                return true;
            else
                return false;
        }
        return false;
    }

    public double getVal() {
        return value;
    }

    public int getInt() {
        return value;
    }

    public PdfInteger ( int intVal ) {
        value = intVal;
        objType = 6;
    }

    /**
     * Widening to float rounds ints whose magnitude exceeds 2^24.
     */
    public float getFloat() {
        return value;
    }

    protected int write(PdfWriter w) throws IOException {
        DataOutputStream stream = w.getDataOutputStream();
        String s = Integer.toString(value);
        // The leading space separates this token from the previous output, and the returned count
        // includes it: -12 writes " -12" and returns 4.
        String s1 = ' ' + s;
        stream.writeBytes(s1);
        return s1.length();
    }

    public int hashCode() {
        return value;
    }


    public long getLong() {
        return (long)value;
    }
}
