/*
 * A PdfSigningException subtype whose three constructors pass message and cause straight to the
 * superclass.
 */
package com.brinemex.pdfone;

public class PdfSigningIncorrectPinException extends PdfSigningException {

	/**
	 * Serialization id; altering it invalidates serialized copies.
	 */
	private static final long serialVersionUID = 1903094292743726218L;

	public PdfSigningIncorrectPinException(String message) {
		super(message);
	}

	public PdfSigningIncorrectPinException(String message, Throwable cause) {
		super(message, cause);
	}

	public PdfSigningIncorrectPinException() {
		super();
	}
 }
