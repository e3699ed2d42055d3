/*
 * Holds one font's descriptive header values as a mutable record: plain fields with matching
 * getters and setters, and no checks or derived values. Three char arrays start at fixed sizes:
 * typeFace at 16 at its declaration, then characterComplement at 8 and fileName at 6 in the
 * constructor. Their setters and getters pass array references through without copying, so a
 * caller that holds a returned array shares it with the descriptor.
 */
package com.brinemex.xtremefontengine;

final class FontDescriptor {
  char widthType;
  char[] fileName;
  int style;
  int serifStyle;
  int reserved;
  char[] characterComplement;
  float version;
  char strokeWeight;
  /**
   * This array is allocated when the field is initialized, before the constructor body runs.
   * setTypeFace may later replace it with an array of any length, or with null.
   */
  char typeFace[] = new char[16];
  int capHeight;
  int pitch;
  int xHeight;
  long fontNumber;
  int typeFamily;
  int symbolSet;

  public char getWidthType() {
    return widthType;
  }

  public void setVersion(float version) {
    this.version = version;
  }

  /**
   * Returns the live array, so writing into it changes this descriptor's type face.
   */
  public char[] getTypeFace() {
    return typeFace;
  }

  public char[] getCharacterComplement() {
    return characterComplement;
  }

  public void setReserved(int reserved) {
    this.reserved = reserved;
  }

  public int getSymbolSet() {
    return symbolSet;
  }

  public long getFontNumber() {
    return fontNumber;
  }

  public void setWidthType(char widthType) {
    this.widthType = widthType;
  }

  public void setFileName(char[] fileName) {
    this.fileName = fileName;
  }

  public void setxHeight(int xHeight) {
    this.xHeight = xHeight;
  }

  public void setPitch(int pitch) {
    this.pitch = pitch;
  }

  public int getReserved() {
    return reserved;
  }

  public void setCapHeight(int capHeight) {
    this.capHeight = capHeight;
  }

  public void setSymbolSet(int symbolSet) {
    this.symbolSet = symbolSet;
  }

  public void setTypeFamily(int typeFamily) {
    this.typeFamily = typeFamily;
  }

  public int getxHeight() {
    return xHeight;
  }

  public char[] getFileName() {
    return fileName;
  }

  public float getVersion() {
    return version;
  }

  public void setStrokeWeight(char strokeWeight) {
    this.strokeWeight = strokeWeight;
  }

  public int getStyle() {
    return style;
  }

  public void setCharacterComplement(char[] characterComplement) {
    this.characterComplement = characterComplement;
  }

  public int getPitch() {
    return pitch;
  }

  public void setStyle(int style) {
    this.style = style;
  }

  public int getSerifStyle() {
    return serifStyle;
  }

  public int getTypeFamily() {
    return typeFamily;
  }

  public void setFontNumber(long fontNumber) {
    this.fontNumber = fontNumber;
  }

  public int getCapHeight() {
    return capHeight;
  }

  public char getStrokeWeight() {
    return strokeWeight;
  }

  public void setSerifStyle(int serifStyle) {
    this.serifStyle = serifStyle;
  }
  
  public FontDescriptor() {
    characterComplement = new char[8];
    fileName = new char[6];
  }

  public void setTypeFace(char[] typeFace) {
    this.typeFace = typeFace;
  }
}
