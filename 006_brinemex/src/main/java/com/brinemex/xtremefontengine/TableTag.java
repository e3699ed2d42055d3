/*
 * Defines a fixed set of 24 font table tags as a backported enum. Each constant is created once in
 * the static block with a name string and an ordinal from 0 to 23. VALUES lists the constants in
 * that same order. valueOf finds a constant by its name string through the Enum_ base class, and
 * values hands out a copy of the list.
 */
package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import net.sf.retrotranslator.runtime.java.util._Arrays;

final class TableTag extends net.sf.retrotranslator.runtime.java.lang.Enum_<TableTag> {
	public static final TableTag cmap;
	public static final TableTag glyf;
	public static final TableTag head;
	public static final TableTag hhea;
	public static final TableTag hmtx;
	public static final TableTag loca;
	public static final TableTag maxp;
	public static final TableTag name;
	public static final TableTag post;
	public static final TableTag OS2;
	public static final TableTag cvt;
	public static final TableTag EBDT;
	public static final TableTag EBLC;
	public static final TableTag EBSC;
	public static final TableTag fpgm;
	public static final TableTag gasp;
	public static final TableTag hdmx;
	public static final TableTag kern;
	public static final TableTag LTSH;
	public static final TableTag prep;
	public static final TableTag PCLT;
	public static final TableTag VDMX;
	public static final TableTag vhea;
	public static final TableTag vmtx;
	/**
	 * Holds the constants in ordinal order, so position i holds the constant whose ordinal is i.
	 */
	private static final TableTag[] VALUES;
	
	static
	{
		// The second argument is the ordinal and must equal the constant's position in VALUES
		// below, or ordinal-based lookups would not line up with values().
		cmap = new TableTag("cmap", 0);
		glyf = new TableTag("", 1);
		head = new TableTag("head", 2);
		hhea = new TableTag("hhea", 3);
		hmtx = new TableTag("", 4);
		loca = new TableTag("loca", 5);
		maxp = new TableTag("maxp", 6);
		name = new TableTag("name", 7);
		post = new TableTag("post", 8);
		OS2 = new TableTag(_Arrays.k(""), 9);
		cvt = new TableTag(AbstractCollection.k(""), 10);
		EBDT = new TableTag("", 11);
		EBLC = new TableTag("", 12);
		EBSC = new TableTag("", 13);
		fpgm = new TableTag("", 14);
		gasp = new TableTag("gasp", 15);
		hdmx = new TableTag("", 16);
		kern = new TableTag("kern", 17);
		LTSH = new TableTag("", 18);
		prep = new TableTag("prep", 19);
		PCLT = new TableTag("", 20);
		VDMX = new TableTag("", 21);
		vhea = new TableTag("", 22);
		vmtx = new TableTag("", 23);
		VALUES = new TableTag[] { cmap, glyf, head, hhea, hmtx, loca, maxp, name, post, OS2, cvt, EBDT, EBLC,
				EBSC, fpgm, gasp, hdmx, kern, LTSH, prep, PCLT, VDMX, vhea, vmtx };
	}
	
	/**
	 * Private, so the 24 constants built in the static block are the only instances.
	 */
	private TableTag(String s, int i)
	{
		super(s, i);
	}

	/**
	 * The lookup compares against the string each constant was constructed with, so the argument
	 * must match that string rather than the Java field name.
	 */
	public static TableTag valueOf(String name)
	{
		return (TableTag) net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(TableTag.class, name);
	}

	public static TableTag[] values()
	{
		// Returns a clone so that callers cannot reorder or overwrite the shared array.
		return (TableTag[]) VALUES.clone();
	}
}
