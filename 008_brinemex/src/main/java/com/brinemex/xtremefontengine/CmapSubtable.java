/*
 * Holds one parsed cmap subtable: its platform and encoding IDs, format number, offset, engine
 * encoding type, a sorted map from character code to glyph index, and slots for the format 0, 2, 4
 * and 6 table objects. Every member is a plain field read and written through accessors, and
 * nothing links the format number to which slot is filled.
 */
package com.brinemex.xtremefontengine;

import java.util.TreeMap;

final class CmapSubtable {
    int format;
    long offset;
    int platformID;
    int encodingID;
    EncodingType encoding;
    /**
     * The TreeMap keeps character codes in ascending order; the constructor starts it empty, and
     * the setter stores the caller's map itself rather than a copy.
     */
    TreeMap<Integer, Integer> characterCodeToGlyphId; //<character _code, glyphIndex>
    /**
     * Each format slot stays null until its setter runs, so the getter for a format that was never
     * set returns null.
     */
    ByteEncodingTable format0Table = null;
    CmapFormat4Subtable format4Table = null;
    CmapSubtable2 format2Table = null;
    CmapFormat6Subtable format6Table = null;

    CmapSubtable() {
        characterCodeToGlyphId = new TreeMap<Integer, Integer>();
    }

    public void setEncodingID(int encodingID) {
        this.encodingID = encodingID;
    }

    public int getFormat() {
        return format;
    }

    public CmapSubtable2 getFormat2(){
    	return format2Table;
    }
    
    public void setCharacterCodeToGlyphId(
            TreeMap<Integer, Integer> characterCodeToGlyphId) {
        this.characterCodeToGlyphId = characterCodeToGlyphId;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public void setEncoding(EncodingType encoding) {
        this.encoding = encoding;
    }

    public EncodingType getEncoding() {
        return encoding;
    }

    public void setPlatformID(int platformID) {
        this.platformID = platformID;
    }

    public int getPlatformID() {
        return platformID;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setFormat6(CmapFormat6Subtable table) {
        this.format6Table = table;
    }

    public CmapFormat6Subtable getFormat6() {
        return format6Table;
    }

    public TreeMap<Integer, Integer> getCharacterCodeToGlyphId() {
        return characterCodeToGlyphId;
    }

    public void setFormat0(ByteEncodingTable table) {
        format0Table = table;
    }
    public void setFormat2(CmapSubtable2 table) {
        format2Table = table;
    }

    public ByteEncodingTable getFormat0() {
        return format0Table;
    }

    public CmapFormat4Subtable getFormat4() {
        return format4Table;
    }

    public void setFormat4(CmapFormat4Subtable table) {
        this.format4Table = table;
    }

    public int getEncodingID() {
        return encodingID;
    }

}
