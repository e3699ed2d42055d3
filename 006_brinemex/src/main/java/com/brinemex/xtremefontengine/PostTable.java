/*
 * Holds the values read for a post table: its format, italic angle, underline metrics, fixed-pitch
 * value, memory bounds and glyph count. It also holds two arrays that give glyphs their names.
 * Every field is package-visible and has plain getters and setters with no validation.
 */
package com.brinemex.xtremefontengine;

final class PostTable {

  /**
   * Because this is a float, a fractional format value keeps its fraction.
   */
  float format;
  long minMemType1;
  float italicAngle;
  /**
   * As shorts, these keep their sign, and a caller must narrow any value outside -32768..32767
   * before setting it.
   */
  short underlinePosition;
  short underlineThickness;
  /**
   * Held as a long, so any unsigned 32-bit value fits without turning negative.
   */
  long fixedPitch;
  int numOfGlyphs;


  /**
   * Nothing here ties this array to glyphNames or to numOfGlyphs, so the lengths of all three can
   * disagree.
   */
  int[] glyphNameIndex;
  long minMemType42;
  long maxMemType42;
  long maxMemType1;

  String[] glyphNames;

  public float getFormat() {
    return format;
  }

  public String[] getGlyphNames() {
    return glyphNames;
  }

  public long getMaxMemType42() {
    return maxMemType42;
  }

  public void setUnderlinePosition(short underlinePosition) {
    this.underlinePosition = underlinePosition;
  }

  public void setMinMemType42(long minMemType42) {
    this.minMemType42 = minMemType42;
  }

  public void setMaxMemType42(long maxMemType42) {
    this.maxMemType42 = maxMemType42;
  }

  public void setItalicAngle(float italicAngle) {
    this.italicAngle = italicAngle;
  }

  public void setMaxMemType1(long maxMemType1) {
    this.maxMemType1 = maxMemType1;
  }

  public void setFormat(float format) {
    this.format = format;
  }

  public long getFixedPitch() {
    return fixedPitch;
  }

  public void setGlyphNameIndex(int[] glyphNameIndex) {
    this.glyphNameIndex = glyphNameIndex;
  }

  /**
   * Stores the caller's array by reference, so later edits to it appear through getGlyphNames.
   */
  public void setGlyphNames(String[] glyphnames) {
    glyphNames = glyphnames;
  }

  public short getUnderlinePosition() {
    return underlinePosition;
  }

  public int[] getGlyphNameIndex() {
    return glyphNameIndex;
  }

  public long getMaxMemType1() {
    return maxMemType1;
  }


  public short getUnderlineThickness() {
    return underlineThickness;

  }

  public void setUnderlineThickness(short underlineThickness) {

    this.underlineThickness = underlineThickness;


  }

  public int getNumOfGlyphs() {
    return numOfGlyphs;
  }

  public void setFixedPitch(long fixedPitch) {
    this.fixedPitch = fixedPitch;
  }

  public void setNumOfGlyphs(int numOfGlyphs) {
    this.numOfGlyphs = numOfGlyphs;
  }

  public void setMinMemType1(long minMemType1) {
    this.minMemType1 = minMemType1;
  }

  public float getItalicAngle() {
    return italicAngle;
  }

  public long getMinMemType42() {
    return minMemType42;
  }

  public long getMinMemType1() {
    return minMemType1;
  }
}
