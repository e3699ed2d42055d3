/*
 * This map keeps keys in access order and evicts the least recently used entry whenever an insert
 * brings its size to MAX_ENTRIES.
 */
package com.brinemex.pdfone;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruCache extends LinkedHashMap
{
	private static final long serialVersionUID = 1L;
	private static final int MAX_ENTRIES = 100;

	public LruCache()
	{
		// Setting access order to true makes get move an entry to the tail, so the eldest entry is
		// the least recently used.
		super(MAX_ENTRIES, 1.0f, true);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest)
	{
		return (size() >= MAX_ENTRIES);
	}
}
