/*
 * Reports failures in email handling as a PdfException subtype that can optionally carry an
 * underlying cause.
 */
package com.brinemex.pdfone;

public class PdfEmailException extends PdfException {

    private static final long serialVersionUID = -1866247833989350256L;

    public PdfEmailException(String msg) {

        super(msg);
    }

    public PdfEmailException(String msg, Throwable cause) {
 
        super(msg);
        initCause(cause);
    }
}
