/*
 * Stores parsed values as a mutable record: three ints, a key array, a list of CmapSegment entries
 * and a glyph index array. Getters return the stored array and list themselves, so filling them in
 * place changes this object.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapSubtable2 {

    int format, length, version;
    /**
     * Starts with 256 zeroed entries; setSubHeaderKeys can swap in an array of any length.
     */
    int[] subHeaderKeys = new int[256];
    List<CmapSegment> subHeaders = new LinkedList<CmapSegment>();
    /**
     * Stays null until setGlyphIndexArray runs.
     */
    int[] glyphIndexArray;

    public int[] getGlyphIndexArray() {
        return glyphIndexArray;
    }

    public void setGlyphIndexArray(int[] glyphIndexArray) {
        this.glyphIndexArray = glyphIndexArray;
    }

    public int getFormat() {
        return format;
    }

    public int getVersion() {
        return version;
    }

    public int[] getSubHeaderKeys() {
        return subHeaderKeys;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSubHeaderKeys(int[] subHeaderKeys) {
        this.subHeaderKeys = subHeaderKeys;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public List<CmapSegment> getSubHeaders() {
        return subHeaders;
    }

    public CmapSubtable2() {
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setSubHeaders(List<CmapSegment> subHeaders) {
        this.subHeaders = subHeaders;
    }
}
