/*
 * Relays document notifications to a viewer: a load schedules a viewer refresh on the Swing event
 * thread, and a close calls the viewer's closeDocument directly on the calling thread.
 */
package com.brinemex.pdfone;

import java.io.IOException;

import javax.swing.SwingUtilities;

class DocumentEventHandler implements PdfDocumentChangeHandler {
	
	private PdfViewer viewer;
	
	public DocumentEventHandler(PdfViewer viewer) {
		this.viewer = viewer;
	}

	public void onLoad() throws PdfException,IOException {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getViewer(DocumentEventHandler.this).refresh();
			}
		});
	}

	static PdfViewer getViewer(DocumentEventHandler handler) {

		return handler.viewer;
	}

	public void onClose() throws PdfException,IOException {
		viewer.closeDocument();
	}
}
