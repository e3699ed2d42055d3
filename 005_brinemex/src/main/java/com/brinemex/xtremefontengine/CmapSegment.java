/*
 * Holds one cmap mapping segment: first character code, entry count, a signed 16-bit idDelta and
 * an idRangeOffset, stored and returned unchanged.
 */
package com.brinemex.xtremefontengine;

final class CmapSegment {

	int idRangeOffset;
	int firstCode;
	int entryCount;
	/**
	 * idDelta is a short, so callers holding an int must cast it, e.g. 0xFFFF becomes -1.
	 */
	short idDelta;
	
	public void setIdRangeOffset(int idRangeOffset) {
		this.idRangeOffset = idRangeOffset;
	}
	public void setFirstCode(int firstCode) {
		this.firstCode = firstCode;
	}
	public void setIdDelta(short idDelta) {
		this.idDelta = idDelta;
	}
	public int getFirstCode() {
		return firstCode;
	}
	public void setEntryCount(int entryCount) {
		this.entryCount = entryCount;
	}
	public int getIdRangeOffset() {
		return idRangeOffset;
	}
	public short getIdDelta() {
		return idDelta;
	}
	public int getEntryCount() {
		return entryCount;
	}
}
