/*
 * Holds the version, length and format of a cmap subtable together with its glyph index bytes, as
 * plain fields read and written through matching accessors.
 */
package com.brinemex.xtremefontengine;

/**
 * Create a cmap subtable with sufficient information to get the cmap values for
 * the font.
 */
final class CmapSubtable {
    int version;
    int length;
    int format;
    /**
     * Starts as 256 zero bytes; setGlyphIdArray swaps in the caller's array rather than a copy, so
     * later changes by the caller show up here.
     */
    byte[] glyphIdArray = new byte[256];

    public int getFormat() {
        return format;
    }

    public int getVersion() {
        return version;
    }

    public byte[] getGlyphIdArray() {
        return glyphIdArray;
    }

    public int getLength() {
        return length;
    }

    public void setLength( int length ) {
        this.length = length;
    }

    public void setFormat( int format ) {
        this.format = format;
    }

    public void setGlyphIdArray( byte[] glyphIdArray ) {
        this.glyphIdArray = glyphIdArray;
    }

    public void setVersion( int version ) {
        this.version = version;
    }
}
