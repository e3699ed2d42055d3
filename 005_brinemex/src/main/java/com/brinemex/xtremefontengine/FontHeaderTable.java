/*
 * Holds one font header's values in package-visible fields, each with a getter and a setter, so
 * code in this package can also write them directly. Nothing here reads, checks or converts a
 * value, and each setter stores what it is given. The constructor is the only place with any
 * behaviour: it gives the two int arrays a starting length of 8.
 */
package com.brinemex.xtremefontengine;

final class FontHeaderTable {
    float version;
    float fontRevision;
    /**
     * As longs, this field and magicNumber can hold values above Integer.MAX_VALUE, for example
     * 4294967295, which an int field could not.
     */
    long checkSumAdjustment;
    long magicNumber;
    int flags;
    int unitsPerEm;
    /**
     * Both date arrays start as eight zeros from the constructor, but a setter may swap in an
     * array of any length, or null, so code that reads them must not assume eight.
     */
    int created[];
    int modified[];
    /**
     * The four bounds are shorts with a range of -32768 to 32767, so a caller holding an int must
     * cast before calling a setter; casting 40000 stores -25536.
     */
    short xMin;
    short yMin;
    short xMax;
    short yMax;
    int macStyle;
    int lowestRecPPEM;
    short fontDirectionHint;
    short indexToLocFormat;
    short glyphDataFormat;
    public FontHeaderTable(){
        created = new int[8];
        modified = new int[8];
    }
    public float getVersion() {
        return version;
    }
    public void setVersion(float version) {
        this.version = version;
    }
    public float getFontRevision() {
        return fontRevision;
    }
    public void setFontRevision(float fontRevision) {
        this.fontRevision = fontRevision;
    }
    public long getCheckSumAdjustment() {
        return checkSumAdjustment;
    }
    public void setCheckSumAdjustment(long checkSumAdjustment) {
        this.checkSumAdjustment = checkSumAdjustment;
    }
    public long getMagicNumber() {
        return magicNumber;
    }
    public void setMagicNumber(long magicNumber) {
        this.magicNumber = magicNumber;
    }
    public int getFlags() {
        return flags;
    }
    public void setFlags(int flags) {
        this.flags = flags;
    }
    public int getUnitsPerEm() {
        return unitsPerEm;
    }
    public void setUnitsPerEm(int unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }
    /**
     * Returns the live array, not a copy, so writing into the result changes this header.
     */
    public int[] getCreated() {
        return created;
    }
    public void setCreated(int created[]) {
        this.created = created;
    }
    public int [] getModified() {
        return modified;
    }
    public void setModified(int modified[]) {
        this.modified = modified;
    }
    public short getxMin() {
        return xMin;
    }
    public void setxMin(short xMin) {
        this.xMin = xMin;
    }
    public short getyMin() {
        return yMin;
    }
    public void setyMin(short yMin) {
        this.yMin = yMin;
    }
    public short getxMax() {
        return xMax;
    }
    public void setxMax(short xMax) {
        this.xMax = xMax;
    }
    public short getyMax() {
        return yMax;
    }
    public void setyMax(short yMax) {
        this.yMax = yMax;
    }
    public int getMacStyle() {
        return macStyle;
    }
    public void setMacStyle(int macStyle) {
        this.macStyle = macStyle;
    }
    public int getLowestRecPPEM() {
        return lowestRecPPEM;
    }
    public void setLowestRecPPEM(int lowestRecPPEM) {
        this.lowestRecPPEM = lowestRecPPEM;
    }
    public short getFontDirectionHint() {
        return fontDirectionHint;
    }
    public void setFontDirectionHint(short fontDirectionHint) {
        this.fontDirectionHint = fontDirectionHint;
    }
    public short getIndexToLocFormat() {
        return indexToLocFormat;
    }
    public void setIndexToLocFormat(short indexToLocFormat) {
        this.indexToLocFormat = indexToLocFormat;
    }
    public short getGlyphDataFormat() {
        return glyphDataFormat;
    }
    public void setGlyphDataFormat(short glyphDataFormat) {
        this.glyphDataFormat = glyphDataFormat;
    }
}
