package com.brinemex.pdfone;

/**
 * Font failure exception.
 * 
 */
class FontFailureException extends FontException {
	private static final long serialVersion = 1L;
	private String message;

	/**
	 * Creates a font failure exception
	 * 
	 * @param message
	 *            Exception message
	 */

	public FontFailureException(String message) {
		this.message = message;
	}

	/**
	 * Creates a font failure exception with given message and actual exception
	 * object which caused the exception
	 * 
	 * @param message
	 *            Exception message
	 * @param cause
	 *            Actual exception which caused exception
	 */

	public FontFailureException(String message, Throwable cause) {
		this.message = message;
		initCause(cause);
	}

	public String getMessage() {
		return message;
	}

	public String toString() {
		return message;
	}

}
