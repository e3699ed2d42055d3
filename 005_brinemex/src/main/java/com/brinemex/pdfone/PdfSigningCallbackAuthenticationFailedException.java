/*
 * A PdfSigningException subtype that adds no state; each constructor forwards its arguments to the
 * superclass.
 */
package com.brinemex.pdfone;

public class PdfSigningCallbackAuthenticationFailedException extends PdfSigningException {

	/**
	 * Fixed serialization id; changing it breaks deserializing previously serialized instances.
	 */
	private static final long serialVersionUID = 6088360305451295838L;

	public PdfSigningCallbackAuthenticationFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public PdfSigningCallbackAuthenticationFailedException() {
		super();
	}

	public PdfSigningCallbackAuthenticationFailedException(String message) {
		super(message);
	}

}
