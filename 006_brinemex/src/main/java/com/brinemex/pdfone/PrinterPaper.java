package com.brinemex.pdfone;

import java.awt.print.Paper;

class PrinterPaper extends Paper {
	private int paperIndex = 0;
	
	PrinterPaper(int paperIndex, PdfPrinter pdfPrinter) throws PdfException {
		super();
		this.paperIndex = paperIndex;
		pdfPrinter.applyPaperSize(paperIndex);
		this.setSize(pdfPrinter.printSettings.width, pdfPrinter.printSettings.height);
	}

	protected void setPaperIndex(int paper_index) {
		this.paperIndex = paper_index;
	}

	protected int getPaperIndex() {
		return paperIndex;
	}
	
} //end class PrinterPaper
