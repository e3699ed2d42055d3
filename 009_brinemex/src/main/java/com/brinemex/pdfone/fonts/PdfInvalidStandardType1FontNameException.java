/*
 * A PdfException subtype with no fields of its own; each constructor passes its message, its
 * cause, or nothing straight to the PdfException constructor it mirrors.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfException;

public class PdfInvalidStandardType1FontNameException extends PdfException {

	private static final long serialVersionUID = -187972401926659134L;

	public PdfInvalidStandardType1FontNameException(String message) {
		super(message);
	}

	public PdfInvalidStandardType1FontNameException() {
		super();
	}

	public PdfInvalidStandardType1FontNameException(String message, Throwable cause) {
		super(message, cause);
	}
}
