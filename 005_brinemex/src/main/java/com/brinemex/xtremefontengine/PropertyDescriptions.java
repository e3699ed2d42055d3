/*
 * Looks up description strings in a resource bundle loaded once, for the default locale, when the
 * class initializes; a missing key returns the key wrapped in exclamation marks.
 */
package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class PropertyDescriptions {
	
	private static final ResourceBundle bundle;
	private static final String bundleName = "com.brinemex.xtremefontengine.PropertyDescriptionBundle";
    
	static {
    	// If the bundle cannot be found, getBundle throws MissingResourceException, which surfaces
    	// from class initialization as an ExceptionInInitializerError.
    	bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault());
    }
 
	public static String getString(String index) {
		try {
			return bundle.getString(index);
		} catch (MissingResourceException e) {
			// E.g. a missing key foo yields !foo!.
			return '!' + index + '!';
		}

	}

	private PropertyDescriptions() {

	}
}
