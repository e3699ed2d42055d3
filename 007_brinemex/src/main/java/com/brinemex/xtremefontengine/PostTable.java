/*
 * Holds the fields of a table as plain getters and setters: a format number, an italic angle,
 * underline position and thickness, a fixed-pitch value, four memory sizes, a glyph count, a
 * glyph-name index array and an array of glyph names. Nothing here reads or checks values, so each
 * one stays as the caller set it.
 */
package com.brinemex.xtremefontengine;

final class PostTable {
    long minMemType1;
    
    long minMemType42;
    
    /**
     * Stored by reference and null until set. No shown code checks its length against numOfGlyphs
     * or the entries of glyphNameIndex.
     */
    String[] glyphNames;
    
    /**
     * Kept apart from both arrays, so it need not match their lengths.
     */
    int numOfGlyphs;
    
    long fixedPitch;
    
    /**
     * A float, so the format number can hold a fractional value as well as a whole one.
     */
    float format;
    
    short underlinePosition;
    
    long maxMemType42;
    
    short underlineThickness;
    
    long maxMemType1;
    
    /**
     * Stored by reference, so later changes the caller makes to the array show up here.
     */
    int[] glyphNameIndex;
    
    float italicAngle;

    public void setGlyphNames(String[] glyphNames) {
        this.glyphNames = glyphNames;
    }

    public void setGlyphNameIndex(int[] glyphNameIndex) {
        this.glyphNameIndex = glyphNameIndex;
    }

    public float getFormat() {
        return this.format;
    }

    public long getMinMemType1() {
        return this.minMemType1;
    }

    public void setMinMemType1(long minMemType1) {
        this.minMemType1 = minMemType1;
    }

    public void setUnderlinePosition(short underlinePosition) {
        this.underlinePosition = underlinePosition;
    }

    public int[] getGlyphNameIndex() {
        return this.glyphNameIndex;
    }

    public void setFixedPitch(long fixedPitch) {
        this.fixedPitch = fixedPitch;
    }

    public void setFormat(float format) {
        this.format = format;
    }

    public void setNumOfGlyphs(int numOfGlyphs) {
        this.numOfGlyphs = numOfGlyphs;
    }

    public float getItalicAngle() {
        return this.italicAngle;
    }

    public long getMinMemType42() {
        return this.minMemType42;
    }

    public void setMinMemType42(long minMemType42) {
        this.minMemType42 = minMemType42;
    }

    public String[] getGlyphNames() {
        return this.glyphNames;
    }

    public int getNumOfGlyphs() {
        return this.numOfGlyphs;
    }

    public void setUnderlineThickness(short underlineThickness) {
        this.underlineThickness = underlineThickness;
    }

    public void setMaxMemType1(long maxMemType1) {
        this.maxMemType1 = maxMemType1;
    }

    public short getUnderlinePosition() {
        return this.underlinePosition;
    }

    public long getFixedPitch() {
        return this.fixedPitch;
    }

    public void setMaxMemType42(long maxMemType42) {
        this.maxMemType42 = maxMemType42;
    }

    public long getMaxMemType1() {
        return this.maxMemType1;
    }

    public void setItalicAngle(float italicAngle) {
        this.italicAngle = italicAngle;
    }

    public long getMaxMemType42() {
        return this.maxMemType42;
    }

    public short getUnderlineThickness() {
        return this.underlineThickness;
    }
}
