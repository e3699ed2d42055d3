/*
 * Holds one kerning subtable header: version, length, the raw coverage word with the flags and
 * format decoded from it, and a slot for each of two subtable formats. setCoverage is the only
 * place that derives the flags and the format, so a caller should set coverage before reading
 * them.
 */
package com.brinemex.xtremefontengine;

final class LookupSubtable {
	int version;
	int length;
	int coverage;
	byte format;
	boolean crossStream;
	boolean override;
	boolean minimum;
	boolean horizontal;
	KernTable2 subTableFormat0;
	EmptyMarker subTableFormat2;

	public void setSubTableFormat0(KernTable2 subTableFormat0) {
		this.subTableFormat0 = subTableFormat0;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setFormat(byte format) {
		this.format = format;
	}

	public boolean isCrossStream() {
		return crossStream;
	}

	public EmptyMarker getSubTableFormat2() {
		return subTableFormat2;
	}

	public boolean isMinimum() {
		return minimum;
	}

	public void setMinimum(boolean minimum) {
		this.minimum = minimum;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setSubTableFormat2(EmptyMarker subTableFormat2) {
		this.subTableFormat2 = subTableFormat2;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	public int getLength() {
		return length;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Bits 0 to 3 set horizontal, minimum, crossStream and override, and the high byte becomes the
	 * format. For example, 0x0205 sets horizontal and crossStream and gives format 2. A bit that
	 * is clear leaves its flag as it was, so a flag set earlier stays true.
	 */
	public void setCoverage(int coverage) {
		this.coverage = coverage;
		if ((coverage & 1) != 0)
			horizontal = true;
		if ((coverage & 2) != 0)
			minimum = true;
		if ((coverage & 4) != 0)
			crossStream = true;
		if ((coverage & 8) != 0)
			override = true;
		// Masks off the low byte and shifts right by 8, leaving only bits 8 to 15.
		setFormat((byte) ((coverage & 0xFF00) >> 8));
	}

	public int getCoverage() {
		return coverage;
	}

	public boolean isOverride() {
		return override;
	}

	public byte getFormat() {
		return format;
	}

	public KernTable2 getSubTableFormat0() {
		return subTableFormat0;
	}

	public void setCrossStream(boolean crossStream) {
		this.crossStream = crossStream;
	}
}
