/*
 * Holds a version, a subtable count and a list of SubtableHeader entries. The count is stored
 * apart from the list, so the two are not kept in step.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernTable {
    int version;
    
    int numOfSubTables;
    
    List<SubtableHeader> kernSubTables;

    public void setKernSubTables(List<SubtableHeader> kernSubTables) {
        this.kernSubTables = kernSubTables;
    }

    public int getNumOfSubTables() {
        return numOfSubTables;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public KernTable() {
        // Starts empty, so getKernSubTables is never null unless a null list is set later.
        this.kernSubTables = new LinkedList<SubtableHeader>();
    }

    public List<SubtableHeader> getKernSubTables() {
        return kernSubTables;
    }

    public void setNumOfSubTables(int numOfSubTables) {
        this.numOfSubTables = numOfSubTables;
    }

    public int getVersion() {
        return version;
    }
}
