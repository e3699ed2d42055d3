/*
 * Writes a PDF cross-reference section followed by its trailer. The constructors fill
 * objectOffsets, one entry per object number; the list and Vector forms also keep a sorted copy in
 * sortedOffsets, which the long[] form leaves null. set must run before write, since write emits
 * trailerDict. write sends a header, a subsection header with the object count, one 20-byte entry
 * per object, the trailer dictionary and a closing line with startXref and %%EOF. It returns the
 * number of bytes it counted.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

class XrefTable {
	long[] objectOffsets;
	long[] sortedOffsets;
	PdfDict trailerDict;

	protected synchronized int write(PdfWriter writer, long startXref, boolean compress) throws IOException, PdfException {
		//initialize internal variables
		int length = 0;
		String lengthString = null;
		boolean encryptDocument = writer.encryptDocument;
		    		
		//get writer datastream
		DataOutputStream writerDataOS = writer.getDataOutputStream();
		
		//write table header
		writerDataOS.writeBytes(JBIG2Exception.A(""));
		length += 6;
		
		//write subsection header with the object count
		lengthString = Integer.toString(objectOffsets.length);
		writerDataOS.writeBytes(PdfAction.A("") + lengthString + "\r\n");
		length += 4 + lengthString.length();
		
		//write object offset for free object & objects in use
		for (int i = 0; i < objectOffsets.length; i++) {
			// Each entry is 10 offset digits, a space, 5 generation digits, a space, a flag byte
			// and CRLF: 10+1+5+1+1+2 = 20 bytes. Offset 1234 is padded with byte 48, '0', to
			// 0000001234. Entry 0 gets generation 65535 and flag 'f' (102), all others 0 and 'n'
			// (110).
			if (objectOffsets[i] != -1) {
				//write zero-padded offset value
				lengthString = Long.toString(objectOffsets[i]);
				for (int j = lengthString.length(); j < 10; j++) {
					writerDataOS.write(48);
				}
				writerDataOS.writeBytes(lengthString + " ");
				//write zero-padded generation number
				lengthString = Integer.toString(i == 0 ? 65535 : 0);
				for (int j = lengthString.length(); j < 5; j++) {
					writerDataOS.write(48);
				}
				writerDataOS.writeBytes(lengthString + " ");
				//write free(f)/in-use(n)
				writerDataOS.write(i == 0 ? 102 : 110);
				//write EOL marker
				writerDataOS.writeBytes("\r\n");
				length += 20;
			} else {
				// An offset of -1 is written as a free entry.
				writerDataOS.writeBytes("0000000000 65535 f\r\n");
				length += 20;
			}
		}
		//write keyword preceding the trailer dictionary
		writerDataOS.writeBytes(JBIG2Exception.A(""));
		length += 9;
		
		//write trailer dictionary unencrypted
		if (encryptDocument) {
			// Encryption is switched off while the trailer dictionary is written and switched back
			// on afterwards.
			writer.encryptDocument = false;
		}
		int dictLength =trailerDict.write(writer);
		if (encryptDocument) {
			writer.encryptDocument = true;
		}
		length += dictLength; 
		
		//write xref address and end-of-file marker
		String eofText = PdfAction.A("") + Long.toString(startXref) + "\r\n" +
							"%%EOF" + "\r\n";
		writerDataOS.writeBytes(eofText); 
		length += eofText.length();
		
		if (compress) {
			writerDataOS.flush();
		}
		return length;
	}
	
	/**
	 * Size takes contentRoot, and Info always points at infoDictTrailer. Root and Encrypt are
	 * added only when their numbers are not -1, and every reference uses generation 0.
	 */
	protected void set(int contentRoot, int infoDictRoot,int infoDictTrailer, int encryptDict, PdfArray idArray) {
		HashMap trailer = new HashMap();
		trailer.put(new PdfName("Size"), new PdfInteger(contentRoot));
		trailer.put(new PdfName("Info"), new PdfIndirectReference(infoDictTrailer, 0));
		if (infoDictRoot != -1) {
			trailer.put(new PdfName("Root"), new PdfIndirectReference(infoDictRoot, 0));
		}
		if (encryptDict != -1) {
			trailer.put(new PdfName("Encrypt"), new PdfIndirectReference(encryptDict, 0));			
		}
		trailer.put(new PdfName(""), idArray);
		trailerDict = new PdfDict(trailer);
	}	
	
	XrefTable(ArrayList objectOffsetList) {
		int objectCount;
		
		Object[] tmpObjectRefArray = objectOffsetList.toArray();
		objectOffsets = new long[objectCount = objectOffsetList.size()];
		sortedOffsets = new long[objectCount];
		
		for (int i = 0; i < objectCount; i++) {
			objectOffsets[i] = ((Long)tmpObjectRefArray[i]).longValue();
			sortedOffsets[i] = objectOffsets[i];
		}
		Arrays.sort(sortedOffsets);
	}
	
	XrefTable(Vector objectOffsetList) {
		int objectCount;
		
		Object[] tmpObjectRefArray = objectOffsetList.toArray();
		objectOffsets = new long[objectCount = objectOffsetList.size()];
		sortedOffsets = new long[objectCount];
		
		for (int i = 0; i < objectCount; i++) {
			objectOffsets[i] = ((Long)tmpObjectRefArray[i]).longValue();
			sortedOffsets[i] = objectOffsets[i];
		}
		Arrays.sort(sortedOffsets);
	}
	
	XrefTable(long[] objectOffsets){
		this.objectOffsets = objectOffsets;
	}
	
	/**
	 * Renders the table into memory with startXref 0 and no flush; any exception yields null.
	 */
	public String toString() {
		PdfWriter pdfWriter;
		ByteArrayOutputStream xrefTableBOS = new ByteArrayOutputStream();
		try {
			pdfWriter = PdfWriter.memoryWriter(xrefTableBOS);
			write(pdfWriter, 0, false);
			pdfWriter.dispose();
			xrefTableBOS.close();
			return (xrefTableBOS.toString());
		} catch (Exception e) {}
		return (null);
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
