package com.brinemex.pdfone;

/**
 * Interface that is notified of changes to the PDF view such as change in zoom,
 * rotation, view, and view history.
 */
public interface PdfViewerChangeHandler {
  /**
   * Notifies the view change handler that the page view has been changed.
   * 
   * @param pdfViewer
   * The PdfViewer object whose view was changed.
   * @param index
   *            The index of the PDF page that is shown
   *            in the PDF viewer.
   */
  public void onPageViewChange(PdfViewer pdfViewer, int index);
  /**
   * Notifies the view change handler that its history of views may have
   * changed.
   * 
   * @param pdfViewer 
   * The PdfViewer object whose history was changed.
   * 
   * @param backViewAvailable
   *            True if there is a page view to go back to else false.
   * @param forwardViewAvailable
   *            True if there is a page view to go forward to else false.
   */
  public void onViewHistoryChange(PdfViewer pdfViewer, boolean backViewAvailable,
      boolean forwardViewAvailable);

  /**
   * Notifies the view change handler that the view state has changed.
   * 
   * @param pdfViewer
   *      The PdfViewer object whose view state changed.   
   * @param zoomFactor
   *      The zoom value.  
   * @param rotationAngle
   *      The rotation value.
   * @param dpi
   *      The rendering DPI.
   * @param pageIndex
   *      The page index that was selected.
   * @param pageLayoutType
   *      A constant that describes the layout type for the changed state.
   * @param viewMode 
   *      A constant that describes the view mode.
   * @param backViewAvailable
   *            True if there is a page view to go back to else false.
   * @param forwardViewAvailable
   *            True if there is a page view to go forward to else false.
   * @param isTextSelectionEnabled
   *          The text selection state.
   */
  public void onChange(PdfViewer pdfViewer, int zoomFactor, double rotationAngle, int dpi, int pageIndex, int pageLayoutType, int viewMode,
      boolean backViewAvailable, boolean forwardViewAvailable, boolean isTextSelectionEnabled);

  /**
   * Notifies the view change handler that the zoom factor has changed.
   * 
   * @param pdfViewer 
   * The PdfViewer object whose zoom factor changed.
   * @param zoomFactor The factor by which the page has been zoomed in or out.
   */
  public void onZoomChange(PdfViewer pdfViewer, double zoomFactor);

  /**
   * Notifies the view change handler that the page has been rotated.
   * 
   * @param pdfViewer 
   *   The PdfViewer object whose page rotation changed.
   * @param pageRotationAngle
   *   The angle by which the page has been rotated.
   */
  public void onRotationChange(PdfViewer pdfViewer, int pageRotationAngle);

  /**
   * Notifies the view change handler that the DPI has been changed.
   * 
   * @param pdfViewer 
   *   The PdfViewer object whose DPI changed.
   * @param dpi
   *      The new render DPI (dots per inch).
   */
  public void onDpiChange(PdfViewer pdfViewer, int dpi);
  
  /**
   * Notifies the view change handler that the page layout has changed.
   * 
   * @param pdfViewer
   * The PdfViewer object whose page layout has changed. 
   * @param layoutType A constant that describes the type
   * of the page layout that was set.
   */
  public void onPageLayoutChange(PdfViewer pdfViewer, int layoutType);
  
  /**
   * Notifies the view change handler that the page has changed.
   * 
   * @param pdfViewer
   *      The PdfViewer object that has displayed the new page. 
   * @param pageNumber
   *      The page that has been displayed. 
   */
  public void onPageChange(PdfViewer pdfViewer, int pageNumber);
  
  /**
   * Notifies the view change handler that the zoom factor, rotation angle, DPI, and/or page 
   * has changed.
   * 
   * @param pdfViewer
   * The PdfViewer object whose view is being changed.
   * @param zoomFactor The zoom value.
   * @param rotationAngle
   *   The rotation value.
   * @param dpi
   *      The render DPI (dots per inch).
   * @param pageNumber
   *      Current page number. 
   */
  public void onChange(PdfViewer pdfViewer, int zoomFactor, double rotationAngle, int dpi, int pageNumber);
}
