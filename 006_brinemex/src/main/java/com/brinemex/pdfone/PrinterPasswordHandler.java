/*
 * Password handler that answers every password request with the printer's internalPassword, or a
 * fixed string when that is null; passwordResult goes unread.
 */
package com.brinemex.pdfone;

class PrinterPasswordHandler implements PdfPasswordHandler {

    private PdfPrinter printer;

    public PrinterPasswordHandler(PdfPrinter printer) {
    	this.printer = printer;
	}

	private PrinterPasswordHandler() {    	
    }

	public String onPassword(PdfDocument document, boolean[] passwordResult) {
		if(printer.internalPassword==null)
			return "";
		else
			return printer.internalPassword;
	}
}
