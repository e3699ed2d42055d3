/*
 * Holds a single PDF boolean, written as a space followed by true or false, with the byte count
 * returned to the caller.
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

public class PdfBoolean extends PdfObject {

    private boolean value;
    public static final PdfBoolean TRUE = new PdfBoolean(true);
    public static final PdfBoolean FALSE = new PdfBoolean(false);

    public Object clone() {
        return (PdfBoolean) super.clone();
    }

    protected int write(PdfWriter writer) throws IOException {
    	DataOutputStream dos = writer.getDataOutputStream();
		// The leading space counts as one byte, so true reports 5 bytes and false reports 6.
		int bytesWritten = 1; dos.writeByte(' ');
		if (value) {
		    dos.writeBytes("true");
		    bytesWritten += 4;
		}
		else {
		    dos.writeBytes("false");
		    bytesWritten += 5;
		}
		return bytesWritten;
    }

    public boolean getBooleanValue() {
        return value;
    }

	public PdfBoolean(boolean value) {
		this.value = value;
		H = 2;
	}
	
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PdfBoolean)) return false;
        
        PdfBoolean other = (PdfBoolean) o;
        // Two instances are equal when their values match, whether or not either is TRUE or FALSE.
        if (value == other.value) return true;
        else return false;
    }
}
