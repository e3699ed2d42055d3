/*
 * Holds a format-0 cmap record: format, version and length fields, plus a byte array of glyph IDs
 * preallocated to 256 entries, one per char code 0–255.
 */
package com.brinemex.xtremefontengine;

final class CmapFormat0 {
	int format;
	int version;
	int length;
	byte glyphIdArray[];

	public CmapFormat0() {
		// Java bytes are signed, so a stored glyph ID above 127 reads back negative unless it is
		// masked with 0xFF.
		this.glyphIdArray = new byte[256];
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public byte[] getGlyphIdArray() {
		return glyphIdArray;
	}

	public void setGlyphIdArray(byte[] glyphIdArray) {
		this.glyphIdArray = glyphIdArray;
	}

	
}
