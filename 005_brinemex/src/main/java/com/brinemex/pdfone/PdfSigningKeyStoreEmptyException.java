/*
 * A stateless PdfSigningException subtype; its constructors hand message and cause to the
 * superclass unchanged.
 */
package com.brinemex.pdfone;

public class PdfSigningKeyStoreEmptyException extends PdfSigningException {

	/**
	 * Serialization id; keep it fixed across changes.
	 */
	private static final long serialVersionUID = 2282897414504609065L;

	public PdfSigningKeyStoreEmptyException() {
		super();
	}

	public PdfSigningKeyStoreEmptyException(String message, Throwable cause) {
		super(message, cause);
	}

	public PdfSigningKeyStoreEmptyException(String message) {
		super(message);
	}

}
