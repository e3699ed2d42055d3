/*
 * Subclasses PdfSigningException without adding state; constructors forward the message and
 * optional cause upward.
 */
package com.brinemex.pdfone;

public class PdfSigningProviderLoadConfigException extends PdfSigningException {

	/**
	 * Serialization id; leave it unchanged so serialized instances still load.
	 */
	private static final long serialVersionUID = -2718786050937240693L;

	public PdfSigningProviderLoadConfigException(String message) {
		super(message);
	}

	public PdfSigningProviderLoadConfigException() {
		super();
	}

	public PdfSigningProviderLoadConfigException(String message, Throwable cause) {
		super(message, cause);
	}

}
