package com.brinemex.pdfone;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bounded cache that evicts the least recently used entry once it is full.
 */
final class LruCache extends LinkedHashMap
{
	private static final int maxEntries = 100;	
	private static final long serialVersionUID = 1L;
	
    public LruCache()
    {
        // access order, so the eldest entry is the least recently used one
        super(maxEntries, 1.0f, true);
    }
    
    /**
     * This check runs after each insertion. Because the test is >=, the put that brings the size
     * to 100 evicts the eldest entry right away. For example, the 100th distinct key leaves 99
     * entries, so the map never holds more than 99 entries between calls.
     */
    protected boolean removeEldestEntry(Map.Entry eldest)
    {
        if (size() >= maxEntries)
        	return true;
        else
        	return false;
    }
}
