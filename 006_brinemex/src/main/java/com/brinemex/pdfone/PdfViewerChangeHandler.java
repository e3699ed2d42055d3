/*
 * Callback contract through which a PdfViewer reports view history, layout, zoom, page view, DPI,
 * page and rotation changes. Every method receives the changed viewer, and two onChange overloads
 * deliver several values in a single call.
 */
package com.brinemex.pdfone;

public interface PdfViewerChangeHandler {
    void onViewHistoryChange(PdfViewer viewer, boolean b, boolean b1);
    void onChange(PdfViewer viewer, int i, double v, int i1, int i2, int i3, int i4, boolean b, boolean b1, boolean b2);
    void onPageLayoutChange(PdfViewer viewer, int i);
    void onZoomChange(PdfViewer viewer, double v);
    void onPageViewChange(PdfViewer viewer, int i);
    void onDpiChange(PdfViewer viewer, int i);
    void onPageChange(PdfViewer viewer, int i);
    void onChange(PdfViewer viewer, int i, double v, int i1, int i2);
    void onRotationChange(PdfViewer viewer, int i);
}
