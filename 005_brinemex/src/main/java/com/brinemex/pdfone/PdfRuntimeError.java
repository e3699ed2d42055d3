/*
 * Abstract checked exception that makes subclasses supply toString and getMessage.
 */
package com.brinemex.pdfone;

abstract class PdfRuntimeError extends Exception
{
	private static final long serialVersionUID = 1L; 
	
	public abstract String toString();
	
	public abstract String getMessage();
}
