/*
 * Holds format, italic angle, underline metrics, a fixed-pitch value, four memory values and
 * per-glyph name data as plain fields, each with a getter and a setter. Nothing is derived or
 * validated here. Because the fields are package-private, code in the same package can also write
 * them directly, without going through the setters.
 */
package com.brinemex.xtremefontengine;

final class PostTable
{
    /**
     * The float setters store whatever value is passed, with no range or sign checks.
     */
    float format;
    float italicAngle;
    short underlinePosition;
    short underlineThickness;
    /**
     * fixedPitch is kept as a long, and this class gives it no meaning beyond the stored number.
     */
    long fixedPitch;
    long minMemType42;
    long maxMemType42;
    long minMemType1;
    long maxMemType1;
    /**
     * numOfGlyphs is stored on its own, and nothing here checks it against the lengths of
     * glyphNameIndex or glyphNames.
     */
    int numOfGlyphs;
    /**
     * glyphNameIndex and glyphNames stay null until they are set. The setters keep the caller's
     * arrays, not copies, so later edits to those arrays are visible through the getters.
     */
    int[] glyphNameIndex;
    String[] glyphNames;
    
    public long getFixedPitch() {
        return this.fixedPitch;
    }
    
    public int getNumOfGlyphs() {
        return this.numOfGlyphs;
    }
    
    public long getMaxMemType1() {
        return this.maxMemType1;
    }
    
    public void setMinMemType42(final long minMemType42) {
        this.minMemType42 = minMemType42;
    }
    
    public void setMinMemType1(final long minMemType1) {
        this.minMemType1 = minMemType1;
    }
    
    public void setGlyphNameIndex(final int[] glyphNameIndex) {
        this.glyphNameIndex = glyphNameIndex;
    }
    
    public void setMaxMemType1(final long maxMemType1) {
        this.maxMemType1 = maxMemType1;
    }
    
    public void setUnderlinePosition(final short yPos) {
        this.underlinePosition = yPos;
    }
    
    public void setUnderlineThickness(final short thickness) {
        this.underlineThickness = thickness;
    }
    
    public void setFormat(final float format) {
        this.format = format;
    }
    
    public void setNumOfGlyphs(final int numOfGlyphs) {
        this.numOfGlyphs = numOfGlyphs;
    }
    
    public long getMinMemType1() {
        return this.minMemType1;
    }
    
    public long getMaxMemType42() {
        return this.maxMemType42;
    }
    
    public short getUnderlinePosition() {
        return this.underlinePosition;
    }
    
    public void setMaxMemType42(final long maxMemType42) {
        this.maxMemType42 = maxMemType42;
    }
    
    public String[] getGlyphNames() {
        return this.glyphNames;
    }
    
    public long getMinMemType42() {
        return this.minMemType42;
    }
    
    public float getItalicAngle() {
        return this.italicAngle;
    }
    
    public int[] getGlyphNameIndex() {
        return this.glyphNameIndex;
    }
    
    public void setGlyphNames(final String[] glyphNames) {
        this.glyphNames = glyphNames;
    }
    
    public void setFixedPitch(final long fixedPitch) {
        this.fixedPitch = fixedPitch;
    }
    
    public short getUnderlineThickness() {
        return this.underlineThickness;
    }
    
    public void setItalicAngle(final float italicAngle) {
        this.italicAngle = italicAngle;
    }
    
    public float getFormat() {
        return this.format;
    }
}
