package com.brinemex.pdfone;

/**
 * Indicates an error encountered while sending email.
 */
public class PdfEmailException extends PdfException {
	private static final long serialVersionUID = -1866247833989350256L;

	public PdfEmailException(String message, Throwable e) {
		super(message);
		initCause(e);
	}

	public PdfEmailException(String message) {
		super(message);
	}

}
