/*
 * Holds one ResourceBundle of translated strings, chosen by setLocale, and looks up text by tag in
 * it. The bundle starts out null, so setLocale must run first. Until then getTags returns null and
 * get1 returns the bracketed tag.
 */
package com.lorreren.common;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class Text {
	
	public static final boolean DEBUG = false;

	private static ResourceBundle translations = null;
	private static Locale locale = null;
	/**
	 * Matches by exact Locale equality, so any locale not listed, including ENGLISH, loads
	 * Translation-English. getBundle throws MissingResourceException if that bundle cannot be
	 * found.
	 */
	public static void setLocale(Locale newLocale2) {
		locale = newLocale2;
		String language = "English";
		if (newLocale2.equals(Text.SIMPLIFIED_CHINESE)) {
			language = "Simplified_Chinese";
		} else if (newLocale2.equals(Text.TRADITIONAL_CHINESE)) {
			language = "Traditional_Chinese";
		} else if (newLocale2.equals(Text.FINNISH)) {
			language = "Finnish";
		} else if (newLocale2.equals(Text.GERMAN)) {
			language = "German";
		} else if (newLocale2.equals(Text.ITALIAN)) {
			language = "Italian";
		} else if (newLocale2.equals(Text.DANISH)) {
			language = "Danish";
		} 

		translations = ResourceBundle.getBundle("Translation-"+language, newLocale2);
	}
	
	public static Enumeration<String> getTags() {
		if (translations == null)
			return null;
		return translations.getKeys();
	}

	/**
	 * A missing key, or no bundle loaded yet, makes the lookup throw. That is logged and turned
	 * into the tag in double brackets, e.g. [[save]], so the caller still gets visible text.
	 */
	public static String get1(String tag) {
		String text = null;
		try {
			text = translations.getString(tag);
		} catch (Exception e) {
			System.err.println("com.lorreren.common.Text not found:"+tag);
			return "[["+tag+"]]";
		}
		if (text==null) {
			return "[["+tag+"]]";
		}
		return text;
	}


	


	/**
	 * Matched in setLocale; these are non-final statics, so reassigning one changes what setLocale
	 * recognises.
	 */
	public static Locale FINNISH = new Locale("fi", "FI");
	public static Locale TRADITIONAL_CHINESE  = Locale.TRADITIONAL_CHINESE;
	public static Locale SIMPLIFIED_CHINESE  = Locale.SIMPLIFIED_CHINESE;
	public static Locale ENGLISH = Locale.ENGLISH;
	public static Locale GERMAN = Locale.GERMAN;
	public static Locale ITALIAN = Locale.ITALIAN;
	public static Locale DANISH = new Locale("dk", "DK");
	
	
}
