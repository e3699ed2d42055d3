/*
 * Holds a long array of offsets, which is null until setOffsets stores one.
 */
package com.brinemex.xtremefontengine;

final class LocaTable {
	long[] offsets;

	public long[] getOffsets() {
	    return this.offsets;
	}

	public void setOffsets(long[] offsets) {
	    this.offsets = offsets;
	}
}
