package com.cylebex.utils;

/**
 * Finds the position of a key in a text, as PageCounter's scan of raw PDF content needs it.
 */
public final class IndexFinder {

	public IndexFinder() {
	}

	/** Position of key in text at or after from; -1 when it does not occur. */
	public int indexOf(String text, int from, String key) {
		if (text == null || key == null) {
			return -1;
		}
		return text.indexOf(key, from);
	}

	public int indexOf(String text, String key) {
		return indexOf(text, 0, key);
	}
}
