/*
 * Holds the fields of a kern format 0 subtable: the pair count, the three binary-search header
 * values and the list of kerning pairs, each kept as its setter gives it with no checks linking
 * them.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernSubtableFormat0 {
    int entrySelector;
    int rangeShift;
    
    public int getEntrySelector() {
        return entrySelector;
    }

    public int getRangeShift() {
        return rangeShift;
    }

    /**
     * The pair list starts empty rather than null, so pairs can be appended at once;
     * setKernPairValues replaces the list, and numOfKerningPairs is never derived from the list
     * size.
     */
    public KernSubtableFormat0() {
        kernPairValues = new LinkedList<KerningPair>();
    }

    public int getSearchRange() {
        return searchRange;
    }

    public void setSearchRange(int searchRange) {
        this.searchRange = searchRange;
    }

    public void setRangeShift(int rangeShift) {
        this.rangeShift = rangeShift;
    }

    public void setEntrySelector(int entrySelector) {
        this.entrySelector = entrySelector;
    }

    int numOfKerningPairs;
    int searchRange;
    
    List<KerningPair> kernPairValues;
    
    public int getNumOfKerningPairs() {
        return numOfKerningPairs;
    }

    public List<KerningPair> getKernPairValues() {
        return kernPairValues;
    }

    public void setNumOfKerningPairs(int numOfKerningPairs) {
        this.numOfKerningPairs = numOfKerningPairs;
    }

    public void setKernPairValues(List<KerningPair> kernPairValues) {
        this.kernPairValues = kernPairValues;
    }
}
