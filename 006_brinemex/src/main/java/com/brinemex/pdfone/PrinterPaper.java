/*
 * A Paper that asks the given PdfPrinter to select a paper index, then takes its width and height
 * from that printer's settings pageWidth and pageHeight.
 */
package com.brinemex.pdfone;

import java.awt.print.Paper;

class PrinterPaper extends Paper {
	private int paperIndex = 0;
	
	PrinterPaper(int paperIndex, PdfPrinter pdfPrinter) throws PdfException {
		super();
		this.paperIndex = paperIndex;
		pdfPrinter.setPaperSize(paperIndex);
		this.setSize(pdfPrinter.settings.pageWidth, pdfPrinter.settings.pageHeight);
	}

	protected void setPaperIndex(int paper_index) {
		this.paperIndex = paper_index;
	}

	protected int getPaperIndex() {
		return paperIndex;
	}
	
} //end class PrinterPaper
