package com.brinemex.pdfone;

import java.awt.print.Paper;

/**
 * Specifies paper format used internally by the PDFOne classes.
 */
class PrinterPaper extends Paper
{
	private int paperIndex = 0;

	PrinterPaper(int paperIndex, PdfPrinter pdfPrinter) throws PdfException {
		super();
		
		this.paperIndex = paperIndex;
		pdfPrinter.selectPaper(paperIndex);											//fetch paper details
		setSize(pdfPrinter.currentPaper.width, pdfPrinter.currentPaper.height);
	}
	
	protected void setPaperIndex(int paperIndex)
	{
		this.paperIndex = paperIndex;
	}
	
	protected int getPaperIndex()
	{
		return this.paperIndex;
	}
}
