package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang.Enum_;
import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

/**
 * Indicates the encoding type of the font. Information is available in
 * cmap table of the font.
 * XFE supports predefined encodings of Microsoft, Macintosh, and Unicode. 
 *
 */

public final class EncodingType extends Enum_<EncodingType> {
    /**
     * Unicode 1.0 encoding. EncodingType table is stored in Unicode format.<br>
     * Platform ID=0<br>
     * Encoding ID=0
     */
    public static final EncodingType Unicode_1_0 = new EncodingType(FormatterClosedException_.A(""), 0);
    /**
     * Unicode 1.1 encoding. EncodingType table is stored in Unicode format.<br>
     * Platform ID=0<br>
     * Encoding ID=1
     */
    public static final EncodingType Unicode_1_1 = new EncodingType(_String.A(""), 1);
    /**
     * Unicode ISO/IEC 10646 encoding. EncodingType table is stored in Unicode format.<br>
     * Platform ID=0<br>
     * Encoding ID=2
     */
    public static final EncodingType Unicode_ISO_10646_1993 = new EncodingType(FormatterClosedException_.A(""), 2);
    /**
     * Unicode 2.0 encoding supporting only code points in the BMP<br>
     * Platform ID=0<br>
     * Encoding ID=3
     */
    public static final EncodingType Unicode_2_0_BMPonly = new EncodingType(_String.A(""), 3);
    /**
     * Unicode 2.0 encoding supporting BMP and supplementary characters<br>
     * Platform ID=0<br>
     * Encoding ID=4
     */
    public static final EncodingType Unicode_2_0_Full = new EncodingType(FormatterClosedException_.A(""), 4);

    //MACINTOSH ENCODINGS - Encoding or platform ID field of the font

