package com.brinemex.xtremefontengine;

final class CmapFormat4Subtable {
	   int version;

	   int length;

	   /*
	    * the segment Count (segCount) pairs of values and the glyph index array (glyphIdArray[]) have variable length
	    * depending upon the value of segCount
	    */
	   int segCount;

	   int searchRange; // 2 x (2**floor(log2(segCount)))

	   int entrySelector; // log2(searchRange/2)

	   int rangeShift; // 2 x segCount - seachRange

	   int[] endCount;

	   int reservePad; // this value is zero

	   int[] startCount;

	   // Delta for all character codes in segment
	   int[] idDelta;

	   /*
	    * Offset in bytes to glyph IndexArray, or 0
	    */
	   int[] idRangeOffset;

	   int[] glyphIdArray;

	   int format;

	public int[] getIdDelta() {
		return idDelta;
	}

	public int getFormat() {
		return format;
	}

	public int getEntrySelector() {
		return entrySelector;
	}

	public int[] getIdRangeOffset() {
		return idRangeOffset;
	}

	public void setGlyphIdArray(int[] glyphIdArray) {
		this.glyphIdArray = glyphIdArray;
	}

	public int[] getGlyphIdArray() {
		return glyphIdArray;
	}

	public void setRangeShift(int rangeShift) {
		this.rangeShift = rangeShift;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getSegCount() {
	return segCount;
	}

	public int getLength() {
		return length;
	}

	public void setReservePad(int reservePad) {
		this.reservePad = reservePad;
	}

	public int[] getEndCount() {
		return endCount;
	}

	public void setIdDelta(int[] idDelta) {
		this.idDelta = idDelta;
	}

	public int getSearchRange() {
		return searchRange;
	}

	public void setStartCount(int[] startCount) {
		this.startCount = startCount;
	}

	public int getReservePad() {
		return reservePad;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setEntrySelector(int entrySelector) {
		this.entrySelector = entrySelector;
	}

	public int[] getStartCount() {
		return startCount;
	}

	public int getVersion() {
		return version;
	}

	public void setIdRangeOffset(int[] idRangeOffset) {
		this.idRangeOffset = idRangeOffset;
	}

	public void setSegCount(int segCount) {
		this.segCount = segCount;
	}

	public void setEndCount(int[] endCount) {
		this.endCount = endCount;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setSearchRange(int searchRange) {
		this.searchRange = searchRange;
	}

	public int getRangeShift() {
		return rangeShift;
	}
}
