/*
 * Holds the version, length, format and glyph ID array of a one-byte encoding table as plain
 * mutable fields with no validation.
 */
package com.brinemex.xtremefontengine;

/**
  * Information on how to encode 1-byte characters into glyph
  * indices.
  *
  * @see com.brinemex.xtremefontengine.ICFFFont
  */
final class ByteEncodingTable {

  int version;
  int length;
  int format;
  /**
   * Starts with one slot for each byte code 0 to 255; setGlyphIdArray replaces the reference as
   * given, whatever its length.
   */
  byte[] glyphIdArray = new byte[256];

  public void setGlyphIdArray(byte[] glyphIdArray) {
		this.glyphIdArray = glyphIdArray;
	}

  public int getLength() {
		return length;
	}

  public ByteEncodingTable() {
    super();
  }

  public void setVersion(int version) {
		this.version = version;
	}

  public void setLength(int length) {
		this.length = length;
	}

  public int getFormat() {
		return format;
	}

  public byte[] getGlyphIdArray() {
		return glyphIdArray;
	}

  public int getVersion() {
		return version;
	}

  public void setFormat(int format) {
		this.format = format;
	}
}
