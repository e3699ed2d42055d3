/*
 * Holds a set of font descriptor values as mutable, package-visible fields, each paired with a
 * plain getter and setter that store and return values unchanged with no checks. The three char
 * arrays are handed out and taken in by reference, so a caller holding one shares it with this
 * object. Every field other than the arrays reads as zero or the zero char until its setter runs.
 */
package com.brinemex.xtremefontengine;

final class FontDescriptor {

	float version;

	char[] fileName;

	char strokeWeight;

	char widthType;

	long fontNumber;

	int pitch;

	int xHeight;

	/**
	 * Starts as 16 zero chars; setTypeFace replaces the array outright rather than copying into
	 * it, so after a set the length is whatever the caller passed, and a null is stored as is.
	 */
	char[] typeFace = new char[16];

	char[] characterComplement = new char[8];

	int symbolSet;

	int reserved;

	int typeFamily;

	int serifStyle;

	int style;

	int capHeight;

	public int getPitch() {
		return pitch;
	}

	public void setFontNumber(long fontNumber) {
		this.fontNumber = fontNumber;
	}

	public char[] getCharacterComplement() {
		return characterComplement;
	}

	public void setTypeFamily(int typeFamily) {
		this.typeFamily = typeFamily;
	}

	/**
	 * The fileName buffer is sized to 6 chars here rather than at its declaration; setFileName may
	 * later swap in an array of any length.
	 */
	public FontDescriptor() {
		fileName = new char[6];
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setSymbolSet(int symbolSet) {
		this.symbolSet = symbolSet;
	}

	public int getReserved() {
		return reserved;
	}

	public void setWidthType(char widthType) {
		this.widthType = widthType;
	}

	public long getFontNumber() {
		return fontNumber;
	}

	public void setStrokeWeight(char strokeWeight) {
		this.strokeWeight = strokeWeight;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	public void setFileName(char[] fileName) {
		this.fileName = fileName;
	}

	public int getxHeight() {
		return xHeight;
	}

	public void setCharacterComplement(char[] characterComplement) {
		this.characterComplement = characterComplement;
	}

	public void setTypeFace(char[] typeFace) {
		this.typeFace = typeFace;
	}

	public char getWidthType() {
		return widthType;
	}

	public int getSerifStyle() {
		return serifStyle;
	}

	public int getCapHeight() {
		return capHeight;
	}

	public char getStrokeWeight() {
		return strokeWeight;
	}

	public float getVersion() {
		return version;
	}

	public char[] getTypeFace() {
		return typeFace;
	}

	public int getStyle() {
		return style;
	}

	public void setSerifStyle(int serifStyle) {
		this.serifStyle = serifStyle;
	}

	public int getTypeFamily() {
		return typeFamily;
	}

	public int getSymbolSet() {
		return symbolSet;
	}

	public void setCapHeight(int capHeight) {
		this.capHeight = capHeight;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public void setxHeight(int xHeight) {
		this.xHeight = xHeight;
	}

	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public char[] getFileName() {
		return fileName;
	}
}
