/*
 * Holds a font header's values in package-visible fields, with getter and setter pairs that store
 * and return them unchanged. Three char arrays get fixed starting lengths: 16 for the typeface at
 * its declaration, and 8 and 6 in the constructor. All numeric fields start at zero.
 */
package com.brinemex.xtremefontengine;

final class PclFontHeader {
	float version;

	long fontNumber;
	int pitch;
	int xHeight;
	/**
	 * widthType and strokeWeight are chars, so they hold 0 to 65535, and a negative int wraps when
	 * cast: (char) -1 gives 65535.
	 */
	char widthType;
	char strokeWeight;
	char[] typeFace = new char[16];
	int serifStyle;
	int typeFamily;
	int capHeight;
	int symbolSet;
	char characterComplement [];
	char[] fileName;
	public int getStyle() {
		return style;
	}
	public void setStyle(int style) {
		this.style = style;
	}
	public int getTypeFamily() {
		return typeFamily;
	}
	public void setTypeFamily(int typeFamily) {
		this.typeFamily = typeFamily;
	}
	public int getSerifStyle() {
		return serifStyle;
	}
	public void setSerifStyle(int serifStyle) {
		this.serifStyle = serifStyle;
	}
	public int getCapHeight() {
		return capHeight;
	}
	public void setCapHeight(int capHeight) {
		this.capHeight = capHeight;
	}
	public char[] getCharacterComplement() {
		return characterComplement;
	}
	public void setCharacterComplement(char[] characterComplement) {
		this.characterComplement = characterComplement;
	}
	public char[] getFileName() {
		return fileName;
	}
	public void setFileName(char[] fileName) {
		this.fileName = fileName;
	}
	public int getReserved() {
		return reserved;
	}
	public void setReserved(int reserved) {
		this.reserved = reserved;
	}
	/**
	 * These are declared after the methods that use them, but Java resolves fields regardless of
	 * where they appear, so style and reserved behave like the fields above.
	 */
	int style;
	int reserved;
	public PclFontHeader() {
		characterComplement = new char[8];
		fileName = new char[6];
	}

	public float getVersion() {
		return version;
	}
	public void setVersion(float version) {
		this.version = version;
	}
	public long getFontNumber() {
		return fontNumber;
	}
	public void setFontNumber(long fontNumber) {
		this.fontNumber = fontNumber;
	}
	public int getPitch() {
		return pitch;
	}
	public void setPitch(int pitch) {
		this.pitch = pitch;
	}
	public int getxHeight() {
		return xHeight;
	}
	public void setxHeight(int xHeight) {
		this.xHeight = xHeight;
	}
	public char getWidthType() {
		return widthType;
	}
	public void setWidthType(char widthType) {
		this.widthType = widthType;
	}
	public char getStrokeWeight() {
		return strokeWeight;
	}
	public void setStrokeWeight(char strokeWeight) {
		this.strokeWeight = strokeWeight;
	}
	/**
	 * Returns the live array, so writes into it change this header; setTypeFace may also replace
	 * it with an array of any length, or null.
	 */
	public char[] getTypeFace() {
		return typeFace;
	}
	public void setTypeFace(char[] typeFace) {
		this.typeFace = typeFace;
	}
	public int getSymbolSet() {
		return symbolSet;
	}
	public void setSymbolSet(int symbolSet) {
		this.symbolSet = symbolSet;
	}
}
