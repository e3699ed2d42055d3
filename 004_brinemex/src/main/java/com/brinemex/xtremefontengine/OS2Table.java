package com.brinemex.xtremefontengine;

/**
 * Struct containing OS/2 Table data
 * 
 */
final class OS2Table {

	int version;
	short avgCharWidth;
	int weightClass;
	int widthClass;
	short type;
	short subscriptXSize;
	short subscriptXOffset;
	short subscriptYSize;
	short subscriptYOffset;
	short superscriptXSize;
	short superscriptXOffset;
	short superscriptYSize;
	short superscriptYOffset;
	short strikeoutSize;
	short strikeoutPosition;
	short familyClass;
	int[] panose;
	long unicodeRange1;
	long unicodeRange2;
	long unicodeRange3;
	long unicodeRange4;
	char[] vendID;
	int selection;
	int firstCharIndex;
	int lastCharIndex;
	int typoAscender;
	int typoDescender;
	int typoLineGap;
	int winAscent;
	int winDescent;
	long codePageRange1;
	long codePageRange2;
	
	public OS2Table() {
		super();
		panose = new int[10];
		vendID = new char[4];
	}

	/**
	 * @return the codePageRange2
	 */
	public long getCodePageRange2 () {
		return codePageRange2;
	}

	/**
	 * @param superscriptYSize the superscriptYSize to set
	 */
	public void setSuperscriptYSize (short superscriptYSize) {
		this.superscriptYSize = superscriptYSize;
	}

	/**
	 * @param codePageRange1 the codePageRange1 to set
	 */
	public void setCodePageRange1 (long codePageRange1) {
		this.codePageRange1 = codePageRange1;
	}

	/**
	 * @return the subscriptXSize
	 */
	public short getSubscriptXSize () {
		return subscriptXSize;
	}

	/**
	 * @return the weightClass
	 */
	public int getWeightClass () {
		return weightClass;
	}

	/**
	 * @return the unicodeRange1
	 */
	public long getUnicodeRange1 () {
		return unicodeRange1;
	}

	/**
	 * @return the familyClass
	 */
	public short getFamilyClass () {
		return familyClass;
	}

	/**
	 * @param typoAscender the typoAscender to set
	 */
	public void setTypoAscender (int typoAscender) {
		this.typoAscender = typoAscender;
	}

	/**
	 * @return the subscriptXOffset
	 */
	public short getSubscriptXOffset () {
		return subscriptXOffset;
	}

	/**
	 * @return the superscriptYOffset
	 */
	public short getSuperscriptYOffset () {
		return superscriptYOffset;
	}

	/**
	 * @return the strikeoutSize
	 */
	public short getStrikeoutSize () {
		return strikeoutSize;
	}

