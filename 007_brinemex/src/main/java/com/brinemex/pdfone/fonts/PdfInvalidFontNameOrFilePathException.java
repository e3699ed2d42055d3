package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfException;

/**
 * Thrown to indicate that the specified font name or file path is not valid.
 */


public class PdfInvalidFontNameOrFilePathException
    extends PdfException
{
	private static final long serialVersionUID = 1603050562159268515L;

	/**
     * Constructs an <code>PdfInvalidFontNameOrFilePathException</code> with no detail message.
     * A detail message is a <code>String</code> that describes this particular exception.
     */
    public PdfInvalidFontNameOrFilePathException()
    {

    }

    /**
     * Constructs an <code>PdfInvalidFontNameOrFilePathException</code> with the specified detail
     * message. A detail message is a <code>String</code> that describes this particular exception.
     *
     * @param s the detail message.
     */
    public PdfInvalidFontNameOrFilePathException(String s)
    {
        super(s);
    }

    /**
     * Constructs an <code>PdfInvalidFontNameOrFilePathException</code> with the specified detail
     * message and cause. A detail message is a String that describes this particular exception.
     *
     * @param s the detail message.
     * @param cause the detail cause.
     */
    public PdfInvalidFontNameOrFilePathException(String s, Throwable cause)
    {
        super(s, cause);
    }
}
