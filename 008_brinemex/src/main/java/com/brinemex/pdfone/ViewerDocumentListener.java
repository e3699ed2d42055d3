/*
 * Connects document change events to a PdfViewer: a load schedules a viewer refresh on the Swing
 * event thread, and a close shuts the viewer's document at once.
 */
package com.brinemex.pdfone;

import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * ViewerDocumentListener<br> Refreshes or closes the viewer when its document changes 
 */
class ViewerDocumentListener implements PdfDocumentChangeHandler{
	private PdfViewer viewer;
	/*-------------------- The methods implemented from PdfDocumentChangeHandler -----------------*/
	
	public void onLoad() throws PdfException, IOException {
		// Posted with invokeLater, so onLoad returns before the refresh runs.
		SwingUtilities.invokeLater(new Runnable(){

			public void run() {
				getViewer(ViewerDocumentListener.this).refresh();
			}
			
		});
	}
	
	/**
	 * Unlike onLoad, this runs on the caller's thread.
	 */
	public void onClose() throws PdfException, IOException {
	    viewer.closeDocument();
	}
	
	public ViewerDocumentListener(PdfViewer viewer){
		this.viewer = viewer; 	
	}
	
	static PdfViewer getViewer(ViewerDocumentListener l){
		return l.viewer; 
	}
}
