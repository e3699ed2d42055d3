/*
 * Maps encoding ID numbers 0 to 4 to EncodingType constants in the constructor. Any other key
 * gives null from get.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class TrueTypeHandlerClosure4
        extends HashMap<Integer, EncodingType> {

    final TrueTypeHandler handler;

    TrueTypeHandlerClosure4(TrueTypeHandler trueTypeHandler) {
        super();
        handler = trueTypeHandler;
        // Keys are boxed with _Integer.valueOf. They compare equal by value to ordinary Integer
        // keys.
        put(_Integer.valueOf(0), EncodingType.Unicode_1_0);
        put(_Integer.valueOf(1), EncodingType.Unicode_1_1);
        put(_Integer.valueOf(2), EncodingType.Unicode_ISO_10646_1993);
        put(_Integer.valueOf(3), EncodingType.Unicode_2_0_BMPonly);
        put(_Integer.valueOf(4), EncodingType.Unicode_2_0_Full);
    }
}
