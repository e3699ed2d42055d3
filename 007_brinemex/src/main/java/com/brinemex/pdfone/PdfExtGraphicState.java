/*
 * Holds pen and brush alpha values and mirrors them into a PDF dictionary as fractions of 255; set
 * assigns the dictionary an object number, which write then uses, so set must run first.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * Represents an extended graphics state holding pen and brush alpha values.
 */
public class PdfExtGraphicState{
	private int alphaBrush;
	private int alphaPen;
	protected PdfDict dict;

	public boolean equals(PdfExtGraphicState extGS){
		if(extGS.getHashCode() == getHashCode())
			return true;
		else
			return false;
	}

	public int getAlphaBrush(){
		return alphaBrush;
	}

	public int getHashCode(){
		// Packs both alphas into one int, e.g. pen 128 and brush 64 give 128064, which equals
		// compares.
		return 1000 * alphaPen + alphaBrush;
	}

	public int getAlphaPen(){
		return alphaPen;
	}

	public void setAlphaPen(int alpha){
		alphaPen = alpha;
		// Stores alpha divided by 255, so 255 becomes 1.0.
		dict.setValue(new PdfName(""), new PdfFloat((float)alpha/255));
	}

	public void setAlphaBrush(int alpha){
		alphaBrush = alpha;
		dict.setValue(new PdfName(""), new PdfFloat((float)alpha/255));
	}

	public void set(PdfStdDocument doc) throws PdfException, IOException{
		// Takes the document's next object number and advances its counter.
		dict.setObjectNumber(doc.objectRun++);
	}

	// Decodes a string by XOR-ing its characters, from the end, alternately with two keys.
	public static String xorChars(String s) {
		int i = ((2^5)<<3) ^ (3^5);
		int n = s.length();
		char[] c = new char[n];
		// Walks backwards alternating keys: for length 3, indices 2 and 0 use the first key, index
		// 1 uses 3.
		for (i = n - 1; i >= 0; ) {
			c[i] = (char) (s.charAt(i--) ^(2^5)<<3^(2^5));
			// Stops when odd length leaves nothing for the second key.
			if (i < 0) break;
			c[i] = (char) (s.charAt(i--) ^ 3);
		}
		return new String(c);
	}

	protected PdfExtGraphicState(int alphaPen, int alphaBrush){
		this.alphaPen = alphaPen;
		this.alphaBrush = alphaBrush;
		HashMap<PdfName, PdfObject> map = new HashMap<PdfName, PdfObject>();
		map.put(new PdfName("Type"), new PdfName(""));
		map.put(new PdfName(""), new PdfFloat((float)alphaPen/255));
		map.put(new PdfName(""), new PdfFloat((float)alphaBrush/255));
		dict = new PdfDict(map);
	}

	public void write(PdfStdDocument doc) throws PdfException, IOException{
		int on = dict.getObjectNumber();
		// Records this object's starting byte offset before adding its length.
		doc.offset[(int)on] = doc.bytesWritten;
		doc.bytesWritten += doc.writer.writeIndirectObject(dict);
		}

}
