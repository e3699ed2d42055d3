package com.brinemex.pdfone;

import java.io.IOException;

/**
 * The listener interface for receiving document change events.
 */
public interface PdfDocumentChangeHandler {
	/**
	 * Invoked when a document load event occurs.
	 * 
	 * @throws PdfException  on any Pdf processing error
	 * @throws IOException   on reader or writer I/O error
	 */
	void onLoad() throws PdfException, IOException;
	
	/**
	 * Invoked when a document close event occurs.
	 * 
	 * @throws PdfException  on any PDF processing error
	 * @throws IOException   on reader or writer I/O error
	 */
	void onClose() throws PdfException, IOException;
}
