/*
 * Plain holder for the fields of a format-4 cmap subtable: header scalars, per-segment arrays and
 * a glyph index array, filled through setters and read through getters with no checks.
 */
package com.brinemex.xtremefontengine;

final class CmapFormat4 {
	int version;
	int length;
	int format;
	int segCount;
	/**
	 * searchRange, entrySelector and rangeShift are stored as given; in the standard format-4
	 * layout they derive from segCount, e.g. segCount 10 gives searchRange 16, entrySelector 3 and
	 * rangeShift 4.
	 */
	int searchRange;
	int entrySelector;
	int rangeShift;
	int reservePad;
	/**
	 * endCount, startCount, idDelta and idRangeOffset are read in parallel by segment index;
	 * nothing here ties their lengths to segCount.
	 */
	int[] endCount;
	int[] startCount;
	int[] idDelta;
	int[] idRangeOffset;
	int[] glyphIdArray;
	
	
	/**
	 * Array setters store the reference passed in, so later changes by the caller show here too.
	 */
	public void setSearchRange(int searchRange) {
		this.searchRange = searchRange;
	}
	public void setStartCount(int[] startCount) {
		this.startCount = startCount;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public void setReservePad(int reservePad) {
		this.reservePad = reservePad;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public void setEntrySelector(int entrySelector) {
		this.entrySelector = entrySelector;
	}
	public void setEndCount(int[] endCount) {
		this.endCount = endCount;
	}
	public void setSegCount(int segCount) {
		this.segCount = segCount;
	}
	public void setIdRangeOffset(int[] idRangeOffset) {
		this.idRangeOffset = idRangeOffset;
	}
	public void setRangeShift(int rangeShift) {
		this.rangeShift = rangeShift;
	}
	public void setIdDelta(int[] idDelta) {
		this.idDelta = idDelta;
	}
	public void setFormat(int format) {
		this.format = format;
	}
	public void setGlyphIdArray(int[] glyphIdArray) {
		this.glyphIdArray = glyphIdArray;
	}
	
	public int getVersion() {
		return version;
	}
	public int getSearchRange() {
		return searchRange;
	}
	public int getReservePad() {
		return reservePad;
	}
	public int getLength() {
		return length;
	}
	/**
	 * Array getters return the stored arrays themselves, not copies.
	 */
	public int[] getIdDelta() {
		return idDelta;
	}
	public int getSegCount() {
		return segCount;
	}
	public int getEntrySelector() {
		return entrySelector;
	}
	public int[] getIdRangeOffset() {
		return idRangeOffset;
	}
	public int[] getGlyphIdArray() {
		return glyphIdArray;
	}
	public int[] getStartCount() {
		return startCount;
	}
	public int getRangeShift() {
		return rangeShift;
	}
	public int[] getEndCount() {
		return endCount;
	}
	public int getFormat() {
		return format;
	}
	

	
}
