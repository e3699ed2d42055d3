/*
 * Holds a PDF number as a single-precision float, narrowing doubles on construction, and writes
 * its text form to a PdfWriter's output.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
    This object represents a float.
 */

class PdfFloat extends PdfObject implements PdfNumber {
	
	private float value;

	PdfFloat(double value) {
		this.value = (float)value;
	}

	PdfFloat(float value) {
		this.value = value;
	}

	public Object clone() {
		return (PdfFloat)super.clone();
	}

	/**
	 * Compares the stored floats with ==, so two doubles that narrow to the same float are equal.
	 */
	public boolean equals(Object o) {
		if((o==null)||!(o instanceof PdfFloat)) return false;
		return (value==((PdfFloat)o).value)?true:false;
	}
	
	/**
	 * Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
	 */
	public int getInt() {
		return (int)value;
	}
	
	private long getLong() {
		return (long)value;
	}

	public float getFloat() {
		return value;
	}

	/**
	 * Returns the number of characters written, leading space included, which also equals the byte
	 * count because writeBytes emits one byte per char.
	 */
	protected final int writeValue(PdfWriter context) throws IOException {
        int length;
        DataOutputStream os = context.getOutputStream();
        StringBuffer strBuf = new StringBuffer(PdfWriter.formatFloat(value));
		strBuf.insert(0,' ');//value is preceded by a SPACE char
        length = strBuf.length();
        os.writeBytes(strBuf.toString());
        return length;
    }

    public double getVal() {
        return (double)value;
    }
}
