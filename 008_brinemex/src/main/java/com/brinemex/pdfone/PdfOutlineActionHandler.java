package com.brinemex.pdfone;

/**
 * Told by PdfOutlineViewer after it has carried out the action of a bookmark the user clicked.
 */
public interface PdfOutlineActionHandler {

	void notifyOutlineAction();
}
