/*
 * Looks up display strings in a resource bundle that is loaded once, for the default locale, when
 * the class is initialized.
 */
package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides localized property names.
 */
class PropertyNames {

	private static final String BUNDLE_NAME = "com.brinemex.xtremefontengine.PropertyNamesBundle"; //$NON-NLS-1$

	private static final ResourceBundle bundle;
	static {
		Locale locale = Locale.getDefault();
		bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
	}
	
	private PropertyNames() {
		// prevent instantiation	
	}

	public static String getString(String key) {
		
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key wrapped in exclamation marks, e.g. Weight becomes
			// !Weight!, instead of throwing.
			return '!' + key + '!';
		}
	}
}
