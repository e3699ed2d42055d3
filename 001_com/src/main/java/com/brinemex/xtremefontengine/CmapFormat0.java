/*
 * Plain data holder for format, length, version and a glyph ID byte array.
 */
package com.brinemex.xtremefontengine;

final class CmapFormat0 {
	int format;

	public byte[] getGlyphIdArray() {
		return this.glyphIdArray;
	}

	int length;

	byte[] glyphIdArray;

	public int getFormat() {
		return format;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Starts with a zeroed 256-entry array.
	 */
	public CmapFormat0() {
		glyphIdArray = new byte[256];
	}

	/**
	 * Replaces the reference without checking its length, so the 256-entry size holds only if
	 * callers keep it.
	 */
	public void setGlyphIdArray(byte[] glyphIdArray) {
		this.glyphIdArray = glyphIdArray;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setVersion(int v) {
		version = v;
	}

	public int getVersion() {
		return version;
	}

	public void setFormat(int f) {
		format = f;
	}

	int version;
}
