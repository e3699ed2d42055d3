/*
 * Callback contract that a viewer uses to report state changes: one method per aspect (page, zoom,
 * DPI, page view, rotation, layout and history), plus two onChange overloads that report several
 * values in one call.
 */
package com.brinemex.pdfone;

public interface PdfViewerChangeHandler {
	void onPageChange(PdfViewer pdfViewer, int currentPage);
	void onZoomChange(PdfViewer pdfViewer, double currentZoom);
	void onDpiChange(PdfViewer pdfViewer, int currentDpi);
	void onPageViewChange(PdfViewer pdfViewer, int pageView);
	void onRotationChange(PdfViewer pdfViewer, int currentRotation);
	void onPageLayoutChange(PdfViewer pdfViewer, int pageLayoutMode);
	void onViewHistoryChange(PdfViewer pdfViewer, boolean canGoBack, boolean canGoForward);
	void onChange(PdfViewer pdfViewer,
				  int currentPage,
				  double currentZoom,
				  int currentRotation,
				  int currentDpi);
	/**
	 * The wider overload adds layout mode, page view, both history flags and whether a selection
	 * exists.
	 */
	void onChange(PdfViewer pdfViewer,
			  	  int currentPage,
			  	  double currentZoom,
			  	  int currentRotation,
			  	  int currentDpi,
			  	  int pageLayOutMode,
			  	  int pageView,
			  	  boolean canGoBack,
			  	  boolean canGoForward,
			  	  boolean selectionExists);
}
