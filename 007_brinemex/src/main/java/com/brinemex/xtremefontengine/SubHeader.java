/*
 * Holds one subheader record: a first code, an entry count, a delta and a range offset, each set
 * and read through plain accessors. idDelta is a short, so it holds a signed 16-bit value from
 * -32768 to 32767.
 */
package com.brinemex.xtremefontengine;

final class SubHeader {

	int firstCode;
	int entryCount;
	short idDelta;
	int idRangeOffset;
	
	public int getIdRangeOffset() {
		return idRangeOffset;
	}
	
	public void setIdDelta(short idDelta) {
		this.idDelta = idDelta;
	}

	public void setIdRangeOffset(int idRangeOffset) {
		this.idRangeOffset = idRangeOffset;
	}
	
	public int getFirstCode() {
		return firstCode;
	}

	public void setEntryCount(int entryCount) {
		this.entryCount = entryCount;
	}

	public int getEntryCount() {
		return entryCount;
	}

	public short getIdDelta() {
		return idDelta;
	}

	public void setFirstCode(int firstCode) {
		this.firstCode = firstCode;
	}
}
