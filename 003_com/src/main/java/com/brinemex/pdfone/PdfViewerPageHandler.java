package com.brinemex.pdfone;

import java.awt.Graphics;

/**
 * Handler a PdfViewer calls around the drawing of each page: it may draw on the page's graphics
 * before and after the page content.
 */
public interface PdfViewerPageHandler {

	void beforeRenderingOnGraphics(Graphics g, int pageNumber, PdfPage page, PdfDocument document);

	void afterRenderingOnGraphics(Graphics g, int pageNumber, PdfPage page, PdfDocument document);
}
