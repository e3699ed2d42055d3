/*
 * Turns the line groups held by the TextRenderer superclass into text, either as a list of strings
 * or written to a Writer. lineGroups maps a Double y offset to a PdfCharUtil line, and each entry
 * point walks the lines in the map's iteration order and skips those whose lineWidth is negative.
 * The spaced forms pass each line the previous kept line's y offset and height, so that line can
 * insert breaks for the gap. When addTerminator is set, a character parsed from a hexadecimal
 * string ends the output.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class EntryCollection extends TextRenderer {

	EntryCollection(int bufferSize, PdfDocument document, PdfRenderErrorHandler errorHandler,
			Object pdfFieldValidator) throws PdfException, IOException {
		super(bufferSize, document, errorHandler, pdfFieldValidator);
	}

	List getValueStringList(boolean addTerminator) throws PdfException, IOException {
		return getValueStrings(addTerminator);
	}

	/**
	 * Builds entries in the same order and with the same spacing as writeEntries, but collects
	 * them into a list instead of writing them.
	 */
	List getEntryList(boolean addTerminator) throws IOException {
		List entries = new ArrayList();
		Map.Entry fe = null;
		double prevYOffset = 0.0D, prevLineHeight = 0.0D, yOffset = 0.0D;
		for(Iterator entryIterator = lineGroups.entrySet().iterator(); entryIterator.hasNext();) {
			fe = (Map.Entry)entryIterator.next();
			yOffset = ((Double)fe.getKey()).doubleValue();
			PdfCharUtil cu = (PdfCharUtil)fe.getValue();
			if(cu.lineWidth < 0.0d)
				continue;
			// The first kept line is compared against offset 0.0 and height 0.0, since both start
			// at zero. Skipped lines leave the previous values untouched, so the gap spans them.
			cu.appendLineBreaks(entries, prevYOffset, prevLineHeight);
			prevYOffset = yOffset;
			prevLineHeight = cu.lineHeight;
		}
		
		if(addTerminator) {
			char terminator = (char)Integer.parseInt(PdfPen.decodeString(""), 16);
			// The extra entry depends on lineGroups, not on entries, so it is still added when
			// every group was skipped for negative width.
			if(!lineGroups.isEmpty())
				entries.add(PdfGraphicsState.decodeText(""));
			entries.add(String.valueOf(terminator));
		}

		return entries;
	}

	void write(Writer textWriter, boolean addTerminator, boolean removeTrailingSpace) throws IOException {
		writeEntries(textWriter, addTerminator, removeTrailingSpace);
	}

	List getValueStrings(boolean addTerminator) throws PdfException, IOException {
		List values = new ArrayList();
		for(Iterator entryIterator = lineGroups.values().iterator(); entryIterator.hasNext();) {
			PdfCharUtil cu = (PdfCharUtil)entryIterator.next();
			if(cu.lineWidth < 0.0D)
				continue;
			// Unlike getEntryList, no y offsets are used here: each kept line contributes only its
			// built text, with no break entries between lines.
			values.add(cu.buildText());
		}

		if(addTerminator) {
			char terminator = (char)Integer.parseInt((PdfGraphicsState.decodeText("")), 16);
			values.add(String.valueOf(terminator));
		}

		return values;
	}

	void writeEntries(Writer textWriter, boolean addTerminator, boolean removeTrailingSpace) throws IOException {
		double prevYOffset = 0.0D, prevLineHeight = 0.0D, yOffset = 0.0D;
		for (Iterator entryIterator = lineGroups.entrySet().iterator(); entryIterator.hasNext(); ) {
			Map.Entry fe = (Map.Entry)entryIterator.next();
			yOffset = ((Double)fe.getKey()).doubleValue();
			PdfCharUtil cu = (PdfCharUtil)fe.getValue();
			if(cu.lineWidth < 0.0D)
				continue;
			// removeTrailingSpace is passed through to each line, which decides how to apply it.
			cu.writeLineBreaks(textWriter, prevYOffset, prevLineHeight, removeTrailingSpace);
			prevYOffset = yOffset;
			prevLineHeight = cu.lineHeight;
		}
		
		if(addTerminator) {
			char terminator = (char)Integer.parseInt(PdfGraphicsState.decodeText(""), 16);
			// As in getEntryList, the separator is written whenever lineGroups is non-empty,
			// before the single terminator character.
			if(!lineGroups.isEmpty())
				textWriter.write(PdfPen.decodeString(""));
			textWriter.write(terminator);
		}
	}
}
