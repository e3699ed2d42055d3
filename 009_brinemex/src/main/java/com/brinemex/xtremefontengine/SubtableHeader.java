/*
 * Holds the fields of one subtable header: version, length, a coverage word split into four flags
 * and a format byte, plus a reference to either of two subtable bodies. setCoverage fills the
 * flags and the format from a single word, while the other setters change each field on its own.
 */
package com.brinemex.xtremefontengine;

final class SubtableHeader {
	boolean override;
	boolean minimum;
	boolean crossStream;
	boolean horizontal;
	int length;
	int coverage;
	int version;
	byte format;
	KernFormat0Table subTableFormat0;
	FontConstants subTableFormat2;	
	
	public void setSubTableFormat0(KernFormat0Table subTableFormat0) {
		this.subTableFormat0 = subTableFormat0;
	}

	public void setSubTableFormat2(FontConstants subTableFormat2) {
		this.subTableFormat2 = subTableFormat2;
	}

	public void setCrossStream(boolean crossStream) {
		this.crossStream = crossStream;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setFormat(byte format) {
		this.format = format;
	}

	public boolean isMinimum() {
		return minimum;
	}

	public FontConstants getSubTableFormat2() {
		return subTableFormat2;
	}

	public void setCoverage(int coverage) {
		// Flags are only ever set to true here, so calling this again with fewer bits leaves
		// earlier flags set; bits 0 to 3 map to horizontal, minimum, crossStream and override.
		this.coverage = coverage;
		if ((coverage & 1) != 0)
			horizontal=true;
		if ((coverage & 2) != 0)
			minimum=true;
		if ((coverage & 4) != 0)
			crossStream=true;		
		if ((coverage & 8) != 0)
			override=true;
		
		// The high byte becomes the format, so coverage 0x0201 gives format 2 with only horizontal
		// set; values above 127 turn negative when cast to byte.
		setFormat ((byte)(int) ((coverage & 0xff00) >> 8));
	}

	public byte getFormat() {
		return format;
	}

	public KernFormat0Table getSubTableFormat0() {
		return subTableFormat0;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public int getLength() {
		return length;
	}

	public void setMinimum(boolean minimum) {
		this.minimum = minimum;
	}

	public int getCoverage() {
		return coverage;
	}

	public boolean isCrossStream() {
		return crossStream;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public boolean isOverride() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
