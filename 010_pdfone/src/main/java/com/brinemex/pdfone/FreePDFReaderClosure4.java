/*
 * Focus listener that selects all text of the reader's columns field when it gains focus, so
 * typing replaces the old value.
 */
package com.brinemex.pdfone;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FreePDFReaderClosure4 extends FocusAdapter {
	private final FreePDFReader reader;

	FreePDFReaderClosure4(FreePDFReader reader) {
		this.reader = reader;
	}

	public void focusGained(FocusEvent e) {
		FreePDFReader.getColumnsField(reader).setSelectionStart(0);
		// For the text "12" the selection runs from 0 to 2.
		FreePDFReader.getColumnsField(reader).setSelectionEnd(FreePDFReader.getColumnsField(reader).getText().length());
	}
}
