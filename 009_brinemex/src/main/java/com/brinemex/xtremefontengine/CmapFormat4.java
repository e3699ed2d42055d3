package com.brinemex.xtremefontengine;

final class CmapFormat4
{
//////	USHORT 	This is the Format number of this subtable.
   int format;
//////	USHORT 	This is the length in bytes of the subtable.
   int length;
//////	USHORT 	This is the version number of the subtable. This is not the same as the version of the whole 'cmap' table.
   int version;
   int segCount;
//////		USHORT	searchRange (2 x 2**floor(log2(segCount)))
   int searchRange;
   int entrySelector;
   int rangeShift;
//////		USHORT[] endCount segCountX2/2
   int[] endCount;
//////		USHORT 	This value should be zero. This value is specified in order to align the startCount array on a word boundary.
   int reservePad;
////// 	USHORT[] 	startCount[segCount/2] - Starting character code for each segment
   int[] startCount;
////// 	USHORT[] 	idDelta[segCount/2] - Delta for all character codes in segment
   int[] idDelta;
//////		USHORT[] 	idRangeOffset[segCount/2]
   int[] idRangeOffset;
//////		USHORT[] 	glyphIdArray

    public void setGlyphIdArray(int glyphIdArray[])
    {
        this.glyphIdArray = glyphIdArray;
    }


   int[] glyphIdArray;
   
public void setReservePad(int reservePad) {
	this.reservePad = reservePad;
}
public int getReservePad() {
	return reservePad;
}
public int[] getEndCount() {
	return endCount;
}
public void setEndCount(int[] endCount) {
	this.endCount = endCount;
}
public int getRangeShift() {
	return rangeShift;
}
public void setRangeShift(int rangeShift) {
	this.rangeShift = rangeShift;
}
public int getFormat() {
	return format;
}
public void setFormat(int format) {
	this.format = format;
}
public int[] getStartCount() {
	return startCount;
}
public void setStartCount(int[] startCount) {
	this.startCount = startCount;
}
public int[] getIdDelta() {
	return idDelta;
}
public void setIdDelta(int[] idDelta) {
	this.idDelta = idDelta;
}
public int[] getIdRangeOffset() {
	return idRangeOffset;
}
public void setIdRangeOffset(int[] idRangeOffset) {
	this.idRangeOffset = idRangeOffset;
}
public int[] getGlyphIdArray() {
	return glyphIdArray;
}
public void setVersion(int version) {
	this.version = version;
}
public int getVersion() {
	return version;
}
public void setLength(int length) {
	this.length = length;
}
public int getLength() {
	return length;
}
public void setSearchRange(int searchRange) {
	this.searchRange = searchRange;
}
public int getSearchRange() {
	return searchRange;
}
public void setEntrySelector(int entrySelector) {
	this.entrySelector = entrySelector;
}
public int getEntrySelector() {
	return entrySelector;
}
public void setSegCount(int segCount) {
	this.segCount = segCount;
}
public int getSegCount() {
	return segCount;
}



}
