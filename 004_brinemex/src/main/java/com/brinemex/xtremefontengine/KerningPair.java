/*
 * Holds one kerning adjustment: left and right glyph indices with a signed value between them.
 */
package com.brinemex.xtremefontengine;

final class KerningPair {
	int leftGlyphIndex;
	int rightGlyphIndex;
	/**
	 * Being a short, the value is limited to -32768 through 32767, so any wider number a caller
	 * narrows into it must fit that range.
	 */
	short kernValue;

	public int getLeftGlyphIndex() {
		return leftGlyphIndex;
	}

	public void setRightGlyphIndex(int rightIndex) {
		rightGlyphIndex = rightIndex;
	}

	public int getRightGlyphIndex() {
		return rightGlyphIndex;
	}

	public short getKernValue() {
		return kernValue;
	}

	public void setKernValue(short kernvalue) {
		kernValue = kernvalue;
	}

	public void setLeftGlyphIndex(int leftIndex) {
		leftGlyphIndex = leftIndex;
	}
}
