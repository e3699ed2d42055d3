/*
 * Exception for font formats the library cannot handle; each constructor passes its message and
 * cause unchanged to PdfException.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfException;

public class PdfUnSupportedFontFormatException extends PdfException {

	private static final long serialVersionUID = -4125962026385526544L;

	public PdfUnSupportedFontFormatException( String message, Throwable t )
	{
		super( message, t);
	}

	public PdfUnSupportedFontFormatException(  )
	{
		super( );
	}
	
	public PdfUnSupportedFontFormatException(String message) {
		super(message);
	}

}
