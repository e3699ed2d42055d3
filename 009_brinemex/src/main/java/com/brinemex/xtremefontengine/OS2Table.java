/*
 * Holds the metrics, classification fields and ranges of an OS/2 table header as plain fields with
 * paired getters and setters. No method checks or converts a value, so each getter returns exactly
 * what the matching setter last stored, or zero until then. The two array fields start allocated:
 * vendID gets 4 chars in the constructor and panose gets 10 ints at its declaration. Both arrays
 * are passed in and out by reference.
 */
package com.brinemex.xtremefontengine;

/**
 * header of the OS/2 Table
 */
final class OS2Table {

	/**
	 * Values are stored as given. Nothing requires firstCharIndex to be at most lastCharIndex, or
	 * weightClass and widthClass to fall in any range.
	 */
	int  winAscent, winDescent, typoAscender, typoDescender, typoLineGap,
    weightClass, widthClass, version, selection,
    lastCharIndex, firstCharIndex;
  /**
   * Each is a long, wide enough for any unsigned 32-bit value. For example, a bit field of
   * 0x80000000 is kept as 2147483648 rather than turning negative as it would in an int.
   */
  long  unicodeRange1, unicodeRange2, unicodeRange3, unicodeRange4,
    codePageRange1, codePageRange2;
  /**
   * These hold signed 16-bit values from -32768 to 32767. Because the setters take short, any
   * narrowing from a wider type is left to the caller.
   */
  short type, avgCharWidth, superscriptXSize, superscriptYSize,
    superscriptXOffset, superscriptYOffset, subscriptXSize, subscriptYSize,
    subscriptXOffset, subscriptYOffset, strikeoutSize, strikeoutPosition,
    familyClass;
  /**
   * Sized to 4 chars by the constructor. getVendID returns this same array, so writes into it
   * change the table.
   */
  char[] vendID;
  /**
   * Allocated here with 10 zeros, so getPanose returns a usable array even before setPanose is
   * called.
   */
  int[] panose =new int[10];
  
  public int getLastCharIndex() {
		return lastCharIndex;
	}

	public void setSubscriptXOffset(short subscriptXOffset) {
		this.subscriptXOffset = subscriptXOffset;
	}

	public void setAvgCharWidth(short avgCharWidth) {
		this.avgCharWidth = avgCharWidth;
	}

	public int getWinDescent() {
		return winDescent;
	}

	public short getSubscriptYOffset() {
		return subscriptYOffset;
	}

	public void setVersion(int version) 
  {
    this.version = version;
  }

  public int getVersion() 
  {
    return version;
  }

  public short getType()
  {
    return type;
  }

  public short getFamilyClass()
  {
    return familyClass;
  }

  public short getStrikeoutSize()
  {
    return strikeoutSize;
  }

  public long getCodePageRange2()
  {
    return codePageRange2;
  }

  public char[] getVendID()
  {
    return vendID;
  }

  public int getWinAscent()
  {
    return winAscent;
  }

  public void setUnicodeRange3(long unicodeRange3) {
      this.unicodeRange3 = unicodeRange3;
  }

  public void setStrikeoutPosition(short strikeoutPosition) {
      this.strikeoutPosition = strikeoutPosition;
  }

  public void setLastCharIndex(int lastCharIndex) {
      this.lastCharIndex = lastCharIndex;
  }

  public long getUnicodeRange2() {
      return unicodeRange2;
  }

  public void setSuperscriptXOffset(short superscriptXOffset) {
      this.superscriptXOffset = superscriptXOffset;
  }

  public void setSelection(int selection) {
      this.selection = selection;
  }

  public long getUnicodeRange3() {
      return unicodeRange3;
  }

  public void setWinDescent(int winDescent) {
      this.winDescent = winDescent;
  }

  public int getFirstCharIndex() {
      return firstCharIndex;
  }

  public void setTypoLineGap(int typoLineGap) {
      this.typoLineGap = typoLineGap;
  }

  public short getSuperscriptXOffset() {
      return superscriptXOffset;
  }

