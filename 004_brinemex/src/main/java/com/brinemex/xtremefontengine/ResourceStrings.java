/*
 * Looks up display strings in a resource bundle that is loaded once, for the default locale, when
 * the class initializes.
 */
package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class ResourceStrings {

	private static final String BUNDLE_NAME = "com.brinemex.xtremefontengine.PropertyNamesBundle";

	private static final ResourceBundle bundle = 
		ResourceBundle.getBundle (BUNDLE_NAME, Locale.getDefault ());

	private ResourceStrings () {
	}

	public static String getString (String key) {
		try {
			return bundle.getString (key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped instead of throwing, so key "x" yields "!x!".
			return '!' + key + '!';
		}
	}

}
