/*
 * Maps SIDs to names and back as an insertion-ordered list of pairs, searched linearly both ways;
 * add appends without checking for duplicates.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SidNameTable {
    private List<SidNamePair> sidNamePairs = new ArrayList();

    public void add(int sid, String name) {
        this.sidNamePairs.add(new SidNamePair(sid, name));
    }

    public String getName(int SID) {
        Iterator sidNamePairs1 = this.sidNamePairs.iterator();

        SidNamePair sidNamePair;
        // Walks the pairs in insertion order and stops at the first equal sid, so with duplicate
        // sids the earliest added pair wins; null when none match.
        do {
            if (!sidNamePairs1.hasNext()) {
                return null;
            }

            sidNamePair = (SidNamePair) sidNamePairs1.next();
        } while (sidNamePair.sid != SID);

        return sidNamePair.name;
    }

    public int getSID(String name) {
        Iterator sidNamePairs1 = this.sidNamePairs.iterator();

        SidNamePair sidNamePair;
        do {
            if (!sidNamePairs1.hasNext()) {
                // -1 means no pair has this name.
                return -1;
            }

            sidNamePair = (SidNamePair) sidNamePairs1.next();
        } while (!sidNamePair.name.equals(name));

        return sidNamePair.sid;
    }

    public List<SidNamePair> getSIDNamePairs() {
        return this.sidNamePairs;
    }
}
