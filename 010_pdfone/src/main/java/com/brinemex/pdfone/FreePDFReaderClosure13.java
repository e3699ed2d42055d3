package com.brinemex.pdfone;

import java.awt.Container;

import javax.swing.JOptionPane;

class FreePDFReaderClosure13 implements Runnable {
	private final FreePDFReader reader;

	private final Container parent;

	FreePDFReaderClosure13(FreePDFReader reader, Container parent) {
		this.reader = reader;
		this.parent = parent;
	}

	/**
	 * Rotates the view counterclockwise. The progress indicator is hidden even if the rotation throws a PdfException.
	 */
	public void run() {
		try {
			FreePDFReader.showProgress(reader);
			FreePDFReader.getViewer(reader).rotateCounterClockwise();
		} catch (PdfException pe) {
			// Failures are shown as an error dialog over parent.
			JOptionPane.showMessageDialog(parent, pe.getMessage(), "Vellum PDF Reader", 0);
		} finally {
			FreePDFReader.hideProgress(reader);
		}
	}
}
