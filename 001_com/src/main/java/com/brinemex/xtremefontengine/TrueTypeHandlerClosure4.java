/*
 * Builds a lookup from integer IDs to the Macintosh EncodingType constants, filled once in the
 * constructor. The keys run without gaps from 0 to 31, so the map holds 32 entries, and any ID
 * outside that range gets null from get. It is a plain HashMap like the Unicode and Microsoft
 * tables beside it, so callers read it, and could also change it, through the usual map methods.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class TrueTypeHandlerClosure4 extends HashMap<Integer, EncodingType> {
	/**
	 * Keys are boxed with the retrotranslator runtime's _Integer.valueOf, so a lookup needs an
	 * Integer of equal value. For example, get(Integer.valueOf(21)) yields Macintosh_Thai.
	 */
	TrueTypeHandlerClosure4(TrueTypeHandler handler) {
        super();
        // The insertion order here has no effect on lookups, and HashMap iteration does not follow
        // it, so callers that want the IDs in sequence must sort the keys.
        this.put(_Integer.valueOf(0), EncodingType.Macintosh_Roman);
        this.put(_Integer.valueOf(1), EncodingType.Macintosh_Japanese);
        this.put(_Integer.valueOf(2), EncodingType.Macintosh_Chinese_Traditional);
        this.put(_Integer.valueOf(3), EncodingType.Macintosh_Korean);
        this.put(_Integer.valueOf(4), EncodingType.Macintosh_Arabic);
        this.put(_Integer.valueOf(5), EncodingType.Macintosh_Hebrew);
        this.put(_Integer.valueOf(6), EncodingType.Macintosh_Greek);
        this.put(_Integer.valueOf(7), EncodingType.Macintosh_Russian);
        this.put(_Integer.valueOf(8), EncodingType.Macintosh_RSymbol);
        this.put(_Integer.valueOf(9), EncodingType.Macintosh_Devanagari);
        this.put(_Integer.valueOf(10), EncodingType.Macintosh_Gurmukhi);
        this.put(_Integer.valueOf(11), EncodingType.Macintosh_Gujarati);
        this.put(_Integer.valueOf(12), EncodingType.Macintosh_Oriya);
        this.put(_Integer.valueOf(13), EncodingType.Macintosh_Bengali);
        this.put(_Integer.valueOf(14), EncodingType.Macintosh_Tamil);
        this.put(_Integer.valueOf(15), EncodingType.Macintosh_Telugu);
        this.put(_Integer.valueOf(16), EncodingType.Macintosh_Kannada);
        this.put(_Integer.valueOf(17), EncodingType.Macintosh_Malayalam);
        this.put(_Integer.valueOf(18), EncodingType.Macintosh_Sinhalese);
        this.put(_Integer.valueOf(19), EncodingType.Macintosh_Burmese);
        this.put(_Integer.valueOf(20), EncodingType.Macintosh_Khmer);
        this.put(_Integer.valueOf(21), EncodingType.Macintosh_Thai);
        this.put(_Integer.valueOf(22), EncodingType.Macintosh_Laotian);
        this.put(_Integer.valueOf(23), EncodingType.Macintosh_Georgian);
        this.put(_Integer.valueOf(24), EncodingType.Macintosh_Armenian);
        this.put(_Integer.valueOf(25), EncodingType.Macintosh_Chinese_Simplified);
        this.put(_Integer.valueOf(26), EncodingType.Macintosh_Tibetan);
        this.put(_Integer.valueOf(27), EncodingType.Macintosh_Mongolian);
        this.put(_Integer.valueOf(28), EncodingType.Macintosh_Geez);
        this.put(_Integer.valueOf(29), EncodingType.Macintosh_Slavic);
        this.put(_Integer.valueOf(30), EncodingType.Macintosh_Vietnamese);
        // 31 is the highest key, so a lookup of 32 returns null and callers must handle that case.
        this.put(_Integer.valueOf(31), EncodingType.Macintosh_Sindhi);
    }
}
