package com.brinemex.pdfone;

/**
 * Signals that one or more files required by the method that is being invoked are found to be corrupt or bad.
 */
public final class PdfBadFileException extends PdfException {

    static final long serialVersionUID = -3387516993124221023L;

    public PdfBadFileException(String string) {
        super(string);
    }

    public PdfBadFileException() {
        super();
    }
}
