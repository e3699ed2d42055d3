/*
 * Holds one offset per PDF object and a trailer dictionary, and writes them as a classic
 * cross-reference table followed by the trailer and the startxref tail. write returns the number
 * of bytes it emitted, and toString renders the same output into memory.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

class XrefTable {
	long[] objectOffsets;
	PdfDict trailer;
	long[] sortedOffsets;
	
	/**
	 * Root and Encrypt are added only when they are not -1; Info is always added.
	 */
	protected void set(int size, int root, int info,int encrypt, PdfArray id) {

		HashMap pairs = new HashMap();
		pairs.put(new PdfName("Size"), new PdfInteger(size));
		pairs.put(new PdfName("Info"), new PdfIndirectReference(info, 0));
		if(root != -1) {
			pairs.put(new PdfName("Root"), new PdfIndirectReference(root, 0));
		}
		if(encrypt != -1) {
			pairs.put(new PdfName("Encrypt"), new PdfIndirectReference(encrypt, 0));
		}
		pairs.put(new PdfName(""), id);

		trailer = new PdfDict(pairs);

	}

	XrefTable(long[] offsets) {
		objectOffsets = offsets;
	}
	
	/**
	 * Synchronized so concurrent writes of one table do not interleave; it returns a running byte
	 * count in which each table entry adds a fixed 20 bytes.
	 */
	protected synchronized int write(PdfWriter w, long startxref, boolean flush)
			throws IOException, PdfException {
		DataOutputStream out = w.getDataOutputStream();
		int cnt = 0;
		out.writeBytes(ArithmeticIntegerDecoder.D(""));
		cnt += 6;
		boolean isEncrypted = w.encryptDocument;

		String s = Integer.toString(objectOffsets.length);
		out.writeBytes(TtcReader.decode("")+s + "\r\n");
		cnt += 4+s.length();
		
		for (int i = 0; i < objectOffsets.length; i++) {
			if (objectOffsets[i] != -1)
			{
				// Each entry is a 10-digit zero-padded offset, a space, a 5-digit generation, a
				// space, a type letter and CRLF. For example, offset 1234 gives "0000001234 00000
				// n" plus CRLF, which is 20 bytes.
				String ins = Long.toString(objectOffsets[i]);
				int j = ins.length();
				while (j < 10) {
					j++;
					out.write('0');
				}
				out.writeBytes(ins + ' ');
				
				// Index 0 always gets generation 65535 and type f; every other entry with an
				// offset is marked in use.
				ins = Integer.toString((i == 0) ? 65535 : 0);
				j = ins.length();
				while (j < 5) {
					j++;
					out.write('0');
				}
				out.writeBytes(ins + ' ');
				
				int p = (i == 0) ? 'f' : 'n';
				out.write(p);
				cnt += 16 + 4;
				out.writeBytes("\r\n");
			}
			else
			{
				// An offset of -1 marks an unused object number, which is written as a free entry.
				out.writeBytes("0000000000 65535 f\r\n");
				cnt += 16 + 4;
			}
		}
		cnt += 9;
		out.writeBytes(ArithmeticIntegerDecoder.D(""));
		if (isEncrypted)
			w.encryptDocument = false; // trailer dict should not be
		// encrypted
		cnt += trailer.write(w);
		if (isEncrypted)
			w.encryptDocument = true;
		String fileEnds = TtcReader.decode("")+Long.toString(startxref) + "\r\n%%EOF\r\n";
		out.writeBytes(fileEnds);
		cnt += fileEnds.length();
		if (flush)
			out.flush();
		return cnt;
	}

	/**
	 * Elements must be Long. A sorted copy of the offsets is kept in sortedOffsets, which the
	 * long[] constructor leaves null.
	 */
	XrefTable(Vector v) {
		Object[] m = v.toArray();
		objectOffsets = new long[v.size()];
		sortedOffsets = new long[v.size()];
		int i = 0;
		while (i < m.length) {
			objectOffsets[i] = ((Long) m[i]).longValue();
			sortedOffsets[i] = objectOffsets[i];
			i++;
		}
		Arrays.sort(sortedOffsets);
	}

	XrefTable(ArrayList v) {
		Object[] m = v.toArray();
		objectOffsets = new long[v.size()];
		sortedOffsets = new long[v.size()];
		int i = 0;
		while (i < m.length) {
			objectOffsets[i] = ((Long) m[i]).longValue();
			sortedOffsets[i] = objectOffsets[i];
			i++;
		}
		Arrays.sort(sortedOffsets);
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String toString() {
		String result = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();		
		PdfWriter w;
		try {
			// The table is written with startxref 0 and no flush. Any failure makes toString
			// return null, and the bytes are decoded with the platform default charset.
			w = PdfWriter.memoryWriter(baos);
			this.write(w, 0, false);			
			w.dispose();
			baos.close();
		} catch (Exception e) {
			return null;
		}
		result = baos.toString();
		return result;
	}
}
