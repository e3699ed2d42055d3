package com.brinemex.xtremefontengine;

final class FontHeader {

	/**
	 * @param version the version to set
	 */
	public void setVersion(float version) {
		this.version = version;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(char[] fileName) {
		this.fileName = fileName;
	}

	/**
	 * @param capHeight the capHeight to set
	 */
	public void setCapHeight(int capHeight) {
		this.capHeight = capHeight;
	}

	/**
	 * @param strokeWeight the strokeWeight to set
	 */
	public void setStrokeWeight(char strokeWeight) {
		this.strokeWeight = strokeWeight;
	}

	/**
	 * @param xHeight the xHeight to set
	 */
	public void setxHeight(int xHeight) {
		this.xHeight = xHeight;
	}

	/**
	 * @param style the style to set
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * @param pitch the pitch to set
	 */
	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	/**
	 * @param fontNumber the fontNumber to set
	 */
	public void setFontNumber(long fontNumber) {
		this.fontNumber = fontNumber;
	}

	/**
	 * @param symbolSet the symbolSet to set
	 */
	public void setSymbolSet(int symbolSet) {
		this.symbolSet = symbolSet;
	}

	/**
	 * @param widthType the widthType to set
	 */
	public void setWidthType(char widthType) {
		this.widthType = widthType;
	}

	/**
	 * @param typeFamily the typeFamily to set
	 */
	public void setTypeFamily(int typeFamily) {
		this.typeFamily = typeFamily;
	}

	/**
	 * @param serifStyle the serifStyle to set
	 */
	public void setSerifStyle(int serifStyle) {
		this.serifStyle = serifStyle;
	}

	/**
	 * @param reserved the reserved to set
	 */
	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	/**
	 * @param characterComplement the characterComplement to set
	 */
	public void setCharacterComplement(char[] characterComplement) {
		this.characterComplement = characterComplement;
	}

	/**
	 * @param typeFace the typeFace to set
	 */
	public void setTypeFace(char[] typeFace) {
		this.typeFace = typeFace;
	}

	float version;
	char fileName[];
	char typeFace[] = new char[16];
	char characterComplement[];
	int capHeight;
	int xHeight;
	int style;
	int pitch;
	long fontNumber;
	int symbolSet;
	char widthType;
	char strokeWeight;
	int typeFamily;
	int serifStyle;
	int reserved;

	/**
	 * @return the reserved
	 */
	public int getReserved() {
		return reserved;
	}

	/**
	 * @return the version
	 */
	public float getVersion() {
		return version;
	}

	/**
	 * @return the fileName
	 */
	public char[] getFileName() {
		return fileName;
	}

	/**
	 * @return the capHeight
	 */
	public int getCapHeight() {
		return capHeight;
	}

	/**
	 * @return the xHeight
	 */
	public int getxHeight() {
		return xHeight;
	}

	/**
	 * @return the style
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * @return the pitch
	 */
	public int getPitch() {
		return pitch;
	}

	/**
	 * @return the fontNumber
	 */
	public long getFontNumber() {
		return fontNumber;
	}

	/**
	 * @return the symbolSet
	 */
	public int getSymbolSet() {
		return symbolSet;
	}

	/**
	 * @return the widthType
	 */
	public char getWidthType() {
		return widthType;
	}

	/**
	 * @return the strokeWeight
	 */
	public char getStrokeWeight() {
		return strokeWeight;
	}

	/**
	 * @return the typeFamily
	 */
	public int getTypeFamily() {
		return typeFamily;
	}

	/**
	 * @return the serifStyle
	 */
	public int getSerifStyle() {
		return serifStyle;
	}

	/**
	 * @return the characterComplement
	 */
	public char[] getCharacterComplement() {
		return characterComplement;
	}

	/**
	 * @return the typeFace
	 */
	public char[] getTypeFace() {
		return typeFace;
	}

	public FontHeader() {
		characterComplement = new char[8];
		fileName = new char[6];
	}

}
