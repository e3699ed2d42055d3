package com.brinemex.pdfone;

/**
 * Ideal state for document to be signed is {@link #NOT_MODIFIED}.
 */
public interface PdfSignedDocumentAlteredStatus {

    /**
     * The document is modified after the signed state.
     */
    public static final int MODIFIED_AFTER_SIGN = 0;

	/**
     * The document is not altered.
     */
    public static final int NOT_MODIFIED = 1;
}
