/*
 * Holds a gasp table's version, declared range count and list of ranges behind plain accessors;
 * numRanges is stored on its own and is not taken from the list's size.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class GaspTable {

    int numRanges;
    List<GaspRange> gaspRanges = new LinkedList<GaspRange>();
    int version;

    public GaspTable() {
    }

    public int getVersion() {
        return version;
    }

    public void setNumRanges(int numRanges) {
        this.numRanges = numRanges;
    }
    
    public void setVersion(int version) {
        this.version = version;
    }
    
    public int getNumRanges() {
        return numRanges;
    }

    public List<GaspRange> getGaspRange() {
        return gaspRanges;
    }
    
    public void setGaspRange(List<GaspRange> gaspRange) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getGaspRange.
        this.gaspRanges = gaspRange;
    }
}
