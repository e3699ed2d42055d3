package com.levigo.jbig2.util;

/**
 * Stand-in for com.levigo.jbig2.util.JBIG2Exception, which the served levigo-jbig2-imageio 2.0
 * keeps in another package (com.levigo.jbig2.err). The library's classes name it only for its
 * string decoders; their arguments were emptied, so these hand them back.
 */
public class JBIG2Exception extends com.levigo.jbig2.err.JBIG2Exception {

    private static final long serialVersionUID = 1L;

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
