/*
 * A PdfSigningException subtype carrying nothing extra, so callers can catch this specific case by
 * type.
 */
package com.brinemex.pdfone;

public class PdfSigningPKCS11KeyStoreNotFoundException extends PdfSigningException {

	/**
	 * Serialization id; it must stay constant for serialized compatibility.
	 */
	private static final long serialVersionUID = 3882494962344587965L;

	public PdfSigningPKCS11KeyStoreNotFoundException(String message) {
		super(message);
	}

	public PdfSigningPKCS11KeyStoreNotFoundException() {
		super();
	}

	public PdfSigningPKCS11KeyStoreNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
