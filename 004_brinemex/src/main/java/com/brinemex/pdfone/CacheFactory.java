package com.brinemex.pdfone;

/**
 * Holder of the library's string-hiding helpers that its files call on the name CacheFactory (their arguments were
 * emptied in the sources; the files use no other member of com.levigo.jbig2.util.cache.CacheFactory). These decode nothing and hand back
 * their argument.
 */
public final class CacheFactory {

    private CacheFactory() {
    }

    public static String A(String s) {
        return s;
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

    public static String a(String s) {
        return s;
    }

    public static String b(String s) {
        return s;
    }

    public static String e(String s) {
        return s;
    }
}
