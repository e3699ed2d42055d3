/*
 * Enum-style class built on the retrotranslator Enum_ base, with 25 constants carrying ordinals 0
 * to 24. The private constructor passes a name and an ordinal to Enum_, and values and valueOf
 * take the place of the methods a language enum would generate. VALUES holds the constants in
 * ordinal order, and values hands out a copy of it.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang.Enum_;

final class TableTag
extends Enum_
{
	public static final TableTag cmap = new TableTag("cmap", 0);
	public static final TableTag glyf = new TableTag("", 1);
	public static final TableTag head = new TableTag("head", 2);
	public static final TableTag hhea = new TableTag("hhea", 3);
	public static final TableTag hmtx = new TableTag("", 4);
	public static final TableTag loca = new TableTag("loca", 5);
	public static final TableTag maxp = new TableTag("maxp", 6);
	public static final TableTag name = new TableTag("name", 7);
	public static final TableTag post = new TableTag("post", 8);
	public static final TableTag OS2 = new TableTag(FontFactory.decodeString(""), 9);
	public static final TableTag cvt = new TableTag(FontFactory.decodeString(""), 10);
	public static final TableTag EBDT = new TableTag("", 11);
	public static final TableTag EBLC = new TableTag("", 12);
	public static final TableTag EBSC = new TableTag("", 13);
	public static final TableTag fpgm = new TableTag("", 14);
	public static final TableTag gasp = new TableTag("gasp", 15);
	public static final TableTag hdmx = new TableTag("", 16);
	public static final TableTag kern = new TableTag("kern", 17);
	public static final TableTag LTSH = new TableTag("", 18);
	public static final TableTag prep = new TableTag("prep", 19);
	public static final TableTag PCLT = new TableTag("", 20);
	public static final TableTag VDMX = new TableTag("", 21);
	public static final TableTag vhea = new TableTag("", 22);
	public static final TableTag vmtx = new TableTag("", 23);
	public static final TableTag CFF = new TableTag("", 24);

	/**
	 * The constants are listed in ordinal order, so values()[t.ordinal()] is t for each constant.
	 */
	private static final TableTag[] VALUES = new TableTag[] {
		cmap, glyf, head, hhea, hmtx, loca, maxp, name, post, OS2, cvt,
		EBDT, EBLC, EBSC, fpgm, gasp, hdmx, kern, LTSH, prep, PCLT, VDMX,
		vhea, vmtx, CFF
	};

	/**
	 * Private so the constants above are the only instances.
	 */
	private TableTag(String name, int ordinal)
	{
		super(name, ordinal);
	}

	// the jar's Enum_ is a Java 1.4 class file: javac reads it without its generic signature and leaves
	// Comparable's compareTo(Object) to the subclass
	public int compareTo(Object other)
	{
		// Casts and delegates to the Enum_ comparison; an argument that is not an Enum_ throws
		// ClassCastException.
		return compareTo((Enum_) other);
	}

	public static TableTag valueOf(String name)
	{
		// Delegates name lookup to Enum_.valueOf for this class and casts the result.
		return (TableTag) Enum_.valueOf(TableTag.class, name);
	}

	public static TableTag[] values()
	{
		// Returns a clone so changes made by callers never reach the shared VALUES array.
		return (TableTag[]) VALUES.clone();
	}
}
