/*
 * Abstract checked exception whose subclasses must supply both getMessage and toString.
 */
package com.brinemex.pdfone;

abstract class FontProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	public abstract String getMessage();
	
	public abstract String toString();
}
