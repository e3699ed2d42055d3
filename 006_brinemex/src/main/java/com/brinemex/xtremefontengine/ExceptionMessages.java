/*
 * Looks up exception message text by key in a resource bundle that is loaded once, when the class
 * initializes.
 */
package com.brinemex.xtremefontengine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class ExceptionMessages {
	private static final String bundleName = "com.brinemex.xtremefontengine.XFEExceptionMessagesBundle";

	private static final ResourceBundle bundle = ResourceBundle
			.getBundle(bundleName);

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not throw: key foo comes back as !foo!.
			return '!' + key + '!';
		}
	}

	private ExceptionMessages() {
	}
}
