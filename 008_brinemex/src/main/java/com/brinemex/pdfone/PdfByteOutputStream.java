package com.brinemex.pdfone;

import com.brinemex.pdfone.encodings.PdfEncodings;

import java.io.ByteArrayOutputStream;

public final class PdfByteOutputStream extends ByteArrayOutputStream {
    public void writeShort(int s) {
        write((byte) (s >> 8));
        write((byte) (s));
    }

    public void writeString(String s, int encoding) {
        byte[] buffer = PdfEncodings.getBytes(s, encoding);
        byte[] newbuf = new byte[buffer.length]; 
        for (int i = 0; i < buffer.length; i++)
            newbuf[i] = buffer[i];
        write(newbuf, 0, buffer.length); 
    }

    public void writeInt(int i) {
        write((byte) (i >> 24));
        write((byte) (i >> 16));
        write((byte) (i >> 8));
        write((byte)  i);
    }

    public PdfByteOutputStream() {
        super();
    }

    public PdfByteOutputStream(int size) {
        super(size);
    }

    public synchronized byte[] getBuffer() {
        return buf;
    }
    
    /*
     * Method to decode text
     */
    public static String decodeText(String str) {
        int length = str.length();
        char chars[] = new char[length];
        // x is the mask for the earlier character of each pair
        int x = 3 << 3 ^ 3;
        int y = 5 << 4 ^ 3;
        // z is the mask for the later character of each pair
        int z = 5 << 3 ^ 2;
        int i = str.length() - 1;
        int j = length - 1; 
        // decode two characters per step, from the end of the string
        while (i >= 0) {
            chars[i--] = (char) (str.charAt(j--) ^ z);
            if (i >= 0)
                chars[i--] = (char) (str.charAt(j--) ^ x);
        }
        return new String(chars);
    }

}
