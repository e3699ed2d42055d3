/*
 * Represents a reference to a PDF object by its object and generation numbers. It compares by both
 * numbers and writes itself as "objNo genNo R".
 */
package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

public class PdfIndirectReference extends PdfObject {
	
	public PdfIndirectReference(int objNo, int genNo) {
		
		super.objNumber = objNo;
		super.genNumber = genNo;
	}
	
	/**
	 * Hashes on objNumber alone, which agrees with equals: references that differ only in
	 * generation share a hash but are not equal.
	 */
	public int hashCode() {
		return objNumber;
	}


	public boolean equals(Object obj) {
		
		if (obj == null || !(obj instanceof PdfIndirectReference)) {
			return false;
		}
		
		PdfIndirectReference comparable = (PdfIndirectReference)obj;
		
		if (objNumber != comparable.objNumber ||
			genNumber != comparable.genNumber) {
			return false;
		}
		
		return true;
	}
	
	protected final int write(PdfWriter pdfWriter) throws IOException {
		DataOutputStream outputStream = pdfWriter.getDataOutputStream();
		int bytesWritten = 0;
		
		// An object number of zero or less is written as " null ", which is 6 bytes.
		if (objNumber <= 0) {
			outputStream.writeBytes(" null ");
			return 6;
		}

		String s;

		s = Integer.toString(objNumber);
		s = ' ' + s;

		outputStream.writeBytes(s);
		bytesWritten += s.length();
		
		outputStream.writeByte(' ');
		bytesWritten++;

		s = Integer.toString(genNumber);
		outputStream.writeBytes(s);
		bytesWritten += s.length();

		outputStream.writeBytes(" R");
		
		// The two extra bytes are for " R". For object 12, generation 0, the output " 12 0 R" is 3
		// + 1 + 1 + 2 = 7 bytes.
		return bytesWritten + 2;
	}
}
