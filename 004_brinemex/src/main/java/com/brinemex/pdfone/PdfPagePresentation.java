package com.brinemex.pdfone;

/**
 * Holder of the library's string-hiding helpers that its files call on the name PdfPagePresentation (their arguments were
 * emptied in the sources; nothing else of PdfPagePresentation is used). These decode nothing and hand back their argument.
 */
public final class PdfPagePresentation {

    private PdfPagePresentation() {
    }

    public static String G(String s) {
        return s;
    }

    public static String d(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String k(String s) {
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
