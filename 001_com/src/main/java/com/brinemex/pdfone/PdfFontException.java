package com.brinemex.pdfone;

/**
 * Base for checked font exceptions. Subclasses must supply toString and getMessage.
 */
abstract class PdfFontException extends Exception {

	private static final long serialVersionUID = 1L;

	public abstract String toString();

	public abstract String getMessage();

}
