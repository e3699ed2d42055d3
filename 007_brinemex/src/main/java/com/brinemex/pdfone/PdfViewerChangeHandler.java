/*
 * Callback contract through which a PdfViewer reports state changes, with one method for each kind
 * of change plus two combined onChange overloads; implementers must supply all nine methods.
 */
package com.brinemex.pdfone;

public abstract interface PdfViewerChangeHandler
{
	public abstract void onRotationChange(PdfViewer viewer, int rotation);
	public abstract void onPageViewChange(PdfViewer viewer, int pageView);
	public abstract void onZoomChange(PdfViewer viewer, double zoom);
	public abstract void onViewHistoryChange(PdfViewer viewer, boolean backEnabled, boolean forwardEnabled);
	public abstract void onPageLayoutChange(PdfViewer viewer, int pageLayout);
	public abstract void onChange(PdfViewer viewer, int page, double zoom, int rotation, int pageView);
	public abstract void onDpiChange(PdfViewer viewer, int dpi);
	/**
	 * Extends the shorter onChange with x, y and three flags, so callers can report position and
	 * navigation state together.
	 */
	public abstract void onChange(PdfViewer viewer, int page, double zoom, int rotation, int pageView, int x, int y, boolean first, boolean previous, boolean next);
	public abstract void onPageChange(PdfViewer viewer, int page);
}
