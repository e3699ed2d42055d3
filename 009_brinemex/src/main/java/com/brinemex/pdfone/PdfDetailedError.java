package com.brinemex.pdfone;

/**
 * A {@link PdfError} subclass with the same constructors.
 */
class PdfDetailedError extends PdfError {
  private static final long VERSION = 1L;

	/**
	 * Constructs with a detail message and the originating exception.
	 * 
	 * @param message
	 *            the detailed message
	 * @param exception
	 *            the exception that caused this error
	 */
	public PdfDetailedError(String message, Throwable exception) {
		super(message, exception);
	}
	/**
	 * Constructs with a detail message.
	 * 
	 * @param message
	 *            the detailed message
	 */
	public PdfDetailedError(String message) {
		super(message);
	}
}
