/*
 * Holds one character-map subtable's header values (platform, encoding, format, offset) together
 * with whichever parsed format body applies and the lookup data in both directions. Each setter
 * stores the given reference as is, so the caller and this object share any map, array or subtable
 * passed in. The format bodies and the reverse array stay null until set.
 */
package com.brinemex.xtremefontengine;

import java.util.TreeMap;

final class CmapSubtable2 {
	int platformID;
	int encodingID;
	long offset;
	EncodingType encoding;
	int format;
	/**
	 * Created empty in the constructor, so the getter returns a usable, key-sorted map until a
	 * caller replaces it through the setter.
	 */
	TreeMap<Integer, Integer> characterCodeToGlyphId;
	/**
	 * Null until setGlyphIdToCharacterCode is called, so readers must check for null before
	 * indexing.
	 */
	int glyphIdToCharacterCode[];
	Format0Subtable format0Table;
	/**
	 * Typed as CmapSubtable rather than a format-specific class.
	 */
	CmapSubtable format2Table;
	Format4Subtable format4Table;
	Format6Subtable format6Table;

	public void setPlatformID(int platformId) {
		platformID = platformId;
	}

	CmapSubtable2() {
		format0Table = null;
		format2Table = null;
		format4Table = null;
		format6Table = null;
		characterCodeToGlyphId = new TreeMap<Integer, Integer>();
	}

	public void setFormat4(Format4Subtable format4subtable) {
		format4Table = format4subtable;
	}

	public void setFormat(int formatNumber) {
		format = formatNumber;
	}

	public EncodingType getEncoding() {
		return encoding;
	}

	public void setEncodingID(int encodingId) {
		encodingID = encodingId;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat2(CmapSubtable cmapsubtable) {
		format2Table = cmapsubtable;
	}

	public TreeMap<Integer, Integer> getCharacterCodeToGlyphId() {
		return characterCodeToGlyphId;
	}

	public Format6Subtable getFormat6() {
		return format6Table;
	}

	public int[] getGlyphIdToCharacterCode() {
		return glyphIdToCharacterCode;
	}

	public void setFormat6(Format6Subtable format6subtable) {
		format6Table = format6subtable;
	}

	public long getOffset() {
		return offset;
	}

	public Format4Subtable getFormat4() {
		return format4Table;
	}

	public void setCharacterCodeToGlyphId(
			TreeMap<Integer, Integer> codeToGlyphId) {
		characterCodeToGlyphId = codeToGlyphId;
	}

	public void setGlyphIdToCharacterCode(int glyphIdToCode[]) {
		glyphIdToCharacterCode = glyphIdToCode;
	}

	public int getPlatformID() {
		return platformID;
	}

	public int getEncodingID() {
		return encodingID;
	}

	public void setEncoding(EncodingType encodingtype) {
		encoding = encodingtype;
	}

	public Format0Subtable getFormat0() {
		return format0Table;
	}

	public void setFormat0(Format0Subtable format0subtable) {
		format0Table = format0subtable;
	}

	public void setOffset(long subtableOffset) {
		offset = subtableOffset;
	}

	public CmapSubtable getFormat2() {
		return format2Table;
	}
}
