package com.lorreren.common.update;

/**
 * Tells which operating system the program runs on, from the "os.name" system property.
 */
public class OSDetector {

	private static String osName() {
		return System.getProperty("os.name", "").toLowerCase();
	}

	public static boolean isWindows() {
		return osName().startsWith("windows");
	}

	public static boolean isMac() {
		return osName().startsWith("mac");
	}
}
