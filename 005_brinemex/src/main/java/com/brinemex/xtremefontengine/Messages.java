package com.brinemex.xtremefontengine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides reference to the String Resource Bundle. This class is
 * also responsible for handling errors thrown at the time of string retrieval.
 * 
 */

class Messages {
	private static final String BUNDLE_NAME = "com.brinemex.xtremefontengine.XFEExceptionMessagesBundle";

	private static final ResourceBundle bundle = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the string associated with the key key. If the key cannot be
	 * found, it returns a string in the following format: !key!
	 */
	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
