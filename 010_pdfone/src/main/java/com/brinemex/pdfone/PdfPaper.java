package com.brinemex.pdfone;

import java.awt.print.Paper;

class PdfPaper extends Paper {
	private int paperIndex = 0;
	protected void setPaperIndex(int index){
		this.paperIndex = index;
	}
	
	protected int getPaperIndex(){
		return this.paperIndex;
	}
	
	/**
	 * Paper sized by the printer for the given paper index
	 */
	PdfPaper(int paperValue, PdfPrinter printer) throws PdfException {
		super();
		this.paperIndex = paperValue;
		printer.setPaperSize(this.paperIndex);
		setSize(printer.settings.pageWidth, printer.settings.pageHeight);
	}
}
