/*
 * Looks up text by key in a resource bundle for the default locale.
 */
package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Messages2 {
	private static final String bundleName = "com.brinemex.xtremefontengine.PropertyNamesBundle";

	/**
	 * Loaded once when the class initializes, so a missing bundle surfaces then, and later locale
	 * changes have no effect.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault());

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives the key between two exclamation marks, such as "!title!",
			// instead of an exception.
			return '!' + key + '!';
		}
	}

	private Messages2() {
	}
}
