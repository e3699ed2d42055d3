package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFlateFilter;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Represents a PDF cross-reference stream. It extends PdfStream
 * since the cross-reference table is inserted as a PDF Stream in the
 * file.
 *
 */
final class PdfCrossReferenceStream extends PdfStream {
    private static PdfName typeKey = new PdfName("Type");
    private static PdfName xrefType = new PdfName("XRef");

    static final PdfName wKey = new PdfName("W");

    private int[] fieldWidths;
    private PdfByteOutputStream data = new PdfByteOutputStream();

    /**
     * Reads the specified number of bytes from the buffer at the
     * current position, converts and returns the value they represent
     * as an integer.
     *
     * @param width the number of bytes to be consolidated into an integer
     * @param buffer the input buffer
     */
    static int readField(int width, ByteBuffer buffer) {
        // A width of 0 or less reads nothing and yields 0. Widths above 4 return -1 without
        // consuming any bytes.
        if (width <= 0)
            return 0;
        switch (width) {
            case 1:
                return buffer.get() & 0xff;
            case 2:
                // Bytes are big-endian; for example, 0x01 0x02 gives 258.
                return (buffer.get() << 8) & 0xffff | (buffer.get() & 0xff);
            case 3:
                return (buffer.get() << 16) & 0xffffff | (buffer.get() << 8) &
                        0xffff |
                        (buffer.get() & 0xff);
            case 4:
                return (buffer.get() << 24) | (buffer.get() << 16) & 0xffffff | (buffer.get() << 8) &
                        0xffff | (buffer.get() & 0xff);
        }
        return -1;
    }

    /**
     * Creates an empty cross-reference table stream.
     */
    PdfCrossReferenceStream() throws IOException {
        super();
    }

    /**
     * Creates a cross-reference stream from the given dictionary and data.
     *
     * @param dic PdfDict dictionary of the cross-reference stream object
     * @param data data that represents the cross-reference stream
     */
    private PdfCrossReferenceStream(PdfDict dic, ByteBuffer data) throws IOException {
        super(dic, data);
    }

    /**
     * The bytes written so far become the stream content, which is then Flate-compressed at level
     * 9.
     */
    private synchronized void compress() throws PdfException {
        streamDict.getEntries().put(typeKey, xrefType);
        streamDict.getEntries().put(wKey, new PdfArray((int[])null));
        // use the written data as the stream content
        streamBuffer = ((ByteBuffer)(ByteBuffer.wrap(data.getBuffer()).limit(data.size()))).slice();
        PdfFlateFilter.encode(this, 9);
    }
}
