package com.brinemex.pdfone;

/**
 * The MouseActivityHandler needs to be implemented by a class for that class to
 * handle Mouse operations on the PdfViewer component.
 */
public interface MouseActivityHandler
{
	/**
	 * Provides the handler with a MouseActivityEvent object every time a
	 * MouseActivity on the PdfViewer component occurs.
	 * 
	 * @param mouseActivityEvent
	 *            MouseActivityEvent that is generated with every MouseActivity
	 *            on PdfViewer component
	 */
	public void onMouseActivity(MouseActivityEvent mouseActivityEvent);
}
