/*
 * Adds no fields or logic to PdfSigningException; its type alone distinguishes this failure for
 * catch blocks.
 */
package com.brinemex.pdfone;

public class PdfSigningInvalidSlotNumberException extends PdfSigningException {

	/**
	 * Stable serialization id; keep it unchanged.
	 */
	private static final long serialVersionUID = -4758250345977080025L;

	public PdfSigningInvalidSlotNumberException(String message, Throwable cause) {
		super(message, cause);
	}

	public PdfSigningInvalidSlotNumberException() {
		super();
	}

	public PdfSigningInvalidSlotNumberException(String message) {
		super(message);
	}

}
