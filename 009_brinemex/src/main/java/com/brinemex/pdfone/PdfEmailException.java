package com.brinemex.pdfone;

/**
 * PdfEmailException class implements class for exceptions related to Email
 * processing features of PdfOne library.
 */
public class PdfEmailException extends PdfException {
	
	private static final long serialVersionUID = -1866247833989350256L;

	public PdfEmailException(String message) {
        super(message); 
    }    

    public PdfEmailException(String message, Throwable innerException) {
        super(message);
        initCause(innerException);
    }	
}
