package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfException;

/**
 * This exception is thrown if a font name or font file path is not valid.
 */

public class PdfInvalidFontNameOrFilePathException extends PdfException
{
    public PdfInvalidFontNameOrFilePathException()
    {
    }

    public PdfInvalidFontNameOrFilePathException(String message)
    {
        super(message);
    }

    public PdfInvalidFontNameOrFilePathException(String message, Throwable cause)
    {
        super(message, cause);
    }

    private static final long serialVersionUID = 1603050562159268515L;
}
