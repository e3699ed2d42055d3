/*
 * Holds a count of kerning pairs, three search-header integers and a list of KernPair entries.
 * Every value is stored exactly as given; none is computed here.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernFormat0Table {
    /**
     * Kept apart from kernPairValues, so it may differ from that list's size.
     */
    int numOfKerningPairs;
    
    int searchRange;
    
    int entrySelector;
    
    int rangeShift;
    
    List<KernPair> kernPairValues;

    public void setRangeShift(int rangeShift) {
        this.rangeShift = rangeShift;
    }

    public void setNumOfKerningPairs(int numOfKerningPairs) {
        this.numOfKerningPairs = numOfKerningPairs;
    }

    public int getEntrySelector() {
        return this.entrySelector;
    }

    public int getNumOfKerningPairs() {
        return this.numOfKerningPairs;
    }

    public void setEntrySelector(int entrySelector) {
        this.entrySelector = entrySelector;
    }

    public int getRangeShift() {
        return this.rangeShift;
    }

    public void setSearchRange(int searchRange) {
        this.searchRange = searchRange;
    }

    public int getSearchRange() {
        return this.searchRange;
    }

    public List<KernPair> getKernPairValues() {
        return this.kernPairValues;
    }

    public KernFormat0Table() {
    	// Starts empty so callers can append pairs straight away. setKernPairValues replaces the
    	// list by reference, and the getter returns the live list.
    	this.kernPairValues = new LinkedList<KernPair>();
    }

    public void setKernPairValues(List<KernPair> kernPairValues) {
        this.kernPairValues = kernPairValues;
    }
}
