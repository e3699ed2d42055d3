/*
 * Maps Microsoft-platform encoding ids to EncodingType values in a HashMap that is filled when the
 * map is constructed.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

// Microsoft platform encoding ids mapped to their encoding types.
class TrueTypeHandlerClosure5 extends HashMap<Integer, EncodingType>
{
    final TrueTypeHandler handler;

    {
        // There are eight entries in all. Ids 7, 8 and 9 are absent, so get returns null for them,
        // while 10 maps to Microsoft_Unicode_Full.
        this.put(0, EncodingType.Microsoft_Symbol);
        this.put(1, EncodingType.Microsoft_Unicode_BMPonly);
        this.put(2, EncodingType.Microsoft_ShiftJIS);
        this.put(3, EncodingType.Microsoft_PRC);
        this.put(4, EncodingType.Microsoft_Big5);
        this.put(5, EncodingType.Microsoft_Wansung);
        this.put(6, EncodingType.Microsoft_Johab);
        this.put(10, EncodingType.Microsoft_Unicode_Full);
    }

    TrueTypeHandlerClosure5(TrueTypeHandler handler) {
        this.handler = handler;
    }
}
