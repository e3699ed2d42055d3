package com.brinemex.pdfone;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 When cache is full, the least recently used Entry is removed to make room for the new entry.
 When creating LruCache, access order must be set to true.
 */
final class LruCache extends LinkedHashMap {
    private static final long serialVersionUID = 1L;
    private static final int MAX_ENTRIES = 100;

    public LruCache() {
        super(MAX_ENTRIES, 1.0f, true);
    }

    // It is necessary to override this function
    // for adhering to the LRU algorithm
    protected boolean removeEldestEntry(Map.Entry entry) {
        return size() >= MAX_ENTRIES;
    }
}
