/*
 * Focus listener that selects all text of the reader's page field when it gains focus, so typing
 * replaces the old value.
 */
package com.brinemex.pdfone;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FreePDFReaderClosure6 extends FocusAdapter {
	private final FreePDFReader reader;

	FreePDFReaderClosure6(FreePDFReader reader) {
		this.reader = reader;
	}

	public void focusGained(FocusEvent e) {
		FreePDFReader.getPageField(reader).setSelectionStart(0);
		// For the text "145" the selection runs from 0 to 3.
		FreePDFReader.getPageField(reader).setSelectionEnd(FreePDFReader.getPageField(reader).getText().length());
	}
}
