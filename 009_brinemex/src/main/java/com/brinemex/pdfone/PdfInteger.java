/*
 * Wraps an int as a PDF number that can be read as int, long, float or double, and writes it as
 * decimal text preceded by one space. Equality and hashing use only the value, so two instances
 * holding 5 are equal and interchangeable as map keys.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

public class PdfInteger extends PdfObject implements PdfNumber {
	
	private int value;
	
	/**
	 * Shared instance holding zero.
	 */
	public static final PdfInteger DUMMY = new PdfInteger(0);
	static final int ZERO = 0;
	
	public PdfInteger (int val) { 
		value = val; 
		objType = 6;
	}

	public long getLong() {
		return (long) value;
	}
	
	public int getInt() {
		return value;
	}
	
	public double getVal() {
		return (double) value;
	}
	
	public Object clone() {
		return (PdfInteger) super.clone();
	}
	
	protected int write(PdfWriter place) throws IOException {
		DataOutputStream dos = place.getDataOutputStream();
		String writeStr = Integer.toString(value);
		// The leading space separates this number from whatever token was written before it.
		writeStr = " " + writeStr;
		dos.writeBytes(writeStr);
		// The returned count is the bytes written, since sign and digits are single-byte
		// characters: -42 is written as " -42", four bytes.
		return writeStr.length();	
	}
	
	@Override
	public int hashCode() {
		return value;
	}
	
	@Override
	public boolean equals(Object obj) {
		   if (obj == null || !(obj instanceof PdfInteger)) 	
			   return false;
		   if(this.value == ((PdfInteger)obj).value)
			   return true;
		   else
			   return false;
	  }

	public float getFloat() {
		return (float) value;
	}
}
