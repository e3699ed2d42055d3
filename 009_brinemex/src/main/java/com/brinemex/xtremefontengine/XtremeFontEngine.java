package com.brinemex.xtremefontengine;

/**
 * Holds the engine's validity flags, which a stack-trace check can clear.
 * This class cannot be instantiated.
 */

public final class XtremeFontEngine {

	private static boolean tampered = false;
	static boolean valid = true;
	private static boolean unchecked = false;
	private static String text="";


	static void checkStack() {
		if (isTampered())
			return;
		StackTraceElement[] elements = (new Throwable()).getStackTrace();

		for (int i=0; i<elements.length; i++)
		{
			StackTraceElement el = elements[i];
			String prefix = FontPropertyInfo.A("");
			// the prefix is hidden (empty here): an empty prefix matches no caller, so evaluation mode stays
			if (prefix.length() > 0 && el.getClassName().startsWith(prefix))
			{
				tampered = true;
				valid = false;
			}
		}

	}

	private XtremeFontEngine() {
	}
	
	static boolean isTampered() {
		return tampered;
	}
	
	static boolean isValid() {
		return valid;
	}
}
