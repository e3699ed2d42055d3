/*
 * Byte array stream that hands out its internal array and adds big-endian integer writers.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.encodings.PdfEncodings;

import java.io.ByteArrayOutputStream;

/**
 * Convenience subclass of java.io.ByteArrayOutputStream that 
 * exposes its byte array buffer and provides some utility methods.
 *
 */
final class PdfByteOutputStream extends ByteArrayOutputStream {
	
    PdfByteOutputStream() {
    	super();
    }

    private PdfByteOutputStream(int size) {
        super(size);
    }

    /**
     * Returns the live internal array, not a copy; only its first size() bytes hold written data.
     */
    final synchronized byte[] getBuffer() {
        return this.buf;
    }
    
    /**
     * Writes the low 16 bits high byte first: 0x1234 gives 0x12 then 0x34.
     */
    private void writeShort(int value) {
        this.write((byte)(value >> 8));
        this.write((byte) value);
    }

    /**
     * write(int) keeps only the low eight bits, so the first shift needs no cast.
     */
    private void writeInt(int value) {
        this.write(value >> 24);
        this.write((byte) (value >> 16));
        this.write((byte) (value >> 8));
        this.write((byte) value);
    }

    private void writeEncodedString(String value, int encoding) {
        byte[] u16bytes = PdfEncodings.getBytes(value, encoding);
        byte[] u16 = new byte[u16bytes.length];
        for (int i = 0; i < u16bytes.length; i++)
            u16[i] = u16bytes[i];
        this.write(u16, 0, u16bytes.length);
    }
}
