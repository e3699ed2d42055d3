/*
 * Runnable that moves the reader's viewer to page index, with the progress indicator shown for the
 * duration of the call.
 */
package com.brinemex.pdfone;

import java.awt.Container;
import java.io.IOException;

import javax.swing.JOptionPane;

class FreePDFReaderClosure19 implements Runnable {
	private final FreePDFReader reader;

	private final int index;

	private final Container parent;

	FreePDFReaderClosure19(FreePDFReader reader, int index, Container parent) {
		this.reader = reader;
		this.index = index;
		this.parent = parent;
	}

	public void run() {
		try {
			FreePDFReader.showProgress(reader);
			// index is passed on unchanged, so whether it counts from 0 or 1 is set by the viewer.
			FreePDFReader.getViewer(reader).setCurrentPage(index);
		} catch (PdfException pe) {
			JOptionPane.showMessageDialog(parent, pe.getMessage(), "Vellum PDF Reader", 0);
		} catch (IOException ioe) {
			// PdfException and IOException both end in an error dialog over parent showing their
			// message; progress is hidden either way.
			JOptionPane.showMessageDialog(parent, ioe.getMessage(), "Vellum PDF Reader", 0);
		} finally {
			FreePDFReader.hideProgress(reader);
		}
	}
}