  public void setFamilyClass(short familyClass) {
      this.familyClass = familyClass;
  }

  public void setSubscriptXSize(short subscriptXSize) {
      this.subscriptXSize = subscriptXSize;
  }

  public int[] getPanose() {
      return panose;
  }

  public void setUnicodeRange1(long unicodeRange1) {
      this.unicodeRange1 = unicodeRange1;
  }

  public int getTypoLineGap() {
      return typoLineGap;
  }

  /**
   * Only vendID is allocated here. Every numeric field keeps Java's default of zero until its
   * setter runs.
   */
  public OS2Table() {
      vendID = new char[4];
  }

  public void setCodePageRange2(long codePageRange2) {
      this.codePageRange2 = codePageRange2;
  }

  public long getUnicodeRange1() {
      return unicodeRange1;
  }

  public int getWidthClass() {
      return widthClass;
  }

  public void setSubscriptYSize(short subscriptYSize) {
      this.subscriptYSize = subscriptYSize;
  }

  public void setCodePageRange1(long codePageRange1) {
      this.codePageRange1 = codePageRange1;
  }

  public void setType(short type) {
      this.type = type;
  }

  public void setFirstCharIndex(int firstCharIndex) {
      this.firstCharIndex = firstCharIndex;
  }

  public short getSuperscriptYOffset() {
      return superscriptYOffset;
  }

  public long getCodePageRange1() {
      return codePageRange1;
  }

  public void setStrikeoutSize(short strikeoutSize) {
      this.strikeoutSize = strikeoutSize;
  }

  public short getAvgCharWidth() {
      return avgCharWidth;
  }

  public int getWeightClass() {
      return weightClass;
  }

  public void setSuperscriptYOffset(short superscriptYOffset) {
      this.superscriptYOffset = superscriptYOffset;
  }

  public void setTypoAscender(int typoAscender) {
      this.typoAscender = typoAscender;
  }

  public void setTypoDescender(int typoDescender) {
      this.typoDescender = typoDescender;
  }

  public void setUnicodeRange2(long unicodeRange2) {
      this.unicodeRange2 = unicodeRange2;
  }

  public long getUnicodeRange4() {
      return unicodeRange4;
  }

  public short getSubscriptXSize() {
      return subscriptXSize;
  }

  public int getTypoDescender() {
      return typoDescender;
  }

  public void setWinAscent(int winAscent) {
      this.winAscent = winAscent;
  }

  public int getSelection() {
      return selection;
  }

  public void setWidthClass(int widthClass) {
      this.widthClass = widthClass;
  }

  public short getSubscriptXOffset() {
      return subscriptXOffset;
  }

  public void setSuperscriptXSize(short superscriptXSize) {
      this.superscriptXSize = superscriptXSize;
  }

  public short getSuperscriptXSize() {
      return superscriptXSize;
  }

  /**
   * Stores the given array by reference with no length or null check, replacing the 4-char array
   * from the constructor.
   */
  public void setVendID(char[] vendID) {
      this.vendID = vendID;
  }

  public short getStrikeoutPosition() {
      return strikeoutPosition;
  }

  public int getTypoAscender() {
      return typoAscender;
  }

  public void setSuperscriptYSize(short superscriptYSize) {
      this.superscriptYSize = superscriptYSize;
  }

  public void setUnicodeRange4(long unicodeRange4) {
      this.unicodeRange4 = unicodeRange4;
  }

  public void setSubscriptYOffset(short subscriptYOffset) {
      this.subscriptYOffset = subscriptYOffset;
  }

  /**
   * Stores the caller's array itself, so later writes to it show up here, and passing null makes
   * getPanose return null. No length is checked.
   */
  public void setPanose(int[] panose) {
      this.panose = panose;
  }

  public short getSuperscriptYSize() {
      return superscriptYSize;
  }

  public short getSubscriptYSize() {
      return subscriptYSize;
  }

  public void setWeightClass(int weightClass) {
      this.weightClass = weightClass;
  }
}
