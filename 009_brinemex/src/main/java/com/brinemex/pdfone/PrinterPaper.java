/*
 * Paper sized by the printer: the constructor has the printer load the paper at the index first,
 * then copies the resulting paperSize width and height.
 */
package com.brinemex.pdfone;

import java.awt.print.Paper;

class PrinterPaper extends Paper {
    private int paperIndex = 0;

    protected void setPaperIndex(int index) {
        paperIndex = index;
    }

    protected int getPaperIndex() {
        return paperIndex;
    }

    PrinterPaper(int index, PdfPrinter printer) throws PdfException {
        paperIndex = index;
        printer.loadPaper(index);
        setSize(printer.paperSize.width, printer.paperSize.height);
    }
}
