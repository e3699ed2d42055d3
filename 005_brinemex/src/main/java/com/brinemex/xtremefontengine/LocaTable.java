/*
 * Holds one long array of offsets, stored and returned by reference.
 */
package com.brinemex.xtremefontengine;

final class LocaTable {
	
	long[] offsets;
	
	public long[] getOffsets() {
		return offsets;
	}
	public void setOffsets(long[] offsets) {
		this.offsets = offsets;
	}

}
