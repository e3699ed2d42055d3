/*
 * Holds one character-map subtable: its platform and encoding IDs, its format number, byte offset
 * and encoding type, up to four parsed format-specific tables, and the code-to-glyph map they
 * produce. Every member is a plain field with a getter and a setter. The code that fills the
 * object decides which format slot is set, and nothing here checks that format matches the filled
 * slot.
 */
package com.brinemex.xtremefontengine;

import java.util.TreeMap;

final class CmapSubtable2{
	
	int platformID;
	
	int encodingID;
	
	int format;	
	
	/**
	 * Each format slot stays null unless it is set, so a reader must null-check the slot that
	 * matches format.
	 */
	CmapFormat2Subtable format2 = null;
	CmapFormat4Subtable format4 = null;
	CmapFormat6Subtable format6 = null;
	CmapFormat0Subtable format0 = null;
	
	/**
	 * The TreeMap keeps entries sorted by character code, and the getter hands out this live map
	 * rather than a copy.
	 */
	TreeMap<Integer,Integer> characterCodeToGlyphId;
	
	EncodingType encoding;
	
	long offset;
	
	/**
	 * The map is created here, so it is non-null until setCharacterCodeToGlyphId is passed null.
	 */
	CmapSubtable2() {
		characterCodeToGlyphId = new TreeMap<Integer,Integer>();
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

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public EncodingType getEncoding() {
		return encoding;
	}

	public void setEncoding(EncodingType encoding) {
		this.encoding = encoding;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public CmapFormat2Subtable getFormat2() {
		return format2;
	}

	public void setFormat2(CmapFormat2Subtable format2) {
		this.format2 = format2;
	}

	public CmapFormat4Subtable getFormat4() {
		return format4;
	}

	public void setFormat4(CmapFormat4Subtable format4) {
		this.format4 = format4;
	}

	public CmapFormat6Subtable getFormat6() {
		return format6;
	}

	public void setFormat6(CmapFormat6Subtable format6) {
		this.format6 = format6;
	}

	public CmapFormat0Subtable getFormat0() {
		return format0;
	}

	public void setFormat0(CmapFormat0Subtable format0) {
		this.format0 = format0;
	}

	public TreeMap<Integer, Integer> getCharacterCodeToGlyphId() {
		return characterCodeToGlyphId;
	}

	public void setCharacterCodeToGlyphId(TreeMap<Integer, Integer> characterCodeToGlyphId) {
		this.characterCodeToGlyphId = characterCodeToGlyphId;
	}	
	
	
}
