/*
 * Builds a map from encoding ID numbers 0 through 31 to EncodingType constants, one constant per
 * key, all filled in the constructor. Looking up a key outside 0 to 31 returns null, as
 * HashMap.get does for a missing key. Being a HashMap subclass, the map can still be changed after
 * construction.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class TrueTypeHandlerClosure
        extends HashMap<Integer, EncodingType> {

    final TrueTypeHandler handler;

    /**
     * The handler is only stored. The constructor's whole job is filling the map, so an instance
     * is complete as soon as it returns.
     */
    TrueTypeHandlerClosure(TrueTypeHandler trueTypeHandler) {
        super();
        handler = trueTypeHandler;
        // Keys are boxed Integers, and Integer equality is by value, so get(5) with autoboxing
        // finds the entry put under _Integer.valueOf(5).
        put(_Integer.valueOf(0), EncodingType.Macintosh_Roman);
        put(_Integer.valueOf(1), EncodingType.Macintosh_Japanese);
        put(_Integer.valueOf(2), EncodingType.Macintosh_Chinese_Traditional);
        put(_Integer.valueOf(3), EncodingType.Macintosh_Korean);
        put(_Integer.valueOf(4), EncodingType.Macintosh_Arabic);
        put(_Integer.valueOf(5), EncodingType.Macintosh_Hebrew);
        put(_Integer.valueOf(6), EncodingType.Macintosh_Greek);
        put(_Integer.valueOf(7), EncodingType.Macintosh_Russian);
        put(_Integer.valueOf(8), EncodingType.Macintosh_RSymbol);
        put(_Integer.valueOf(9), EncodingType.Macintosh_Devanagari);
        put(_Integer.valueOf(10), EncodingType.Macintosh_Gurmukhi);
        put(_Integer.valueOf(11), EncodingType.Macintosh_Gujarati);
        put(_Integer.valueOf(12), EncodingType.Macintosh_Oriya);
        put(_Integer.valueOf(13), EncodingType.Macintosh_Bengali);
        put(_Integer.valueOf(14), EncodingType.Macintosh_Tamil);
        put(_Integer.valueOf(15), EncodingType.Macintosh_Telugu);
        put(_Integer.valueOf(16), EncodingType.Macintosh_Kannada);
        put(_Integer.valueOf(17), EncodingType.Macintosh_Malayalam);
        put(_Integer.valueOf(18), EncodingType.Macintosh_Sinhalese);
        put(_Integer.valueOf(19), EncodingType.Macintosh_Burmese);
        put(_Integer.valueOf(20), EncodingType.Macintosh_Khmer);
        put(_Integer.valueOf(21), EncodingType.Macintosh_Thai);
        put(_Integer.valueOf(22), EncodingType.Macintosh_Laotian);
        put(_Integer.valueOf(23), EncodingType.Macintosh_Georgian);
        put(_Integer.valueOf(24), EncodingType.Macintosh_Armenian);
        put(_Integer.valueOf(25), EncodingType.Macintosh_Chinese_Simplified);
        put(_Integer.valueOf(26), EncodingType.Macintosh_Tibetan);
        put(_Integer.valueOf(27), EncodingType.Macintosh_Mongolian);
        put(_Integer.valueOf(28), EncodingType.Macintosh_Geez);
        put(_Integer.valueOf(29), EncodingType.Macintosh_Slavic);
        put(_Integer.valueOf(30), EncodingType.Macintosh_Vietnamese);
        // Highest key. get(32) or any larger number returns null, so a caller must handle null for
        // unknown IDs.
        put(_Integer.valueOf(31), EncodingType.Macintosh_Sindhi);
    }
}
