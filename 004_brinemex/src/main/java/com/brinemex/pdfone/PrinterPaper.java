package com.brinemex.pdfone;

import java.awt.print.Paper;

class PrinterPaper extends Paper {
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
	PrinterPaper(int paperValue, PdfPrinter printer) throws PdfException {
		super();
		this.paperIndex = paperValue;
		printer.applyPaperSize(this.paperIndex);
		setSize(printer.settings.paperWidth, printer.settings.paperHeight);
	}
}