    /**
     * Macintosh Roman encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=0
     */
    public static final EncodingType Macintosh_Roman = new EncodingType(_String.A(""), 5);
    /**
     * Macintosh Japanese encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=1
     */
    public static final EncodingType Macintosh_Japanese = new EncodingType(FormatterClosedException_.A(""), 6);
    /**
     * Macintosh Traditional Chinese encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=2
     */
    public static final EncodingType Macintosh_Chinese_Traditional = new EncodingType(_String.A(""), 7);
    /**
     * Macintosh Korean encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=3
     */
    public static final EncodingType Macintosh_Korean = new EncodingType(FormatterClosedException_.A(""), 8);
    /**
     * Macintosh Arabic encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=4
     */
    public static final EncodingType Macintosh_Arabic = new EncodingType(_String.A(""), 9);
    /**
     * Macintosh Hebrew encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=5
     */
    public static final EncodingType Macintosh_Hebrew = new EncodingType(FormatterClosedException_.A(""), 10);
    /**
     * Macintosh Greek encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=6
     */
    public static final EncodingType Macintosh_Greek = new EncodingType(_String.A(""), 11);
    /**
     * Macintosh Russian encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=7
     */
    public static final EncodingType Macintosh_Russian = new EncodingType(FormatterClosedException_.A(""), 12);
    /**
     * Macintosh RSymbol encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=8
     */
    public static final EncodingType Macintosh_RSymbol = new EncodingType(_String.A(""), 13);
    /**
     * Macintosh Devanagari encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=9
     */
    public static final EncodingType Macintosh_Devanagari = new EncodingType(FormatterClosedException_.A(""), 14);
    /**
     * Macintosh Gurmukhi encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=10
     */
    public static final EncodingType Macintosh_Gurmukhi = new EncodingType(_String.A(""), 15);
    /**
     * Macintosh Gujarati encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=11
     */
    public static final EncodingType Macintosh_Gujarati = new EncodingType(FormatterClosedException_.A(""), 16);
    /**
     * Macintosh Oriya encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=12
     */
    public static final EncodingType Macintosh_Oriya = new EncodingType(_String.A(""), 17);
    /**
     * Macintosh Bengali encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=13
     */
    public static final EncodingType Macintosh_Bengali = new EncodingType(FormatterClosedException_.A(""), 18);
    /**
     * Macintosh Tamil encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=14
     */
    public static final EncodingType Macintosh_Tamil = new EncodingType(_String.A(""), 19);
    /**
     * Macintosh Telugu encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=15
     */
    public static final EncodingType Macintosh_Telugu = new EncodingType(FormatterClosedException_.A(""), 20);
    /**
     * Macintosh Kannada encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=16
     */
    public static final EncodingType Macintosh_Kannada = new EncodingType(_String.A(""), 21);
    /**
     * Macintosh Malayalam encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=17
     */
    public static final EncodingType Macintosh_Malayalam = new EncodingType(FormatterClosedException_.A(""), 22);
    /**
     * Macintosh Sinhalese encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=18
     */
    public static final EncodingType Macintosh_Sinhalese = new EncodingType(_String.A(""), 23);
    /**
     * Macintosh Burmese encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=19
     */
    public static final EncodingType Macintosh_Burmese = new EncodingType(FormatterClosedException_.A(""), 24);
    /**
     * Macintosh Khmer encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=20
     */
    public static final EncodingType Macintosh_Khmer = new EncodingType(_String.A(""), 25);
    /**
     * Macintosh Thai encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=21
     */
    public static final EncodingType Macintosh_Thai = new EncodingType(FormatterClosedException_.A(""), 26);
    /**
     * Macintosh Laotian encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=22
     */
    public static final EncodingType Macintosh_Laotian = new EncodingType(_String.A(""), 27);
    /**
     * Macintosh Georgian encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=23
     */
    public static final EncodingType Macintosh_Georgian = new EncodingType(FormatterClosedException_.A(""), 28);
    /**
     * Macintosh Armenian encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=24
     */
    public static final EncodingType Macintosh_Armenian = new EncodingType(_String.A(""), 29);
    /**
     * Macintosh Simplified Chinese encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=25
     */
    public static final EncodingType Macintosh_Chinese_Simplified = new EncodingType(FormatterClosedException_.A(""), 30);
    /**
     * Macintosh Tibetan encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=26
     */
    public static final EncodingType Macintosh_Tibetan = new EncodingType(_String.A(""), 31);
    /**
     * Macintosh Mongolian encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=27
     */
    public static final EncodingType Macintosh_Mongolian = new EncodingType(FormatterClosedException_.A(""), 32);
    /**
     * Macintosh Geez encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=28
     */
    public static final EncodingType Macintosh_Geez = new EncodingType(_String.A(""), 33);
    /**
     * Macintosh Slavic encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=29
     */
    public static final EncodingType Macintosh_Slavic = new EncodingType(FormatterClosedException_.A(""), 34);
    /**
     * Macintosh Vietnamese encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=30
     */
    public static final EncodingType Macintosh_Vietnamese = new EncodingType(_String.A(""), 35);
    /**
     * Macintosh Sindhi encoding.<br>
     * Platform ID=1<br>
     * Encoding ID=31
     */
    public static final EncodingType Macintosh_Sindhi = new EncodingType(FormatterClosedException_.A(""), 36);

    //MICROSOFT ENCODINGS - Encoding or platform ID field of the font

