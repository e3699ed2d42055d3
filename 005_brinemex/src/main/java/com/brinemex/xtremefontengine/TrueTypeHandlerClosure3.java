/*
 * Maps the keys 0 to 4 to five Unicode EncodingType values, filled once in the constructor; get
 * returns null for any other key.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

class TrueTypeHandlerClosure3 extends HashMap<Integer, EncodingType>
{
    final TrueTypeHandler handler;

    TrueTypeHandlerClosure3(TrueTypeHandler handler) {
        this.handler = handler;

        put(0, EncodingType.Unicode_1_0);
        put(1, EncodingType.Unicode_1_1);
        put(2, EncodingType.Unicode_ISO_10646_1993);
        put(3, EncodingType.Unicode_2_0_BMPonly);
        put(4, EncodingType.Unicode_2_0_Full);
    }
}
