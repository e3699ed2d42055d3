/*
 * Pairs an integer code with an sid and provides a static helper that XORs each character of a
 * string with one of two fixed keys. toString joins code and sid with text passed through that
 * helper.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.lang._String;

class EncodingPair {
    int code, sid;

    protected EncodingPair(int code, int sid) {
        this.code = code;
        this.sid = sid;
    }

    public int getCode() {
        return code;
    }

    /**
     * Both keys come from the fixed shifts and XORs below, so each position always gets the same
     * key. Because XOR undoes itself, decodeString(decodeString(s)) returns s.
     */
    public static String decodeString(String str) {
        int len = str.length();
        int key1 = 1, key2 = 5;
        key1 = key1 << 3;
        key1 = key1 ^ 5;
        key2 = key2 << 3;
        key2 = key2 ^ 6;

        // walks backwards, alternating the two keys starting with key1 on the last char
        char[] chars = new char[len];
        // Each pass lowers i twice and handles two characters. With an odd length, the final pass
        // reaches index 0 with key1 and then breaks. A null str throws NullPointerException at
        // length().
        for (int i = len - 1; i >= 0; i--) {
            char c1, c2;
            c1 = (char) (str.charAt(i) ^ key1);
            chars[i--] = c1;
            if (i < 0) {
                break;
            }
            c2 = str.charAt(i);
            chars[i] = (char) (c2 ^ key2);
        }

        return new String(chars);
    }

    /**
     * The text pieces come from _String.m and WeakIdentityTable.m, and their results decide what
     * appears around code and sid.
     */
    public String toString() {
        return new StringBuffer().insert(0, decodeString(_String.m(""))).append(this.code)
                .append(decodeString(WeakIdentityTable.m(""))).append(this.sid).append(decodeString("")).toString();
    }

    public int getSID() {
        return sid;
    }
}
