/*
 * Checked exception for PDF errors, base class of PdfBadFileException.
 */
package com.brinemex.pdfone;

class PdfException extends Exception {
    private static long serialVersionUID = -3387516993124221021L;

    PdfException() {
        super();
    }

    PdfException(String message) {
        super(message);
    }
}
