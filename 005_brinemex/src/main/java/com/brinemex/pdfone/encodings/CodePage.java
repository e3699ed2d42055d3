/*
 * Converts between chars and single bytes through two parallel static tables, where the char at an
 * index of charTable pairs with the byte at the same index of byteTable; both tables must be set
 * before any conversion.
 */
package com.brinemex.pdfone.encodings;

class CodePage {

    static char charTable[];
    static byte byteTable[];

    public static byte[] getBytes(String unicodeStr) {
        final int len = unicodeStr.length();
        final byte ret[] = new byte[len];
        for (int i = 0; i < len; ++i) {
            final int idx = indexOfChar(unicodeStr.charAt(i));
            // A char not found in charTable becomes byte -1 (0xFF).
            ret[i] = (byte) ((idx != -1)? byteTable[idx]: -1);
        }
        return ret;
    }

    private static int indexOfByte(short ch) {
        final int len = byteTable.length;
        for (int i = 0; i < len; ++i) {
            // Returns the first match, so duplicate bytes map to the lowest index.
            if (byteTable[i] == ch)
                return i;
        }
        return -1;
    }

    private static int indexOfChar(char ch) {
        final int len = charTable.length;
        for (int i = 0; i < len; ++i) {
            if (charTable[i] == ch)
                return i;
        }
        return -1;
    }

    public static char[] getChars(byte[] str) {
        final char ret[] = new char[str.length];
        for (int i = 0; i < str.length; ++i) {
            final int idx = indexOfByte((short) str[i]);
            ret[i] = (char) ((idx != -1)? charTable[idx]: -1);
        }
        return ret;
    }
}
