/*
 * Subtype of PdfSigningException with no state of its own, letting callers catch this case
 * separately.
 */
package com.brinemex.pdfone;

public class PdfSigningCertRetrievalFailedException extends PdfSigningException {

	/**
	 * Keep this id fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 7011162473500667011L;

	public PdfSigningCertRetrievalFailedException() {
		super();
	}

	public PdfSigningCertRetrievalFailedException(String message) {
		super(message);
	}

	public PdfSigningCertRetrievalFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
