/*
 * Maps encoding ID numbers to EncodingType constants in the constructor. The keys are 0 to 6 and
 * 10, so get(7), get(8) and get(9) return null.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class TrueTypeHandlerClosure2
        extends HashMap<Integer, EncodingType> {

    final TrueTypeHandler handler;

    TrueTypeHandlerClosure2(TrueTypeHandler trueTypeHandler) {
        super();
        handler = trueTypeHandler;
        put(_Integer.valueOf(0), EncodingType.Microsoft_Symbol);
        put(_Integer.valueOf(1), EncodingType.Microsoft_Unicode_BMPonly);
        put(_Integer.valueOf(2), EncodingType.Microsoft_ShiftJIS);
        put(_Integer.valueOf(3), EncodingType.Microsoft_PRC);
        put(_Integer.valueOf(4), EncodingType.Microsoft_Big5);
        put(_Integer.valueOf(5), EncodingType.Microsoft_Wansung);
        put(_Integer.valueOf(6), EncodingType.Microsoft_Johab);
        // The one key out of sequence. It is reached only by the exact ID 10.
        put(_Integer.valueOf(10), EncodingType.Microsoft_Unicode_Full);
    }
}
