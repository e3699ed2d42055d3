/*
 * Builds, once at class load, a table from each AfmParser.Token constant's ordinal to a fixed
 * number from 1 to 65. The numbers follow this block's order rather than the enum's declaration
 * order. A lookup such as tokenOrdinals[token.ordinal()] therefore gives the same number even if
 * the enum is reordered, and gives 0 for any constant not assigned here. The array is filled only
 * in the static initializer below.
 */
package com.brinemex.xtremefontengine;

class HClosure {
    /**
     * Sized to the enum's constant count at load time, so every ordinal is a valid index. Slots
     * start at 0, which no assignment below uses, so 0 means unmapped. Example: if Token.Weight
     * had ordinal 4, slot 4 would hold 5.
     */
    static final int[] tokenOrdinals = new int[AfmParser.Token.values().length];

    static {
        // Each assignment sits in its own try. If the loaded Token enum lacks a constant named
        // here, NoSuchFieldError skips only that slot and the rest of the table still fills.
        try {
            tokenOrdinals[AfmParser.Token.FontName.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.FullName.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // NULL is numbered 3 like any other constant, between FullName and FamilyName; it gets
            // no special handling here.
            tokenOrdinals[AfmParser.Token.NULL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.FamilyName.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.Weight.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // The numbers rise by one per statement with no gaps. Inserting a constant in the
            // middle of this list renumbers everything after it, and any code keyed on those
            // numbers must change with it.
            tokenOrdinals[AfmParser.Token.FontBBox.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.Version.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.Notice.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.EncodingScheme.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.MappingScheme.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.StdHW.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.StdVW.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.BlendAxisType.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.BlendDesignPositions.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.BlendDesignMap.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.WeightVector.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.EscChar.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.CharacterSet.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.Characters.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.IsBaseFont.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.VVector.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.IsFixedV.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.CapHeight.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.XHeight.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.Ascender.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.Descender.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.UnderlinePosition.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.UnderlineThickness.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.ItalicAngle.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.CharWidth.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.IsFixedPitch.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.StartDirection.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers 33 to 49 run from StartCharMetrics to EndCharMetrics in the order listed.
            tokenOrdinals[AfmParser.Token.StartCharMetrics.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            // A constant assigned twice would keep the later number, since each statement
            // overwrites its slot; here each of the 65 constants appears once.
            tokenOrdinals[AfmParser.Token.C.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.CH.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.WX.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.W0X.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.W1X.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.WY.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.W0Y.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.W1Y.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.W.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.W0.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.W1.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.VV.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.N.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.B.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.L.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.EndCharMetrics.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.StartTrackKern.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.TrackKern.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.EndTrackKern.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers 50 to 61 cover StartTrackKern through EndKernPairs; EndKernData at 60 comes
            // before EndKernPairs at 61 in this numbering.
            tokenOrdinals[AfmParser.Token.StartKernPairs.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.StartKernPairs0.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.StartKernPairs1.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.KP.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.KPH.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.KPX.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.KPY.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.EndKernData.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.EndKernPairs.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            // The last four constants, StartComposites to EndComposites, take 62 to 65. A constant
            // added to the enum but not here gets 0 and needs its own try block with the next free
            // number, 66.
            tokenOrdinals[AfmParser.Token.StartComposites.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.CC.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            tokenOrdinals[AfmParser.Token.PCC.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            // Only NoSuchFieldError is caught. An out-of-range ordinal cannot arise, because the
            // array length comes from values() of the same loaded enum.
            tokenOrdinals[AfmParser.Token.EndComposites.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
    }
}
