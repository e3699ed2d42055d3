package com.brinemex.pdfone;

import com.brinemex.pdfone.fontprocessor.FP_Error;

/**
 * Carries a FreeType error code. Its text comes from FP_Error.
 */
class PdfViewerFreeTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	// The FreeType error code.
	private int errorCode;

	@SuppressWarnings("unused")
	private PdfViewerFreeTypeException() {
	};

	PdfViewerFreeTypeException(int code) {
		errorCode = code;
	}

	/**
	 * Returns a string message that is associated with the exception.
	 * 
	 * @return a string message that is associated with the exception.
	 */
	public String getMessage() {
		// getMessage adds a "FreeType Error - " prefix, while toString returns the bare error
		// text.
		return "FreeType Error - " + FP_Error.getErrorString(errorCode);
	}

	/**
	 * Returns a string message that is the description of the exception.
	 * 
	 * @return a string message that is the description of the exception.
	 */
	public String toString() {
		return FP_Error.getErrorString(errorCode);
	}
}
