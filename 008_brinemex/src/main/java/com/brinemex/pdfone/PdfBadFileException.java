package com.brinemex.pdfone;

/**
 * Indicates that a particular file can't be recognised as a PDF file
 * (i.e. it is not a PDF file).
 */
public final class PdfBadFileException extends PdfException {
    static final long serialVersionUID = -3387516993124221023L;

    public PdfBadFileException() {
        super();
    }

    public PdfBadFileException(String message) {
        super(message);
    }
}
