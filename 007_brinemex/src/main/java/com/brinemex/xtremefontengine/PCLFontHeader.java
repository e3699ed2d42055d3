/*
 * Holds the fields of an HP-PCL font header as plain values set and read one by one through
 * matching setters and getters. The typeface, character complement and file name arrays start at
 * fixed sizes of 16, 8 and 6 chars, but their setters replace the whole array without checking its
 * length. Their getters hand back the stored arrays themselves, so a caller that writes into a
 * returned array changes the header. All other fields start at zero until set.
 */
package com.brinemex.xtremefontengine;

/**
 * Class that represents an HP-PCL Font Header.
 *
 */
final class PCLFontHeader
{
	float version;
	/**
	 * Sized to 16 chars here, unlike the other two arrays, which the constructor allocates.
	 */
	char[] typeFace = new char[16];
	int typeFamily, style, serifStyle, symbolSet, reserved, pitch, capHeight, xHeight;
	char strokeWeight, widthType;
	/**
	 * Set to 8 chars in the constructor; setCharacterComplement may swap in an array of any
	 * length.
	 */
	char[] characterComplement;
	/**
	 * Set to 6 chars in the constructor, with the same replace-without-check rule as the other
	 * arrays.
	 */
	char[] fileName;
	/**
	 * Kept as a long, unlike the int metric fields.
	 */
	long fontNumber;
	
	public PCLFontHeader()
	{
		characterComplement = new char[8];
		fileName = new char[6];
	}

	public void setSymbolSet(int symbolSet) {
		this.symbolSet = symbolSet;
	}

	public void setFileName(char[] fileName) {
		this.fileName = fileName;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public void setTypeFace(char[] typeFace) {
		this.typeFace = typeFace;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	public void setCharacterComplement(char[] characterComplement) {
		this.characterComplement = characterComplement;
	}

	public char[] getTypeFace() {
		return typeFace;
	}

	public void setTypeFamily(int typeFamily) {
		this.typeFamily = typeFamily;
	}

	public char getWidthType() {
		return widthType;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	public void setWidthType(char widthType) {
		this.widthType = widthType;
	}

	public long getFontNumber() {
		return fontNumber;
	}

	public float getVersion() {
		return version;
	}

	public int getSerifStyle() {
		return serifStyle;
	}

	public int getTypeFamily() {
		return typeFamily;
	}

	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public void setxHeight(int xHeight) {
		this.xHeight = xHeight;
	}

	public void setFontNumber(long fontNumber) {
		this.fontNumber = fontNumber;
	}

	public void setStrokeWeight(char strokeWeight) {
		this.strokeWeight = strokeWeight;
	}

	public void setCapHeight(int capHeight) {
		this.capHeight = capHeight;
	}

	public char getStrokeWeight() {
		return strokeWeight;
	}

	public int getReserved() {
		return reserved;
	}

	public int getSymbolSet() {
		return symbolSet;
	}

	public int getPitch() {
		return pitch;
	}

	public int getxHeight() {
		return xHeight;
	}

	public int getCapHeight() {
		return capHeight;
	}

	public char[] getFileName() {
		return fileName;
	}

	public char[] getCharacterComplement() {
		return characterComplement;
	}

	public void setSerifStyle(int serifStyle) {
		this.serifStyle = serifStyle;
	}
}
