/*
 * Holds a version, a declared subtable count and a list of subtables; the count is a separate
 * field that is never checked against the list size.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernTable2 {
    public void setVersion(int version) {
        this.version = version;
    }

    public KernTable2() {
    }

    public void setNumOfSubTables(int numOfSubTables) {
        this.numOfSubTables = numOfSubTables;
    }

    public void setKernSubTables(List<KernTable> kernSubTables) {
        this.kernSubTables = kernSubTables;
    }

    public int getVersion() {
        return version;
    }

    public List<KernTable> getKernSubTables() {
        return kernSubTables;
    }

    public int getNumOfSubTables() {
        return numOfSubTables;
    }

    int version;
    int numOfSubTables;
    /**
     * Starts as an empty LinkedList, so getKernSubTables returns non-null unless a caller sets
     * null.
     */
    List<KernTable> kernSubTables = new LinkedList<KernTable>();

}
