/*
 * Holds one kerning adjustment: a signed 16-bit amount applied between a left glyph and a right
 * glyph, both given as integer indices. The fields are mutable and package-visible, so code in the
 * same package can skip the setters.
 */
package com.brinemex.xtremefontengine;

final class KerningPair {
    
    int leftGlyphIndex;         // left-hand glyph index
    int rightGlyphIndex;        // right-hand glyph index
    /**
     * Being a short, the value is limited to -32768..32767, so callers must narrow any wider value
     * themselves.
     */
    short kernValue;            // kerning value

    public int getLeftGlyphIndex() {
        return leftGlyphIndex;
    }

    public void setLeftGlyphIndex(int leftGlyphIndex) {
        this.leftGlyphIndex = leftGlyphIndex;
    }

    public short getKernValue() {
        return kernValue;
    }

    public void setKernValue(short kernValue) {
        this.kernValue = kernValue;
    }

    public int getRightGlyphIndex() {
        return rightGlyphIndex;
    }

    public void setRightGlyphIndex(int rightGlyphIndex) {
        this.rightGlyphIndex = rightGlyphIndex;
    }
    
}
