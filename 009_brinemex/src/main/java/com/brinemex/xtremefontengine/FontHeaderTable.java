/*
 * Holds a set of font header values as mutable, package-visible fields behind plain getters and
 * setters that store and return values unchanged. The constructor does nothing, so every scalar
 * reads as zero until its setter is called, while created and modified start as eight-element int
 * arrays of zeros. Those two arrays are returned and stored by reference, so writes made through a
 * returned array show up in this object.
 */
package com.brinemex.xtremefontengine;

final class FontHeaderTable {
	float version;

	float fontRevision;

	long checkSumAdjustment;

	long magicNumber;

	int flags;

	int unitsPerEm;

	/**
	 * Eight zero ints until setCreated replaces the whole array; the setter does not check length,
	 * so a replacement may hold fewer or more than eight elements.
	 */
	int created[] = new int[8];

	int modified[] = new int[8];

	/**
	 * The four bounds are shorts, so each holds -32768 to 32767; their setters take a short, so a
	 * wider value must be narrowed by the caller, e.g. casting 40000 gives 40000 - 65536 = -25536.
	 */
	short xMin;

	short yMin;

	short xMax;

	short yMax;

	int macStyle;

	int lowestRecPPEM;
	
	short fontDirectionHint;
		
	short indexToLocFormat;
	
	short glyphDataFormat;

	public int getLowestRecPPEM() {
		return lowestRecPPEM;
	}

	public void setMacStyle(int macStyle) {
		this.macStyle = macStyle;
	}

	public FontHeaderTable() {
	}

	public int[] getCreated() {
		return created;
	}

	public void setLowestRecPPEM(int lowestRecPPEM) {
		this.lowestRecPPEM = lowestRecPPEM;
	}

	public void setxMin(short xMin) {
		this.xMin = xMin;
	}

	public void setyMin(short yMin) {
		this.yMin = yMin;
	}

	public void setCreated(int[] created) {
		this.created = created;
	}

	public void setFontRevision(float fontRevision) {
		this.fontRevision = fontRevision;
	}

	public float getFontRevision() {
		return fontRevision;
	}

	public short getyMax() {
		return yMax;
	}

	public int getFlags() {
		return flags;
	}

	public void setCheckSumAdjustment(long checkSumAdjustment) {
		this.checkSumAdjustment = checkSumAdjustment;
	}

	public int getMacStyle() {
		return macStyle;
	}

	public void setIndexToLocFormat(short indexToLocFormat) {
		this.indexToLocFormat = indexToLocFormat;
	}

	public long getCheckSumAdjustment() {
		return checkSumAdjustment;
	}

	public void setGlyphDataFormat(short glyphDataFormat) {
		this.glyphDataFormat = glyphDataFormat;
	}

	public short getFontDirectionHint() {
		return fontDirectionHint;
	}

	public void setMagicNumber(long magicNumber) {
		this.magicNumber = magicNumber;
	}

	public short getGlyphDataFormat() {
		return glyphDataFormat;
	}

	public void setxMax(short xMax) {
		this.xMax = xMax;
	}

	public short getxMax() {
		return xMax;
	}

	public void setFontDirectionHint(short fontDirectionHint) {
		this.fontDirectionHint = fontDirectionHint;
	}

	public short getxMin() {
		return xMin;
	}

	public int[] getModified() {
		return modified;
	}

	public long getMagicNumber() {
		return magicNumber;
	}

	public void setModified(int[] modified) {
		this.modified = modified;
	}

	public void setUnitsPerEm(int unitsPerEm) {
		this.unitsPerEm = unitsPerEm;
	}

	public int getUnitsPerEm() {
		return unitsPerEm;
	}

	public short getIndexToLocFormat() {
		return indexToLocFormat;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public float getVersion() {
		return version;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public short getyMin() {
		return yMin;
	}

	public void setyMax(short yMax) {
		this.yMax = yMax;
	}

}
