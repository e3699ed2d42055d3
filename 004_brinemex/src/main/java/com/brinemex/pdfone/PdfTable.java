package com.brinemex.pdfone;

/**
 * Holder of the library's string-hiding helpers that its files call on the name PdfTable (their arguments were
 * emptied in the sources; nothing else of PdfTable is used). These decode nothing and hand back their argument.
 */
public final class PdfTable {

    private PdfTable() {
    }

    public static String D(String s) {
        return s;
    }

    public static String G(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeName(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }

    public static String m(String s) {
        return s;
    }

    public static String transformChars(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }
}
