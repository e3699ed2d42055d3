/*
 * Fills, at construction, a HashMap from Macintosh-platform encoding ids to EncodingType
 * constants, so a caller turns a numeric id into an enum with a single get call.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

// Macintosh platform encoding ids mapped to their encoding types.
class TrueTypeHandlerClosure3 extends HashMap<Integer, EncodingType>
{
    /**
     * Keeps the handler passed in; the map's contents do not depend on it.
     */
    final TrueTypeHandler handler;

    {
        // Ids 0 through 31 are all present, one entry each, so get returns null only for ids below
        // 0 or above 31. For example, get(21) yields Macintosh_Thai, get(8) yields
        // Macintosh_RSymbol, and get(32) yields null.
        this.put(0, EncodingType.Macintosh_Roman);
        this.put(1, EncodingType.Macintosh_Japanese);
        this.put(2, EncodingType.Macintosh_Chinese_Traditional);
        this.put(3, EncodingType.Macintosh_Korean);
        this.put(4, EncodingType.Macintosh_Arabic);
        this.put(5, EncodingType.Macintosh_Hebrew);
        this.put(6, EncodingType.Macintosh_Greek);
        this.put(7, EncodingType.Macintosh_Russian);
        this.put(8, EncodingType.Macintosh_RSymbol);
        this.put(9, EncodingType.Macintosh_Devanagari);
        this.put(10, EncodingType.Macintosh_Gurmukhi);
        this.put(11, EncodingType.Macintosh_Gujarati);
        this.put(12, EncodingType.Macintosh_Oriya);
        this.put(13, EncodingType.Macintosh_Bengali);
        this.put(14, EncodingType.Macintosh_Tamil);
        this.put(15, EncodingType.Macintosh_Telugu);
        this.put(16, EncodingType.Macintosh_Kannada);
        this.put(17, EncodingType.Macintosh_Malayalam);
        this.put(18, EncodingType.Macintosh_Sinhalese);
        this.put(19, EncodingType.Macintosh_Burmese);
        this.put(20, EncodingType.Macintosh_Khmer);
        this.put(21, EncodingType.Macintosh_Thai);
        this.put(22, EncodingType.Macintosh_Laotian);
        this.put(23, EncodingType.Macintosh_Georgian);
        this.put(24, EncodingType.Macintosh_Armenian);
        this.put(25, EncodingType.Macintosh_Chinese_Simplified);
        this.put(26, EncodingType.Macintosh_Tibetan);
        this.put(27, EncodingType.Macintosh_Mongolian);
        this.put(28, EncodingType.Macintosh_Geez);
        this.put(29, EncodingType.Macintosh_Slavic);
        this.put(30, EncodingType.Macintosh_Vietnamese);
        this.put(31, EncodingType.Macintosh_Sindhi);
    }

    /**
     * The initializer block has already run when this body executes, so all 32 entries exist
     * before handler is assigned.
     */
    TrueTypeHandlerClosure3(TrueTypeHandler handler) {
        this.handler = handler;
    }
}
