/*
 * Signals malformed PDF data, such as stream bytes the ASCII85 decoder rejects.
 */
package com.brinemex.pdfone;

final class PdfBadFileException extends PdfException {
    private static long serialVersionUID = -3387516993124221023L;

    PdfBadFileException() {
        super();
    }

    PdfBadFileException(String message) {
        super(message);
    }
}
