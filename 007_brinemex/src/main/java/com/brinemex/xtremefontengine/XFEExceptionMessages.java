package com.brinemex.xtremefontengine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Facilitates retrieval of exception messages specified as resources in XFEExceptionMessagesBundle.properties
 * @exclude
 */
class XFEExceptionMessages {

	private static final String bundleName = "com.brinemex.xtremefontengine.XFEExceptionMessagesBundle";

	private static final ResourceBundle bundle = ResourceBundle
			.getBundle(bundleName);

	private XFEExceptionMessages() {
		super();
	}

	/**
	 * Fetches the exception message string specified in the XFEExceptionMessagesBundle.properties
	 * @param key value corresponding to the exception message string
	 * @return exception message string
	 */
	public static String getString(String key) {
		try {
			return bundle.getString(key);
		}
		catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
