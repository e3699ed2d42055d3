/*
 * Exception that keeps its message in its own field, not in the superclass, and returns it from
 * getMessage and toString.
 */
package com.brinemex.pdfone;

class FontLoadException extends FontProcessingException {
	private String message;

	public String toString() {
		return message;
	}

	public String getMessage() {
		return message;
	}
	
	private static final long serialVersionUID = 1;
	
	public FontLoadException(String message) {
		this.message = message;
	}
}
