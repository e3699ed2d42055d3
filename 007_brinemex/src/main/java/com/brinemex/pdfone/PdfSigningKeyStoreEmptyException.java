package com.brinemex.pdfone;

public class PdfSigningKeyStoreEmptyException extends PdfSigningException
{
    /**
     * Create an instance with the given message.
     *
     * @param msg
     * Error message
     */
    public PdfSigningKeyStoreEmptyException(String msg)
    {
        super(msg);
    }

    /**
     * Create an instance with the given message and nested exception.
     *
     * @param msg
     * Error message
     * @param nested
     * Nested exception
     */
    public PdfSigningKeyStoreEmptyException(String msg, Throwable nested)
    {
        super(msg, nested);
    }

    /**
     * Default public constructor.
     */
    public PdfSigningKeyStoreEmptyException()
    {
    }

    private static final long serialVersionUID = 2282897414504609065L;
}
