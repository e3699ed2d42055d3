/*
 * Stores a left and a right glyph index with a short value, as plain fields with getters and
 * setters and no checks on their ranges.
 */
package com.brinemex.xtremefontengine;

final class KernPair2 {
	short kernValue;
	int leftGlyphIndex;
	int rightGlyphIndex;

	public short getKernValue() {
		return kernValue;
	}

	public int getRightGlyphIndex() {
		return rightGlyphIndex;
	}

	public void setLeftGlyphIndex(int leftGlyphIndex) {
		this.leftGlyphIndex = leftGlyphIndex;
	}

	public void setRightGlyphIndex(int rightGlyphIndex) {
		this.rightGlyphIndex = rightGlyphIndex;
	}

	public void setKernValue(short kernValue) {
		this.kernValue = kernValue;
	}

	public int getLeftGlyphIndex() {
		return leftGlyphIndex;
	}
}
