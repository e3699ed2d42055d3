package com.brinemex.pdfone;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * An object stream (PDF 1.5): a stream whose decoded data begins with pairs of object numbers and
 * offsets (relative to First) and then holds the objects themselves.
 */
class PdfObjectStream {

    /** The decoded object stream. */
    PdfStream stream;

    /** Offset of the first object in the decoded data. */
    int first;

    private int[] numbers;
    private int[] offsets;

    PdfObjectStream(PdfStream stream, int first) {
        this.stream = stream;
        this.first = first;
        ByteBuffer data = stream.streamBuffer.duplicate();
        data.position(0);
        data.limit(Math.min(first, data.limit()));
        String[] header = Charset.forName("ISO-8859-1").decode(data).toString().trim().split("\\s+");
        int count = header.length / 2;
        numbers = new int[count];
        offsets = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = Integer.parseInt(header[2 * i]);
            offsets[i] = Integer.parseInt(header[2 * i + 1]);
        }
    }

    /**
     * Returns the text of the given object, from its offset to the next object's, or null when the
     * object is not in this stream.
     */
    CharBuffer getObjectData(int objNumber) {
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] == objNumber) {
                ByteBuffer data = stream.streamBuffer.duplicate();
                int end = data.limit();
                for (int j = 0; j < offsets.length; j++) {
                    if (offsets[j] > offsets[i] && first + offsets[j] < end) {
                        end = first + offsets[j];
                    }
                }
                data.limit(end);
                data.position(first + offsets[i]);
                return Charset.forName("ISO-8859-1").decode(data);
            }
        }
        return null;
    }
}
