/*
 * Holds a version, a list of GaspRange records and a range count, each with a plain getter and
 * setter.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class GaspTable {
    int version;
    List<GaspRange> gaspRanges=new LinkedList<GaspRange>();
    int numRanges;

    public List<GaspRange> getGaspRange() {
        return gaspRanges;
    }

    /**
     * Keeps the caller's list itself, not a copy, and leaves numRanges alone, so the count can
     * stop matching the list size.
     */
    public void setGaspRange(List<GaspRange> gaspRange) {
        this.gaspRanges=gaspRange;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public GaspTable() {
    }

    public void setNumRanges(int numRanges) {
        this.numRanges = numRanges;
    }

    public int getNumRanges() {
        return numRanges;
    }
}