    /**
     * Microsoft Symbol encoding.<br>
     * Platform ID=3<br>
     * Encoding ID=0
     */
    public static final EncodingType Microsoft_Symbol = new EncodingType(_String.A(""), 37);
    /**
     * Microsoft Unicode encoding supporting only code points in the BMP<br>
     * Platform ID=3<br>
     * Encoding ID=1
     */
    public static final EncodingType Microsoft_Unicode_BMPonly = new EncodingType(FormatterClosedException_.A(""), 38);
    /**
     * Microsoft ShiftJIS encoding.<br>
     * Platform ID=3<br>
     * Encoding ID=2
     */
    public static final EncodingType Microsoft_ShiftJIS = new EncodingType(_String.A(""), 39);
    /**
     * Microsoft PRC encoding.<br>
     * Platform ID=3<br>
     * Encoding ID=3
     */
    public static final EncodingType Microsoft_PRC = new EncodingType(FormatterClosedException_.A(""), 40);
    /**
     * Microsoft Big5 encoding.<br>
     * Platform ID=3<br>
     * Encoding ID=4
     */
    public static final EncodingType Microsoft_Big5 = new EncodingType(_String.A(""), 41);
    /**
     * Microsoft Wansung encoding.<br>
     * Platform ID=3<br>
     * Encoding ID=5
     */
    public static final EncodingType Microsoft_Wansung = new EncodingType(FormatterClosedException_.A(""), 42);
    /**
     * Microsoft Johab encoding.<br>
     * Platform ID=3<br>
     * Encoding ID=6
     */
    public static final EncodingType Microsoft_Johab = new EncodingType(_String.A(""), 43);
    /**
     * Microsoft Unicode encoding supporting code points in the BMP and supplementary characters<br>
     * Platform ID=3<br>
     * Encoding ID=10
     */
    public static final EncodingType Microsoft_Unicode_Full = new EncodingType(FormatterClosedException_.A(""), 44);

    //CUSTOM ENCODINGS
    /**
     * Standard encoding.
     */
    public static final EncodingType Standard = new EncodingType(_String.A(""), 45);
    /**
     * Expert encoding.
     */
    public static final EncodingType Expert = new EncodingType(FormatterClosedException_.A(""), 46);

    /**
     * Use this as default value of <code>EncodingType</code> to indicate
     * that EncodingType information is not required.
     */
    public static final EncodingType None = new EncodingType("", 47);

    private static final EncodingType all[] = {
        Unicode_1_0,
        Unicode_1_1,
        Unicode_ISO_10646_1993,
        Unicode_2_0_BMPonly,
        Unicode_2_0_Full,
        Macintosh_Roman,
        Macintosh_Japanese,
        Macintosh_Chinese_Traditional,
        Macintosh_Korean,
        Macintosh_Arabic,
        Macintosh_Hebrew,
        Macintosh_Greek,
        Macintosh_Russian,
        Macintosh_RSymbol,
        Macintosh_Devanagari,
        Macintosh_Gurmukhi,
        Macintosh_Gujarati,
        Macintosh_Oriya,
        Macintosh_Bengali,
        Macintosh_Tamil,
        Macintosh_Telugu,
        Macintosh_Kannada,
        Macintosh_Malayalam,
        Macintosh_Sinhalese,
        Macintosh_Burmese,
        Macintosh_Khmer,
        Macintosh_Thai,
        Macintosh_Laotian,
        Macintosh_Georgian,
        Macintosh_Armenian,
        Macintosh_Chinese_Simplified,
        Macintosh_Tibetan,
        Macintosh_Mongolian,
        Macintosh_Geez,
        Macintosh_Slavic,
        Macintosh_Vietnamese,
        Macintosh_Sindhi,
        Microsoft_Symbol,
        Microsoft_Unicode_BMPonly,
        Microsoft_ShiftJIS,
        Microsoft_PRC,
        Microsoft_Big5,
        Microsoft_Wansung,
        Microsoft_Johab,
        Microsoft_Unicode_Full,
        Standard,
        Expert,
        None,
    };

    /**
     * Returns the <code>EncodingType</code> object with the specified symbolic name
     * @param name Name of the <code>EncodingType</code> to be returned.
     *             Should be any of the public fields of <code>EncodingType</code>.
     * @return <code>EncodingType</code> with specified name
     */
    public static EncodingType valueOf(String name) {
        if (enumClass == null) {
            enumClass = new EncodingType[0].getClass().getComponentType();
        }
        return (EncodingType) Enum_.valueOf(enumClass, name);
    }

    /**
     * Returns a copy of the predefined <code>EncodingType</code> constants.
     *
     * @return a copy of the predefined <code>EncodingType</code> constants
     */
    public static EncodingType[] values() throws CloneNotSupportedException {
        return (EncodingType[]) EncodingType.all.clone();
    }
    static Class enumClass;

    private EncodingType(String a, int ordinal) {
        super(a, ordinal);
    }
}
