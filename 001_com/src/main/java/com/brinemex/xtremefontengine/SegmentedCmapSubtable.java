/*
 * Holds the header values and per-segment arrays of a segmented cmap subtable as plain fields,
 * each with one getter and one setter; nothing is computed or checked here.
 */
package com.brinemex.xtremefontengine;

final class SegmentedCmapSubtable {
	/**
	 * None of searchRange, entrySelector or rangeShift is derived from segCount, so code that
	 * changes segCount must set these three to match.
	 */
	int rangeShift, searchRange, reservePad, entrySelector, segCount, format,
	        version, length;

	// Arrays
	int[] glyphIdArray, startCount, endCount, idDelta, idRangeOffset;

	public void setEndCount(int[] endCount) {
		this.endCount = endCount;
    }

	public int getSearchRange() {
		return searchRange;
    }

	public int[] getGlyphIdArray() {
		return glyphIdArray;
    }

	public int getSegCount() {
		return segCount;
    }

	public void setReservePad(int reservePad) {
		this.reservePad = reservePad;
    }

	public int getLength() {
		return length;
    }

	public int getEntrySelector() {
		return entrySelector;
    }

	public int getReservePad() {
		return reservePad;
    }

	public void setRangeShift(int rangeShift) {
		this.rangeShift = rangeShift;
    }

	public void setEntrySelector(int entrySelector) {
		this.entrySelector = entrySelector;
    }

	public int[] getIdDelta() {
		return idDelta;
    }

	public void setLength(int length) {
		this.length = length;
    }

	public void setSearchRange(int searchRange) {
		this.searchRange = searchRange;
    }

	public void setFormat(int format) {
		this.format = format;
    }

	public int getFormat() {
		return format;
    }

	public int getVersion() {
		return version;
    }

	public void setIdDelta(int[] idDelta) {
		this.idDelta = idDelta;
    }

	public int[] getStartCount() {
		return startCount;
    }

	public void setStartCount(int[] startCount) {
		this.startCount = startCount;
    }

	public void setIdRangeOffset(int[] idRangeOffset) {
		this.idRangeOffset = idRangeOffset;
    }

	public int[] getEndCount() {
		return endCount;
    }

	public int getRangeShift() {
		return rangeShift;
    }

	public void setSegCount(int segCount) {
		this.segCount = segCount;
    }

	public int[] getIdRangeOffset() {
		return idRangeOffset;
    }

	public void setVersion(int version) {
		this.version = version;
    }

	public void setGlyphIdArray(int[] glyphIdArray) {
		this.glyphIdArray = glyphIdArray;
    }
}
