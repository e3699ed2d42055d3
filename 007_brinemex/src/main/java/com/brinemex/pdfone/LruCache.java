/*
 * Access-ordered LinkedHashMap that drops its least recently used entry as soon as an insertion
 * brings its size to 100, so it holds at most 99 entries.
 */
package com.brinemex.pdfone;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruCache extends LinkedHashMap {
    private static final long serialVersionUID = 1;
    private static final int MAX_ENTRIES = 100;

    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() >= MAX_ENTRIES;
    }

    public LruCache() {
        super(MAX_ENTRIES, 1.0f, true);
    }
}
