/*
 * Forwards document events to a PdfPrinter: on close it closes the printer's document, and on load
 * it sets the print job title.
 */
package com.brinemex.pdfone;


import java.io.IOException;

class PrintDocumentHandler
    implements PdfDocumentChangeHandler
{

    private PdfPrinter printer;

    public void onClose()
        throws PdfException, IOException
    {
        printer.closeDocument();
    }

    private PrintDocumentHandler() {}

    public PrintDocumentHandler(PdfPrinter pp)
    {
        printer = pp;
    }

    public void onLoad()
        throws PdfException, IOException
    {
        // The title is the reader's input file name when the document reports loaded, otherwise
        // the string from Bitmap.A.
        if(printer.document.isLoaded())
            printer.settings.setJobTitle(printer.document.reader.getInputFileName());
        else
            printer.settings.setJobTitle(Bitmap.A(""));
    }
}
