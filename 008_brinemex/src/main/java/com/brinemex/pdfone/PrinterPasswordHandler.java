/*
 * Answers a document password prompt with the printer's internal password, or with an empty string
 * when none is set.
 */
package com.brinemex.pdfone;

class PrinterPasswordHandler implements PdfPasswordHandler {
	
	private PdfPrinter printer;
	
	public PrinterPasswordHandler(final PdfPrinter printer){
		
		this.printer = printer;
	}

	private PrinterPasswordHandler() {}

	public String onPassword(PdfDocument document, boolean[] flags) {
		
		if (printer.internalPassword == null){
			
			return "";
		}
		
		return printer.internalPassword;
	}

}
