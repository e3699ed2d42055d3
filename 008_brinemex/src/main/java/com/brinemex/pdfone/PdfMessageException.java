/*
 * Checked PDF exception that stores a caller-supplied text and returns it unchanged from both
 * getMessage and toString.
 */
package com.brinemex.pdfone;

@SuppressWarnings("serial")
class PdfMessageException extends PdfException2 {
	private static final long serialVersionUID = 1L;
	private String message;
	
	public PdfMessageException(String message) {
		this.message = message;
	}
		
	public String getMessage() {
		return message;
	}
	
	public String toString() {
		return message;
	}
}
