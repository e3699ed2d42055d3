/*
 * Relays document events to a PdfViewer: a close event closes its document on the calling thread,
 * while a load event queues a viewer refresh on the Swing event dispatch thread through
 * invokeLater.
 */
package com.brinemex.pdfone;

import java.io.IOException;

import javax.swing.SwingUtilities;

class ViewerDocumentListener implements PdfDocumentChangeHandler {
	
	private PdfViewer viewer;
	
	static PdfViewer getViewer(ViewerDocumentListener listner) {
		return listner.viewer;
	}
	
	public void onClose() throws PdfException, IOException {
		this.viewer.closeDocument();
	}

	public void onLoad() throws PdfException, IOException {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ViewerDocumentListener.this.getViewer(ViewerDocumentListener.this)
				.refresh();
			}
		});
	}
	
	public ViewerDocumentListener(PdfViewer viewer) {
		this.viewer = viewer;
	}
}
