/*
 * Holds a gasp table's version, range count and range list as plain values behind setters and
 * getters.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class GaspTable {

    int version;
    /**
     * Set independently of gaspRange; nothing here keeps it equal to the list's size.
     */
    int numRanges;
    List<GaspRange> gaspRange;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setNumRanges(int numRanges) {
        this.numRanges = numRanges;
    }

    public int getVersion() {
        return version;
    }

    public int getNumRanges() {
        return numRanges;
    }

    public void setGaspRange(List<GaspRange> gaspRange) {
        this.gaspRange = gaspRange;
    }

    public List<GaspRange> getGaspRange() {
        return gaspRange;
    }

    /**
     * gaspRange starts as an empty LinkedList, so it is non-null unless setGaspRange(null) is
     * called.
     */
    public GaspTable() {
        gaspRange = new LinkedList<GaspRange>();
    }
}
