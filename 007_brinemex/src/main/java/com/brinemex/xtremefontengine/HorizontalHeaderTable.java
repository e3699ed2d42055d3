/*
 * Holds horizontal header values as plain fields, with one getter and one setter per field. A
 * reader fills it through the setters and later code reads it back through the getters. Nothing is
 * computed, checked or derived between the two steps, so the object returns exactly what was last
 * stored.
 */
package com.brinemex.xtremefontengine;

final class HorizontalHeaderTable {
    /**
     * Fields are package-private, so code in this package can read or write them directly and
     * bypass the accessors; any field never set stays at zero.
     */
    short minRightSideBearing;
    short xMaxExtent;
    short ascender;
    short descender;
    short reserved1;
    short reserved2;
    short reserved3;
    short reserved4;
    short reserved5;
    /**
     * This is the only floating-point field, and setVersion stores its argument unchanged, so any
     * conversion to float has to happen before the setter is called.
     */
    float version;
    /**
     * Unlike the neighbouring short fields this is an int, so values above 32767 are held without
     * sign wrap.
     */
    int numberOfHMetrics;
    short advanceWidthMax;
    short minLeftSideBearing;
    short caretSlopeRise;
    short caretSlopeRun;
    short metricDataFormat;
    short lineGap;

    /**
     * Setters store the argument as given, with no range or consistency check. A caller narrowing
     * a wider value to short must do so before calling: for example, 40000 cast to short becomes
     * -25536.
     */
    public void setCaretSlopeRise(final short caretSlopeRise) {
        this.caretSlopeRise = caretSlopeRise;
    }

    public void setReserved3(final short reserved3) {
        this.reserved3 = reserved3;
    }

    public void setNumberOfHMetrics(final int numberOfHMetrics) {
        this.numberOfHMetrics = numberOfHMetrics;
    }

    public short getMinRightSideBearing() {
        return minRightSideBearing;
    }

    public short getReserved5() {
        return reserved5;
    }

    public void setLineGap(final short lineGap) {
        this.lineGap = lineGap;
    }

    public short getLineGap() {
        return lineGap;
    }

    public float getVersion() {
        return version;
    }

    public short getReserved2() {
        return reserved2;
    }

    public short getMinLeftSideBearing() {
        return minLeftSideBearing;
    }

    public short getCaretSlopeRise() {
        return caretSlopeRise;
    }

    public short getReserved4() {
        return reserved4;
    }

    public void setAdvanceWidthMax(final short advanceWidthMax) {
        this.advanceWidthMax = advanceWidthMax;
    }

    public void setReserved4(final short reserved4) {
        this.reserved4 = reserved4;
    }

    public int getNumberOfHMetrics() {
        return numberOfHMetrics;
    }

    public void setVersion(final float version) {
        this.version = version;
    }

    public short getDescender() {
        return descender;
    }

    public short getReserved1() {
        return reserved1;
    }

    public void setReserved5(final short reserved5) {
        this.reserved5 = reserved5;
    }

    /**
     * The accessor pair for xMaxExtent is spelled getxMaxExtent and setxMaxExtent, so callers must
     * use those exact names.
     */
    public short getxMaxExtent() {
        return xMaxExtent;
    }

    public void setMinRightSideBearing(final short minRightSideBearing) {
        this.minRightSideBearing = minRightSideBearing;
    }

    public void setMinLeftSideBearing(final short minLeftSideBearing) {
        this.minLeftSideBearing = minLeftSideBearing;
    }

    public void setMetricDataFormat(final short metricDataFormat) {
        this.metricDataFormat = metricDataFormat;
    }

    public short getReserved3() {
        return reserved3;
    }

    public void setAscender(final short ascender) {
        this.ascender = ascender;
    }

    public short getMetricDataFormat() {
        return metricDataFormat;
    }

    public void setReserved1(final short reserved1) {
        this.reserved1 = reserved1;
    }

    public void setCaretSlopeRun(final short caretSlopeRun) {
        this.caretSlopeRun = caretSlopeRun;
    }

    public short getAscender() {
        return ascender;
    }

    public short getAdvanceWidthMax() {
        return advanceWidthMax;
    }

    public void setxMaxExtent(final short xMaxExtent) {
        this.xMaxExtent = xMaxExtent;
    }

    public void setDescender(final short descender) {
        this.descender = descender;
    }

    public void setReserved2(final short reserved2) {
        this.reserved2 = reserved2;
    }

    public short getCaretSlopeRun() {
        return caretSlopeRun;
    }
}
