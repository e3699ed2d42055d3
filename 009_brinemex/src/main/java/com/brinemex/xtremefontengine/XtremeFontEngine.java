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
			if (el.getClassName().startsWith(FontPropertyInfo.A("")))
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
