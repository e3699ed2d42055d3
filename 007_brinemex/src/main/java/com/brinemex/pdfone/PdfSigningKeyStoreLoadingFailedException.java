/*
 * Signing exception for a key store that failed to load, whose constructors pass the message and
 * cause straight to PdfSigningException.
 */
package com.brinemex.pdfone;

public class PdfSigningKeyStoreLoadingFailedException extends PdfSigningException
{
    private static final long serialVersionUID = -1243372611002393141L;

    public PdfSigningKeyStoreLoadingFailedException()
    {
    }

    public PdfSigningKeyStoreLoadingFailedException(String msg, Throwable throwable)
    {
        super(msg, throwable);
    }

    public PdfSigningKeyStoreLoadingFailedException(String msg)
    {
        super(msg);
    }
}
