/*
 * Answers a document's password request with the viewer's internalPassword, or an empty string
 * when none is set; cancelFlag is never changed.
 */
package com.brinemex.pdfone;

class ViewerPasswordHandler implements PdfPasswordHandler {
	private PdfViewer viewer;

	public ViewerPasswordHandler(PdfViewer viewer) {
		this.viewer = viewer;
	}

	public String onPassword(PdfDocument doc, boolean[] cancelFlag) {		
		if (viewer.internalPassword == null)
			return "";

		return viewer.internalPassword;
	}
}
