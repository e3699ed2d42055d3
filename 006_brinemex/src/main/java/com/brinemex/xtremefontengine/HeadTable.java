/*
 * Holds the values of a font header record as a mutable bean, with a public getter and setter for
 * each field and no validation or derived state. Callers fill it field by field after creating it
 * with the no-argument constructor, then read values back. The fields are package-private, so code
 * in the same package can read or write them directly and skip the accessors. Nothing here ties
 * fields to each other, so any consistency between them is left to the callers.
 */
package com.brinemex.xtremefontengine;

final class HeadTable {
    
    float version;
    float fontRevision;
    /**
     * Stored as a long, like magicNumber, so values above Integer.MAX_VALUE fit without turning
     * negative.
     */
    long checkSumAdjustment;
    long magicNumber;
    int flags;
    int unitsPerEm;
    /**
     * Starts as an eight-element array of zeros, as does modified, so the getters return a usable
     * array even if no setter has been called.
     */
    int[] created = new int[8];
    int[] modified = new int[8];
    short xMin;
    short yMin;
    short xMax;
    short yMax;
    int macStyle;
    int lowestRecPPEM;
    short fontDirectionHint;
    short indexToLocFormat;
    short glyphDataFormat;
    
    public void setyMin(short yMin) {
        this.yMin = yMin;
    }

    public void setLowestRecPPEM(int lowestRecPPEM) {
        this.lowestRecPPEM = lowestRecPPEM;
    }

    public long getCheckSumAdjustment() {
        return checkSumAdjustment;
    }

    public void setFontRevision(float fontRevision) {
        this.fontRevision = fontRevision;
    }

    public void setMagicNumber(long magicNumber) {
        this.magicNumber = magicNumber;
    }

    /**
     * Stores the caller's array reference as is, as setCreated does, with no length check, so
     * later changes to that array show through getModified.
     */
    public void setModified(int[] modified) {
        this.modified = modified;
    }

    public void setCheckSumAdjustment(long checkSumAdjustment) {
        this.checkSumAdjustment = checkSumAdjustment;
    }

    public short getxMin() {
        return xMin;
    }

    public float getFontRevision() {
        return fontRevision;
    }

    public short getGlyphDataFormat() {
        return glyphDataFormat;
    }

    public void setyMax(short yMax) {
        this.yMax = yMax;
    }

    public void setxMin(short xMin) {
        this.xMin = xMin;
    }

    public void setFontDirectionHint(short fontDirectionHint) {
        this.fontDirectionHint = fontDirectionHint;
    }

    public void setUnitsPerEm(int unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }

    public short getxMax() {
        return xMax;
    }

    public short getFontDirectionHint() {
        return fontDirectionHint;
    }

    public int[] getModified() {
        return modified;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public int getMacStyle() {
        return macStyle;
    }

    public int getFlags() {
        return flags;
    }

    public short getyMax() {
        return yMax;
    }

    public short getyMin() {
        return yMin;
    }

    public void setMacStyle(int macStyle) {
        this.macStyle = macStyle;
    }

    public void setCreated(int[] created) {
        this.created = created;
    }

    public short getIndexToLocFormat() {
        return indexToLocFormat;
    }

    /**
     * Leaves every scalar field at Java's default of zero.
     */
    public HeadTable() {
    }

    /**
     * Returns the live array, so writing into it changes this object's state.
     */
    public int[] getCreated() {
        return created;
    }

    public void setxMax(short xMax) {
        this.xMax = xMax;
    }

    public void setGlyphDataFormat(short glyphDataFormat) {
        this.glyphDataFormat = glyphDataFormat;
    }

    public int getLowestRecPPEM() {
        return lowestRecPPEM;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getMagicNumber() {
        return magicNumber;
    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setIndexToLocFormat(short indexToLocFormat) {
        this.indexToLocFormat = indexToLocFormat;
    }
    
}
