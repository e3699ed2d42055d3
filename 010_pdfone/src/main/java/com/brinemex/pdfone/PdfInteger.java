/*
 * Wraps a single int as a PDF number object, returns it through each numeric accessor, and writes
 * it as decimal text.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

class PdfInteger extends PdfObject implements PdfNumber {

	private static int counter = 0;
	public static final PdfInteger DUMMY = new PdfInteger(0);

	private int value;

	PdfInteger(int value) {
		this.value = value;
	}

	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof PdfInteger)) {
			return false;
		}
		if (value != ((PdfInteger) obj).value) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		return value;
	}

	public int getInt() {
		return value;
	}

	public long getLong() {
		return value;
	}

	public float getFloat() {
		return value;
	}

	public double getVal() {
		return value;
	}

	/**
	 * A leading space keeps the digits apart from earlier output, and the return value counts it:
	 * -42 is written as " -42" and returns 4.
	 */
	protected final int write(PdfWriter writer) throws IOException {
		DataOutputStream eofs = writer.getStream();
		String str = Integer.toString(value);
		str = " " + str;
		eofs.writeBytes(str);
		return str.length();
	}

}
