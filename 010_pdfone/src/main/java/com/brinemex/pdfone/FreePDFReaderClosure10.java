/*
 * Runnable that copies the checked state of the show-page-borders menu item into the viewer's
 * page-borders-when-no-gaps setting while the progress indicator is up.
 */
package com.brinemex.pdfone;

import java.awt.Container;

import javax.swing.JOptionPane;

class FreePDFReaderClosure10 implements Runnable {
	private final FreePDFReader reader;

	private final Container parent;

	FreePDFReaderClosure10(FreePDFReader reader, Container parent) {
		this.reader = reader;
		this.parent = parent;
	}

	public void run() {
		try {
			FreePDFReader.showProgress(reader);
			if (FreePDFReader.getShowPageBordersMenuItem(reader).isSelected())
				FreePDFReader.getViewer(reader).setShowPageBordersWhenNoPageGaps(true);
			else
				FreePDFReader.getViewer(reader).setShowPageBordersWhenNoPageGaps(false);
		} catch (PdfException pe) {
			// Message type 0 is JOptionPane.ERROR_MESSAGE, and the dialog is centred on parent;
			// the finally block hides progress on every path.
			JOptionPane.showMessageDialog(parent, pe.getMessage(), "Vellum PDF Reader", 0);
		} finally {
			FreePDFReader.hideProgress(reader);
		}
	}
}
