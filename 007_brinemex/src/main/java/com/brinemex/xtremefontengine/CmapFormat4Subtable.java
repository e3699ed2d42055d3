/*
 * Stores the header values and per-segment arrays of a format-4 character map subtable as plain
 * fields behind getters and setters. Nothing is computed or checked here: each setter keeps the
 * array reference it is given, and array lengths are never compared with segCount.
 */
package com.brinemex.xtremefontengine;

/**
 * @exclude
 */
final class CmapFormat4Subtable {

    int version;

    int length;

    
    int format;

    
    /**
     * Number of segments; in the format-4 layout endCount, startCount, idDelta and idRangeOffset
     * each carry one entry per segment.
     */
    int segCount;

    
    /**
     * In the format-4 layout searchRange, entrySelector and rangeShift follow from segCount: for
     * segCount 5, searchRange is 2 × 4 = 8, entrySelector is log2(4) = 2 and rangeShift is 2 × 5 −
     * 8 = 2; the setters here store whatever is passed without recomputing.
     */
    int searchRange;

    
    int entrySelector;

    
    int rangeShift;

    
    int[] endCount;

    
    int reservePad;

    
    int[] startCount;

    
    int[] idDelta;

    
    int[] idRangeOffset;

    
    int[] glyphIdArray;

    public void setVersion(int value) {
        version = value;
    }

    public void setLength(int value) {
        length = value;
    }

    public void setFormat(int value) {
        format = value;
    }

    public void setSegCount(int value) {
        segCount = value;
    }

    public void setSearchRange(int value) {
        searchRange = value;
    }

    public void setEntrySelector(int value) {
        entrySelector = value;
    }

    public void setRangeShift(int value) {
        rangeShift = value;
    }

    public void setEndCount(int[] value) {
        endCount = value;
    }

    public void setReservePad(int value) {
        reservePad = value;
    }

    public void setStartCount(int[] value) {
        startCount = value;
    }

    public void setIdDelta(int[] value) {
        idDelta = value;
    }

    public void setIdRangeOffset(int[] value) {
        idRangeOffset = value;
    }

    public void setGlyphIdArray(int[] value) {
        glyphIdArray = value;
    }

    public int getVersion() {
        return version;
    }

    public int getLength() {
        return length;
    }


    public int getEntrySelector() {
        return entrySelector;
    }

   public int getSearchRange() {
        return searchRange;
    }

    public int getFormat() {
        return format;
    }

    public int getSegCount() {
        return segCount;
    }

    public int getRangeShift() {
        return rangeShift;
    }

   public int getReservePad() {
        return reservePad;
    }

  
    public int[] getEndCount() {
        return endCount;
    }

    public int[] getStartCount() {
        return startCount;
    }

   
    public int[] getIdDelta() {
        return idDelta;
    }

    public int[] getIdRangeOffset() {
        return idRangeOffset;
    }

    public int[] getGlyphIdArray() {
        return glyphIdArray;
    }

}
