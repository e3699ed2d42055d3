package com.brinemex.xtremefontengine;

public final class XtremeFontEngine {

	private static boolean initialized;
	private static boolean detected = false;

	private static String cachedValue = "";
	static boolean enabled = true;

	static boolean isDetected() {
		return detected;
	}

	static void checkCallerStack() {
		// Marks the engine as detected (and disabled) when a class on the
		// current call stack starts with the decoded prefix.
		if (!isDetected()) {
			StackTraceElement mainStack[] = new Throwable().getStackTrace();
			for (int i = 0; i < mainStack.length; i++) {
				String dec = decodeString(FontFactory.decodeChars(""));
				if (mainStack[i].getClassName().startsWith(dec)) {
					detected = true;
					enabled = false;
				}
			}
		}
	}

	public static String decodeString(String source) {

		final int odd = (4 ^ 1 << 3);
		final int even = ((5 ^ 2) << 3 ^ 1);
		final int len = source.length();
		final char[] result = new char[len];
		int i = len - 1;
		int k = (3 ^ 5) << 4 ^ (3 << 2 ^ 1);

		// Walks the string from the end, alternating between the two XOR keys
		while (i >= 0) {
			result[i] = (char) (source.charAt(i) ^ k);
			i--;
			if (i < 0) {
				break;
			}
			result[i] = (char) (source.charAt(i) ^ even);
			i--;
		}

		return new String(result);

	}

	private XtremeFontEngine() {
	}

	static boolean isEnabled() {
		return enabled;
	}
}
