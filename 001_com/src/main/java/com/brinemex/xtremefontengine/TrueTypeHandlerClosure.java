/*
 * Builds a fixed lookup from integer IDs 0 through 4 to the Unicode EncodingType constants, filled
 * in the constructor so callers can read it as an ordinary map.
 */
package com.brinemex.xtremefontengine;

import java.util.HashMap;

import net.sf.retrotranslator.runtime.java.lang._Integer;

class TrueTypeHandlerClosure extends HashMap<Integer, EncodingType> {
	TrueTypeHandlerClosure(TrueTypeHandler handler) {
		super();
		this.put(_Integer.valueOf(0), EncodingType.Unicode_1_0);
		this.put(_Integer.valueOf(1), EncodingType.Unicode_1_1);
		this.put(_Integer.valueOf(2), EncodingType.Unicode_ISO_10646_1993);
		this.put(_Integer.valueOf(3), EncodingType.Unicode_2_0_BMPonly);
		this.put(_Integer.valueOf(4), EncodingType.Unicode_2_0_Full);
	}
}
