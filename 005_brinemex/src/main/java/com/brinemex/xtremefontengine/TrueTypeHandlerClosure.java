/*
 * Maps the integer keys 0 to 6 and 10 to Microsoft EncodingType values in the constructor; keys 7
 * to 9 have no entry, so get returns null for them as for any other unlisted key.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

class TrueTypeHandlerClosure extends HashMap<Integer, EncodingType>
{
    final TrueTypeHandler handler;
    
    TrueTypeHandlerClosure(TrueTypeHandler handler) {
        this.handler = handler;
        
        put(0, EncodingType.Microsoft_Symbol);
        put(1, EncodingType.Microsoft_Unicode_BMPonly);
        put(2, EncodingType.Microsoft_ShiftJIS);
        put(3, EncodingType.Microsoft_PRC);
        put(4, EncodingType.Microsoft_Big5);
        put(5, EncodingType.Microsoft_Wansung);
        put(6, EncodingType.Microsoft_Johab);
        put(10, EncodingType.Microsoft_Unicode_Full);
    }
}
