/*
 * Stores the fields of one font subtable (format, version, length, first code, entry count and
 * glyph id array) as package-visible fields, set and read through accessors that do no checking.
 */
package com.brinemex.xtremefontengine;

final class CidFont {
	int format, firstCode, version, entryCount, length;
	int[] glyphIdArray;

	public int getFormat() {
		return format;
    }

	public void setFirstCode(int firstCode) {
		this.firstCode = firstCode;
    }

	public void setVersion(int version) {
		this.version = version;
    }

	public int getEntryCount() {
		return entryCount;
    }

	public void setFormat(int format) {
		this.format = format;
    }

	/**
	 * Keeps the caller's array itself, so later edits to it show through getGlyphIdArray.
	 */
	public void setGlyphIdArray(int[] glyphIdArray) {
		this.glyphIdArray = glyphIdArray;
    }

	public void setLength(int length) {
		this.length = length;
    }

	public void setEntryCount(int entryCount) {
		this.entryCount = entryCount;
    }

	public int[] getGlyphIdArray() {
		return glyphIdArray;
    }

	public int getFirstCode() {
		return firstCode;
    }

	public int getVersion() {
		return version;
    }

	public int getLength() {
		return length;
    }
}
