package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfException;

/**
 * This exception is thrown if a font name is not a valid standard Type 1 font name.
 */

public class PdfInvalidStandardType1FontNameException extends PdfException
{
    public PdfInvalidStandardType1FontNameException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public PdfInvalidStandardType1FontNameException(String message)
    {
        super(message);
    }

    public PdfInvalidStandardType1FontNameException()
    {
    }

    private static final long serialVersionUID = -187972401926659134L;
}
