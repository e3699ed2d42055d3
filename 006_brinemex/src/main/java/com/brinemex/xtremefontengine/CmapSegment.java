package com.brinemex.xtremefontengine;

/**
 * Create a cmap segment mapping subtable with sufficient information to get the
 * cmap values for the font.
 */
final class CmapSegment {
    
    int firstCode;
    int entryCount;
    short idDelta;
    int idRangeOffset;

    public void setEntryCount( int entryCount ) {
        this.entryCount = entryCount;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public void setFirstCode( int firstCode ) {
        this.firstCode = firstCode;
    }

    public int getFirstCode() {
        return firstCode;
    }

    public void setIdDelta( short idDelta ) {
        this.idDelta = idDelta;
    }

    public short getIdDelta() {
        return idDelta;
    }

    public void setIdRangeOffset( int intIdRangeOffset ) {
        this.idRangeOffset = intIdRangeOffset;
    }

    public int getIdRangeOffset() {
        return idRangeOffset;
    }
}
