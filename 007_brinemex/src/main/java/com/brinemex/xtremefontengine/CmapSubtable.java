/*
 * Stores the header numbers and glyph id array of one character-map subtable through plain setters
 * and getters, with no checks between the values.
 */
package com.brinemex.xtremefontengine;

final class CmapSubtable {

	int length;

	int version;

	int firstCode;

	/**
	 * Nothing in this class ties entryCount to glyphIdArray.length, so the two can disagree.
	 */
	int entryCount;

	int format;

	int[] glyphIdArray;


	public void setLength(int length) {
		this.length = length;
	}


	/**
	 * Keeps the caller's array reference rather than a copy, so later changes to that array show
	 * through getGlyphIdArray.
	 */
	public void setGlyphIdArray(int[] glyphIdArray) {
		this.glyphIdArray = glyphIdArray;
	}


	public int getEntryCount() {
		return entryCount;
	}


	public void setFormat(int format) {
		this.format = format;
	}


	public void setVersion(int version) {
		this.version = version;
	}


	public int getFormat() {
		return format;
	}


	public int getLength() {
		return length;
	}


	public void setFirstCode(int firstCode) {
		this.firstCode = firstCode;
	}


	public int getVersion() {
		return version;
	}


	public int[] getGlyphIdArray() {
		return glyphIdArray;
	}


	public void setEntryCount(int entryCount) {
		this.entryCount = entryCount;
	}


	public int getFirstCode() {
		return firstCode;
	}

}
