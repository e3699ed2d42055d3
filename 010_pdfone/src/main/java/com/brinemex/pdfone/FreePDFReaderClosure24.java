/*
 * Runnable that applies a zoom value to the reader's viewer between showing and hiding progress; a
 * PdfException is shown in an error dialog.
 */
package com.brinemex.pdfone;

import java.awt.Container;

import javax.swing.JOptionPane;

class FreePDFReaderClosure24 implements Runnable {
	private final FreePDFReader reader;

	private final double value;

	private final Container parent;

	FreePDFReaderClosure24(FreePDFReader reader, double value, Container parent) {
		this.reader = reader;
		// Stored at construction, so the zoom applied is the value captured when the task was
		// built, not when it runs.
		this.value = value;
		this.parent = parent;
	}

	public void run() {
		try {
			FreePDFReader.showProgress(reader);
			FreePDFReader.getViewer(reader).setZoom(value);
		} catch (PdfException pe) {
			JOptionPane.showMessageDialog(parent, pe.getMessage(), "Vellum PDF Reader", 0);
		} finally {
			FreePDFReader.hideProgress(reader);
		}
	}
}
