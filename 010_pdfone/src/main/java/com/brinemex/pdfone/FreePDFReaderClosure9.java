/*
 * Runnable that copies the checked state of the show-gaps menu item into the viewer's
 * gaps-between-pages setting while the progress indicator is up.
 */
package com.brinemex.pdfone;

import java.awt.Container;

import javax.swing.JOptionPane;

class FreePDFReaderClosure9 implements Runnable {
	private final FreePDFReader reader;

	private final Container parent;

	FreePDFReaderClosure9(FreePDFReader reader, Container parent) {
		this.reader = reader;
		this.parent = parent;
	}

	public void run() {
		try {
			FreePDFReader.showProgress(reader);
			if (FreePDFReader.getShowGapsMenuItem(reader).isSelected())
				FreePDFReader.getViewer(reader).setShowGapsBetweenPages(true);
			else
				FreePDFReader.getViewer(reader).setShowGapsBetweenPages(false);
		} catch (PdfException pe) {
			// Message type 0 is JOptionPane.ERROR_MESSAGE, and the dialog is centred on parent;
			// the finally block hides progress on every path.
			JOptionPane.showMessageDialog(parent, pe.getMessage(), "Vellum PDF Reader", 0);
		} finally {
			FreePDFReader.hideProgress(reader);
		}
	}
}
