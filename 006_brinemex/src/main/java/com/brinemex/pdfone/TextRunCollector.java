/*
 * Turns the inherited textLines map into page text, either as a list of strings or written to a
 * Writer. Entries whose left is negative are skipped. Lines come out in the map's iteration order.
 * The positional variants walk the keys and values side by side, passing each line the previous
 * kept line's key and bottom so it can decide how to separate itself. Any variant can end with a
 * character parsed as a hexadecimal code.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TextRunCollector extends PageTextExtractor {
   
   
	List getTexts(boolean appendEndChar) throws PdfException, IOException {
    return collectTexts(appendEndChar);
  }

	/**
	 * Plain variant: each kept line contributes only its getText result, without the positional
	 * hints.
	 */
	List collectTexts(boolean appendEndChar)
			throws PdfException, IOException {
		ArrayList texts = new ArrayList();
		Iterator i = textLines.values().iterator();
		PageFinalizer rule;
		while (i.hasNext()) {
			rule = (PageFinalizer) i.next();
			if (rule.left < 0) {
				continue;
			}
			String t = rule.getText();
			texts.add(t);
		}
		if (appendEndChar) {
			texts.add(String.valueOf((char) Integer.parseInt(CacheFactory.H(""),
					16)));
		}
		return texts;
	}

	/**
	 * The key and value iterators advance together, so each key is cast to Double as the value's
	 * position. A skipped line does not update lastY1 or y1, so the next kept line is compared
	 * with the last written one; both start at 0.0 for the first.
	 */
	void writeTexts(
			Writer writer, boolean appendEndChar, boolean isNewLineInserted)
			throws IOException {
		Iterator i = textLines.values().iterator();
		Iterator i1 = textLines.keySet().iterator();
		Object o1 = null;
		PageFinalizer rule;
		double lastY1 = 0.0, y1 = 0.0;
		while (i.hasNext()) {
			o1 = i1.next();
			rule = (PageFinalizer) i.next();
			if (rule.left < 0) {
				continue;
			}
			rule.writeText(writer, lastY1, y1, isNewLineInserted);
			lastY1 = (Double) o1;
			y1 = (double) rule.bottom;
		}

		if (appendEndChar) {
			char endChar = (char) Integer.parseInt(PdfPen.decodeString(""),
					16);
			// The separator before the end character is written only when the page has text lines.
			if (!textLines.isEmpty())
				writer.write(CacheFactory.H(""));
			writer.write(endChar);
		}

	}

	/**
	 * Same walk as writeTexts, but each line adds its pieces to a list instead of writing them.
	 */
	List collectTextsWithSpaces(boolean collectEndChar) throws IOException {
		boolean appendEndChar = collectEndChar;
		ArrayList texts = new ArrayList();
		Iterator i = textLines.values().iterator();
		Iterator i1 = textLines.keySet().iterator();
		Object o1 = null;
		PageFinalizer rule;
		double lastY1 = 0.0, y1 = 0.0;
		while (i.hasNext()) {
			o1 = i1.next();
			rule = (PageFinalizer) i.next();
			if (rule.left < 0) {
				continue;
			}
			rule.addText(texts, lastY1, y1);
			lastY1 = (Double) o1;
			y1 = (double) rule.bottom;
		}

		if (appendEndChar) {
			char endChar = (char) Integer.parseInt(PdfPen.decodeString(""),
					16);
			if (!textLines.isEmpty())
				texts.add(CacheFactory.H(""));
			texts.add(String.valueOf(endChar));
		}
		return texts;
	}

	void writeTo(Writer writer, boolean appendEndChar,
			boolean isNewLineInserted) throws IOException {
		writeTexts(writer, appendEndChar, isNewLineInserted);
	}

	TextRunCollector(int page, PdfDocument pdfDocument,
			PdfRenderErrorHandler renderErrorHandler, Object securityKey)
			throws PdfException, IOException {
		super(page, pdfDocument, renderErrorHandler, securityKey);
	}
}
