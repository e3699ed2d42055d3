/*
 * Records a kerning adjustment between a left and a right glyph index, as plain fields with
 * getters and setters.
 */
package com.brinemex.xtremefontengine;

final class KernPair {
	int leftGlyphIndex;
	int rightGlyphIndex;
	/**
	 * A short, so the adjustment lies in -32768 to 32767.
	 */
	short kernValue;
	
	
	
	
	public short getKernValue() {
		return kernValue;
	}

	public void setRightGlyphIndex(int rightGlyphIndex) {
		this.rightGlyphIndex = rightGlyphIndex;
	}

	public int getLeftGlyphIndex() {
		return leftGlyphIndex;
	}

	public int getRightGlyphIndex() {
		return rightGlyphIndex;
	}

	public void setLeftGlyphIndex(int leftGlyphIndex) {
		this.leftGlyphIndex = leftGlyphIndex;
	}

	public void setKernValue(short kernValue) {
		this.kernValue = kernValue;
	}
		

}
