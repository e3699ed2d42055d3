/*
 * Defines a closed set of 48 encoding constants as a class-based enumeration built on the
 * retrotranslator Enum_ base, so the type behaves like a Java enum. Each constant is a static
 * final instance carrying a name and an ordinal from 0 to 47. The private constructor keeps the
 * set fixed. The VALUES array mirrors declaration order, so ordinals and array positions line up.
 * values() hands out copies of that array, and valueOf finds a constant by name through the base
 * class.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang.Enum_;
import net.sf.retrotranslator.runtime.java.util._Arrays;

/**
 * The class is final and its only constructor is private, so no subclass or outside code can add
 * constants. Each constant is a distinct instance, so two EncodingType references can be compared
 * with ==.
 */
public final class EncodingType extends Enum_<EncodingType> {
    /**
     * Use Unicode 1.0 encoding.
     */
    public static final EncodingType Unicode_1_0 =
            new EncodingType(_Arrays.i(""), 0); //$NON-NLS-1$

    /**
     * Use Unicode 1.1 encoding.
     */
    public static final EncodingType Unicode_1_1 =
            new EncodingType(_Arrays.i(""), 1); //$NON-NLS-1$

    /**
     * The Unicode constants take ordinals 0 to 4; this one and the two after it continue that run.
     * Each ordinal must stay unique and match the constant's slot in VALUES.
     */
    public static final EncodingType Unicode_ISO_10646_1993 =
            new EncodingType(_Arrays.i(""), 2); //$NON-NLS-1$

    public static final EncodingType Unicode_2_0_BMPonly =
            new EncodingType(_Arrays.i(""), 3); //$NON-NLS-1$

    public static final EncodingType Unicode_2_0_Full =
            new EncodingType(_Arrays.i(""), 4); //$NON-NLS-1$

    /**
     * The Macintosh constants fill ordinals 5 through 36 in one unbroken run. Inserting a constant
     * here means renumbering every later constant and reordering VALUES to match.
     */
    public static final EncodingType Macintosh_Roman =
            new EncodingType(_Arrays.i(""), 5); //$NON-NLS-1$

    public static final EncodingType Macintosh_Japanese =
            new EncodingType(_Arrays.i(""), 6); //$NON-NLS-1$

    public static final EncodingType Macintosh_Chinese_Traditional =
            new EncodingType(_Arrays.i(""), 7); //$NON-NLS-1$

    public static final EncodingType Macintosh_Korean =
            new EncodingType(_Arrays.i(""), 8); //$NON-NLS-1$

    public static final EncodingType Macintosh_Arabic =
            new EncodingType(_Arrays.i(""), 9); //$NON-NLS-1$

    public static final EncodingType Macintosh_Hebrew =
            new EncodingType(_Arrays.i(""), 10); //$NON-NLS-1$

    public static final EncodingType Macintosh_Greek =
            new EncodingType(_Arrays.i(""), 11); //$NON-NLS-1$

    public static final EncodingType Macintosh_Russian =
            new EncodingType(_Arrays.i(""), 12); //$NON-NLS-1$

    public static final EncodingType Macintosh_RSymbol =
            new EncodingType(_Arrays.i(""), 13); //$NON-NLS-1$

    public static final EncodingType Macintosh_Devanagari =
            new EncodingType(_Arrays.i(""), 14); //$NON-NLS-1$

    public static final EncodingType Macintosh_Gurmukhi =
            new EncodingType(_Arrays.i(""), 15); //$NON-NLS-1$

    public static final EncodingType Macintosh_Gujarati =
            new EncodingType(_Arrays.i(""), 16); //$NON-NLS-1$

    public static final EncodingType Macintosh_Oriya =
            new EncodingType(_Arrays.i(""), 17); //$NON-NLS-1$

    public static final EncodingType Macintosh_Bengali =
            new EncodingType(_Arrays.i(""), 18); //$NON-NLS-1$

    public static final EncodingType Macintosh_Tamil =
            new EncodingType(_Arrays.i(""), 19); //$NON-NLS-1$

    public static final EncodingType Macintosh_Telugu =
            new EncodingType(_Arrays.i(""), 20); //$NON-NLS-1$

    public static final EncodingType Macintosh_Kannada =
            new EncodingType(_Arrays.i(""), 21); //$NON-NLS-1$

    public static final EncodingType Macintosh_Malayalam =
            new EncodingType(_Arrays.i(""), 22); //$NON-NLS-1$

    public static final EncodingType Macintosh_Sinhalese =
            new EncodingType(_Arrays.i(""), 23); //$NON-NLS-1$

    public static final EncodingType Macintosh_Burmese =
            new EncodingType(_Arrays.i(""), 24); //$NON-NLS-1$

    public static final EncodingType Macintosh_Khmer =
            new EncodingType(_Arrays.i(""), 25); //$NON-NLS-1$

    public static final EncodingType Macintosh_Thai =
            new EncodingType(_Arrays.i(""), 26); //$NON-NLS-1$

    public static final EncodingType Macintosh_Laotian =
            new EncodingType(_Arrays.i(""), 27); //$NON-NLS-1$

    public static final EncodingType Macintosh_Georgian =
            new EncodingType(_Arrays.i(""), 28); //$NON-NLS-1$

    public static final EncodingType Macintosh_Armenian =
            new EncodingType(_Arrays.i(""), 29); //$NON-NLS-1$

