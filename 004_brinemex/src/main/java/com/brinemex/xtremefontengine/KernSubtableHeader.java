/*
 * Holds one kern subtable header: its version, length, coverage word and the parsed format 0 or
 * format 2 body. setCoverage unpacks coverage into four flags and a format byte. The individual
 * flag and format setters change only their own field and leave coverage as it was.
 */
package com.brinemex.xtremefontengine;

final class KernSubtableHeader {

	int version;
	int length;
	int coverage;

	boolean horizontal;  //bit 0
	boolean minimum;         //bit 1
	boolean crossStream;     //bit 2
	boolean override;       //bit 3
	byte format;         //bit 8 to 15
	
	KernFormat0Table subTableFormat0;
	SubTableFormat2 subTableFormat2;

	public void setOverride(boolean override) {
		this.override = override;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * This only ever sets flags to true, so a flag that is already true stays true when the new
	 * coverage lacks its bit. For example, coverage 0x0203 sets horizontal and minimum and gives
	 * format 2.
	 */
	public void setCoverage(int coverage) {
		this.coverage = coverage;

		if ((0x01 & coverage) != 0) this.horizontal = true;
		if ((0x02 & coverage) != 0) this.minimum = true;
		if ((0x04 & coverage) != 0) this.crossStream = true;
		if ((0x08 & coverage) != 0) this.override = true;

		// The mask keeps bits 8 to 15 before the shift, so 0x0203 becomes 0x0200 and then 2; the
		// byte cast makes formats 128 to 255 negative.
		int format = (0xFF00 & coverage) >> 8;
		this.setFormat((byte)format);
		
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public void setFormat(byte format) {
		this.format = format;
	}

	public boolean isOverride() {
		return override;
	}

	public boolean isMinimum() {
		return minimum;
	}

	public KernFormat0Table getSubTableFormat0() {
		return subTableFormat0;
	}

	public int getCoverage() {
		return coverage;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public boolean isCrossStream() {
		return crossStream;
	}

	public void setMinimum(boolean minimum) {
		this.minimum = minimum;
	}

	public void setSubTableFormat2(SubTableFormat2 subTableFormat2) {
		this.subTableFormat2 = subTableFormat2;
	}

	public int getVersion() {
		return version;
	}

	public byte getFormat() {
		return format;
	}

	public void setSubTableFormat0(KernFormat0Table subTableFormat0) {
		this.subTableFormat0 = subTableFormat0;
	}

	public void setCrossStream(boolean crossStream) {
		this.crossStream = crossStream;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public SubTableFormat2 getSubTableFormat2() {
		return subTableFormat2;
	}

}
