/*
 * Looks up exception message text by key in a bundle that is loaded once when the class is
 * initialized.
 */
package com.brinemex.xtremefontengine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 
 * XtremeFontEngine Exception messages resource bundle.
 * Keeps all generic text .
 */
class ErrorMessages 
{
	private static final String bundleName = "com.brinemex.xtremefontengine.XFEExceptionMessagesBundle";
	private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
	
	private ErrorMessages()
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
