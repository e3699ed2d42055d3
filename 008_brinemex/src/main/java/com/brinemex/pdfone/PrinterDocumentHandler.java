/*
 * Forwards document events to a PdfPrinter: closing closes the printer's document, and loading
 * sets the job title from the input file name, or a fixed text when nothing is loaded.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class PrinterDocumentHandler implements PdfDocumentChangeHandler {
	
	private PdfPrinter printer;

	public void onClose() throws PdfException, IOException {
		printer.closeDocument();		
	}

	public void onLoad() throws PdfException, IOException {
		if(printer.document.isLoaded())
			printer.settings.setJobTitle(printer.document.reader.getInputFileName());
		else
			printer.settings.setJobTitle(PdfByteOutputStream.decodeText("")); //$NON-NLS-1$
	}

	public PrinterDocumentHandler(PdfPrinter printer) { 
		this.printer = printer;
	}
	
	@SuppressWarnings("unused")
	private PrinterDocumentHandler() { }

}
