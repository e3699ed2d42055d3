/*
 * Supplies a password for opening a document: the viewer's internalPassword, or an empty string
 * when that is null. The retry array is left unchanged.
 */
package com.brinemex.pdfone;

class ViewerPasswordHandler implements PdfPasswordHandler {

    private PdfViewer viewer;

    public ViewerPasswordHandler(PdfViewer viewer) {
        this.viewer = viewer;
    }

    public String onPassword(PdfDocument doc, boolean[] retry) {
        if (viewer.internalPassword == null) {
            return "";
        } else {
            return viewer.internalPassword;
        }
    }

}
