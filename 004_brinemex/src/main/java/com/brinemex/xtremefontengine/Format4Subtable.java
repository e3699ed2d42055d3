/*
 * Mutable holder for segment-mapping data: header numbers (format, length, version, segCount,
 * searchRange, entrySelector, rangeShift, reservePad), four per-segment int arrays and a glyph id
 * array. Every setter stores its argument as given, and every getter returns the stored value,
 * with no checks.
 */
package com.brinemex.xtremefontengine;

final class Format4Subtable {

  int entrySelector;

  int format;

  /**
   * The int arrays are kept by reference: setters store the caller's array and getters hand back
   * that same array, so edits on either side are shared.
   */
  int[] endCount;

  int length;

  int[] glyphIdArray;

  int[] startCount;

  int rangeShift;

  /**
   * segCount is set on its own, and nothing here makes the lengths of startCount, endCount,
   * idDelta or idRangeOffset match it.
   */
  int segCount;

  int version;

  int reservePad;

  int[] idRangeOffset;
    
  int[] idDelta;

  int searchRange;

  public void setSearchRange( int searchRange ) {
    this.searchRange = searchRange;
  }

  public void setLength( int length ) {
    this.length = length;
  }

  public void setGlyphIdArray( int[] glyphIdArray ) {
    this.glyphIdArray = glyphIdArray;
  }

  public int getFormat() {
    return format;
  }

  public int[] getStartCount() {
    return startCount;
  }

  public int getRangeShift() {
    return rangeShift;
  }

  public int[] getGlyphIdArray() {
    return glyphIdArray;
  }

  public int getReservePad() {
    return reservePad;
  }

  public void setFormat( int format ) {
    this.format = format;
  }

  public void setEndCount( int[] endCount ) {
    this.endCount = endCount;
  }

  public void setSegCount( int segCount ) {
    this.segCount = segCount;
  }

  public void setStartCount( int[] startCount ) {
    this.startCount = startCount;
  }

  public void setVersion( int version ) {
    this.version = version;
  }

  public int[] getIdRangeOffset() {
    return idRangeOffset;
  }

  public void setIdRangeOffset( int[] idRangeOffset ) {
    this.idRangeOffset = idRangeOffset;
  }

  public int[] getEndCount() {
    return endCount;
  }

  public int[] getIdDelta() {
    return idDelta;
  }

  public void setIdDelta( int[] idDelta ) {
    this.idDelta = idDelta;
  }

  public int getVersion() {
    return version;
  }

  public void setRangeShift( int rangeShift ) {
    this.rangeShift = rangeShift;
  }

  public void setReservePad( int reservePad ) {
    this.reservePad = reservePad;
  }

  public int getLength() {
    return length;
  }

  public int getSegCount() {
    return segCount;
  }

  public int getEntrySelector() {
    return entrySelector;
  }

  public void setEntrySelector( int entrySelector ) {
    this.entrySelector = entrySelector;
  }

  public int getSearchRange() {
    return searchRange;
  }

}
