/*
 * Defines a fixed set of font table identifiers as enum-style constants built on the
 * retrotranslator Enum_ base class, each with a name and an ordinal from 0 to 24. The static block
 * gathers them into VALUES in ordinal order. values() hands out copies of that array, valueOf
 * finds a constant by name through Enum_, and compareTo routes the untyped Comparable call to
 * Enum_'s comparison.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang.Enum_;

// Font table identifiers
final class TableType extends Enum_
{
    public static final TableType cmap = new TableType("cmap", 0);
    public static final TableType glyf = new TableType("", 1);
    public static final TableType head = new TableType("head", 2);
    public static final TableType hhea = new TableType("hhea", 3);
    public static final TableType hmtx = new TableType("", 4);
    public static final TableType loca = new TableType("loca", 5);
    public static final TableType maxp = new TableType("maxp", 6);
    public static final TableType name = new TableType("name", 7);
    public static final TableType post = new TableType("post", 8);
    public static final TableType OS2 = new TableType(WeakIdentityTable.i(""), 9);
    public static final TableType cvt = new TableType(IllegalFormatException_.i(""), 10);
    public static final TableType EBDT = new TableType("", 11);
    public static final TableType EBLC = new TableType("", 12);
    public static final TableType EBSC = new TableType("", 13);
    public static final TableType fpgm = new TableType("", 14);
    public static final TableType gasp = new TableType("gasp", 15);
    public static final TableType hdmx = new TableType("", 16);
    public static final TableType kern = new TableType("kern", 17);
    public static final TableType LTSH = new TableType("", 18);
    public static final TableType prep = new TableType("prep", 19);
    public static final TableType PCLT = new TableType("", 20);
    public static final TableType VDMX = new TableType("", 21);
    public static final TableType vhea = new TableType("", 22);
    public static final TableType vmtx = new TableType("", 23);
    public static final TableType CFF = new TableType("", 24);
    /**
     * Lists every constant in ordinal order; values() reads only from here.
     */
    private static final TableType VALUES[];

    private TableType(String s, int i)
    {
        super(s, i);
    }

    /**
     * Static initializers run in textual order, so by this point every constant above is built and
     * the array holds no nulls.
     */
    static
    {
        VALUES = (new TableType[] {
            cmap, glyf, head, hhea, hmtx, loca, maxp, name, post, OS2, 
            cvt, EBDT, EBLC, EBSC, fpgm, gasp, hdmx, kern, LTSH, prep, 
            PCLT, VDMX, vhea, vmtx, CFF
        });
    }

    public static TableType[] values()
    {
        // Returns a copy so a caller who changes the array cannot reorder or replace VALUES.
        return (TableType[]) VALUES.clone();
    }

    // the jar's Enum_ is a Java 1.4 class file: javac reads it without its generic signature and leaves
    // Comparable's compareTo(Object) to the subclass
    public int compareTo(Object other)
    {
        // An argument that is not an Enum_ throws ClassCastException here.
        return compareTo((Enum_) other);
    }

    public static TableType valueOf(String name)
    {
        return (TableType) Enum_.valueOf(TableType.class, name);
    }
}
