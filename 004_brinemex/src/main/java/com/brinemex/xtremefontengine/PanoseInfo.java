/*
 * Mutable holder for font classification fields: numbers, single chars and three char arrays, each
 * set and read through a plain setter and getter. No setter checks ranges or array lengths.
 */
package com.brinemex.xtremefontengine;

final class PanoseInfo {

  char[] characterComplement;

  int capHeight;

  float version;

  char[] fileName;

  long fontNumber;

  /**
   * strokeWeight and widthType are char fields, each holding one 16-bit value.
   */
  char strokeWeight;

  int xHeight;

  int typeFamily;

  char widthType;

  int reserved;

  /**
   * Starts as 16 chars, and setTypeFace replaces it with an array of any length.
   */
  char[] typeFace = new char[16];

  int symbolSet;

  int pitch;

  int style;

  int serifStyle;

  public int getTypeFamily() {
    return typeFamily;
  }

  /**
   * The array getters return the stored arrays themselves, so writing into them changes this
   * object.
   */
  public char[] getCharacterComplement() {
    return characterComplement;
  }

  public char[] getTypeFace() {
    return typeFace;
  }

  public void setPitch( int pitch ) {
    this.pitch = pitch;
  }

  public void setTypeFace( char[] typeFace ) {
    this.typeFace = typeFace;
  }

  public int getCapHeight() {
    return capHeight;
  }

  public void setSymbolSet( int symbolSet ) {
    this.symbolSet = symbolSet;
  }

  public int getStyle() {
    return style;
  }

  public void setStrokeWeight( char strokeWeight ) {
    this.strokeWeight = strokeWeight;
  }

  public void setxHeight( int xHeight ) {
    this.xHeight = xHeight;
  }

  public char[] getFileName() {
    return fileName;
  }

  public void setFileName( char[] fileName ) {
    this.fileName = fileName;
  }

  public void setCharacterComplement( char[] characterComplement ) {
    this.characterComplement = characterComplement;
  }

  public float getVersion() {
    return version;
  }

  public int getSymbolSet() {
    return symbolSet;
  }

  public void setCapHeight( int capHeight ) {
    this.capHeight = capHeight;
  }

  public long getFontNumber() {
    return fontNumber;
  }

  public int getPitch() {
    return pitch;
  }

  public void setTypeFamily( int typeFamily ) {
    this.typeFamily = typeFamily;
  }

  public char getStrokeWeight() {
    return strokeWeight;
  }

  public void setVersion( float version ) {
    this.version = version;
  }

  public void setSerifStyle( int serifStyle ) {
    this.serifStyle = serifStyle;
  }

  public char getWidthType() {
    return widthType;
  }

  public void setReserved( int reserved ) {
    this.reserved = reserved;
  }

  public int getReserved() {
    return reserved;
  }

  public int getSerifStyle() {
    return serifStyle;
  }

  /**
   * Sizes characterComplement to 8 chars and fileName to 6 chars; typeFace gets its 16 chars from
   * its field initialiser. Fresh arrays hold zero chars until filled.
   */
  public PanoseInfo() {
    characterComplement = new char[8];
    fileName = new char[6];
  }

  public int getxHeight() {
    return xHeight;
  }

  public void setFontNumber( long fontNumber ) {
    this.fontNumber = fontNumber;
  }

  public void setStyle( int style ) {
    this.style = style;
  }

  public void setWidthType( char widthType ) {
    this.widthType = widthType;
  }

}
