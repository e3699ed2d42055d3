/*
 * Defines a closed set of 48 encoding constants as an enum-style class on the Retrotranslator
 * Enum_ base rather than as a language enum. Most constants get their name from a helper call,
 * None passes its name as a literal, and each gets an ordinal from 0 to 47 that the private
 * constructor hands to Enum_. The static array lists every constant in ordinal order, values
 * returns a copy of it, and valueOf resolves a name through Enum_.valueOf using a lazily cached
 * class object. Constants are grouped by prefix: Unicode at ordinals 0 to 4, Macintosh at 5 to 36,
 * Microsoft at 37 to 44, then Standard, Expert and None.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang.Enum_;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

public final class EncodingType extends Enum_<EncodingType> {

	
	/**
	 * Ordinals follow declaration order without gaps, and allEncodings and anything that uses
	 * ordinal() rely on that, so a new constant needs the next free ordinal and the matching place
	 * in allEncodings.
	 */
	public static final EncodingType Unicode_1_0 = new EncodingType(FormatterClosedException_.D(""), 0); 
    public static final EncodingType Unicode_1_1 = new EncodingType(FontFactory.decodeString(""), 1);
	public static final EncodingType Unicode_ISO_10646_1993 = new EncodingType(FormatterClosedException_.D(""), 2);
	public static final EncodingType Unicode_2_0_BMPonly = new EncodingType(FontFactory.decodeString(""), 3);
	public static final EncodingType Unicode_2_0_Full = new EncodingType(FormatterClosedException_.D(""), 4);
	public static final EncodingType Macintosh_Roman = new EncodingType(FontFactory.decodeString(""), 5);
	public static final EncodingType Macintosh_Japanese = new EncodingType(FormatterClosedException_.D(""), 6);
	public static final EncodingType Macintosh_Chinese_Traditional = new EncodingType(FontFactory.decodeString(""), 7);
	public static final EncodingType Macintosh_Korean = new EncodingType(FormatterClosedException_.D(""), 8);
	public static final EncodingType Macintosh_Arabic = new EncodingType(FontFactory.decodeString(""), 9);
	public static final EncodingType Macintosh_Hebrew = new EncodingType(FormatterClosedException_.D(""), 10);
	public static final EncodingType Macintosh_Greek = new EncodingType(FontFactory.decodeString(""), 11);
	public static final EncodingType Macintosh_Russian = new EncodingType(FormatterClosedException_.D(""), 12);
	public static final EncodingType Macintosh_RSymbol = new EncodingType(FontFactory.decodeString(""), 13);
	public static final EncodingType Macintosh_Devanagari = new EncodingType(FormatterClosedException_.D(""), 14);
	public static final EncodingType Macintosh_Gurmukhi = new EncodingType(FontFactory.decodeString(""), 15);
	public static final EncodingType Macintosh_Gujarati = new EncodingType(FormatterClosedException_.D(""), 16);
	public static final EncodingType Macintosh_Oriya = new EncodingType(FontFactory.decodeString(""), 17);
	public static final EncodingType Macintosh_Bengali = new EncodingType(FormatterClosedException_.D(""), 18);
	public static final EncodingType Macintosh_Tamil = new EncodingType(FontFactory.decodeString(""), 19);
	public static final EncodingType Macintosh_Telugu = new EncodingType(FormatterClosedException_.D(""), 20);
	public static final EncodingType Macintosh_Kannada = new EncodingType(FontFactory.decodeString(""), 21);
	public static final EncodingType Macintosh_Malayalam = new EncodingType(FormatterClosedException_.D(""), 22);
	public static final EncodingType Macintosh_Sinhalese = new EncodingType(FontFactory.decodeString(""), 23);
	public static final EncodingType Macintosh_Burmese = new EncodingType(FormatterClosedException_.D(""), 24);
	public static final EncodingType Macintosh_Khmer = new EncodingType(FontFactory.decodeString(""), 25);
	public static final EncodingType Macintosh_Thai = new EncodingType(FormatterClosedException_.D(""), 26);
	public static final EncodingType Macintosh_Laotian = new EncodingType(FontFactory.decodeString(""), 27);
	
	public static final EncodingType Macintosh_Georgian = new EncodingType(FormatterClosedException_.D(""), 28);
	public static final EncodingType Macintosh_Armenian = new EncodingType(FontFactory.decodeString(""), 29);
	public static final EncodingType Macintosh_Chinese_Simplified = new EncodingType(FormatterClosedException_.D(""), 30);
    public static final EncodingType Macintosh_Tibetan = new EncodingType(FontFactory.decodeString(""), 31);
	public static final EncodingType Macintosh_Mongolian = new EncodingType(FormatterClosedException_.D(""), 32);
	public static final EncodingType Macintosh_Geez = new EncodingType(FontFactory.decodeString(""), 33);
	public static final EncodingType Macintosh_Slavic = new EncodingType(FormatterClosedException_.D(""), 34);
	public static final EncodingType Macintosh_Vietnamese = new EncodingType(FontFactory.decodeString(""), 35);
	public static final EncodingType Macintosh_Sindhi = new EncodingType(FormatterClosedException_.D(""), 36);
	
	public static final EncodingType Microsoft_Symbol = new EncodingType(FontFactory.decodeString(""), 37);
	public static final EncodingType Microsoft_Unicode_BMPonly = new EncodingType(FormatterClosedException_.D(""), 38);
	public static final EncodingType Microsoft_ShiftJIS = new EncodingType(FontFactory.decodeString(""), 39);
	public static final EncodingType Microsoft_PRC = new EncodingType(FormatterClosedException_.D(""), 40);
	public static final EncodingType Microsoft_Big5 = new EncodingType(FontFactory.decodeString(""), 41);
	public static final EncodingType Microsoft_Wansung = new EncodingType(FormatterClosedException_.D(""), 42);
	public static final EncodingType Microsoft_Johab = new EncodingType(FontFactory.decodeString(""), 43);
	
	public static final EncodingType Microsoft_Unicode_Full = new EncodingType(FormatterClosedException_.D(""), 44);
	public static final EncodingType Standard = new EncodingType(FontFactory.decodeString(""), 45);
	public static final EncodingType Expert = new EncodingType(FormatterClosedException_.D(""), 46);
	public static final EncodingType None = new EncodingType("", 47);
	
	/**
	 * Declared after all constants because static initializers run top to bottom; if it were
	 * placed above them, every slot would hold null. Index i holds the constant with ordinal i, so
	 * allEncodings[45] is Standard and allEncodings[47] is None.
	 */
	private static final EncodingType allEncodings[] = { Unicode_1_0, Unicode_1_1, 
			Unicode_ISO_10646_1993,Unicode_2_0_BMPonly, Unicode_2_0_Full,Macintosh_Roman, Macintosh_Japanese,Macintosh_Chinese_Traditional, 
			Macintosh_Korean,Macintosh_Arabic, Macintosh_Hebrew,Macintosh_Greek, Macintosh_Russian,Macintosh_RSymbol, 
			Macintosh_Devanagari,Macintosh_Gurmukhi, Macintosh_Gujarati,Macintosh_Oriya, Macintosh_Bengali,Macintosh_Tamil, 
			Macintosh_Telugu,Macintosh_Kannada, Macintosh_Malayalam,Macintosh_Sinhalese, Macintosh_Burmese,Macintosh_Khmer, 
			Macintosh_Thai,Macintosh_Laotian, Macintosh_Georgian,Macintosh_Armenian, Macintosh_Chinese_Simplified,Macintosh_Tibetan, 
			Macintosh_Mongolian,Macintosh_Geez, Macintosh_Slavic,Macintosh_Vietnamese, Macintosh_Sindhi,Microsoft_Symbol, 
			Microsoft_Unicode_BMPonly,Microsoft_ShiftJIS, Microsoft_PRC,Microsoft_Big5, Microsoft_Wansung,Microsoft_Johab, 
			Microsoft_Unicode_Full,Standard, Expert,None };

	// Cached class object used by valueOf
	static Class encodingTypeClass;

	/**
	 * Private, so no instances exist beyond the declared constants; Enum_ keeps s as the
	 * constant's name and i as its ordinal.
	 */
	private EncodingType(String s, int i)
    {
        super(s, i);
    }

	/**
	 * Returns a clone so that a caller who changes the returned array cannot alter allEncodings;
	 * the array copy is shallow, so the constants inside are shared.
	 */
	public static EncodingType[] values() throws CloneNotSupportedException
	{
		return (EncodingType[]) allEncodings.clone();
	}

	public static EncodingType valueOf(String name)
	{
		// The class object is computed on the first call and kept in encodingTypeClass for later
		// calls; concurrent first calls may each compute and store it, and all of them store the
		// same class.
		Class c = encodingTypeClass;
		if (c == null)
		{
			// The component type of an empty EncodingType array is EncodingType.class, so this
			// obtains the class object without a class literal.
			c = new EncodingType[0].getClass().getComponentType();
			encodingTypeClass = c;
		}
		// Enum_.valueOf looks the name up among this class's constants, and the match is cast back
		// to EncodingType.
		return (EncodingType) Enum_.valueOf(c, name);
	}
}
