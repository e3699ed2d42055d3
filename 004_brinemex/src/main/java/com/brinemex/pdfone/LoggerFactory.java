package com.brinemex.pdfone;

/**
 * Holder of the library's string-hiding helpers that its files call on the name LoggerFactory (their arguments were
 * emptied in the sources; the files use no other member of com.levigo.jbig2.util.log.LoggerFactory). These decode nothing and hand back
 * their argument.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static String D(String s) {
        return s;
    }

    public static String E(String s) {
        return s;
    }

    public static String H(String s) {
        return s;
    }

    public static String L(String s) {
        return s;
    }

    public static String e(String s) {
        return s;
    }

    public static String i(String s) {
        return s;
    }

    public static String m(String s) {
        return s;
    }
}
