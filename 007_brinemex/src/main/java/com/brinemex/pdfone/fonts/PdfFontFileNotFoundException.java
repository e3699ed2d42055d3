package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfException;

/**
 * Thrown to indicate that a font file doesn't exist.
 */


public class PdfFontFileNotFoundException
    extends PdfException
{
	private static final long serialVersionUID = -9168210148617679093L;

	/**
     * Constructs an <code>PdfFontFileNotFoundException</code> with no detail message. A
     * detail message is a <code>String</code> that describes this particular exception.
     */
    public PdfFontFileNotFoundException()
    {
    	
    }

    /**
     * Constructs an <code>PdfFontFileNotFoundException</code> with the specified detail
     * message. A detail message is a <code>String</code> that describes this particular exception.
     *
     * @param s the detail message.
     */
    public PdfFontFileNotFoundException(String s)
    {
        super(s);
    }

    /**
     * Constructs an <code>PdfFontFileNotFoundException</code> with the specified detail
     * message and cause. A detail message is a String that describes this particular exception.
     *
     * @param s the detail message.
     * @param cause the detail cause.
     */
    public PdfFontFileNotFoundException(String s, Throwable cause)
    {
        super(s, cause);
    }
}
