/*
 * Plain mutable holder for a glyph count, a version and a yPels array; the setters store values
 * without checks, and setyPels keeps the caller's array reference.
 */
package com.brinemex.xtremefontengine;

final class FontInfo {

	public int getNumOfGlyphs() {
		return numOfGlyphs;
	}

	public void setNumOfGlyphs(int nNumOfGlyphs) {
		this.numOfGlyphs = nNumOfGlyphs;
	}

	public int[] getyPels() {
		return yPels;
	}

	public void setyPels(int[] yPels) {
		this.yPels = yPels;
	}

	int numOfGlyphs, yPels[];

	public FontInfo() {
		super();
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	int version;
}
