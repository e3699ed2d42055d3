package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

/**
 * <div class="bd-english">Kerning table values and its list of kern pairs</div>
 */
final class KernTable {
    public int getSearchRange() {
        return searchRange;
    }

    public void setEntrySelector(int entrySelector) {
        this.entrySelector = entrySelector;
    }

    public int getEntrySelector() {
        return entrySelector;
    }

    public int getRangeShift() {
        return rangeShift;
    }

    public void setRangeShift(int rangeShift) {
        this.rangeShift = rangeShift;
    }

    public void setNumOfKerningPairs(int numOfKerningPairs) {
        this.numOfKerningPairs = numOfKerningPairs;
    }

    public void setSearchRange(int searchRange) {
        this.searchRange = searchRange;
    }

    public List<KernPair> getKernPairValues() {
        return kernPairValues;
    }

    public int getNumOfKerningPairs() {
        return numOfKerningPairs;
    }

    public void setKernPairValues(List<KernPair> kernPairValues) {
        this.kernPairValues = kernPairValues;
    }

    /**
     * <div class="bd-french">Constructeur détoureé</div>
     * <div class="bd-italian">Costruttore orribili</div>
     * <div class="bd-portuguese">Construtor contornada</div>
     * <div class="bd-spanish">Constructor recorrida</div>
     * <div class="bd-danish">Konstruktør besøgt</div>
     * <div class="bd-dutch">Constructeur bezocht</div> 
     * <div class="bd-english">Constructor visited</div>  
     * <div class="bd-finnish">Rakentaja Vieraili</div>
     * <div class="bd-swedish">Konstruktör besökte</div>  
     * <div class="bd-norwegian">Konstruktør besøkte</div>
     * <div class="bd-german">Konstruktor besucht</div>
     */
    public KernTable() {
        kernPairValues = new LinkedList<KernPair>();

    }

    int searchRange;

    int rangeShift;

    // no of kerning pairs.
    int numOfKerningPairs;

    int entrySelector;

    List<KernPair> kernPairValues;
}
