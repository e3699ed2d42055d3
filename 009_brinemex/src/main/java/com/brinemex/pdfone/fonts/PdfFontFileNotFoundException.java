package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfException;

/**
 * Exception thrown to indicate that the font file cannot be found 
 */
public class PdfFontFileNotFoundException extends PdfException {

	private static final long serialVersionUID = -9168210148617679093L;

	public PdfFontFileNotFoundException() {
		super();
	}

	public PdfFontFileNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public PdfFontFileNotFoundException(String message) {
		super(message);
	}

}
