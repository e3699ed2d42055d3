package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class PropertyNames {

	private static final String bundleName = "com.brinemex.xtremefontengine.PropertyNamesBundle";//$NON-NLS-1$

	private static final ResourceBundle bundle = ResourceBundle.getBundle(
			bundleName, Locale.getDefault());

	private PropertyNames() {
		super();
	}

	/**
	 * Returns the property name corresponding to the key specified.
	 * 
	 * @param keyName - key string whose corresponding property name is to be
	 *           returned
	 * @return property name, or the key enclosed in '!' if it is missing
	 */
	public static String getString(String keyName) {
		try {
			return bundle.getString(keyName);
		} catch (MissingResourceException e) {
			return '!' + keyName + '!';
		}
	}
}
