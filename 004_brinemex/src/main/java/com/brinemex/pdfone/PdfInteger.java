package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

public class PdfInteger extends PdfObject implements PdfNumber {

    static final int ZERO = 0; 
    private int value;
    public static final PdfInteger DUMMY = new PdfInteger(ZERO);

    public PdfInteger (int value) {
        this.value = value;
        dataType     = 6;
    }

    public long getLong () {
        return (long) value;
    }

    public int getInt () {
        return value;
    }

    public float getFloat () {
        return (float) value;
    }

    public double getVal () {
        return (double) value;
    }

    //###############################################
    //            Encoding
    //###############################################
    protected int write (PdfWriter f) throws IOException {
        DataOutputStream out = f.getDataOutputStream();
        String val = Integer.toString(value);
        val = " " + val;
        out.writeBytes(val);
        return val.length();
    }


    /**
     * Check whether the PdfInteger has the same value as the specified object.
     * 
     * @return true if the specified object is a PdfInteger and has the same value as this object; false otherwise.
     */

    public boolean equals(Object o) {
        if(o == null || !(o instanceof PdfInteger))
           return false;
        if(value == ((PdfInteger)o).value)
          return true;
        else
          return false;
     }

    public int hashCode() {

        return value;
     }

    public Object clone() {
        
        return (PdfInteger) super.clone(); // cloning with primitive types
    }
}
