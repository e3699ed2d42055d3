/*
 * Paper sized from printer settings: the constructor selects the given paper index in those
 * settings, then copies their resulting page width and height.
 */
package com.brinemex.pdfone;

import java.awt.print.Paper;

class CustomPaper extends Paper
{
    private int paperIndex = 0;

    protected void setPaperIndex(int paperIndex)
    {
        this.paperIndex = paperIndex;
    }

    protected int getPaperIndex()
    {
        return paperIndex;
    }

    CustomPaper(int paperIndex, PdfPrinter settings) throws PdfException
    {
        super();
	this.paperIndex = paperIndex;
        settings.setPaperSize(paperIndex);
        setSize(settings.settings.pageWidth, settings.settings.pageHeight);
    }
}
