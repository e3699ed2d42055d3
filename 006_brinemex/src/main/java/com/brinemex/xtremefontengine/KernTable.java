/*
 * Groups a version number, a declared subtable count and the list of kerning subtables.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernTable {
    int version;
    /**
     * Stored on its own, so adding to or replacing kernSubTables does not update this count.
     */
    int numOfSubTables;
    /**
     * Starts empty, so callers can add subtables to the list right away.
     */
    List<KernSubTable> kernSubTables;

    public List<KernSubTable> getKernSubTables() {
        return kernSubTables;
    }

    public KernTable() {
        this.kernSubTables = new LinkedList<KernSubTable>();
    }

    public int getNumOfSubTables() {
        return numOfSubTables;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Replaces the list outright, and the object then shares the caller's list.
     */
    public void setKernSubTables(List<KernSubTable> kernSubTables) {
        this.kernSubTables = kernSubTables;
    }

    public void setNumOfSubTables(int numOfSubTables) {
        this.numOfSubTables = numOfSubTables;
    }
    
}
