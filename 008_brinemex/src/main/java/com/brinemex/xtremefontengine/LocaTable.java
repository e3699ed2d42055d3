package com.brinemex.xtremefontengine;

/**
 * This final {@code java} class is vital in storing values of offset of the
 * start of each glyph in the data table.
 * 
 */
final class LocaTable {

	/**
	 * Null until setOffsets is called; the array is stored as given, not copied.
	 */
	long[] offsets;

	public void setOffsets(long[] offsets) {
		this.offsets = offsets;
	}

	public long[] getOffsets() {
		return offsets;
	}
}
