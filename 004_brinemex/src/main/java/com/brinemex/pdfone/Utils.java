package com.brinemex.pdfone;

/**
 * Holder of the library's string-hiding helpers that its files call on the name Utils (their arguments were
 * emptied in the sources; the files use no other member of com.levigo.jbig2.Utils). These decode nothing and hand back
 * their argument.
 */
public final class Utils {

    private Utils() {
    }

    public static String A(String s) {
        return s;
    }

    public static String G(String s) {
        return s;
    }

    public static String i(String s) {
        return s;
    }
}
