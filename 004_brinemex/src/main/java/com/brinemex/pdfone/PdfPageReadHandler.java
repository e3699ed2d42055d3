package com.brinemex.pdfone;

/**
 * A handler an application may set on a PdfReader with setOnPageReadHandler; the reader keeps it.
 */
public interface PdfPageReadHandler {
}
