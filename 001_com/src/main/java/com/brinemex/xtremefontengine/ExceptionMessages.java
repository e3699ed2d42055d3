/*
 * Looks up message text by key in one resource bundle that is loaded once, when the class
 * initializes.
 */
package com.brinemex.xtremefontengine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class ExceptionMessages {

	private static final String BUNDLE_NAME = "com.brinemex.xtremefontengine.XFEExceptionMessagesBundle";

	/**
	 * If the bundle cannot be found, getBundle throws during class initialization and the class
	 * becomes unusable.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private ExceptionMessages() {
	}

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives the key wrapped in exclamation marks instead of an exception;
			// for example, "abc" becomes "!abc!".
			return new StringBuffer().append('!').append(key).append('!').toString();
		}
	}
}
