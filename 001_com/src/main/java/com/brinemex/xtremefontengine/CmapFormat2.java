/*
 * Plain data holder with header ints, a 256-entry int key array, a list of CmapSegment sub-headers
 * and a glyph index array, all read and written through getters and setters.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class CmapFormat2 {
	int version;
	int length;
	int[] subHeaderKeys;
	/**
	 * Left null by the constructor until a setter assigns it.
	 */
	int[] glyphIndexArray;
	int format;

	public int getLength() {
		return this.length;
	}

	/**
	 * Replaces the list outright, dropping the LinkedList made by the constructor.
	 */
	public void setSubHeaders(List<CmapSegment> subHeaders) {
		this.subHeaders = subHeaders;
	}

	public int[] getGlyphIndexArray() {
		return this.glyphIndexArray;
	}

	public int getFormat() {
		return this.format;
	}

	/**
	 * Returns the array itself, so writes through it change this object.
	 */
	public int[] getSubHeaderKeys() {
		return this.subHeaderKeys;
	}

	public void setSubHeaderKeys(int[] subHeaderKeys) {
		this.subHeaderKeys = subHeaderKeys;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public List<CmapSegment> getSubHeaders() {
		return this.subHeaders;
	}

	List<CmapSegment> subHeaders;

	public int getVersion() {
		return this.version;
	}

	public void setGlyphIndexArray(int[] glyphIndexArray) {
		this.glyphIndexArray = glyphIndexArray;
	}

	/**
	 * Keys start as 256 zeros and sub-headers as an empty list; the glyph index array stays null.
	 */
	public CmapFormat2() {
		this.subHeaderKeys = new int[256];
		this.subHeaders = new LinkedList<CmapSegment>();
	}
}
