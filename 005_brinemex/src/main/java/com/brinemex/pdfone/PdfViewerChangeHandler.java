/*
 * Callback contract through which a PdfViewer reports changes to its page, zoom, rotation, page
 * layout, page view, DPI and back/forward history. Each callback takes the viewer that changed as
 * its first argument.
 */
package com.brinemex.pdfone;

public abstract interface PdfViewerChangeHandler
{
  /**
   * Combined callback that passes all view values together with both history flags and
   * viewChanged.
   */
  public abstract void onChange(PdfViewer viewer, int page, double zoom, int rotation, int pageLayout, int pageView, int dpi, boolean canGoBack, boolean canGoForward, boolean viewChanged);

  public abstract void onPageChange(PdfViewer viewer, int page);

  public abstract void onRotationChange(PdfViewer viewer, int rotation);

  public abstract void onPageLayoutChange(PdfViewer viewer, int pageLayout);

  public abstract void onPageViewChange(PdfViewer viewer, int pageView);

  /**
   * Shorter onChange overload without pageView, dpi or the flags; every implementer must provide
   * both overloads.
   */
  public abstract void onChange(PdfViewer viewer, int page, double zoom, int rotation, int pageLayout);

  public abstract void onViewHistoryChange(PdfViewer viewer, boolean canGoBack, boolean canGoForward);

  public abstract void onZoomChange(PdfViewer viewer, double zoom);

  public abstract void onDpiChange(PdfViewer viewer, int dpi);
}
