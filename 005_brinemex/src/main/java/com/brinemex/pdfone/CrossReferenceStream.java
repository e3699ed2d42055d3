/*
 * Builds and reads cross-reference stream data. finishStream adds a type entry and the fieldWidths
 * array to the stream dictionary, turns the bytes written to bodyBuffer into the stream buffer,
 * and Flate-encodes the stream at level 9. readField decodes one unsigned, big-endian field of a
 * given byte width from a buffer.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFlateFilter;

import java.io.IOException;
import java.nio.ByteBuffer;

final class CrossReferenceStream extends PdfStream {
    CrossReferenceStream() throws IOException {
    }

    CrossReferenceStream(PdfDict strDict, ByteBuffer strBuffer) throws IOException {
        super(strDict, strBuffer);
    }

    static final PdfName typeKey = new PdfName("Type"); //$NON-NLS-1$
    static final PdfName xrefTypeName = new PdfName("XRef"); //$NON-NLS-1$
    static final PdfName widthsKey = new PdfName(""); //$NON-NLS-1$
    int[] fieldWidths;

    synchronized void finishStream() throws PdfException {
        streamDict.getMap().put(typeKey, xrefTypeName);
        streamDict.getMap().put(widthsKey, new PdfArray(fieldWidths));
        // Only the first size() bytes of the backing array hold data, so the limit is set before
        // slicing.
        streamBuffer = ((ByteBuffer)ByteBuffer.wrap(bodyBuffer.getBuffer()).limit(bodyBuffer.size())).slice();
        PdfFlateFilter.encode(this,9);
    }

    /**
     * Reads width bytes, most significant first, so bytes 0x01 0x02 with width 2 give 258. A width
     * of zero or less reads nothing and returns 0. A width above 4 reads nothing and returns -1.
     */
    static int readField(int width, ByteBuffer buf) {
        if(width <= 0) return 0;
        switch (width) {
        case 1:
            return buf.get() & 0xFF;
        case 2:
            return (buf.get() << 8) & 0xFFFF | buf.get() & 0xFF;
        case 3:
            return (buf.get() << 16) & 0xFFFFFF
            |   (buf.get() << 8) & 0xFFFF
            |   buf.get() & 0xFF;
        case 4:
            return (buf.get() << 24) & 0xFFFFFFFF
            | (buf.get() << 16) & 0xFFFFFF
            | (buf.get() << 8) & 0xFFFF
            | buf.get() & 0xFF;
        }
        return -1;
    }

    PdfByteOutputStream bodyBuffer = new PdfByteOutputStream();
}
