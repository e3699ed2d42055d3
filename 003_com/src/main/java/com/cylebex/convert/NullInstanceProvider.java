/*
 * Answers every instance request from a UNO bridge with null, whatever name is asked for.
 */
package com.cylebex.convert;

import com.sun.star.bridge.XInstanceProvider;
import com.sun.star.lib.uno.helper.ComponentBase;

public final class NullInstanceProvider extends ComponentBase implements XInstanceProvider {
	public final Object getInstance(String context) {
		return null;
	}
}
