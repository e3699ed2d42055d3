/*
 * Looks up property description text in a resource bundle that is loaded once, for the default
 * locale, when the class loads. A missing key comes back wrapped in '!' marks instead of throwing,
 * so "x" gives "!x!".
 */
package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class BundleStrings
{
	private static final String bundleName = "com.brinemex.xtremefontengine.PropertyDescriptionBundle";
	private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName,Locale.getDefault());
	private BundleStrings(){}
	
	public static String getString(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch(MissingResourceException e)
		{
			return new StringBuffer().append('!').append(key).append('!').toString();
		}
	}
}
