package com.brinemex.pdfone;

/**
 * Ideal state for signer to verify the certificate state is {@link #VALID}.
 */
public interface PdfSignerStatus {

    /**
     * The certificate is in invalid state.
     */
    public static final int CERTIFICATE_INVALID = 0;

	/**
     * The certificate is in valid state.
     */
    public static final int VALID = 1;
}
