package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

@SuppressWarnings("deprecation")
class ResourceMessages
{
	private static final String bundleName = "com.brinemex.xtremefontengine.PropertyDescriptionBundle";
	private static final ResourceBundle bundle= ResourceBundle.getBundle(bundleName, Locale.getDefault());
	private ResourceMessages() {}
	/**
	 * Tries to load the message associated with a particular key from the
	 * resource file. If a short description is missing for the particular key, 
	 * the character '!' is added to the left and the right of the key.
	 * 
	 * @param key
	 *            The key that uniquely identifies the message to load.
	 * @return The message associated with the key, if a message exists, else a
	 *         text message specifying a missing message <br>
	 *         !key!
	 */
	@SuppressWarnings("deprecation")
	public static String getString(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}
}
