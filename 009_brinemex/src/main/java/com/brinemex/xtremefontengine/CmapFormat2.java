/*
 * Holds one character-map subtable as a plain mutable record: three header integers, a list of
 * sub-headers, a glyph index array and a 256-entry key array, all read and replaced through
 * accessors.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapFormat2 {
	int version;
	int length;
	int format;
	/**
	 * Set to an empty LinkedList by the constructor, so it is non-null until setSubHeaders stores
	 * another list by reference.
	 */
	List<CmapSubHeader> subHeaders;
	int[] glyphIndexArray;
	/**
	 * Allocated with 256 zeros at construction; setSubHeaderKeys swaps in the caller's array as
	 * given, with no length check.
	 */
	int[] subHeaderKeys = new int[256];

	public List<CmapSubHeader> getSubHeaders() {
		return subHeaders;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getVersion() {
		return version;
	}

	public int[] getGlyphIndexArray() {
		return glyphIndexArray;
	}

	public int getLength() {
		return length;
	}

	public void setSubHeaders(List<CmapSubHeader> subHeaders) {
		this.subHeaders = subHeaders;
	}

	public void setGlyphIndexArray(int[] glyphIndexArray) {
		this.glyphIndexArray = glyphIndexArray;
	}

	public void setSubHeaderKeys(int[] subHeaderKeys) {
		this.subHeaderKeys = subHeaderKeys;
	}

	public CmapFormat2() {
		subHeaders = new LinkedList<CmapSubHeader>();
	}

	public int[] getSubHeaderKeys() {
		return subHeaderKeys;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

}
