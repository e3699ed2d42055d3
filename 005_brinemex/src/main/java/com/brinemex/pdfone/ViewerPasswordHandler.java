/*
 * Answers a document's password request with the viewer's internal password, or an empty string
 * when none is set, leaving the canceled flag untouched.
 */
package com.brinemex.pdfone;

class ViewerPasswordHandler implements PdfPasswordHandler {

    private PdfViewer viewer;

    public String onPassword(PdfDocument document, boolean[] canceled) {
        if(viewer.internalPassword == null){
            return "";
        }
        return viewer.internalPassword;
    }

    public ViewerPasswordHandler(PdfViewer viewer) {
        this.viewer = viewer;
    }
}
