/*
 * Emulates a Java enum of table tags on the retrotranslator Enum_ base class. Each of the 25
 * constants is built once at class load with a name and an ordinal from 0 to 24. VALUES keeps them
 * in ordinal order, and values() and valueOf give callers the usual enum lookups over that fixed
 * set.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

final class TableTag extends net.sf.retrotranslator.runtime.java.lang.Enum_<TableTag> {
	public final static TableTag cmap = new TableTag("cmap", 0);

	public final static TableTag glyf = new TableTag("", 1);

	public final static TableTag head = new TableTag("head", 2);

	public final static TableTag hhea = new TableTag("hhea", 3);

	public final static TableTag hmtx = new TableTag("", 4);

	public final static TableTag loca = new TableTag("loca", 5);

	public final static TableTag maxp = new TableTag("maxp", 6);

	public final static TableTag name = new TableTag("name", 7);

	public final static TableTag post = new TableTag("post", 8);

	public final static TableTag OS2 = new TableTag(WeakIdentityTable
	        .D(""), 9);

	public final static TableTag cvt = new TableTag(
	        IllegalFormatException_.D(""), 10);

	public final static TableTag EBDT = new TableTag("", 11);

	public final static TableTag EBLC = new TableTag("", 12);

	public final static TableTag EBSC = new TableTag("", 13);

	public final static TableTag fpgm = new TableTag("", 14);

	public final static TableTag gasp = new TableTag("gasp", 15);

	public final static TableTag hdmx = new TableTag("", 16);

	public final static TableTag kern = new TableTag("kern", 17);

	public final static TableTag LTSH = new TableTag("", 18);

	public final static TableTag prep = new TableTag("prep", 19);

	public final static TableTag PCLT = new TableTag("", 20);

	public final static TableTag VDMX = new TableTag("", 21);

	public final static TableTag vhea = new TableTag("", 22);

	public final static TableTag vmtx = new TableTag("", 23);

	public final static TableTag CFF = new TableTag("", 24);

	/**
	 * Listed in ordinal order so that values()[n] is the constant built with ordinal n; a new
	 * constant has to be added here as well as declared above.
	 */
	private final static TableTag[] VALUES = new TableTag[] { cmap, glyf,
	        head, hhea, hmtx, loca, maxp, name, post, OS2, cvt, EBDT, EBLC,
	        EBSC, fpgm, gasp, hdmx, kern, LTSH, prep, PCLT, VDMX, vhea, vmtx,
	        CFF };

	/**
	 * Private so the constants above are the only instances; ordinals are passed by hand, so each
	 * must be distinct and match its place in VALUES.
	 */
	private TableTag(String s, int i) {
		super(s, i);
	}

	/**
	 * Name lookup is done by Enum_.valueOf for this class, so what happens with an unknown name is
	 * decided there.
	 */
	public static TableTag valueOf(String name) {
		return (TableTag) net.sf.retrotranslator.runtime.java.lang.Enum_
		        .valueOf(TableTag.class, name);
	}

	/**
	 * Returns a copy so callers cannot change the shared array.
	 */
	public static TableTag[] values() {
		return (TableTag[]) VALUES.clone();
	}

}
