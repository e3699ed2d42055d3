/*
 * Maps integer SIDs to names and back by scanning a list of StringIdEntry pairs in the order they
 * were added. Entries are never merged, so a repeated SID or name keeps every copy, and the first
 * one added wins on lookup.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SidNameTable {
    private List<StringIdEntry> entries = new ArrayList<StringIdEntry>();
    
    public void add(int sid, String name) {
        entries.add(new StringIdEntry(sid, name));
    }
    
    /**
     * Linear scan. Returns null when no entry has this SID, for example on an empty table.
     */
    public String getName(int sid) {
        Iterator iterator = entries.iterator();
        StringIdEntry entry;
        
        while (iterator.hasNext()) {
            entry = (StringIdEntry)iterator.next();
            
            if (entry.sid == sid)
                return entry.name;
        }
        
        return null;
    }
    
    /**
     * Returns the live backing list, so a caller who changes it also changes lookups here.
     */
    public List<StringIdEntry> getSIDNamePairs() {
        return entries;
    }
    
    /**
     * Compares with equals on each entry's name. Returns -1 when nothing matches.
     */
    public int getSID(String name) {
        Iterator iterator = entries.iterator();
        StringIdEntry entry;
        
        while (iterator.hasNext()) {
            entry = (StringIdEntry)iterator.next();
            
            if (entry.name.equals(name))
                return entry.sid;
        }
        
        return -1;
    }
}
