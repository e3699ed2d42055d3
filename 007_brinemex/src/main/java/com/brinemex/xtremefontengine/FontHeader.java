/*
 * Holds a font header's values as plain mutable fields, each read and written through a getter and
 * setter that store or return the value unchanged, with no checks on range or consistency. The
 * fields are package-private, so code in the same package can also reach them directly and bypass
 * the accessors. The constructor does the only other work: it gives the two date arrays a starting
 * size of eight.
 */
package com.brinemex.xtremefontengine;

final class FontHeader {
	float version;
	float fontRevision;
	long checkSumAdjustment;
	long magicNumber;
	int flags;
	int unitsPerEm;
	/**
	 * Starts as an eight-element array of zeros from the constructor, but a setter can swap in an
	 * array of any length, or null.
	 */
	int[] created;
	int[] modified;
	/**
	 * Stored as short, so each bound lies between -32768 and 32767, and callers holding int values
	 * must cast before calling the setters.
	 */
	short xMin, yMin, xMax, yMax;
	int macStyle;
	int lowestRecPPEM;
	short fontDirectionHint;
	short indexToLocFormat;
	short glyphDataFormat;
	
	public int getMacStyle() {
		return macStyle;
	}
	/**
	 * Returns the stored array itself, not a copy, so writes into the result change this header's
	 * value directly; getModified behaves the same way.
	 */
	public int[] getCreated() {
		return created;
	}
	public void setFontDirectionHint(short fontDirectionHint) {
		this.fontDirectionHint = fontDirectionHint;
	}
	public float getFontRevision() {
		return fontRevision;
	}
	public void setxMin(short xMin) {
		this.xMin = xMin;
	}
	public short getGlyphDataFormat() {
		return glyphDataFormat;
	}
	public short getxMax() {
		return xMax;
	}
	public void setFontRevision(float fontRevision) {
		this.fontRevision = fontRevision;
	}
	public short getyMin() {
		return yMin;
	}
	/**
	 * Keeps the passed array itself, so later writes by the caller to that array show up through
	 * getCreated; setModified likewise stores its argument by reference.
	 */
	public void setCreated(int[] created) {
		this.created = created;
	}
	public int[] getModified() {
		return modified;
	}
	public short getxMin() {
		return xMin;
	}
	public short getyMax() {
		return yMax;
	}
	public short getIndexToLocFormat() {
		return indexToLocFormat;
	}
	public void setVersion(float version) {
		this.version = version;
	}
	public void setCheckSumAdjustment(long checkSumAdjustment) {
		this.checkSumAdjustment = checkSumAdjustment;
	}
	public float getVersion() {
		return version;
	}
	public long getCheckSumAdjustment() {
		return checkSumAdjustment;
	}	
	public void setMacStyle(int macStyle) {
		this.macStyle = macStyle;
	}
	public int getUnitsPerEm() {
		return unitsPerEm;
	}
	public int getLowestRecPPEM() {
		return lowestRecPPEM;
	}
	public int getFlags() {
		return flags;
	}
	public void setxMax(short xMax) {
		this.xMax = xMax;
	}
	public FontHeader() {
		this.created = new int[8];
		this.modified = new int[8];
	}
	public short getFontDirectionHint() {
		return fontDirectionHint;
	}
	public void setLowestRecPPEM(int lowestRecPPEM) {
		this.lowestRecPPEM = lowestRecPPEM;
	}
	public void setGlyphDataFormat(short glyphDataFormat) {
		this.glyphDataFormat = glyphDataFormat;
	}
	public void setyMin(short yMin) {
		this.yMin = yMin;
	}
	public void setyMax(short yMax) {
		this.yMax = yMax;
	}
	public void setUnitsPerEm(int unitsPerEm) {
		this.unitsPerEm = unitsPerEm;
	}			
	public void setModified(int[] modified) {
		this.modified = modified;
	}
	public long getMagicNumber() {
		return magicNumber;
	}
	public void setIndexToLocFormat(short indexToLocFormat) {
		this.indexToLocFormat = indexToLocFormat;
	}
	public void setMagicNumber(long magicNumber) {
		this.magicNumber = magicNumber;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
}
