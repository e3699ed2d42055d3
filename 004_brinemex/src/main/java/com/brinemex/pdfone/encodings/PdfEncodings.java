package com.brinemex.pdfone.encodings;

/**
 * Text encodings of PDF output: encoding 0 writes one byte per character (the low byte, as PDF
 * names, tags and literal strings are written); any other encoding writes UTF-16BE.
 */
public class PdfEncodings {

    private PdfEncodings() {
    }

    public static byte[] getBytes(String text, int encoding) {
        if (encoding != 0) {
            return text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        }
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }
}
