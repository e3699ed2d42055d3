/*
 * Builds a lookup from integer IDs to the Microsoft EncodingType constants, filled entirely in the
 * constructor so it can be queried with get right after creation.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class TrueTypeHandlerClosure3 extends HashMap<Integer, EncodingType> {
	TrueTypeHandlerClosure3(TrueTypeHandler handler) {
        super();
        this.put(_Integer.valueOf(0), EncodingType.Microsoft_Symbol);
        this.put(_Integer.valueOf(1), EncodingType.Microsoft_Unicode_BMPonly);
        this.put(_Integer.valueOf(2), EncodingType.Microsoft_ShiftJIS);
        this.put(_Integer.valueOf(3), EncodingType.Microsoft_PRC);
        this.put(_Integer.valueOf(4), EncodingType.Microsoft_Big5);
        this.put(_Integer.valueOf(5), EncodingType.Microsoft_Wansung);
        this.put(_Integer.valueOf(6), EncodingType.Microsoft_Johab);
        // The keys run 0 to 6 and then jump to 10, so a lookup of 7, 8 or 9 returns null rather
        // than an EncodingType.
        this.put(_Integer.valueOf(10), EncodingType.Microsoft_Unicode_Full);
    }
}
