package com.brinemex.pdfone;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LRU cache, based on <code>LinkedHashMap</code>.
 * <p>
 * This cache has a fixed maximum number of entries (<tt>MAX_ENTRIES</tt>).
 * If the maximum is reached at the time a new entry is added, the least
 * recently used entry is removed from the cache.
 * </p>
 */
final class LruCache extends LinkedHashMap {
	private static final long serialVersionUID = 1L;

	/**
	 * Maximum number of items in the cache.
	 */
	private static final int MAX_ENTRIES = 100;

	/**
	 * Constructs a LRU cache.
	 */
	public LruCache() {
		super(LruCache.MAX_ENTRIES, 1.0f, true);
	}

	/**
	 * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
	 */
	@SuppressWarnings("unchecked")
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() >= MAX_ENTRIES;
	}
}
