package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents the PDF <tt>float</tt> object. Similar to {@link PdfInt} objects, but can be used
 * to represent fractional and very large values.
 * 
 */
public class PdfFloat extends PdfObject implements PdfNumber {
	private float value; 

	public PdfFloat(double v) {
		value = (float)v;
		superClassId = 4; 
	}

	public PdfFloat(float v) {
		value = v;
		superClassId = 4; 
	}

	public int getInt() {
		return (int)value;
	}

	public long getLong() {
		return (long)value;
	}

	public float getFloat() {
		return value;
	}

	public double getVal() {
		return (double)value;
	}

	public Object clone() {
		PdfFloat obj = null;
		obj = (PdfFloat) super.clone();
		return obj;
	}
	
	protected int write(PdfWriter w) 
		throws IOException 
	{
		DataOutputStream dout = w.getDataOutputStream();
		String s = PdfWriter.formatNumber(value);
		StringBuffer buffer = new StringBuffer();
		buffer.append(' ');
		buffer.append(s);
		s = (String)buffer.toString();
		//1 more byte used to write blank at beginning.
		dout.writeBytes(s);
		return s.length();
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PdfFloat) )
			return false;
		else return (value == ((PdfFloat)obj).value);
	}

}
