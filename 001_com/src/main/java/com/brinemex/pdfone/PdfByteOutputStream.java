/*
 * A ByteArrayOutputStream that adds big-endian short and int writes, encoded string writes and
 * direct access to its backing array; unscramble is a separate static string helper.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.encodings.PdfEncodings;

import java.io.ByteArrayOutputStream;

public final class PdfByteOutputStream extends ByteArrayOutputStream {
    /**
     * Writes the low 16 bits high byte first: 0x1234 gives 0x12 then 0x34.
     */
    public void writeShort(int value) {
        write((byte) (value >> 8));
        write((byte) value);
    }

    /**
     * Big-endian: 0x01020304 gives the bytes 01, 02, 03, 04.
     */
    public void writeInt(int value) {
        write((byte) (value >> 24));
        write((byte) (value >> 16));
        write((byte) (value >> 8));
        write((byte) value);
    }

    /**
     * The string is encoded by PdfEncodings with the given encoding, and all of the resulting
     * bytes are written.
     */
    public void writeString(String value, int encoding) {
        byte[] bytes = PdfEncodings.getBytes(value, encoding);
        byte[] bytes2 = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes2[i] = bytes[i];
        }
        write(bytes2, 0, bytes.length);
    }

    /**
     * Returns the backing array itself, which can be longer than size(); only the first size()
     * bytes are content, which PdfAppearanceStream.set relies on.
     */
    public synchronized byte[] getBuffer() {
        return this.buf;
    }

    public PdfByteOutputStream() {
    }

    public PdfByteOutputStream(int size) {
        super(size);
    }

    // XORs characters from the end with two alternating keys
    public static String unscramble(String scrambled) {
        int i = (5 << 4) ^ 3;
        int len = scrambled.length();
        char[] unscrambled = new char[len];
        int keyOdd = (1 << 3) ^ 4;
        int keyEven = (4 << 4) ^ (3 << 1);
        int len2 = len - 1;
        // As in PdfBoundingRect.unscramble, indices are walked from the end: the last uses
        // keyEven, the one before uses keyOdd, and so on alternately.
        while (len2 >= 0) {
            unscrambled[len2] = (char) (scrambled.charAt(len2) ^ keyEven);
            int len3 = len2 - 1;
            if (len3 < 0) {
                break;
            }
            unscrambled[len3] = (char) (scrambled.charAt(len3) ^ keyOdd);
            len2 = len3 - 1;
        }
        return new String(unscrambled);
    }
}
