/*
 * Holds a version, a declared subtable count and a list of subtable headers as a mutable record,
 * with a getter and setter for each field.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernTable
{
    int version;
    /**
     * The count is set separately from kernSubTables, so nothing here keeps it equal to the list
     * size.
     */
    int numOfSubTables;
    List<SubtableHeader> kernSubTables;
    
    public void setKernSubTables(final List<SubtableHeader> kernSubTables) {
        this.kernSubTables = kernSubTables;
    }
    
    public int getNumOfSubTables() {
        return this.numOfSubTables;
    }
    
    public void setVersion(final int version) {
        this.version = version;
    }
    
    /**
     * The constructor starts with an empty list, so callers can add headers without first calling
     * setKernSubTables.
     */
    public KernTable() {
        this.kernSubTables = new LinkedList<SubtableHeader>();
    }
    
    public void setNumOfSubTables(final int numOfSubTables) {
        this.numOfSubTables = numOfSubTables;
    }
    
    public int getVersion() {
        return this.version;
    }
    
    public List<SubtableHeader> getKernSubTables() {
        return this.kernSubTables;
    }
}
