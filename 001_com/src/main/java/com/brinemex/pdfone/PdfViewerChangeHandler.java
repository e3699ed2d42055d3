/*
 * Callback contract through which a PdfViewer reports changes in its view state: zoom, page
 * layout, page view, rotation, current page, DPI and navigation history, with every call passing
 * the viewer as sender. Two onChange overloads report combined state, and the longer one adds view
 * scroll offsets and navigation flags.
 */
package com.brinemex.pdfone;

public interface PdfViewerChangeHandler {

    void onZoomChange(PdfViewer sender, double zoomFactor);

    void onPageLayoutChange(PdfViewer sender, int pageLayout);

    void onChange(PdfViewer sender,
                    int pageNo,
                    double zoomFactor,
                    int page_horz_scroll,
                    int page_vert_scroll);

    void onPageViewChange(PdfViewer sender, int pageView);

    void onChange(PdfViewer sender,
                    int pageNo,
                    double zoomFactor,
                    int page_horz_scroll,
                    int page_vert_scroll,
                    int view_horz_scroll,
                    int view_vert_scroll,
                    boolean canGoPrev,
                    boolean canGoNext,
                    boolean canHScroll);

    void onRotationChange(PdfViewer sender, int rotation);

    void onPageChange(PdfViewer sender, int pageNo);

    void onDpiChange(PdfViewer sender, int dpiX);

    void onViewHistoryChange(PdfViewer sender, boolean canGoPrev, boolean canGoNext);

}
