/*
 * Declares callbacks through which a PdfViewer reports changes to its view state; each one
 * receives the viewer itself plus the new value or values.
 */
package com.brinemex.pdfone;

public interface PdfViewerChangeHandler {
	
	// Property change handlers
	void onRotationChange(PdfViewer pdfViewer, int propValue);	
	void onPageViewChange(PdfViewer pdfViewer, int propValue);
	void onDpiChange(PdfViewer pdfViewer, int propValue);
	void onPageChange(PdfViewer pdfViewer, int propValue);
	void onPageLayoutChange(PdfViewer pdfViewer, int propValue);
	void onZoomChange(PdfViewer pdfViewer, double propValue);
	void onViewHistoryChange(PdfViewer pdfViewer, boolean CanGoBack,
			boolean CanGoForward);
	
	/**
	 * This overload carries position (page, zoom, x, y); the next one carries layout, dpi,
	 * rotation and page view plus three boolean flags.
	 */
	void onChange(PdfViewer pdfViewer, int page, double zoom, int x, int y);

	void onChange(PdfViewer pdfViewer, int layout, double zoom, int page, 
				int dpi, int rotation, int pageView, boolean zoomedAtFitPageZoom, 
				boolean zoomedAtPageWidthZoom, boolean pageViewChanged);
}
