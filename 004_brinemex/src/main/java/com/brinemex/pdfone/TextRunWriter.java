package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extracts page text from linesByY, a map of lines keyed by vertical ordinate, skipping lines
 * whose ordinate is negative. collectText gathers whole line strings. getChars and writeChars walk
 * the same lines and pass each line the previous line's ordinate and end offset, sending output to
 * a list or to a Writer. An optional character, parsed from a hex string, can be appended at the
 * end.
 */
class TextRunWriter extends PdfContentRenderer2 {
	
	void writeText(Writer writer, boolean addNewline, boolean rightToLeft) throws IOException {
		writeChars(writer, addNewline, rightToLeft);
	}
	
	List collectText(boolean addNewline) throws PdfException, IOException {
		List words = new ArrayList();
		// Iterates values in the map's own order; no position data is passed between lines here.
		for (Iterator i = linesByY.values().iterator(); i.hasNext();) {
			TextLine c = (TextLine)i.next();
			if (c.ordinate < 0)
				continue;
			String str = c.getText();
			words.add(str);
		}
		if (addNewline)
			words.add(String.valueOf((char)Integer.parseInt(PdfSearchElement.decode(""), 16)));
		return words;
	}
	
	TextRunWriter(int viewNo, PdfDocument source, PdfRenderErrorHandler errorHandler, Object view) throws PdfException, IOException {
		super(viewNo, source, errorHandler, view);
	}

	List getText(boolean addNewline) throws PdfException, IOException {
		return collectText(addNewline);
	}

	List getChars(boolean addNewline) throws IOException {
		boolean addNewlineBool = false;
		if (addNewline)
			addNewlineBool = true;
		List chars = new ArrayList();
		Double ord = null;
		double lastOrdinate = 0.0D;
		double endOffset = 0.0D;
		double lastOffset = 0.0D;
		Iterator i = linesByY.keySet().iterator();
		String prevLine = null;
		for(; i.hasNext();) {
			ord = (Double)i.next();
			TextLine c = (TextLine)linesByY.get(ord);
			if (c.ordinate < 0)
				continue;
			// lastOrdinate and endOffset start at 0.0 for the first line, then carry the previous
			// kept line's key and end offset; skipped lines do not update them.
			c.addChars(chars, lastOrdinate, endOffset);
			lastOrdinate = ord.doubleValue();
			endOffset = c.endOffset;
		}
		if (addNewlineBool) {
			char enter = (char)Integer.parseInt(PdfTextFontInfo.decode(""), 16);
			// The extra separator string is added only when there is at least one line, but the
			// parsed character is added even when the map is empty.
			if (!linesByY.isEmpty())
				chars.add(PdfSearchElement.decode(""));
			chars.add(String.valueOf(enter));
		}
		return chars;
	}

	/**
	 * Same walk as getChars, but it writes to the Writer and passes rightToLeft to each line.
	 */
	void writeChars(Writer writer, boolean addNewline, boolean rightToLeft) throws IOException {
		boolean addNewlineBool = false;
		if (addNewline)
			addNewlineBool = true;
		
		Double ord = null;
		double lastOrdinate = 0.0D;
		double endOffset = 0.0D;
		double lastOffset = 0.0D;
		Iterator i = linesByY.keySet().iterator();
		String prevLine = null;
		for(; i.hasNext();) {
			ord = (Double)i.next();
			TextLine c = (TextLine)linesByY.get(ord);
			if (c.ordinate < 0)
				continue;
			c.addChars(writer, lastOrdinate, endOffset, rightToLeft);
			lastOrdinate = ord.doubleValue();
			endOffset = c.endOffset;
		}
		if (addNewlineBool) {
			char enter = (char)Integer.parseInt(PdfTextFontInfo.decode(""), 16);
			if (!linesByY.isEmpty())
				writer.write(PdfSearchElement.decode(""));
			writer.write(enter);
		}
	}
}
