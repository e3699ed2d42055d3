/*
 * Integer constants for viewer preferences: window flags, non-full-screen page modes and reading
 * direction, each value a distinct power of two.
 */
package com.brinemex.pdfone;

public interface PdfPreferences {
	int HIDE_TOOLBAR = 1;
	int HIDE_MENUBAR = 2;
	int HIDE_WINDOWUI = 4;
	int FIT_WINDOW = 8;
	int CENTER_WINDOW = 16;
	int DISPLAY_DOC_TITLE = 32;
	
	/**
	 * These start at 0x100, above every flag and direction bit.
	 */
	public final static class NonFullScreenPageMode {
		public static final int NONE = 0x100;
		public static final int OUTLINES = 0x200;
		public static final int THUMBS = 0x400;
		public static final int OC = 0x800;
	}
	
	public static final class Direction {
		public static final int LEFT_TO_RIGHT = 0x40;
		public static final int RIGHT_TO_LEFT = 0x80;
	}
}
