/*
 * Holds twelve fields, each with one plain getter and setter that store and return the value with
 * no checks or conversion. The fields are package-private, so code in this package can also read
 * and write them directly without the accessors. The two arrays are kept by reference, so changing
 * an array after setting it changes what the getters return. numOfGlyphs is stored apart from the
 * arrays, and their lengths agree only if whoever fills the object makes them agree.
 */
package com.brinemex.xtremefontengine;

final class PostTable {
	
	/**
	 * format and italicAngle hold float values as given; this class does no fixed-point decoding.
	 */
	float format;
	float italicAngle;
	short underlinePosition;
	short underlineThickness;
	long fixedPitch;
	int numOfGlyphs;
	int[] glyphNameIndex;
	long minMemType1;
	long maxMemType1;
	long minMemType42;
	long maxMemType42;
	String[] glyphNames;
	
	public float getItalicAngle() {
		return italicAngle;
	}
	public void setGlyphNameIndex(int[] glyphNameIndex) {
		this.glyphNameIndex = glyphNameIndex;
	}
	public long getMaxMemType1() {
		return maxMemType1;
	}
	public float getFormat() {
		return format;
	}
	public long getMaxMemType42() {
		return maxMemType42;
	}
	public int getNumOfGlyphs() {
		return numOfGlyphs;
	}
	public void setMaxMemType1(long maxMemType1) {
		this.maxMemType1 = maxMemType1;
	}
	public void setItalicAngle(float italicAngle) {
		this.italicAngle = italicAngle;
	}
	public void setMaxMemType42(long maxMemType42) {
		this.maxMemType42 = maxMemType42;
	}
	public int[] getGlyphNameIndex() {
		return glyphNameIndex;
	}
	public void setUnderlineThickness(short underlineThickness) {
		this.underlineThickness = underlineThickness;
	}
	public long getFixedPitch() {
		return fixedPitch;
	}
	public void setGlyphNames(String[] glyphNames) {
		this.glyphNames = glyphNames;
	}
	public void setNumOfGlyphs(int numOfGlyphs) {
		this.numOfGlyphs = numOfGlyphs;
	}
	public short getUnderlineThickness() {
		return underlineThickness;
	}
	public String[] getGlyphNames() {
		return glyphNames;
	}
	public long getMinMemType1() {
		return minMemType1;
	}
	public void setMinMemType1(long minMemType1) {
		this.minMemType1 = minMemType1;
	}
	public void setFixedPitch(long fixedPitch) {
		this.fixedPitch = fixedPitch;
	}
	public void setFormat(float format) {
		this.format = format;
	}
	public void setUnderlinePosition(short underlinePosition) {
		this.underlinePosition = underlinePosition;
	}
	public void setMinMemType42(long minMemType42) {
		this.minMemType42 = minMemType42;
	}
	public short getUnderlinePosition() {
		return underlinePosition;
	}
	public long getMinMemType42() {
		return minMemType42;
	}
	
	
	
	
}
