package com.brinemex.pdfone;

import java.awt.Container;
import java.io.IOException;

import javax.swing.JOptionPane;

class FreePDFReaderClosure23 implements Runnable {
	private final FreePDFReader reader;

	private final Container parent;

	FreePDFReaderClosure23(FreePDFReader reader, Container parent) {
		this.reader = reader;
		this.parent = parent;
	}

	/**
	 * Goes forward to the next view in the history. PDF and I/O errors both end in an error dialog, and progress is always
	 * hidden afterwards.
	 */
	public void run() {
		try {
			FreePDFReader.showProgress(reader);
			FreePDFReader.getViewer(reader).nextView();
		} catch (PdfException pe) {
			// This dialog title differs from the one used by the other closures.
			JOptionPane.showMessageDialog(parent, pe.getMessage(), "Vellum PDF Viewer", 0);
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(parent, ioe.getMessage(), "Vellum PDF Viewer", 0);
		} finally {
			FreePDFReader.hideProgress(reader);
		}
	}
}
