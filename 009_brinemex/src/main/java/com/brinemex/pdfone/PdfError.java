package com.brinemex.pdfone;

/**
 * Checked exception carrying a detail message and, optionally, the exception that caused it.
 */
class PdfError extends Exception {

	private static final long VERSION = 1L;

	/**
	 * Constructs with a detail message.
	 * 
	 * @param message
	 *            the detailed message
	 */
	public PdfError(String message) {
		super(message);
	}

	/**
	 * Constructs with a detail message and the originating exception.
	 * 
	 * @param message
	 *            the detailed message
	 * @param exception
	 *            the exception that caused this error; <code>null</code> is allowed
	 */
	public PdfError(String message, Throwable exception) {
		super(message, exception);
	}

}
