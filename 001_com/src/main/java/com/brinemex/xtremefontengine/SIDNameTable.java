package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SIDNameTable {

    private List<SIDNamePair> pairs = new ArrayList<SIDNamePair>();

    public void add(int sid, String name) {
        pairs.add(new SIDNamePair(sid, name));
    }

    public List<SIDNamePair> getSIDNamePairs() {
        return pairs;
    }

    public String getName(int sid) {
        Iterator<SIDNamePair> i = pairs.iterator();
        for (SIDNamePair sidNamePair; i.hasNext();) {
            sidNamePair = i.next();
            if (sidNamePair.sid == sid)
                return sidNamePair.name;
        }

        return null;
    }

    public int getSID(String name) {
        Iterator<SIDNamePair> i = pairs.iterator();
        for (SIDNamePair sidNamePair; i.hasNext();) {
            sidNamePair = i.next();
            if (sidNamePair.name.equals(name))
                return sidNamePair.sid;
        }

        return -1;
    }
}
