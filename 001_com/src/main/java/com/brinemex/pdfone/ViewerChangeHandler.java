package com.brinemex.pdfone;

import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * <p>Internal use.</p>
 */
class ViewerChangeHandler implements PdfDocumentChangeHandler {
    private PdfViewer viewer;

    public ViewerChangeHandler(PdfViewer viewer) {
        this.viewer = viewer;
    }

    public void onLoad() throws PdfException, IOException {
        // Make GUI update happen inside Swing event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Refresh the viewer
                viewerOf(ViewerChangeHandler.this).refresh();
            }
        });
    }

    public void onClose() throws PdfException, IOException {
        // Close the document shown in the viewer
        viewer.closeDocument();
    }

    static PdfViewer viewerOf(ViewerChangeHandler pdfDocumentChangeHandler) {
        return pdfDocumentChangeHandler.viewer;
    }
}