    public static final EncodingType Macintosh_Chinese_Simplified =
            new EncodingType(_Arrays.i(""), 30); //$NON-NLS-1$

    public static final EncodingType Macintosh_Tibetan =
            new EncodingType(_Arrays.i(""), 31); //$NON-NLS-1$

    public static final EncodingType Macintosh_Mongolian =
            new EncodingType(_Arrays.i(""), 32); //$NON-NLS-1$

    public static final EncodingType Macintosh_Geez =
            new EncodingType(_Arrays.i(""), 33); //$NON-NLS-1$

    public static final EncodingType Macintosh_Slavic =
            new EncodingType(_Arrays.i(""), 34); //$NON-NLS-1$

    public static final EncodingType Macintosh_Vietnamese =
            new EncodingType(_Arrays.i(""), 35); //$NON-NLS-1$

    public static final EncodingType Macintosh_Sindhi =
            new EncodingType(_Arrays.i(""), 36); //$NON-NLS-1$

    /**
     * The Microsoft constants occupy ordinals 37 through 44, directly after the last Macintosh
     * entry.
     */
    public static final EncodingType Microsoft_Symbol =
            new EncodingType(_Arrays.i(""), 37); //$NON-NLS-1$

    public static final EncodingType Microsoft_Unicode_BMPonly =
            new EncodingType(_Arrays.i(""), 38); //$NON-NLS-1$

    public static final EncodingType Microsoft_ShiftJIS =
            new EncodingType(_Arrays.i(""), 39); //$NON-NLS-1$

    public static final EncodingType Microsoft_PRC =
            new EncodingType(_Arrays.i(""), 40); //$NON-NLS-1$

    public static final EncodingType Microsoft_Big5 =
            new EncodingType(_Arrays.i(""), 41); //$NON-NLS-1$

    public static final EncodingType Microsoft_Wansung =
            new EncodingType(_Arrays.i(""), 42); //$NON-NLS-1$

    public static final EncodingType Microsoft_Johab =
            new EncodingType(_Arrays.i(""), 43); //$NON-NLS-1$

    public static final EncodingType Microsoft_Unicode_Full =
            new EncodingType(_Arrays.i(""), 44); //$NON-NLS-1$

    /**
     * Standard and Expert take ordinals 45 and 46, after all the platform-specific entries.
     */
    public static final EncodingType Standard =
            new EncodingType(_Arrays.i(""), 45); //$NON-NLS-1$

    public static final EncodingType Expert =
            new EncodingType(_Arrays.i(""), 46); //$NON-NLS-1$

    /**
     * None has the last ordinal, 47. It is the only constant whose name is a literal passed
     * straight to the constructor rather than the result of an _Arrays.i call.
     */
    public static final EncodingType None =
            new EncodingType("", 47); //$NON-NLS-1$

    /**
     * Each constant's position in this array equals its ordinal: index 0 is Unicode_1_0, index 5
     * is Macintosh_Roman, and index 47 is None. The array must follow declaration order and must
     * be declared after all the constants, because static fields initialise top to bottom and an
     * earlier placement would capture nulls.
     */
    private static final EncodingType[] VALUES = {Unicode_1_0, Unicode_1_1, Unicode_ISO_10646_1993,
            Unicode_2_0_BMPonly, Unicode_2_0_Full, Macintosh_Roman, Macintosh_Japanese,
            Macintosh_Chinese_Traditional, Macintosh_Korean, Macintosh_Arabic, Macintosh_Hebrew, Macintosh_Greek,
            Macintosh_Russian, Macintosh_RSymbol, Macintosh_Devanagari, Macintosh_Gurmukhi, Macintosh_Gujarati,
            Macintosh_Oriya, Macintosh_Bengali, Macintosh_Tamil, Macintosh_Telugu, Macintosh_Kannada,
            Macintosh_Malayalam, Macintosh_Sinhalese, Macintosh_Burmese, Macintosh_Khmer, Macintosh_Thai,
            Macintosh_Laotian, Macintosh_Georgian, Macintosh_Armenian, Macintosh_Chinese_Simplified,
            Macintosh_Tibetan, Macintosh_Mongolian, Macintosh_Geez, Macintosh_Slavic, Macintosh_Vietnamese,
            Macintosh_Sindhi, Microsoft_Symbol, Microsoft_Unicode_BMPonly, Microsoft_ShiftJIS, Microsoft_PRC,
            Microsoft_Big5, Microsoft_Wansung, Microsoft_Johab, Microsoft_Unicode_Full, Standard, Expert, None};

    /**
     * Name lookup is delegated to the Enum_ base class for EncodingType, and the result is cast
     * back to this type.
     */
    public static EncodingType valueOf(String name) {
        return (EncodingType) Enum_.valueOf(EncodingType.class, name);
    }

    /**
     * Returns a clone of VALUES, so callers can reorder or overwrite the result without disturbing
     * the shared array. The copy lists the constants in ordinal order.
     */
    public static EncodingType[] values() throws CloneNotSupportedException {
        return (EncodingType[]) VALUES.clone();
    }

    /**
     * The name and ordinal are passed unchanged to the Enum_ base constructor. Being private, this
     * constructor is reached only by the static constants above.
     */
    private EncodingType(String encodingType, int ordinal) {
        super(encodingType, ordinal);
    }
}
