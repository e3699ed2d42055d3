/*
 * Wraps one int as a PDF number object. It hands the value out as int, long, float or double,
 * compares and hashes by that value, and writes it as text preceded by a space.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

public class PdfInteger extends PdfObject implements PdfNumber {
    static final int DEFAULT_VALUE = 0;
    /**
     * Shared instance holding 0 that callers can reuse instead of making a new zero object.
     */
    public static final PdfInteger DUMMY = new PdfInteger(DEFAULT_VALUE);
    
    private int value;

    public Object clone() {
        PdfInteger copy = (PdfInteger) super.clone();
        return copy;
    }
    /**
     * Compares this <b>PdfInteger</b> object with another object by value.
     */
    public boolean equals(Object compareUs) {
        if (compareUs == null || !(compareUs instanceof PdfInteger))
            return false;
        
        if (this.value != ((PdfInteger) compareUs).value)
            return false;

        return true;
    }
    public int hashCode() {
        // Returns the value itself, so two objects that equals treats as equal always get the same
        // hash.
        return value;
    }
    
    public float getFloat() {
        return value;
    }
    
    public int getInt() {
        return value;
    }
    
    public double getVal() {
        return (double)value;
    }
    public long getLong() {
        return value;
    }
    
	/**
	 * Returns the number of characters written, space included; for example -42 writes " -42" and
	 * returns 4.
	 */
	protected int write(PdfWriter writer) throws IOException {
		Integer intObj = new Integer(value);
		DataOutputStream out = writer.getDataOutputStream();

	    // the value is written preceded by a space
	    String strVal = intObj.toString();
	    char[] buf = new char[strVal.length()+1];
	    buf[0] = ' ';
	    strVal.getChars(0, strVal.length(), buf, 1);
	    strVal = new String(buf);
	    out.writeBytes(strVal);
	    return strVal.length();
	}
	
    /**
     * To create an object of <b>PdfInteger</b>.
     *
     * @param intVal a value specifying the new integer.
     */
    public PdfInteger(int intVal) {
        value = intVal;
        objectType = 6;
    }
}
