/*
 * A PdfException subtype that adds no state of its own; its constructors hand an optional message
 * and cause to the superclass, so callers can catch this case separately.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfException;

public class PdfInvalidFontNameOrFilePathException extends PdfException {

	private static final long serialVersionUID = 1603050562159268515L;
	
	public PdfInvalidFontNameOrFilePathException(String message, Throwable cause) {
		super(message, cause);
	}

	public PdfInvalidFontNameOrFilePathException(String message) {
		super(message);
	}

	public PdfInvalidFontNameOrFilePathException() {
		super();
	}
	
}
