/*
 * Thin PdfSigningException subtype with no fields, where each constructor defers to the matching
 * superclass constructor.
 */
package com.brinemex.pdfone;

public class PdfSigningKeyStoreLoadingFailedException extends PdfSigningException {

	/**
	 * Fixed serialization id; changing it breaks reading older serialized instances.
	 */
	private static final long serialVersionUID = -1243372611002393141L;

	public PdfSigningKeyStoreLoadingFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public PdfSigningKeyStoreLoadingFailedException(String message) {
		super(message);
	}

	public PdfSigningKeyStoreLoadingFailedException() {
		super();
	}
}
