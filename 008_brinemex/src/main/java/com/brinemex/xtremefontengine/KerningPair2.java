/*
 * Mutable record of a short value and two int glyph indices, labelled left and right; setters
 * store arguments unchanged, with no range checks.
 */
package com.brinemex.xtremefontengine;

final class KerningPair2 {

    /**
     * Signed 16-bit, so it may be negative.
     */
    short kernValue;
    int rightGlyphIndex;
    int leftGlyphIndex;

    public void setKernValue(short kernValue) {
        this.kernValue = kernValue;
    }

    public short getKernValue() {
        return kernValue;
    }

    public int getRightGlyphIndex() {
        return rightGlyphIndex;
    }

    public void setRightGlyphIndex(int rightGlyphIndex) {
        this.rightGlyphIndex = rightGlyphIndex;
    }

    public int getLeftGlyphIndex() {
        return leftGlyphIndex;
    }

    public void setLeftGlyphIndex(int leftGlyphIndex) {
        this.leftGlyphIndex = leftGlyphIndex;
    }
}
