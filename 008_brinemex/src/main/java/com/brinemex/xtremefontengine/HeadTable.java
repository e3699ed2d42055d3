/*
 * Mutable record of parsed numeric values: two floats, two longs, four ints, seven shorts and two
 * eight-int arrays. Nothing is computed or checked; each setter stores its argument as given and
 * each getter returns the stored value, with the two arrays returned as the live objects.
 */
package com.brinemex.xtremefontengine;

final class HeadTable {

    float version, fontRevision;
    /**
     * Held as long, so each can carry any unsigned 32-bit value from 0 to 4294967295 without
     * turning negative.
     */
    long checkSumAdjustment, magicNumber;
    /**
     * Eight zeroed ints by default; setModified can replace the array with one of any length or
     * with null.
     */
    int[] modified = new int[8];
    int flags, unitsPerEm, lowestRecPPEM, macStyle;
    int[] created = new int[8];
    /**
     * Signed 16-bit fields, -32768 to 32767; setters take short, so an int caller must cast and
     * values outside that range wrap.
     */
    short xMin,
            yMin,
            xMax,
            yMax,
            fontDirectionHint,
            indexToLocFormat,
            glyphDataFormat;

    public short getIndexToLocFormat() {
        return indexToLocFormat;
    }

    public short getyMin() {
        return yMin;
    }

    public void setIndexToLocFormat(short indexToLocFormat) {
        this.indexToLocFormat = indexToLocFormat;
    }

    public short getxMax() {
        return xMax;
    }

    public float getFontRevision() {
        return fontRevision;
    }

    public long getCheckSumAdjustment() {
        return checkSumAdjustment;
    }

    public HeadTable() {
    }

    public int getFlags() {
        return flags;
    }

    public void setGlyphDataFormat(short glyphDataFormat) {
        this.glyphDataFormat = glyphDataFormat;
    }

    public void setMacStyle(int macStyle) {
        this.macStyle = macStyle;
    }

    public int getLowestRecPPEM() {
        return lowestRecPPEM;
    }

    public short getyMax() {
        return yMax;
    }

    public void setyMax(short yMax) {
        this.yMax = yMax;
    }

    public void setMagicNumber(long magicNumber) {
        this.magicNumber = magicNumber;
    }

    public short getFontDirectionHint() {
        return fontDirectionHint;
    }

    public short getGlyphDataFormat() {
        return glyphDataFormat;
    }

    public void setUnitsPerEm(int unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }

    public float getVersion() {
        return version;
    }

    public void setxMin(short xMin) {
        this.xMin = xMin;
    }

    public void setyMin(short yMin) {
        this.yMin = yMin;
    }

    public void setCheckSumAdjustment(long checkSumAdjustment) {
        this.checkSumAdjustment = checkSumAdjustment;
    }

    public void setFontDirectionHint(short fontDirectionHint) {
        this.fontDirectionHint = fontDirectionHint;
    }

    public void setLowestRecPPEM(int lowestRecPPEM) {
        this.lowestRecPPEM = lowestRecPPEM;
    }

    public int getMacStyle() {
        return macStyle;
    }

    public int[] getModified() {
        return modified;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns the same array object that setCreated stored or the eight-int default, so writes
     * through it change this record.
     */
    public int[] getCreated() {
        return created;
    }

    public void setCreated(int[] created) {
        this.created = created;
    }

    public void setFontRevision(float fontRevision) {
        this.fontRevision = fontRevision;
    }

    public short getxMin() {
        return xMin;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public long getMagicNumber() {
        return magicNumber;
    }

    /**
     * Stores the reference without copying; later writes by the caller to that array show up here.
     */
    public void setModified(int[] modified) {
        this.modified = modified;
    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setxMax(short xMax) {
        this.xMax = xMax;
    }
}
