/*
 * Mutable record of one segment: a first code, an entry count, a signed 16-bit delta and a range
 * offset, each reached through a getter and a setter. No setter validates its input.
 */
package com.brinemex.xtremefontengine;

final class CmapSegment {
	int entryCount;
	int firstCode;
	int idRangeOffset;
	/**
	 * Stored as a short, so a caller holding an int must narrow it into -32768..32767 before
	 * calling setIdDelta.
	 */
	short idDelta;

	public void setIdDelta(short paramShort) {
		this.idDelta = paramShort;
	}

	public int getFirstCode() {
		return this.firstCode;
	}

	public void setIdRangeOffset(int paramInt) {
		this.idRangeOffset = paramInt;
	}

	public short getIdDelta() {
		return this.idDelta;
	}

	public void setEntryCount(int paramInt) {
		this.entryCount = paramInt;
	}

	public void setFirstCode(int paramInt) {
		this.firstCode = paramInt;
	}

	public int getEntryCount() {
		return this.entryCount;
	}

	public int getIdRangeOffset() {
		return this.idRangeOffset;
	}
}
