/*
 * Holds object byte offsets and a trailer dictionary, and writes them as a PDF cross-reference
 * section. The list constructors copy Long offsets into an array plus a sorted copy, while the
 * array constructor keeps the given array and leaves sortedOffsets null. set builds the trailer
 * from object numbers. write emits a decoded opening line, a count line, one fixed-width entry per
 * offset, the trailer, and a closing line with the given index and the end-of-file marker.
 * toString renders the same output to memory, with index 0.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

class XrefTable {
	PdfDict trailer;
	/**
	 * Indexed by object number; an offset of -1 is written as a free entry. sortedOffsets is an
	 * ascending copy.
	 */
	long[] offsets, sortedOffsets;

	XrefTable(ArrayList lOffsets) {
		Object sW[] = lOffsets.toArray();
		offsets = new long[lOffsets.size()];
		sortedOffsets = new long[lOffsets.size()];
		for (int i = 0; i < offsets.length; i++) {
			// Every element must be a Long, or the cast throws ClassCastException.
			offsets[i] = ( (Long) sW[i] ).longValue();
			sortedOffsets[i] = offsets[i];
		}
		Arrays.sort(sortedOffsets);
	}

	XrefTable(Vector lOffsets) {
		Object sW[] = lOffsets.toArray();
		offsets = new long[lOffsets.size()];
		sortedOffsets = new long[lOffsets.size()];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = ( (Long) sW[i] ).longValue();
			sortedOffsets[i] = offsets[i];
		}
		Arrays.sort(sortedOffsets);
	}

	XrefTable(long o[]) {
		offsets = o;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toString() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			PdfWriter writer = PdfWriter.memoryWriter(buf);
			write(writer, 0L, false);
			writer.dispose();
			buf.close();
		}
		catch (IOException e) {
			return null;
		}
		return buf.toString();
	}

	/**
	 * Info is always referenced, while Root and Encrypt are left out when their index is -1; every
	 * reference uses generation 0.
	 */
	protected void set(int renumLen, int indexRoot, int indexInfo, int indexEncrypt, PdfArray id) {
		HashMap map = new HashMap();
		map.put(new PdfName("Size"), new PdfInteger(renumLen));
		map.put(new PdfName("Info"), new PdfIndirectReference(indexInfo, 0));
		//the Root entry is written only if indexRoot != -1
		if (indexRoot != -1)
			map.put(new PdfName("Root"), new PdfIndirectReference(indexRoot, 0));
		if (indexEncrypt != -1)
			map.put(new PdfName("Encrypt"), new PdfIndirectReference(indexEncrypt, 0));
		map.put(new PdfName(""), id);
		trailer = new PdfDict(map);
	}

	/**
	 * Returns the number of bytes written, tallied from fixed lengths for the decoded lines (6 and
	 * 9), so those strings must keep those lengths for the count to stay right.
	 */
	protected synchronized int write(PdfWriter cryptOut, long index, boolean flush) throws IOException {
		char eol[] = {
			'\r', '\n'};
		int size = 0;
		DataOutputStream out = cryptOut.getDataOutputStream();
		out.writeBytes(PdfGraphicsState.decodeChars(""));
		size += 6;
		boolean encrypt = cryptOut.encryptDocument;

		String str = Integer.toString(offsets.length);
		out.writeBytes(PdfFileAttachment.decodeString("") + str + new String(eol));
		size += str.length() + 4;
		for (int i = 0; i < offsets.length; i++) {
			if (offsets[i] != -1) {
				str = Long.toString(offsets[i]);
				// Offsets are zero-padded to 10 digits and generations to 5, so offset 1234
				// becomes "0000001234 00000 n" plus CRLF, exactly 20 bytes. Entry 0 gets 65535 and
				// 'f', the head of the free list.
				for (int j = str.length(); j < 10; j++) {
					out.write('0');
				}
				out.writeBytes(str + ' ');

				str = Integer.toString(i == 0 ? 65535 : 0);
				for (int j = str.length(); j < 5; j++) {
					out.write('0');
				}
				out.writeBytes(str + ' ');

				out.write(i == 0 ? 'f' : 'n');
				size += 20; //one fixed-width entry line

				out.writeBytes(new String(eol));
			} else {
				out.writeBytes("0000000000 65535 f" + new String(eol));
				size += 20;
			}
		}
		out.writeBytes(PdfGraphicsState.decodeChars(""));
		size += 9;
		// The trailer is written with encryption switched off, so its entries go out unencrypted,
		// and the flag is restored afterwards.
		if (encrypt)
			cryptOut.encryptDocument = false;
		size += trailer.write(cryptOut);
		if (encrypt)
			cryptOut.encryptDocument = true;
		str = PdfFileAttachment.decodeString("") + Long.toString(index) + "\r\n" + "%%EOF"
				+ new String(eol);
		out.writeBytes(str);
		if (flush)
			out.flush();
		size += str.length();
		return size;
	}
}
