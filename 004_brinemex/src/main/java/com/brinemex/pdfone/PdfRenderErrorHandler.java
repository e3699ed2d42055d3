package com.brinemex.pdfone;

/**
 * Receives the errors met while a page is rendered, so that rendering can go on with the rest of
 * the page.
 */
public interface PdfRenderErrorHandler {

    void onRenderError(Object source, Throwable error);
}
