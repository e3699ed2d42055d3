/*
 * A PdfSigningException subtype with no added behavior; catching it by type isolates this failure.
 */
package com.brinemex.pdfone;

public class PdfSigningRequiredCertNotFoundException extends PdfSigningException {

	/**
	 * Constant serialization id; altering it breaks serialized compatibility.
	 */
	private static final long serialVersionUID = 1146846190530995499L;

	public PdfSigningRequiredCertNotFoundException(String message) {
		super(message);
	}

	public PdfSigningRequiredCertNotFoundException() {
		super();
	}

	public PdfSigningRequiredCertNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
