package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A stream object: a dictionary followed by a sequence of bytes. The bytes are held as read from
 * the file (still encoded by the filters the dictionary names) until {@link #decompress()} decodes
 * them.
 */
public class PdfStream extends PdfObject {

    private static final long serialVersionUID = 1L;

    private static final PdfName LENGTH = new PdfName("Length");
    private static final PdfName FILTER = new PdfName("Filter");
    private static final PdfName DECODE_PARMS = new PdfName("DecodeParms");

    /** The stream dictionary. */
    PdfDict streamDict;

    /** The stream data. */
    ByteBuffer streamBuffer;

    /** The Filter entry of the dictionary (a name or an array of names), or null. */
    public PdfObject filters;

    /** The DecodeParms entry of the dictionary (a dictionary or an array), or null. */
    public PdfObject decodeParms;

    public PdfStream() {
        this(new PdfDict(new java.util.HashMap()), ByteBuffer.allocate(0));
    }

    public PdfStream(PdfDict dict, ByteBuffer buffer) {
        this.streamDict = dict;
        this.streamBuffer = buffer;
        if (dict != null) {
            filters = dict.getValue(FILTER);
            decodeParms = dict.getValue(DECODE_PARMS);
        }
    }

    public PdfDict getDictionary() {
        return streamDict;
    }

    public ByteBuffer getBuffer() {
        return streamBuffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.streamBuffer = buffer;
    }

    public void setBuffer(byte[] bytes) {
        this.streamBuffer = ByteBuffer.wrap(bytes);
    }

    public PdfObject getFilters() {
        return filters;
    }

    public PdfObject getDecodeParms() {
        return decodeParms;
    }

    /** Decodes the data through the filters the dictionary names. */
    public void decompress() throws IOException, PdfException {
        PdfFilter.decompress(this);
    }

    protected int write(PdfWriter writer) throws IOException, PdfException {
        DataOutputStream out = writer.getDataOutputStream();
        ByteBuffer data = streamBuffer == null ? ByteBuffer.allocate(0) : streamBuffer;
        int length = data.limit();
        streamDict.getMap().put(LENGTH, new PdfInteger(length));
        int count = streamDict.write(writer);
        out.writeBytes("\nstream\n");
        byte[] bytes = new byte[length];
        ByteBuffer source = data.duplicate();
        source.position(0);
        source.get(bytes);
        out.write(bytes);
        out.writeBytes("\nendstream");
        return count + 8 + length + 10;
    }

    public Object clone() {
        PdfStream copy = (PdfStream) super.clone();
        copy.streamDict = streamDict == null ? null : (PdfDict) streamDict.clone();
        if (streamBuffer != null) {
            byte[] bytes = new byte[streamBuffer.limit()];
            streamBuffer.duplicate().position(0).get(bytes);
            copy.streamBuffer = ByteBuffer.wrap(bytes);
        }
        return copy;
    }
}
