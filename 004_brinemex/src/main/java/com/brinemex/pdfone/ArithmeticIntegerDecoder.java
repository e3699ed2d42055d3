package com.brinemex.pdfone;

/**
 * Holder of the library's string-hiding helpers that its files call on the name ArithmeticIntegerDecoder (their arguments were
 * emptied in the sources; the files use no other member of com.levigo.jbig2.decoder.arithmetic.ArithmeticIntegerDecoder). These decode nothing and hand back
 * their argument.
 */
public final class ArithmeticIntegerDecoder {

    private ArithmeticIntegerDecoder() {
    }

    public static String A(String s) {
        return s;
    }

    public static String D(String s) {
        return s;
    }

    public static String G(String s) {
        return s;
    }

    public static String d(String s) {
        return s;
    }

    public static String i(String s) {
        return s;
    }

    public static String k(String s) {
        return s;
    }

    public static String m(String s) {
        return s;
    }
}
