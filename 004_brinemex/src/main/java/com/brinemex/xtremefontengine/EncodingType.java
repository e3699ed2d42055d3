/*
 * Defines a fixed set of 48 enum-style constants on a backported Enum_ base class. The constants
 * are built during class initialization, each from a name computed by decodeString and an ordinal
 * from 0 to 47. VALUES keeps them in ordinal order. values() hands out copies of that array, and
 * valueOf resolves a name through the base class using a lazily cached Class object.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

public final class EncodingType extends net.sf.retrotranslator.runtime.java.lang.Enum_<EncodingType> {

    // Cached component class, looked up lazily for valueOf
    static Class enumClass;

    /**
     * Passes the computed name and the ordinal to the Enum_ base. Being private, it allows no
     * instances beyond the static constants declared below.
     */
    private EncodingType(String s, int i)
    {
        super(s, i);
    }


    /**
     * Each constant's name is produced during static initialization by running decodeString over
     * the string returned by the helper m. The second argument is the ordinal, which rises by one
     * per constant with no gaps, so a new constant needs the next number and a matching slot in
     * VALUES.
     */
    public static final EncodingType Unicode_1_0 = new EncodingType(decodeString(FormatterClosedException_.m("")), 0);
    public static final EncodingType Unicode_1_1 = new EncodingType(decodeString(IllegalFormatException_.m("")), 1);
    public static final EncodingType Unicode_ISO_10646_1993 = new EncodingType(decodeString(FormatterClosedException_.m("")), 2);
    public static final EncodingType Unicode_2_0_BMPonly = new EncodingType(decodeString(IllegalFormatException_.m("")), 3);
    public static final EncodingType Unicode_2_0_Full = new EncodingType(decodeString(FormatterClosedException_.m("")), 4);
    public static final EncodingType Macintosh_Roman = new EncodingType(decodeString(IllegalFormatException_.m("")), 5);
    public static final EncodingType Macintosh_Japanese = new EncodingType(decodeString(FormatterClosedException_.m("")), 6);
    public static final EncodingType Macintosh_Chinese_Traditional = new EncodingType(decodeString(IllegalFormatException_.m("")), 7);
    public static final EncodingType Macintosh_Korean = new EncodingType(decodeString(FormatterClosedException_.m("")), 8);
    public static final EncodingType Macintosh_Arabic = new EncodingType(decodeString(IllegalFormatException_.m("")), 9);
    public static final EncodingType Macintosh_Hebrew = new EncodingType(decodeString(FormatterClosedException_.m("")), 10);
    public static final EncodingType Macintosh_Greek = new EncodingType(decodeString(IllegalFormatException_.m("")), 11);
    public static final EncodingType Macintosh_Russian = new EncodingType(decodeString(FormatterClosedException_.m("")), 12);
    public static final EncodingType Macintosh_RSymbol = new EncodingType(decodeString(IllegalFormatException_.m("")), 13);
    public static final EncodingType Macintosh_Devanagari = new EncodingType(decodeString(FormatterClosedException_.m("")), 14);
    public static final EncodingType Macintosh_Gurmukhi = new EncodingType(decodeString(IllegalFormatException_.m("")), 15);
    public static final EncodingType Macintosh_Gujarati = new EncodingType(decodeString(FormatterClosedException_.m("")), 16);
    public static final EncodingType Macintosh_Oriya = new EncodingType(decodeString(IllegalFormatException_.m("")), 17);
    public static final EncodingType Macintosh_Bengali = new EncodingType(decodeString(FormatterClosedException_.m("")), 18);
    public static final EncodingType Macintosh_Tamil = new EncodingType(decodeString(IllegalFormatException_.m("")), 19);
    public static final EncodingType Macintosh_Telugu = new EncodingType(decodeString(FormatterClosedException_.m("")), 20);
    public static final EncodingType Macintosh_Kannada = new EncodingType(decodeString(IllegalFormatException_.m("")), 21);
    public static final EncodingType Macintosh_Malayalam = new EncodingType(decodeString(FormatterClosedException_.m("")), 22);
    public static final EncodingType Macintosh_Sinhalese = new EncodingType(decodeString(IllegalFormatException_.m("")), 23);
    public static final EncodingType Macintosh_Burmese = new EncodingType(decodeString(FormatterClosedException_.m("")), 24);
    public static final EncodingType Macintosh_Khmer = new EncodingType(decodeString(IllegalFormatException_.m("")), 25);
    public static final EncodingType Macintosh_Thai = new EncodingType(decodeString(FormatterClosedException_.m("")), 26);
    public static final EncodingType Macintosh_Laotian = new EncodingType(decodeString(IllegalFormatException_.m("")), 27);
    public static final EncodingType Macintosh_Georgian = new EncodingType(decodeString(FormatterClosedException_.m("")), 28);
    public static final EncodingType Macintosh_Armenian = new EncodingType(decodeString(IllegalFormatException_.m("")), 29);
    public static final EncodingType Macintosh_Chinese_Simplified = new EncodingType(decodeString(FormatterClosedException_.m("")), 30);
    public static final EncodingType Macintosh_Tibetan = new EncodingType(decodeString(IllegalFormatException_.m("")), 31);
    public static final EncodingType Macintosh_Mongolian = new EncodingType(decodeString(FormatterClosedException_.m("")), 32);
    public static final EncodingType Macintosh_Geez = new EncodingType(decodeString(IllegalFormatException_.m("")), 33);
    public static final EncodingType Macintosh_Slavic = new EncodingType(decodeString(FormatterClosedException_.m("")), 34);
    public static final EncodingType Macintosh_Vietnamese = new EncodingType(decodeString(IllegalFormatException_.m("")), 35);
    public static final EncodingType Macintosh_Sindhi = new EncodingType(decodeString(FormatterClosedException_.m("")), 36);

    /**
     * Ordinals continue from 37 through 44 in this group, and Standard, Expert and None take 45,
     * 46 and 47.
     */
    public static final EncodingType Microsoft_Symbol = new EncodingType(decodeString(IllegalFormatException_.m("")), 37);
    public static final EncodingType Microsoft_Unicode_BMPonly = new EncodingType(decodeString(FormatterClosedException_.m("")), 38);
    public static final EncodingType Microsoft_ShiftJIS = new EncodingType(decodeString(IllegalFormatException_.m("")), 39);
    public static final EncodingType Microsoft_PRC = new EncodingType(decodeString(FormatterClosedException_.m("")), 40);
    public static final EncodingType Microsoft_Big5 = new EncodingType(decodeString(IllegalFormatException_.m("")), 41);
    public static final EncodingType Microsoft_Wansung = new EncodingType(decodeString(FormatterClosedException_.m("")), 42);
    public static final EncodingType Microsoft_Johab = new EncodingType(decodeString(IllegalFormatException_.m("")), 43);
    public static final EncodingType Microsoft_Unicode_Full = new EncodingType(decodeString(FormatterClosedException_.m("")), 44);
    public static final EncodingType Standard = new EncodingType(decodeString(IllegalFormatException_.m("")), 45);
    public static final EncodingType Expert = new EncodingType(decodeString(FormatterClosedException_.m("")), 46);
    public static final EncodingType None = new EncodingType(decodeString(IllegalFormatException_.m("")), 47);

    /**
     * Static fields initialize in textual order, so this array must stay below every constant, or
     * it would be filled with nulls. Index i holds the constant constructed with ordinal i, for
     * example index 37 holds Microsoft_Symbol.
     */
    private static final EncodingType[] VALUES = new EncodingType[]{Unicode_1_0, Unicode_1_1, Unicode_ISO_10646_1993, Unicode_2_0_BMPonly, Unicode_2_0_Full,
            Macintosh_Roman, Macintosh_Japanese, Macintosh_Chinese_Traditional, Macintosh_Korean, Macintosh_Arabic,
            Macintosh_Hebrew, Macintosh_Greek, Macintosh_Russian, Macintosh_RSymbol, Macintosh_Devanagari,
            Macintosh_Gurmukhi, Macintosh_Gujarati, Macintosh_Oriya, Macintosh_Bengali, Macintosh_Tamil,
            Macintosh_Telugu, Macintosh_Kannada, Macintosh_Malayalam, Macintosh_Sinhalese, Macintosh_Burmese,
            Macintosh_Khmer, Macintosh_Thai, Macintosh_Laotian, Macintosh_Georgian, Macintosh_Armenian,
            Macintosh_Chinese_Simplified, Macintosh_Tibetan, Macintosh_Mongolian, Macintosh_Geez, Macintosh_Slavic,
            Macintosh_Vietnamese, Macintosh_Sindhi, Microsoft_Symbol, Microsoft_Unicode_BMPonly, Microsoft_ShiftJIS,
            Microsoft_PRC, Microsoft_Big5, Microsoft_Wansung, Microsoft_Johab, Microsoft_Unicode_Full, Standard,
            Expert, None};

    /**
     * Returns a fresh copy so callers cannot reorder or overwrite the shared VALUES array. Because
     * CloneNotSupportedException is declared, every caller must catch or rethrow it, even though
     * cloning an array does not throw it.
     */
    public static EncodingType[] values() throws CloneNotSupportedException
    {
        return (EncodingType[]) VALUES.clone();
    }

    public static EncodingType valueOf(String name)
    {
        // The Class of EncodingType is computed only once and then reused from enumClass. If two
        // threads make the first call together, both compute the same Class, and either write
        // leaves the same value.
        Class type = enumClass;
        if (type == null)
        {
            // Taking the component type of an empty EncodingType array yields the EncodingType
            // class itself.
            type = new EncodingType[0].getClass().getComponentType();
            enumClass = type;
        }
        // The name lookup against the registered constants is delegated to the Enum_ base class.
        return (EncodingType) net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(type, name);
    }

    // Undoes a character-wise XOR, alternating two keys from the last character backwards
    public static String decodeString(String s)
    {
        int spareKey = 0x6c;
        int length = s.length();
        char ac[] = new char[length];
        // Decoding starts at the last character and walks toward index 0. Which key a position
        // gets therefore depends on its distance from the end, not from the start.
        int k = length - 1;
        while (k >= 0)
        {
            // Positions alternate between key 0x1c and key 0x12, with the last character always
            // getting 0x1c. For a length of 4, index 3 uses 0x1c, 2 uses 0x12, 1 uses 0x1c and 0
            // uses 0x12. For a length of 3, index 0 gets 0x1c. Since XOR with the same key undoes
            // itself, running the method twice returns the input.
            ac[k] = ((char)(s.charAt(k) ^ 0x1c));
            k--;
            // This stops odd-length input after its first character has been handled, so charAt is
            // never called with -1. Input of length 0 skips the loop and yields a zero-length
            // result.
            if (k < 0)
                break;
            ac[k] = ((char)(s.charAt(k) ^ 0x12));
            k--;
        }
        return new String(ac);
    }


}
