/*
 * Holds one segment record as four mutable package-visible fields, each with a getter and a
 * setter; nothing is validated or computed here, so callers must keep any range rules.
 */
package com.brinemex.xtremefontengine;

final class CmapSegment {
    int firstCode;
    int entryCount;
    /**
     * Signed 16-bit, so it holds only -32768 through 32767.
     */
    short idDelta;
    int idRangeOffset;

    public void setIdRangeOffset(int idRangeOffset) {
        this.idRangeOffset = idRangeOffset;
    }

    public void setIdDelta(short idDelta) {
        this.idDelta = idDelta;
    }

    public int getFirstCode() {
        return firstCode;
    }

    public void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
    }

    public short getIdDelta() {
        return idDelta;
    }

    public void setFirstCode(int firstCode) {
        this.firstCode = firstCode;
    }

    public int getIdRangeOffset() {
        return idRangeOffset;
    }

    public int getEntryCount() {
        return entryCount;
    }

}
