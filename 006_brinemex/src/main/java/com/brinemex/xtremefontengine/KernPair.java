/*
 * Records one kerning entry, a left glyph index, a right glyph index and a signed 16-bit
 * adjustment, as a plain mutable holder.
 */
package com.brinemex.xtremefontengine;

final class KernPair {
    
    int leftGlyphIndex;
    int rightGlyphIndex;
    /**
     * A short, so values outside -32768 to 32767 cannot be stored.
     */
    short kernValue;

    public void setRightGlyphIndex(int rightGlyphIndex) {
        this.rightGlyphIndex = rightGlyphIndex;
    }

    public void setLeftGlyphIndex(int leftGlyphIndex) {
        this.leftGlyphIndex = leftGlyphIndex;
    }

    public int getRightGlyphIndex() {
        return rightGlyphIndex;
    }

    public short getKernValue() {
        return kernValue;
    }

    public void setKernValue(short kernValue) {
        this.kernValue = kernValue;
    }

    public int getLeftGlyphIndex() {
        return leftGlyphIndex;
    }
    
}