	/**
	 * @param typoLineGap the typoLineGap to set
	 */
	public void setTypoLineGap (int typoLineGap) {
		this.typoLineGap = typoLineGap;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion (int version) {
		this.version = version;
	}

	/**
	 * @param winAscent the winAscent to set
	 */
	public void setWinAscent (int winAscent) {
		this.winAscent = winAscent;
	}

	/**
	 * @param codePageRange2 the codePageRange2 to set
	 */
	public void setCodePageRange2 (long codePageRange2) {
		this.codePageRange2 = codePageRange2;
	}

	/**
	 * @param strikeoutSize the strikeoutSize to set
	 */
	public void setStrikeoutSize (short strikeoutSize) {
		this.strikeoutSize = strikeoutSize;
	}

	/**
	 * @param vendID the vendID to set
	 */
	public void setVendID (char[] vendID) {
		this.vendID = vendID;
	}

	/**
	 * @return the typoAscender
	 */
	public int getTypoAscender () {
		return typoAscender;
	}

	/**
	 * @return the typoLineGap
	 */
	public int getTypoLineGap () {
		return typoLineGap;
	}

	/**
	 * @param type the type to set
	 */
	public void setType (short type) {
		this.type = type;
	}

	/**
	 * @return the widthClass
	 */
	public int getWidthClass () {
		return widthClass;
	}

	/**
	 * @return the vendID
	 */
	public char[] getVendID () {
		return vendID;
	}

	/**
	 * @return the firstCharIndex
	 */
	public int getFirstCharIndex () {
		return firstCharIndex;
	}

	/**
	 * @return the subscriptYOffset
	 */
	public short getSubscriptYOffset () {
		return subscriptYOffset;
	}

	/**
	 * @param strikeoutPosition the strikeoutPosition to set
	 */
	public void setStrikeoutPosition (short strikeoutPosition) {
		this.strikeoutPosition = strikeoutPosition;
	}

	/**
	 * @return the unicodeRange2
	 */
	public long getUnicodeRange2 () {
		return unicodeRange2;
	}

	/**
	 * @return the superscriptXSize
	 */
	public short getSuperscriptXSize () {
		return superscriptXSize;
	}

	/**
	 * @param familyClass the familyClass to set
	 */
	public void setFamilyClass (short familyClass) {
		this.familyClass = familyClass;
	}

	/**
	 * @return the unicodeRange4
	 */
	public long getUnicodeRange4 () {
		return unicodeRange4;
	}

	/**
	 * @param subscriptYSize the subscriptYSize to set
	 */
	public void setSubscriptYSize (short subscriptYSize) {
		this.subscriptYSize = subscriptYSize;
	}

	/**
	 * @param lastCharIndex the lastCharIndex to set
	 */
	public void setLastCharIndex (int lastCharIndex) {
		this.lastCharIndex = lastCharIndex;
	}

	/**
	 * @return the subscriptYSize
	 */
	public short getSubscriptYSize () {
		return subscriptYSize;
	}

	/**
	 * @param unicodeRange2 the unicodeRange2 to set
	 */
	public void setUnicodeRange2 (long unicodeRange2) {
		this.unicodeRange2 = unicodeRange2;
	}

	/**
	 * @param subscriptXSize the subscriptXSize to set
	 */
	public void setSubscriptXSize (short subscriptXSize) {
		this.subscriptXSize = subscriptXSize;
	}

	/**
	 * @return the superscriptXOffset
	 */
	public short getSuperscriptXOffset () {
		return superscriptXOffset;
	}

	/**
	 * @return the type
	 */
	public short getType () {
		return type;
	}

	/**
	 * @return the superscriptYSize
	 */
	public short getSuperscriptYSize () {
		return superscriptYSize;
	}

	/**
	 * @return the strikeoutPosition
	 */
	public short getStrikeoutPosition () {
		return strikeoutPosition;
	}

	/**
	 * @return the winAscent
	 */
	public int getWinAscent () {
		return winAscent;
	}

	/**
	 * @param winDescent the winDescent to set
	 */
	public void setWinDescent (int winDescent) {
		this.winDescent = winDescent;
	}

	/**
	 * @param avgCharWidth the avgCharWidth to set
	 */
	public void setAvgCharWidth (short avgCharWidth) {
		this.avgCharWidth = avgCharWidth;
	}

	/**
	 * @param subscriptXOffset the subscriptXOffset to set
	 */
	public void setSubscriptXOffset (short subscriptXOffset) {
		this.subscriptXOffset = subscriptXOffset;
	}

	/**
	 * @param selection the selection to set
	 */
	public void setSelection (int selection) {
		this.selection = selection;
	}

	/**
	 * @param unicodeRange4 the unicodeRange4 to set
	 */
	public void setUnicodeRange4 (long unicodeRange4) {
		this.unicodeRange4 = unicodeRange4;
	}

	/**
	 * @param unicodeRange3 the unicodeRange3 to set
	 */
	public void setUnicodeRange3 (long unicodeRange3) {
		this.unicodeRange3 = unicodeRange3;
	}

	/**
	 * @param superscriptXSize the superscriptXSize to set
	 */
	public void setSuperscriptXSize (short superscriptXSize) {
		this.superscriptXSize = superscriptXSize;
	}

	/**
	 * @param weightClass the weightClass to set
	 */
	public void setWeightClass (int weightClass) {
		this.weightClass = weightClass;
	}

	/**
	 * @return the version
	 */
	public int getVersion () {
		return version;
	}

	/**
	 * @param typoDescender the typoDescender to set
	 */
	public void setTypoDescender (int typoDescender) {
		this.typoDescender = typoDescender;
	}

	/**
	 * @param superscriptYOffset the superscriptYOffset to set
	 */
	public void setSuperscriptYOffset (short superscriptYOffset) {
		this.superscriptYOffset = superscriptYOffset;
	}

	/**
	 * @return the codePageRange1
	 */
	public long getCodePageRange1 () {
		return codePageRange1;
	}

	/**
	 * @param superscriptXOffset the superscriptXOffset to set
	 */
	public void setSuperscriptXOffset (short superscriptXOffset) {
		this.superscriptXOffset = superscriptXOffset;
	}

	/**
	 * @return the selection
	 */
	public int getSelection () {
		return selection;
	}

	/**
	 * @return the unicodeRange3
	 */
	public long getUnicodeRange3 () {
		return unicodeRange3;
	}

	/**
	 * @param panose the panose to set
	 */
	public void setPanose (int[] panose) {
		this.panose = panose;
	}

	/**
	 * @param widthClass the widthClass to set
	 */
	public void setWidthClass (int widthClass) {
		this.widthClass = widthClass;
	}

	/**
	 * @return the panose
	 */
	public int[] getPanose () {
		return panose;
	}

	/**
	 * @return the winDescent
	 */
	public int getWinDescent () {
		return winDescent;
	}

	/**
	 * @param unicodeRange1 the unicodeRange1 to set
	 */
	public void setUnicodeRange1 (long unicodeRange1) {
		this.unicodeRange1 = unicodeRange1;
	}

	/**
	 * @param subscriptYOffset the subscriptYOffset to set
	 */
	public void setSubscriptYOffset (short subscriptYOffset) {
		this.subscriptYOffset = subscriptYOffset;
	}

	/**
	 * @param firstCharIndex the firstCharIndex to set
	 */
	public void setFirstCharIndex (int firstCharIndex) {
		this.firstCharIndex = firstCharIndex;
	}

	/**
	 * @return the avgCharWidth
	 */
	public short getAvgCharWidth () {
		return avgCharWidth;
	}

	/**
	 * @return the typoDescender
	 */
	public int getTypoDescender () {
		return typoDescender;
	}

	/**
	 * @return the lastCharIndex
	 */
	public int getLastCharIndex () {
		return lastCharIndex;
	}

}
