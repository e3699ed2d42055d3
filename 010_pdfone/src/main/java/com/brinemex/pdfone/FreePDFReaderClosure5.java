/*
 * Key listener that consumes every typed character Character.isDigit rejects, so such keystrokes
 * insert nothing.
 */
package com.brinemex.pdfone;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FreePDFReaderClosure5 extends KeyAdapter {
	private FreePDFReader reader;

	FreePDFReaderClosure5(FreePDFReader reader) {
	}

	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		if (!Character.isDigit(c)) {
			e.consume();
			return;
		}
	}
}
