/*
 * Builds a map from the integer keys 0 through 31 to Macintosh EncodingType values, one entry per
 * key with no gaps, all filled in the constructor. A lookup for any key outside that range, such
 * as 32 or -1, returns null from HashMap.get, so callers must handle a missing encoding. Because
 * the class is itself a HashMap, code holding it can still add, replace or remove entries after
 * construction.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

class TrueTypeHandlerClosure2 extends HashMap<Integer, EncodingType>
{
    final TrueTypeHandler handler;

    TrueTypeHandlerClosure2(TrueTypeHandler handler) {
        this.handler = handler;

        // Keys rise by one per entry, from Macintosh_Roman at 0 up to Macintosh_Sindhi at 31.
        put(0, EncodingType.Macintosh_Roman);
        put(1, EncodingType.Macintosh_Japanese);
        put(2, EncodingType.Macintosh_Chinese_Traditional);
        put(3, EncodingType.Macintosh_Korean);
        put(4, EncodingType.Macintosh_Arabic);
        put(5, EncodingType.Macintosh_Hebrew);
        put(6, EncodingType.Macintosh_Greek);
        put(7, EncodingType.Macintosh_Russian);
        put(8, EncodingType.Macintosh_RSymbol);
        put(9, EncodingType.Macintosh_Devanagari);
        put(10, EncodingType.Macintosh_Gurmukhi);
        put(11, EncodingType.Macintosh_Gujarati);
        put(12, EncodingType.Macintosh_Oriya);
        put(13, EncodingType.Macintosh_Bengali);
        put(14, EncodingType.Macintosh_Tamil);
        put(15, EncodingType.Macintosh_Telugu);
        put(16, EncodingType.Macintosh_Kannada);
        put(17, EncodingType.Macintosh_Malayalam);
        put(18, EncodingType.Macintosh_Sinhalese);
        put(19, EncodingType.Macintosh_Burmese);
        put(20, EncodingType.Macintosh_Khmer);
        put(21, EncodingType.Macintosh_Thai);
        put(22, EncodingType.Macintosh_Laotian);
        put(23, EncodingType.Macintosh_Georgian);
        put(24, EncodingType.Macintosh_Armenian);
        put(25, EncodingType.Macintosh_Chinese_Simplified);
        put(26, EncodingType.Macintosh_Tibetan);
        put(27, EncodingType.Macintosh_Mongolian);
        put(28, EncodingType.Macintosh_Geez);
        put(29, EncodingType.Macintosh_Slavic);
        put(30, EncodingType.Macintosh_Vietnamese);
        put(31, EncodingType.Macintosh_Sindhi);
    }
}
