/*
 * Mutable holder for post-table values: format and italic angle as floats, underline metrics as
 * shorts, the fixed-pitch value and memory figures as longs, plus a glyph count and two glyph-name
 * arrays. Each value is set and read through a plain setter and getter with no checks.
 */
package com.brinemex.xtremefontengine;

final class PostTable {

  /**
   * Kept as a long, and getFixedPitch returns it unchanged with no conversion to a boolean.
   */
  long fixedPitch;

  /**
   * glyphNames and glyphNameIndex are stored and returned by reference, so callers share the same
   * arrays.
   */
  String[] glyphNames;

  float format;

  long minMemType1;

  int[] glyphNameIndex;

  short underlinePosition;

  long maxMemType1;

  float italicAngle;

  /**
   * Set on its own and not tied to the length of either array, so callers must keep them
   * consistent.
   */
  int numOfGlyphs;

  long minMemType42;

  long maxMemType42;

  short underlineThickness;

  public float getItalicAngle() {
    return italicAngle;
  }

  public long getMinMemType42() {
    return minMemType42;
  }

  public long getMinMemType1() {
    return minMemType1;
  }

  public short getUnderlineThickness() {
    return underlineThickness;
  }

  public void setUnderlineThickness( short underlineThickness ) {
    this.underlineThickness = underlineThickness;
  }

  public String[] getGlyphNames() {
    return glyphNames;
  }

  public void setMaxMemType42( long maxMemType42 ) {
    this.maxMemType42 = maxMemType42;
  }

  public void setFixedPitch( long fixedPitch ) {
    this.fixedPitch = fixedPitch;
  }

  public void setMaxMemType1( long maxMemType1 ) {
    this.maxMemType1 = maxMemType1;
  }

  public void setNumOfGlyphs( int numOfGlyphs ) {
    this.numOfGlyphs = numOfGlyphs;
  }

  public void setUnderlinePosition( short underlinePosition ) {
    this.underlinePosition = underlinePosition;
  }

  public short getUnderlinePosition() {
    return underlinePosition;
  }

  public void setMinMemType42( long minMemType42 ) {
    this.minMemType42 = minMemType42;
  }

  public int getNumOfGlyphs() {
    return numOfGlyphs;
  }

  public float getFormat() {
    return format;
  }

  public void setItalicAngle( float italicAngle ) {
    this.italicAngle = italicAngle;
  }

  public void setGlyphNameIndex( int[] glyphNameIndex ) {
    this.glyphNameIndex = glyphNameIndex;
  }

  public void setMinMemType1( long minMemType1 ) {
    this.minMemType1 = minMemType1;
  }

  public void setFormat( float format ) {
    this.format = format;
  }

  public int[] getGlyphNameIndex() {
    return glyphNameIndex;
  }

  public long getFixedPitch() {
    return fixedPitch;
  }

  public void setGlyphNames( String[] glyphNames ) {
    this.glyphNames = glyphNames;
  }

  public long getMaxMemType1() {
    return maxMemType1;
  }

  public long getMaxMemType42() {
    return maxMemType42;
  }

}
