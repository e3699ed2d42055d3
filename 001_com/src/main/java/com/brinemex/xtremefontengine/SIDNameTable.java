/*
 * Keeps SID and name pairs in insertion order and looks them up by linear search in either
 * direction.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SIDNameTable {

    private List<StringIdEntry> pairs = new ArrayList<StringIdEntry>();

    public void add(int sid, String name) {
        pairs.add(new StringIdEntry(sid, name));
    }

    public List<StringIdEntry> getSIDNamePairs() {
        return pairs;
    }

    /**
     * If an SID was added twice, returns the name from the first pair; returns null when no pair
     * matches.
     */
    public String getName(int sid) {
        Iterator<StringIdEntry> i = pairs.iterator();
        for (StringIdEntry sidNamePair; i.hasNext();) {
            sidNamePair = i.next();
            if (sidNamePair.sid == sid)
                return sidNamePair.name;
        }

        return null;
    }

    /**
     * Returns -1 when no name matches; a stored pair whose name is null makes this throw
     * NullPointerException.
     */
    public int getSID(String name) {
        Iterator<StringIdEntry> i = pairs.iterator();
        for (StringIdEntry sidNamePair; i.hasNext();) {
            sidNamePair = i.next();
            if (sidNamePair.name.equals(name))
                return sidNamePair.sid;
        }

        return -1;
    }
}
