/*
 * Builds an int array once, at class initialization, indexed by TableType ordinal, giving 24
 * listed table types the distinct numbers 1 through 24. The array is sized from
 * TableType.values(), so every constant has a slot, and any constant not listed keeps the default
 * 0. A switch can branch on tableSwitchMap[t.ordinal()] with fixed case labels, and those labels
 * stay the same if the enum's declaration order changes, because each number is assigned by
 * constant name.
 */
package com.brinemex.xtremefontengine;

// Maps table types to switch case numbers
class TrueTypeHandlerClosure2
{

    /**
     * Only the reference is final, so any code in the package can still write the array's
     * contents.
     */
    static final int tableSwitchMap[] = new int[TableType.values().length];

    static 
    {
        // Each assignment has its own try, so a NoSuchFieldError for one missing TableType
        // constant skips only that slot. The remaining assignments still run, and class
        // initialization does not fail.
        try
        {
            // For example, if cmap is the enum's third constant, slot 2 holds 1, and a lookup with
            // TableType.cmap yields case 1.
            tableSwitchMap[TableType.cmap.ordinal()] = 1;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.glyf.ordinal()] = 2;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.head.ordinal()] = 3;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.hhea.ordinal()] = 4;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.hmtx.ordinal()] = 5;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.loca.ordinal()] = 6;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.maxp.ordinal()] = 7;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.name.ordinal()] = 8;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.post.ordinal()] = 9;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.OS2.ordinal()] = 10;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.cvt.ordinal()] = 11;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.EBDT.ordinal()] = 12;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.EBLC.ordinal()] = 13;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.EBSC.ordinal()] = 14;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.fpgm.ordinal()] = 15;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.gasp.ordinal()] = 16;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.hdmx.ordinal()] = 17;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.kern.ordinal()] = 18;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.LTSH.ordinal()] = 19;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.prep.ordinal()] = 20;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.PCLT.ordinal()] = 21;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.VDMX.ordinal()] = 22;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            tableSwitchMap[TableType.vhea.ordinal()] = 23;
        }
        catch(NoSuchFieldError ex) { }
        try
        {
            // vmtx gets 24, the highest number used, so the case values here run from 1 to 24,
            // with 0 left for unlisted types.
            tableSwitchMap[TableType.vmtx.ordinal()] = 24;
        }
        catch(NoSuchFieldError ex) { }
    }
}
