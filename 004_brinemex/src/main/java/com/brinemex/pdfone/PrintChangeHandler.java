package com.brinemex.pdfone;

import java.io.IOException;

/**
 * Provide a class for handling onLoad and onClose events of the PdfDocument. When the document is
 * loaded, it sets the name of the print job. When the document is closed, the printer closes
 * its document.
 */

class PrintChangeHandler implements PdfDocumentChangeHandler {
	private PdfPrinter printer;
	
	private PrintChangeHandler(){};
	
	public PrintChangeHandler(PdfPrinter printer){
		this.printer = printer;
	}
	
	public void onClose() throws PdfException, IOException {
		printer.closeDocument();
	}
	
	public void onLoad() throws PdfException, IOException {
		if(printer.document.isLoaded())
			printer.settings.setJobTitle(printer.document.reader.getInputFileName());
		else
			printer.settings.setJobTitle(PdfException.unscramble(""));
	}
}
