/*
 * Carries the values of a font's PostScript 'post' table as a plain mutable record: format and
 * italic angle as floats, the fixed-pitch flag and memory hints as longs, underline metrics as
 * shorts, and the per-glyph name data. Nothing here parses or checks values. A reader fills it
 * through the setters or the package-visible fields, and later code reads them back. The glyph
 * count, the name-index array and the name array are stored independently, so whoever fills them
 * must keep them in agreement.
 */
package com.brinemex.xtremefontengine;

final class PostTable {
    
    float format;
    float italicAngle;
    long fixedPitch;
    long minMemType42;
    long maxMemType42;
    long minMemType1;
    long maxMemType1;
    /**
     * Signed 16-bit, so a negative position can be held.
     */
    short underlinePosition;
    short underlineThickness;
    String[] glyphNames;
    int numOfGlyphs;    
    int[] glyphNameIndex;
    
    public void setNumOfGlyphs(int numGlyphs) {
        this.numOfGlyphs = numGlyphs;
    }

    public int getNumOfGlyphs() {
        return numOfGlyphs;
    }

    public int[] getGlyphNameIndex() {
        return glyphNameIndex;
    }

    /**
     * Stores the caller's array itself, not a copy. Later changes made by the caller, or through
     * the array returned by getGlyphNameIndex, are seen by every holder of the reference.
     */
    public void setGlyphNameIndex(int[] glyphNameIndex) {
        this.glyphNameIndex = glyphNameIndex;
    }

    public String[] getGlyphNames() {
        return glyphNames;
    }
    
    public void setGlyphNames(String[] glyphNames) {
        this.glyphNames = glyphNames;
    }

    public long getFixedPitch() {
        return fixedPitch;
    }

    public void setFixedPitch(long fixedPitch) {
        this.fixedPitch = fixedPitch;
    }

    public float getFormat() {
        return format;
    }

    public void setFormat(float format) {
        this.format = format;
    }

    public long getMaxMemType1() {
        return maxMemType1;
    }

    public void setMaxMemType1(long maxMemType1) {
        this.maxMemType1 = maxMemType1;
    }

    public long getMaxMemType42() {
        return maxMemType42;
    }

    public void setMaxMemType42(long maxMemType42) {
        this.maxMemType42 = maxMemType42;
    }

    public long getMinMemType1() {
        return minMemType1;
    }

    public void setMinMemType1(long minMemType1) {
        this.minMemType1 = minMemType1;
    }

    public long getMinMemType42() {
        return minMemType42;
    }

    public void setMinMemType42(long minMemType42) {
        this.minMemType42 = minMemType42;
    }

    public float getItalicAngle() {
        return italicAngle;
    }

    public void setItalicAngle(float italicAngle) {
        this.italicAngle = italicAngle;
    }

    public short getUnderlinePosition() {
        return underlinePosition;
    }

    public void setUnderlinePosition(short underlinePosition) {
        this.underlinePosition = underlinePosition;
    }

    public short getUnderlineThickness() {
        return underlineThickness;
    }

    public void setUnderlineThickness(short underlineThickness) {
        this.underlineThickness = underlineThickness;
    }
    
}
