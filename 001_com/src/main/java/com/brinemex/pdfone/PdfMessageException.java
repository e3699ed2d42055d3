/*
 * Exception, a PdfFontException subtype, whose getMessage and toString both return the constructor
 * text.
 */
package com.brinemex.pdfone;

class PdfMessageException extends PdfFontException {

	private String message;
	private static final long serialVersionUID = 1L;

	public PdfMessageException(String msg) {
		message = msg;
	}

	@Override
	public String getMessage(){
		return message;
	}

	@Override
	public String toString() {
		return message;
	}

}
