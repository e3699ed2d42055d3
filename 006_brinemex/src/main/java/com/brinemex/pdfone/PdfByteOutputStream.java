package com.brinemex.pdfone;

import com.brinemex.pdfone.encodings.PdfEncodings;

import java.io.ByteArrayOutputStream;

/**
 * This class creates and allocates a byte array output stream to hold PDF data.
 *
 */
public final class PdfByteOutputStream extends ByteArrayOutputStream {

    public PdfByteOutputStream(int size) {
        super(size);
    }

    public PdfByteOutputStream() {
        super();
    }

    public void writeInt(int val) {
        write((byte) (val >> 24));
        write((byte) (val >> 16));
        write((byte) (val >> 8));
        write((byte) val);
    }

    public void writeString(String str, int encoding) {
        byte[] bytes = PdfEncodings.getBytes(str, encoding);
        byte[] bytes1 = new byte[bytes.length];
        for (int i=0, j=0; i<bytes.length; i=j) bytes1[j++] = bytes[i];

        write(bytes1, 0, bytes.length);
    }

    public void writeShort(int val) {
        write((byte) (val >> 8));
        write((byte) val);
    }

    public synchronized byte[] getBuffer() {
        return buf;
    }

    public static String decodeString(String str) {
        int len = str.length();
        char[] decoded = new char[len];
        int keyOne = (3 << 3) ^ 1;
        int keyTwo = ((3 ^ 5) << 3) ^ 4;
        int index = len - 1;
        while (index >= 0) {
            decoded[index] = (char) (str.charAt(index) ^ keyTwo);
            index--;
            if (index < 0) break;
            decoded[index] = (char) (str.charAt(index) ^ keyOne);
            index--;
        }
        return new String(decoded);
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String A(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String D(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decode(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String decodeText(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String m(String s) {
        return s;
    }

    /**
     * A string decoder the callers name; its argument was emptied, so it hands it back.
     */
    public static String unscramble(String s) {
        return s;
    }
}
