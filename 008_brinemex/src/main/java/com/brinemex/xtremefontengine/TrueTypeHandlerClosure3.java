/*
 * Builds, once at class load, an int array indexed by TableTag.ordinal(). It gives each of 24
 * listed tags a distinct number from 1 to 24. Tags not listed keep the default 0, so a read of
 * this array always succeeds for any TableTag and returns 0 for an unlisted one.
 */
package com.brinemex.xtremefontengine;

class TrueTypeHandlerClosure3 {

    /**
     * Its length equals the number of TableTag constants, so every ordinal is in bounds. For
     * example, tableIndexMap[TableTag.hdmx.ordinal()] reads 17.
     */
    static final int tableIndexMap[];

    static {
        // Sized from values() at class-load time, so a constant added to TableTag gets a slot
        // automatically and reads as 0 until it is assigned here.
        tableIndexMap = new int[TableTag.values().length];
        // Each assignment has its own try, so a constant missing from TableTag at run time raises
        // NoSuchFieldError for that line only. The entry is skipped and the later ones still run.
        try {
            // These numbers are fixed by the assignments below. Changing or reusing one changes
            // what is read for that tag, so they must stay distinct.
            tableIndexMap[TableTag.cmap.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.glyf.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.head.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.hhea.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.hmtx.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.loca.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.maxp.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.name.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.post.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.OS2.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.cvt.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.EBDT.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.EBLC.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.EBSC.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.fpgm.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.gasp.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.hdmx.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.kern.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.LTSH.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.prep.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.PCLT.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.VDMX.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tableIndexMap[TableTag.vhea.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Last and highest value, 24, matching the number of tags assigned in this block.
            tableIndexMap[TableTag.vmtx.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
