/*
 * Supplies the printer's internal password when a document asks for one, and returns an empty
 * string when that password is null.
 */
package com.brinemex.pdfone;

class InternalPasswordHandler implements PdfPasswordHandler {
    private PdfPrinter printer = null;

    private InternalPasswordHandler() {
    }

    public InternalPasswordHandler(PdfPrinter printer) {
        this.printer = printer;
    }

    public String onPassword(PdfDocument doc, boolean[] flage) {
        if (printer.internalPassword == null)
            return "";
        else
            return printer.internalPassword;
    }
}
