/*
 * Checked PdfException subtype for unsupported font formats, built with no message, a message, or
 * a message plus cause.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfException;

public class PdfUnSupportedFontFormatException extends PdfException
{
	private static final long serialVersionUID = -4125962026385526544L;

	public PdfUnSupportedFontFormatException()
	{
	}

	public PdfUnSupportedFontFormatException(String message)
	{
		super(message);
	}

	public PdfUnSupportedFontFormatException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
