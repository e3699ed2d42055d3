package com.brinemex.pdfone;

public class PdfSigningProviderLoadConfigException extends PdfSigningException
{
    /**
     * Create an instance with the given message and cause.
     *
     * @param msg
     * Error messsage
     * @param cause
     * The cause (which is saved for later retrieval by the {@code getCause()} method).
     * A null value is permitted, and indicates that the cause is nonexistent or unknown.
     */
    public PdfSigningProviderLoadConfigException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    /**
     * Default public constructor.
     */
    public PdfSigningProviderLoadConfigException()
    {
    }

    /**
     * Create an instance with the given error message
     *
     * @param msg
     * Error message
     */
    public PdfSigningProviderLoadConfigException(String msg)
    {
        super(msg);
    }

    private static final long serialVersionUID = -2718786050937240693L;
}
