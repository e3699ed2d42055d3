/*
 * Builds, at construction, a lookup from Unicode-platform encoding ids 0 to 4 to EncodingType
 * values; get returns null for any other id.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

// Unicode platform encoding ids mapped to their encoding types.
class TrueTypeHandlerClosure2 extends HashMap<Integer, EncodingType>
{
    final TrueTypeHandler handler;

    {
        // The instance initializer runs before the constructor body, so the map is full once new
        // returns.
        this.put(0, EncodingType.Unicode_1_0);
        this.put(1, EncodingType.Unicode_1_1);
        this.put(2, EncodingType.Unicode_ISO_10646_1993);
        this.put(3, EncodingType.Unicode_2_0_BMPonly);
        this.put(4, EncodingType.Unicode_2_0_Full);
    }

    TrueTypeHandlerClosure2(TrueTypeHandler handler) {
        this.handler = handler;
    }
}
