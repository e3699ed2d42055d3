/*
 * Paper whose size comes from the printer's settings for a given paper index.
 */
package com.brinemex.pdfone;

import java.awt.print.Paper;

class PrinterPaper extends Paper {
	private int paperIndex = 0;

	PrinterPaper(int paperIndex, PdfPrinter pdfPrinter) throws PdfException {
		this.paperIndex = paperIndex;
		// applyPaperSize must run first, since the width and height read next come from the
		// settings it fills.
		pdfPrinter.applyPaperSize(paperIndex);
		setSize(pdfPrinter.printSettings.width,
				pdfPrinter.printSettings.height);
	}

	/**
	 * Changes only the stored index; the paper size stays as it was.
	 */
	protected void setPaperIndex(int paperIndex) {
		this.paperIndex = paperIndex;
	}

	protected int getPaperIndex() {
		return paperIndex;
	}
}
