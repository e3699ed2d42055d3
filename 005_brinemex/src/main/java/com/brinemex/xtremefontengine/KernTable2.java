/*
 * Holds a pair count, three further ints and a list of KernPairValue objects, each with plain get
 * and set methods.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernTable2 {
    int numOfKerningPairs;
    int searchRange;
    int entrySelector;
    int rangeShift;
    List<KernPairValue> kernPairValues;
    
    /**
     * Starts with an empty LinkedList, so a fresh table returns an empty list rather than null.
     */
    public KernTable2(){
        kernPairValues = new LinkedList<KernPairValue>();
    }
    /**
     * Set separately from the list: adding entries does not change this count, so it can differ
     * from kernPairValues.size().
     */
    public int getNumOfKerningPairs() {
        return numOfKerningPairs;
    }
    public void setNumOfKerningPairs(int numOfKerningPairs) {
        this.numOfKerningPairs = numOfKerningPairs;
    }
    public int getSearchRange() {
        return searchRange;
    }
    public void setSearchRange(int searchRange) {
        this.searchRange = searchRange;
    }
    public int getEntrySelector() {
        return entrySelector;
    }
    public void setEntrySelector(int entrySelector) {
        this.entrySelector = entrySelector;
    }
    public int getRangeShift() {
        return rangeShift;
    }
    public void setRangeShift(int rangeShift) {
        this.rangeShift = rangeShift;
    }
    public List<KernPairValue> getKernPairValues() {
        return kernPairValues;
    }
    public void setKernPairValues(List<KernPairValue> kernPairValues) {
        this.kernPairValues = kernPairValues;
    }
}
