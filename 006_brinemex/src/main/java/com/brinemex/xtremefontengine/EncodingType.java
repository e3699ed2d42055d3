/*
 * Defines a fixed set of 48 encoding constants as a final class built on the Retrotranslator Enum_
 * base instead of the Java enum keyword. Static initialization creates each constant once, with a
 * name and an ordinal from 0 to 47. The allEncodings array then collects them in ordinal order.
 * values() hands out copies of that array, and valueOf(String) resolves a name back to its
 * constant through the base class. The constructor is private, so the static fields are the only
 * instances this class creates.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

/**
 * Final, so no subclass can add constants or instances beyond the ones declared here.
 */
public final class EncodingType extends net.sf.retrotranslator.runtime.java.lang.Enum_<EncodingType> {
	/**
	 * Ordinals run from 0 here up to 47 on None, in declaration order, and allEncodings lists the
	 * constants in that same order, so element i of values() is the constant whose ordinal is i; a
	 * new constant needs both the next ordinal and a matching slot in the array. Each name
	 * argument comes from a library helper call, alternating between two helper classes, and
	 * whatever string it yields is the name valueOf will match.
	 */
	public static final EncodingType Unicode_1_0 = new EncodingType(
			FormatterClosedException_.k(""), 0);
	public static final EncodingType Unicode_1_1 = new EncodingType(
			WeakIdentityTable.k(""), 1);
	public static final EncodingType Unicode_ISO_10646_1993 = new EncodingType(
			FormatterClosedException_.k(""), 2);
	public static final EncodingType Unicode_2_0_BMPonly = new EncodingType(
			WeakIdentityTable.k(""), 3);
	public static final EncodingType Unicode_2_0_Full = new EncodingType(
			FormatterClosedException_.k(""), 4);
	/**
	 * The Macintosh group spans ordinals 5 through 36, thirty-two constants, continuing directly
	 * after the five Unicode constants at 0 through 4.
	 */
	public static final EncodingType Macintosh_Roman = new EncodingType(
			WeakIdentityTable.k(""), 5);
	public static final EncodingType Macintosh_Japanese = new EncodingType(
			FormatterClosedException_.k(""), 6);
	public static final EncodingType Macintosh_Chinese_Traditional = new EncodingType(
			WeakIdentityTable.k(""), 7);
	public static final EncodingType Macintosh_Korean = new EncodingType(
			FormatterClosedException_.k(""), 8);
	public static final EncodingType Macintosh_Arabic = new EncodingType(
			WeakIdentityTable.k(""), 9);
	public static final EncodingType Macintosh_Hebrew = new EncodingType(
			FormatterClosedException_.k(""), 10);
	public static final EncodingType Macintosh_Greek = new EncodingType(
			WeakIdentityTable.k(""), 11);
	public static final EncodingType Macintosh_Russian = new EncodingType(
			FormatterClosedException_.k(""), 12);
	public static final EncodingType Macintosh_RSymbol = new EncodingType(
			WeakIdentityTable.k(""), 13);
	public static final EncodingType Macintosh_Devanagari = new EncodingType(
			FormatterClosedException_.k(""), 14);
	public static final EncodingType Macintosh_Gurmukhi = new EncodingType(
			WeakIdentityTable.k(""), 15);
	public static final EncodingType Macintosh_Gujarati = new EncodingType(
			FormatterClosedException_.k(""), 16);
	public static final EncodingType Macintosh_Oriya = new EncodingType(
			WeakIdentityTable.k(""), 17);
	public static final EncodingType Macintosh_Bengali = new EncodingType(
			FormatterClosedException_.k(""), 18);
	public static final EncodingType Macintosh_Tamil = new EncodingType(
			WeakIdentityTable.k(""), 19);
	public static final EncodingType Macintosh_Telugu = new EncodingType(
			FormatterClosedException_.k(""), 20);
	public static final EncodingType Macintosh_Kannada = new EncodingType(
			WeakIdentityTable.k(""), 21);
	public static final EncodingType Macintosh_Malayalam = new EncodingType(
			FormatterClosedException_.k(""), 22);
	public static final EncodingType Macintosh_Sinhalese = new EncodingType(
			WeakIdentityTable.k(""), 23);
	public static final EncodingType Macintosh_Burmese = new EncodingType(
			FormatterClosedException_.k(""), 24);
	public static final EncodingType Macintosh_Khmer = new EncodingType(
			WeakIdentityTable.k(""), 25);
	public static final EncodingType Macintosh_Thai = new EncodingType(
			FormatterClosedException_.k(""), 26);
	public static final EncodingType Macintosh_Laotian = new EncodingType(
			WeakIdentityTable.k(""), 27);
	public static final EncodingType Macintosh_Georgian = new EncodingType(
			FormatterClosedException_.k(""), 28);
	public static final EncodingType Macintosh_Armenian = new EncodingType(
			WeakIdentityTable.k(""), 29);
	public static final EncodingType Macintosh_Chinese_Simplified = new EncodingType(
			FormatterClosedException_.k(""), 30);
	public static final EncodingType Macintosh_Tibetan = new EncodingType(
			WeakIdentityTable.k(""), 31);
	public static final EncodingType Macintosh_Mongolian = new EncodingType(
			FormatterClosedException_.k(""), 32);
	public static final EncodingType Macintosh_Geez = new EncodingType(
			WeakIdentityTable.k(""), 33);
	public static final EncodingType Macintosh_Slavic = new EncodingType(
			FormatterClosedException_.k(""), 34);
	public static final EncodingType Macintosh_Vietnamese = new EncodingType(
			WeakIdentityTable.k(""), 35);
	public static final EncodingType Macintosh_Sindhi = new EncodingType(
			FormatterClosedException_.k(""), 36);
	/**
	 * The Microsoft group spans ordinals 37 through 44, eight constants.
	 */
	public static final EncodingType Microsoft_Symbol = new EncodingType(
			WeakIdentityTable.k(""), 37);
	public static final EncodingType Microsoft_Unicode_BMPonly = new EncodingType(
			FormatterClosedException_.k(""), 38);
	public static final EncodingType Microsoft_ShiftJIS = new EncodingType(
			WeakIdentityTable.k(""), 39);
	public static final EncodingType Microsoft_PRC = new EncodingType(
			FormatterClosedException_.k(""), 40);
	public static final EncodingType Microsoft_Big5 = new EncodingType(
			WeakIdentityTable.k(""), 41);
	public static final EncodingType Microsoft_Wansung = new EncodingType(
			FormatterClosedException_.k(""), 42);
	public static final EncodingType Microsoft_Johab = new EncodingType(
			WeakIdentityTable.k(""), 43);
	public static final EncodingType Microsoft_Unicode_Full = new EncodingType(
			FormatterClosedException_.k(""), 44);
	/**
	 * Standard and Expert take ordinals 45 and 46, after every platform-specific group.
	 */
	public static final EncodingType Standard = new EncodingType(
			WeakIdentityTable.k(""), 45);
	public static final EncodingType Expert = new EncodingType(
			FormatterClosedException_.k(""), 46);
	/**
	 * None is the only constant whose name argument is a literal rather than a helper result, and
	 * it takes the last ordinal, 47.
	 */
	public static final EncodingType None = new EncodingType("", 47);
	/**
	 * This must be declared after all the constants: static fields initialize in textual order, so
	 * an array placed above them would be filled with nulls. Its 48 entries follow ordinal order.
	 */
	private static final EncodingType[] allEncodings = new EncodingType[] {
			Unicode_1_0, Unicode_1_1, Unicode_ISO_10646_1993,
			Unicode_2_0_BMPonly, Unicode_2_0_Full, Macintosh_Roman,
			Macintosh_Japanese, Macintosh_Chinese_Traditional,
			Macintosh_Korean, Macintosh_Arabic, Macintosh_Hebrew,
			Macintosh_Greek, Macintosh_Russian, Macintosh_RSymbol,
			Macintosh_Devanagari, Macintosh_Gurmukhi, Macintosh_Gujarati,
			Macintosh_Oriya, Macintosh_Bengali, Macintosh_Tamil,
			Macintosh_Telugu, Macintosh_Kannada, Macintosh_Malayalam,
			Macintosh_Sinhalese, Macintosh_Burmese, Macintosh_Khmer,
			Macintosh_Thai, Macintosh_Laotian, Macintosh_Georgian,
			Macintosh_Armenian, Macintosh_Chinese_Simplified,
			Macintosh_Tibetan, Macintosh_Mongolian, Macintosh_Geez,
			Macintosh_Slavic, Macintosh_Vietnamese, Macintosh_Sindhi,
			Microsoft_Symbol, Microsoft_Unicode_BMPonly, Microsoft_ShiftJIS,
			Microsoft_PRC, Microsoft_Big5, Microsoft_Wansung,
			Microsoft_Johab, Microsoft_Unicode_Full, Standard, Expert, None };

	/**
	 * Returns a fresh copy on each call, so a caller writing into the result cannot replace or
	 * reorder entries of the shared allEncodings array; callers must still handle the declared
	 * CloneNotSupportedException.
	 */
	public static EncodingType[] values() throws CloneNotSupportedException {
		return (EncodingType[]) allEncodings.clone();
	}

	/**
	 * Delegates to the Enum_ base, which searches EncodingType's constants by the names passed to
	 * the constructor above rather than by the Java field identifiers, so changing a constructor
	 * argument changes which string this accepts.
	 */
	public static EncodingType valueOf(String name) {
		return (EncodingType) net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(EncodingType.class, name);
	}

	/**
	 * Private, so only the declarations above create instances; the base class stores the name and
	 * the ordinal.
	 */
	private EncodingType(String name, int ordinal) {
		super(name, ordinal);
	}
}
