package com.brinemex.pdfone;

public class PdfSigningIncorrectPinException extends PdfSigningException
{
    /**
     * Create an exception with the given message
     *
     * @param msg
     * Error message
     */
    public PdfSigningIncorrectPinException(String msg)
    {
        super(msg);
    }

    /**
     * Default public constructor.
     */
    public PdfSigningIncorrectPinException()
    {
    }

    /**
     * Create an exception with the given message and cause
     *
     * @param msg
     * Error message
     * @param cause
     * The cause (which is saved for later retrieval by the {@code getCause()} method).
     * A null value is permitted, and indicates that the cause is nonexistent or unknown.
     */
    public PdfSigningIncorrectPinException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    private static final long serialVersionUID = 1903094292743726218L;
}
