/*
 * Answers every password request with the viewer's internalPassword, or an empty string when it is
 * null.
 */
package com.brinemex.pdfone;

class ViewerPasswordHandler implements PdfPasswordHandler {

	private PdfViewer viewer;

	public String onPassword(PdfDocument doc, boolean[] modes) {
		return viewer.internalPassword == null ? "" : viewer.internalPassword;
	}
	
	public ViewerPasswordHandler(PdfViewer viewer) {
		this.viewer = viewer;
	}
}
