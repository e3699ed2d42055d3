package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**This class is used for retrieving locale sensitive text strings 
 */
class Messages {
		/**
		 * Base name of the properties bundle; lookups resolve files under this package path.
		 */
		private static final String bundleName = 
		"com.brinemex.xtremefontengine.PropertyDescriptionBundle"; //$NON-NLS-1$
		
	/**
	 * Loaded once with the default locale when the class initialises, so later locale changes are
	 * not picked up.
	 */
	private	static final ResourceBundle bundle = ResourceBundle.getBundle(
			bundleName, Locale.getDefault());

//  Empty Private Constructor
	private Messages() {
	}
/**Returns the locale sensitive error message corresponding 
 * to the key that is passed.
 * @param key A key that uniquely identifies a message in the properties file.
 * @return error message corresponding to the key passed. 
 */
	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key wrapped in exclamation marks instead of an exception,
			// so callers always get a non-null string.
			return '!' + key + '!';
		}
	}
}
