package com.brinemex.pdfone;

public class PdfSigningInvalidSlotNumberException extends PdfSigningException
{
    private static final long serialVersionUID = -4758250345977080025L;

    /**
     * Create an instance with the given message and nested exception.
     *
     * @param msg
     * Error message
     * @param e
     * Nested exception
     */
    public PdfSigningInvalidSlotNumberException(String msg, Throwable e)
    {
        super(msg, e);
    }

    /**
     * Default public constructor.
     */
    public PdfSigningInvalidSlotNumberException()
    {
    }

    /**
     * Create an instance with the given message.
     *
     * @param msg
     * Error message
     */
    public PdfSigningInvalidSlotNumberException(String msg)
    {
        super(msg);
    }
}
