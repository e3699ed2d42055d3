/*
 * Builds, once when the class is loaded, a fixed table of strings indexed by an integer id, and
 * answers lookups from it. Each entry comes from a literal that is passed into unmaskString,
 * sometimes after first going through _String.m or FontFactory.decodeString. unmaskString XORs
 * every character with one of two constants, chosen by the character's position counted from the
 * end. The table is filled in a static initializer, so every entry exists before getName can run,
 * and no shown code writes to the private array afterwards. unmaskString does not read or write
 * the table, so other code can also call it on its own.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang._String;

/**
 * Package-private and holds only static state and static methods, so only code in
 * com.brinemex.xtremefontengine can reach it, and callers use the class name rather than an
 * instance.
 */
class FontNameTable {

    // Names indexed by string id
    private static final String[] names;

    static {
    // An element's position in this array is the id that getName expects, so inserting, removing
    // or reordering any element shifts the id of every later entry. Elements are evaluated left to
    // right, and each argument is fully computed before unmaskString runs on it. If any call here
    // throws, class initialization fails with ExceptionInInitializerError, and every later use of
    // the class in the same run fails with NoClassDefFoundError.
    names = new String[]{
        unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")),
        unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")),
        unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")),
        unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")),
        unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")),
        unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(""),
        unmaskString(_String.m("")), unmaskString(""), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(""), unmaskString(""),
        unmaskString(FontFactory.decodeString("")), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")),
        unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(""), unmaskString(FontFactory.decodeString("")), unmaskString(""), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(""),
        unmaskString(""), unmaskString(_String.m("")), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(""), unmaskString(FontFactory.decodeString("")), unmaskString(""),
        unmaskString(""), unmaskString(_String.m("")), unmaskString(""), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(""),
        unmaskString(""), unmaskString(""), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")),
        unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m("")), unmaskString(FontFactory.decodeString("")), unmaskString(_String.m(""))
    };
    }

    /**
     * Private so that no instance can be created; all access goes through the static members.
     */
    private FontNameTable() {
    }

    /**
     * Gives the caller the string stored at position sid of the table built once at load time, so
     * two calls with the same id return the same String object.
     */
    public static String getName(int sid) {
        // There is no range check of its own: a negative sid, or one equal to or greater than the
        // array length, throws ArrayIndexOutOfBoundsException, so callers must only pass ids that
        // match positions in the initializer.
        return names[sid];
    }

    // Reverses the XOR masking, alternating two mask values from the last character backwards.
    public static String unmaskString(String rawString) {
        // Shift binds tighter than XOR, so msk1 is (5 << 3) ^ 1 = 40 ^ 1 = 41 and msk2 is (2 << 3)
        // ^ 4 = 16 ^ 4 = 20. A null rawString throws NullPointerException here at length(), before
        // any array is allocated.
        int msk1 = 5 << 3 ^ 1,
                msk2 = 2 << 3 ^ 4,
                len = rawString.length();
        // The output always has the same length as the input, one char per input char; a
        // zero-length input skips the loop entirely and yields a zero-length string.
        char[] unmaskedString = new char[len];
        // Walks from the last index down in steps of two, so the mask a character gets depends on
        // its distance from the end, not from the start. For length 3, indices 2 and 0 get msk1
        // and index 1 gets msk2; for length 4, indices 3 and 1 get msk1 while 2 and 0 get msk2. A
        // forward walk starting at index 0 would give the same result for odd lengths but swap the
        // two masks for every even-length string.
        for (int i = len - 1; i >= 0; i -= 2) {
            // Both masks are below 64, so the XOR changes only the low six bits and the result
            // always fits back into a char. Because XOR is its own inverse and the mask depends
            // only on position, running unmaskString on its own output returns the original
            // string.
            unmaskedString[i] = (char) (msk1 ^ rawString.charAt(i));
            // Guards the odd-length case: when i reaches 0 there is no partner slot at i - 1, and
            // reading or writing there would throw StringIndexOutOfBoundsException or
            // ArrayIndexOutOfBoundsException.
            if (i - 1 >= 0) {
                // Same XOR step with the other mask, filling the slot just before i so that each
                // pass of the loop handles one pair of characters.
                unmaskedString[i - 1] = (char) (msk2 ^ rawString.charAt(i - 1));
            }
        }
        // Wraps the filled array in a new String; every slot has been written, because the pairs
        // taken from len - 1 downward together cover every index down to 0.
        return new String(unmaskedString);
    }
}
