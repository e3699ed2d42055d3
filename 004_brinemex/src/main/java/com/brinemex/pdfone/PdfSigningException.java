package com.brinemex.pdfone;

/**
 * The base of the exceptions thrown when a document cannot be signed: key store, certificate, PIN
 * and provider failures.
 */
public class PdfSigningException extends PdfException {

    private static final long serialVersionUID = 1L;

    public PdfSigningException() {
        super();
    }

    public PdfSigningException(String message) {
        super(message);
    }

    public PdfSigningException(String message, Throwable cause) {
        super(message, cause);
    }
}
