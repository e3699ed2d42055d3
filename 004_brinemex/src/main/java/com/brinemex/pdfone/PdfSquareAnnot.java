package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

/**
 * A rectangle (the PDF Square annotation), the base of the circle annotation: its rectangle and
 * colour are those of the annotation.
 */
public class PdfSquareAnnot extends AppearanceAnnot {

    PdfSquareAnnot() {
        annotType = TYPE_SQUARE;
    }

    PdfSquareAnnot(PdfRect rect, int flags) throws IOException, PdfException {
        super(rect, flags);
        annotType = TYPE_SQUARE;
    }

    PdfSquareAnnot(PdfRect rect, Color color) throws IOException, PdfException {
        super(rect, color);
        annotType = TYPE_SQUARE;
    }

    PdfSquareAnnot(PdfRect rect, int flags, Color color) throws IOException, PdfException {
        super(rect, flags, color);
        annotType = TYPE_SQUARE;
    }

    PdfSquareAnnot(PdfRect rect, String subject, String contents, String title) throws IOException, PdfException {
        super(rect, subject, contents, title);
        annotType = TYPE_SQUARE;
    }

    PdfSquareAnnot(PdfRect rect, String subject, String contents, String title, int flags)
            throws IOException, PdfException {
        super(rect, subject, contents, title, flags);
        annotType = TYPE_SQUARE;
    }

    PdfSquareAnnot(PdfRect rect, String subject, String contents, String title, Color color)
            throws IOException, PdfException {
        super(rect, subject, contents, title, color);
        annotType = TYPE_SQUARE;
    }

    PdfSquareAnnot(PdfRect rect, String subject, String contents, String title, int flags, Color color)
            throws IOException, PdfException {
        super(rect, subject, contents, title, flags, color);
        annotType = TYPE_SQUARE;
    }

    PdfAnnot encode(PdfPage page) throws PdfException {
        super.encode(page);
        ((HashMap) annotDict.getMap()).put(new PdfName("Subtype"), new PdfName("Square"));
        return this;
    }
}
