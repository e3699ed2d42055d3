/*
 * Holds the version, length and format of a format-0 character map subtable with a glyph id array
 * that the constructor allocates at 256 entries; setGlyphIdArray swaps in the caller's array as
 * is, with no length check.
 */
package com.brinemex.xtremefontengine;

/**
 * @exclude
 */
final class CmapFormat0Subtable {
	
    int version;
    int length;
    int format;
    byte[] glyphIdArray;
	


	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public void setLength(int length) {
		this.length = length;
		
	}
	
	 
	
	public int getFormat() {
		return format;
	}

	public CmapFormat0Subtable() {
            glyphIdArray = new byte[256];
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public int getVersion() {
		return version;
	}

	public int getLength() {
		return length;
	}

	public void setGlyphIdArray(byte[] glyphIdArray) {
		this.glyphIdArray = glyphIdArray;
	}
	
	public byte[] getGlyphIdArray() {
		return glyphIdArray;
		
	}
}
