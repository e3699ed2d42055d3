package com.brinemex.pdfone;

import java.awt.Graphics2D;

/**
 * Handler that PdfPrinter calls around each page it prints: it may cancel the job and may draw on
 * the printer graphics before and after the page is painted.
 */
public interface PdfPrintPageHandler {

	/**
	 * Asked before each page; true cancels the print job.
	 */
	boolean cancelPrinting(int pageIndex, int pageCount);

	void beforePrintingOnGraphics(Graphics2D g2d, int pageNumber, PdfPage page);

	void printingOnGraphics(int pageIndex, int pageCount);

	void afterPrintingOnGraphics(Graphics2D g2d, int pageNumber, PdfPage page);
}
