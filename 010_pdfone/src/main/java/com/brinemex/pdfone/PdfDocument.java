/*
 * PdfStdDocument built from a reader, adding no behaviour of its own.
 */
package com.brinemex.pdfone;

import java.io.IOException;

final class PdfDocument extends PdfStdDocument {

	PdfDocument(PdfReader reader) throws IOException, PdfException {
        super(reader);
    }
}
