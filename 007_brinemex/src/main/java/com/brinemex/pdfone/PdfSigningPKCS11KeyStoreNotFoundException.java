package com.brinemex.pdfone;

public class PdfSigningPKCS11KeyStoreNotFoundException extends PdfSigningException
{
    private static final long serialVersionUID = 3882494962344587965L;

    /**
     * Create an instance with the given message and nested exception.
     *
     * @param msg
     * Error message
     * @param e
     * Nested exception
     */
    public PdfSigningPKCS11KeyStoreNotFoundException(String msg, Throwable e)
    {
        super(msg, e);
    }

    /**
     * Create an instance with the given message.
     *
     * @param msg
     * Error message
     */
    public PdfSigningPKCS11KeyStoreNotFoundException(String msg)
    {
        super(msg);
    }

    /**
     * Default public constructor.
     */
    public PdfSigningPKCS11KeyStoreNotFoundException()
    {
    }

}
