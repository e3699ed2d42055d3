package com.brinemex.pdfone;

import java.awt.Container;

import javax.swing.JOptionPane;

class FreePDFReaderClosure12 implements Runnable {
	private final FreePDFReader reader;

	private final Container parent;

	FreePDFReaderClosure12(FreePDFReader reader, Container parent) {
		this.reader = reader;
		this.parent = parent;
	}

	/**
	 * Rotates the view clockwise. The progress indicator is hidden even if the rotation throws a PdfException.
	 */
	public void run() {
		try {
			FreePDFReader.showProgress(reader);
			FreePDFReader.getViewer(reader).rotateClockwise();
		} catch (PdfException pe) {
			// Failures are shown as an error dialog over parent.
			JOptionPane.showMessageDialog(parent, pe.getMessage(), "Vellum PDF Reader", 0);
		} finally {
			FreePDFReader.hideProgress(reader);
		}
	}
}
