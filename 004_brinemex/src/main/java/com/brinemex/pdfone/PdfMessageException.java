/*
 * A FontException that stores the caller's text and returns that same text from both getMessage
 * and toString.
 */
package com.brinemex.pdfone;

class PdfMessageException extends FontException{

	private String message;
	private static final long serialVersionUID = 1L;
	
	public PdfMessageException(String message)
	{
		this.message = message;
	}
	
	public String getMessage()
	{
		return this.message;
	}
	public String toString() 
	{
		return this.message;
	}
	
}
