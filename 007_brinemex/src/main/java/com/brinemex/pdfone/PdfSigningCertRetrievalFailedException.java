package com.brinemex.pdfone;

public class PdfSigningCertRetrievalFailedException extends PdfSigningException
{
    /**
     * Create an instance with the given message.
     *
     * @param msg
     * Error message
     */
    public PdfSigningCertRetrievalFailedException(String msg)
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
    public PdfSigningCertRetrievalFailedException(String msg, Throwable nested)
    {
        super(msg, nested);
    }

    /**
     * Default public constructor.
     */
    public PdfSigningCertRetrievalFailedException()
    {
    }

    private static final long serialVersionUID = 7011162473500667011L;
}
