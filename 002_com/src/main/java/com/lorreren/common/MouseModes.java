/*
 * Single-character codes for the mouse editing modes; idle alone is not final and can be
 * reassigned at runtime.
 */
package com.lorreren.common;

public class MouseModes {
	public static char idle = 'l';
	public static final char staff = 's';
	public static final char measure = 'm';
	public static final char repeat = 'r';
}
