package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfException;

/**
 * Thrown to indicate that the specified font name does not belong to the list of standard Type1
 * fonts.
 */


public class PdfInvalidStandardType1FontNameException
    extends PdfException
{
	private static final long serialVersionUID = -187972401926659134L;

	/**
     * Constructs an <code>PdfInvalidStandardType1FontNameException</code> with no detail message.
     * A detail message is a <code>String</code> that describes this particular exception.
     */
    public PdfInvalidStandardType1FontNameException()
    {
    	
    }

    /**
     * Constructs an <code>PdfInvalidStandardType1FontNameException</code> with the specified detail
     * message. A detail message is a <code>String</code> that describes this particular exception.
     *
     * @param s the detail message.
     */
    public PdfInvalidStandardType1FontNameException(String s)
    {
        super(s);
    }

    /**
     * Constructs an <code>PdfInvalidStandardType1FontNameException</code> with the specified detail
     * message and cause. A detail message is a String that describes this particular exception.
     *
     * @param s the detail message.
     * @param cause the detail cause.
     */
    public PdfInvalidStandardType1FontNameException(String s, Throwable cause)
    {
        super(s, cause);
    }
    
}
