package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;
import net.sf.retrotranslator.runtime.java.util._Arrays;

final class TableTag extends net.sf.retrotranslator.runtime.java.lang.Enum_<TableTag>
{

	// Character Code Mapping
	public static final TableTag cmap = new TableTag("cmap", 0);

	// Glyph Data
	public static final TableTag glyf = new TableTag(
		"", 1);

	// Font header
	public static final TableTag head = new TableTag("head", 2);

	// Horizontal header
	public static final TableTag hhea = new TableTag("hhea", 3);

	// Horizontal metrics
	public static final TableTag hmtx = new TableTag(
		"", 4);

	// Index to location
	public static final TableTag loca = new TableTag("loca", 5);

	// Maximum profile
	public static final TableTag maxp = new TableTag("maxp", 6);

	// Naming table
	public static final TableTag name = new TableTag("name", 7);

	// PostScript
	public static final TableTag post = new TableTag("post", 8);

	// OS/2 and Windows Specfic metrics
	public static final TableTag OS2 = new TableTag(
		_Arrays.d(""), 9);

	// Control Value Table (optional table)
	public static final TableTag cvt = new TableTag(
		IllegalFormatException_.d(""),
		10);

	// Embedded bitmap data(optional table)
	public static final TableTag EBDT = new TableTag(
		"", 11);

	// Embedded bitmap location data (optional table)
	public static final TableTag EBLC = new TableTag(
		"", 12);

	// Embedded bitmap scaling data (optional table)
	public static final TableTag EBSC = new TableTag(
		"", 13);

	// Font program (optional table)
	public static final TableTag fpgm = new TableTag(
		"", 14);

	// Grid-fitting and scan-conversion procedure (optional table)
	public static final TableTag gasp = new TableTag("gasp", 15);

	// Horizontal device metrics (optional table)
	public static final TableTag hdmx = new TableTag(
		"", 16);

	// Kerning (optional table)
	public static final TableTag kern = new TableTag("kern", 17);

	// Linear threshold data (optional table)
	public static final TableTag LTSH = new TableTag(
		"", 18);

	// CVT program (optional table)
	public static final TableTag prep = new TableTag("prep", 19);

	// PCL 5 (optional table)
	public static final TableTag PCLT = new TableTag(
		"", 20);

	// Vertical Device Metrics (optional table)
	public static final TableTag VDMX = new TableTag(
		"", 21);

	// Vertical Metrics(optional table)
	public static final TableTag vhea = new TableTag(
		"", 22);

	// Vertical metrics(optional table)
	public static final TableTag vmtx = new TableTag(
		"", 23);

	private static final TableTag[] allValues = new TableTag[] {cmap, glyf, head, 
	                                                              hhea, hmtx, loca, 
	                                                              maxp, name, post, 
	                                                              OS2, cvt, EBDT, 
	                                                              EBLC, EBSC, fpgm, 
	                                                              gasp, hdmx, kern, 
	                                                              LTSH, prep, PCLT, 
	                                                              VDMX, vhea, vmtx};
	                                                              
	static Class enumClass;

	public static TableTag[] values()
	{
		return (TableTag[]) allValues.clone();
	}

	private TableTag(String s, int i)
	{
		super(s, i);
	}

	public static TableTag valueOf(String name)
	{
		Class c = enumClass;
		if (c == null)
		{
			c = new TableTag[0].getClass().getComponentType();
			enumClass = c;
		}
		return (TableTag) net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(c, name);
	}
}
