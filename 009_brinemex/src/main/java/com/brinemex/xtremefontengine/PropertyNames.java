/*
 * Looks up text by key in a bundle for the default locale, which is read once when the class is
 * initialized.
 */
package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * PropertyNames resource bundle.
 * Keeps generic text out of the java source.
 */
class PropertyNames
{
	private static final String bundleName = "com.brinemex.xtremefontengine.PropertyNamesBundle";
	private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault());
	

	private PropertyNames()
	{
	}

	public static String getString(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException ex)
		{
			// A missing key returns e.g. "!foo!" instead of throwing.
			return '!' + key + '!';
		}
	}
}
