/*
 * Records a left glyph index, a right glyph index and a signed 16-bit kern value as plain fields.
 */
package com.brinemex.xtremefontengine;

final class KernPair {

    // PUBLIC PROPERTIES -----------------------------------------------------
    public int getLeftGlyphIndex() {
        return leftGlyphIndex;
    }

    public int getRightGlyphIndex() {
        return rightGlyphIndex;
    }

    public short getKernValue() {
        return kernValue;
    }

    public void setLeftGlyphIndex(int value) {
        leftGlyphIndex = value;
    }

    public void setRightGlyphIndex(int value) {
        rightGlyphIndex = value;
    }

    public void setKernValue(short value) {
        kernValue = value;
    }

    int leftGlyphIndex;
    int rightGlyphIndex;
    /**
     * Kept as a short, so only values from −32768 to 32767 fit; because setKernValue takes a
     * short, any narrowing from a wider value happens in the caller.
     */
    short kernValue;

}
