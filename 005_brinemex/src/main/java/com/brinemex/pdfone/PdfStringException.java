/*
 * Unchecked error whose message and string form both return only the text given at construction.
 */
package com.brinemex.pdfone;

class PdfStringException extends PdfRuntimeError
{
	private static final long serialVersionUID = 1;
	private String message;
		
    public String getMessage()
    {
    	return message;
    }
    
    public String toString()
    {
    	return message;
    }
    
    public PdfStringException(String msg)
	{
		message = msg;
	}
}
