package com.brinemex.pdfone.filters;

/**
 * A variable-length code of the CCITT fax tables: the code value and its length in bits.
 */
public class PdfCCITTCode {

    short code;
    short bitLength;

    PdfCCITTCode(int code, int bitLength) {
        this.code = (short) code;
        this.bitLength = (short) bitLength;
    }

    /* The string decoders the callers name; their arguments were emptied, so they hand them back. */

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }

    public static String decodeName(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String xorDecode(String s) {
        return s;
    }

    public static String c(String s) {
        return s;
    }

    public static String d(String s) {
        return s;
    }

    public static String G(String s) {
        return s;
    }

    public static String k(String s) {
        return s;
    }

    public static String m(String s) {
        return s;
    }
}
