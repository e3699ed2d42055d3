package com.brinemex.pdfone;

/**
 * Supplies the printer's internal password, or an empty password
 * when none is set.
 */

class PrinterPasswordHandler implements PdfPasswordHandler{
    
    private PdfPrinter printer;

    public PrinterPasswordHandler(PdfPrinter printer) {
        this.printer = printer;
    }
    
    public String onPassword(PdfDocument sourseDocument, boolean []args)
    {
        if(printer.internalPassword == null) {
            return "";
        }
        return printer.internalPassword;
    }

    private PrinterPasswordHandler() {}
}
