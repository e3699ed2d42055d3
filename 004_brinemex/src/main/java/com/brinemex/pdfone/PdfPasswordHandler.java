package com.brinemex.pdfone;

/**
 * Supplies the password of an encrypted document when it is loaded. The handler is set on the
 * PdfReader or the PdfDocument before loading.
 */
public interface PdfPasswordHandler {

    /**
     * Called once while an encrypted document is loaded.
     *
     * @param document the document being loaded
     * @param flags a one-element array the handler may set (for example when the user cancels)
     * @return the password, tried as user password and as owner password
     */
    String onPassword(PdfDocument document, boolean[] flags);
}
