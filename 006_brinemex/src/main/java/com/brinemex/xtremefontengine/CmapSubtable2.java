/*
 * Holds one cmap subtable record: its format number, platform and encoding IDs, byte offset and
 * resolved encoding, plus the character-to-glyph mapping in both directions and one slot for each
 * format-specific object. Nothing here computes a value. Callers fill the fields through the
 * setters and read them back. Only the character-code map starts out non-null.
 */
package com.brinemex.xtremefontengine;

import java.util.TreeMap;

final class CmapSubtable2 {

    int format;
    int platformID;
    int encodingID;
    long offset;

    EncodingType encoding;

    /**
     * Indexed by glyph ID. It stays null until a caller supplies an array through the setter.
     */
    int[] glyphIdToCharacterCode;
    /**
     * A TreeMap keeps character codes sorted, so iterating it visits codes from lowest to highest.
     */
    TreeMap<Integer, Integer> characterCodeToGlyphId;

    /**
     * Each format slot starts null and changes only through its setter.
     */
    CmapSubtable format0 = null;
    CmapFormat2 format2 = null;
    CmapFormat4 format4 = null;
    CmapFormat6 format6 = null;

    CmapSubtable2() {
        // Created here so the getter returns an empty map rather than null before any code is
        // added.
        characterCodeToGlyphId = new TreeMap<Integer, Integer>();
    }

    public int[] getGlyphIdToCharacterCode() {
		return glyphIdToCharacterCode;
	}

	public void setGlyphIdToCharacterCode(int[] glyphIdToCharacterCode) {
		this.glyphIdToCharacterCode = glyphIdToCharacterCode;
	}

	public TreeMap<Integer, Integer> getCharacterCodeToGlyphId() {
		return characterCodeToGlyphId;
	}

	public void setCharacterCodeToGlyphId(
			TreeMap<Integer, Integer> characterCodeToGlyphId) {
		this.characterCodeToGlyphId = characterCodeToGlyphId;
	}

	public CmapSubtable getFormat0() {
        return format0;
    }

    public void setFormat0(CmapSubtable format0) {
        this.format0 = format0;
    }

    public CmapFormat2 getFormat2() {
        return format2;
    }

    public void setFormat2(CmapFormat2 format2) {
        this.format2 = format2;
    }

    public CmapFormat4 getFormat4() {
        return format4;
    }

    public void setFormat4(CmapFormat4 format4) {
        this.format4 = format4;
    }

    public CmapFormat6 getFormat6() {
        return format6;
    }

    public void setFormat6(CmapFormat6 format6) {
        this.format6 = format6;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getPlatformID() {
        return platformID;
    }

    public void setPlatformID(int platformID) {
        this.platformID = platformID;
    }

    public int getEncodingID() {
        return encodingID;
    }

    public void setEncodingID(int encodingID) {
        this.encodingID = encodingID;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public EncodingType getEncoding() {
        return encoding;
    }

    public void setEncoding(EncodingType encoding) {
        this.encoding = encoding;
    }
}
