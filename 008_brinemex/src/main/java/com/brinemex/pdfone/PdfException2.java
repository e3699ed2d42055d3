/*
 * Abstract checked exception that makes each subclass supply its own toString and getMessage text.
 */
package com.brinemex.pdfone;

abstract class PdfException2 extends Exception {
	
	private static final long serialVersionUID = 1L;

	public abstract String toString() ;
	
    public abstract String getMessage() ;
	
}
