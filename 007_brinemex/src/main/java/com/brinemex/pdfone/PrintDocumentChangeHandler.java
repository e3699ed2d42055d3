/*
 * Keeps the printer's job title in step with its document. On load it uses the reader's input file
 * name when the document is loaded, and a fixed decoded string otherwise. On close it asks the
 * printer to close its document.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class PrintDocumentChangeHandler implements PdfDocumentChangeHandler {
    private PdfPrinter printer;

    public void onLoad() throws PdfException, IOException {
        if (this.printer.document.isLoaded()) {
            this.printer.settings.setJobTitle(
                    this.printer.document.reader.getInputFileName());
        } else {
            this.printer.settings.setJobTitle(
                    PdfPoint.decodeString(""));
        }
    }

    public void onClose() throws PdfException, IOException {
        this.printer.closeDocument();
    }

    public PrintDocumentChangeHandler(PdfPrinter printer) {
        this.printer = printer;
    }

    private PrintDocumentChangeHandler() {
    }
}
