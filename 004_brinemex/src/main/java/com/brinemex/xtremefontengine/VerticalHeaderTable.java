/*
 * Holds every field of a vertical header as separate plain values: a float version, signed 16-bit
 * metrics, four reserved shorts, a metric data format and an int count of long vertical metrics.
 * Each field has a getter and setter that store and return it unchanged, with no range checks,
 * derived values or ordering between calls. Any parsing or conversion into these types happens
 * before the setters are called.
 */
package com.brinemex.xtremefontengine;

/**
 * Vertical Header Table used to describe general vertical metrics
 * for the TrueType font.
 */
final class VerticalHeaderTable {
    /**
     * version is a float, so the caller of setVersion must convert any fixed-point form, because
     * this class does no conversion.
     */
    float version;
    /**
     * These fields are Java shorts and hold -32768 to 32767. Casting an int such as 40000 to short
     * before calling a setter wraps it to -25536.
     */
    short ascent;
    short descent;
    short lineGap;
    short advanceHeightMax;
    short minTopSideBearing;
    short minBottomSideBearing;
    short yMaxExtent;
    /**
     * Rise and run are kept as two separate shorts, and the class never divides them, so a zero
     * run causes no error here.
     */
    short caretSlopeRise;
    short caretSlopeRun;
    short caretOffset;
    /**
     * The four reserved fields have full accessors, but no code in this class reads them.
     */
    short reserved1;
    short reserved2;
    short reserved3;
    short reserved4;
    /**
     * metricDataFormat is stored exactly as given, and no value is rejected.
     */
    short metricDataFormat;
    /**
     * This count is an int rather than a short, so it can hold values above 32767. Nothing checks
     * that it is non-negative.
     */
    int numOfLongVerMetrics;

    public void setLineGap(short lineGap) {
        this.lineGap = lineGap;
    }

    public void setMinBottomSideBearing(short minBottomSideBearing) {
        this.minBottomSideBearing = minBottomSideBearing;
    }

    public short getCaretSlopeRun() {
        return caretSlopeRun;
    }

    public void setAscent(short ascent) {
        this.ascent = ascent;
    }

    /**
     * The setter stores the count but does not allocate or resize anything based on it.
     */
    public void setNumOfLongVerMetrics(int numOfLongVerMetrics) {
        this.numOfLongVerMetrics = numOfLongVerMetrics;
    }

    public int getNumOfLongVerMetrics() {
        return numOfLongVerMetrics;
    }

    public float getVersion() {
        return version;
    }

    public short getAscent() {
        return ascent;
    }

    public void setMinTopSideBearing(short minTopSideBearing) {
        this.minTopSideBearing = minTopSideBearing;
    }

    public short getAdvanceHeightMax() {
        return advanceHeightMax;
    }

    public void setReserved2(short reserved2) {
        this.reserved2 = reserved2;
    }

    public short getCaretOffset() {
        return caretOffset;
    }

    public short getReserved3() {
        return reserved3;
    }

    public short getReserved4() {
        return reserved4;
    }

    public short getMinTopSideBearing() {
        return minTopSideBearing;
    }

    public void setDescent(short descent) {
        this.descent = descent;
    }

    public short getLineGap() {
        return lineGap;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public short getReserved2() {
        return reserved2;
    }

    public void setYMaxExtent(short yMaxExtent) {
        this.yMaxExtent = yMaxExtent;
    }

    public void setReserved1(short reserved1) {
        this.reserved1 = reserved1;
    }

    public short getMinBottomSideBearing() {
        return minBottomSideBearing;
    }

    public void setCaretOffset(short caretOffset) {
        this.caretOffset = caretOffset;
    }

    public void setAdvanceHeightMax(short advanceHeightMax) {
        this.advanceHeightMax = advanceHeightMax;
    }

    public void setCaretSlopeRun(short caretSlopeRun) {
        this.caretSlopeRun = caretSlopeRun;
    }

    public void setCaretSlopeRise(short caretSlopeRise) {
        this.caretSlopeRise = caretSlopeRise;
    }

    public short getMetricDataFormat() {
        return metricDataFormat;
    }

    public void setReserved3(short reserved3) {
        this.reserved3 = reserved3;
    }

    public short getDescent() {
        return descent;
    }

    public void setMetricDataFormat(short metricDataFormat) {
        this.metricDataFormat = metricDataFormat;
    }

    public void setReserved4(short reserved4) {
        this.reserved4 = reserved4;
    }

    public short getCaretSlopeRise() {
        return caretSlopeRise;
    }

    public short getYMaxExtent() {
        return yMaxExtent;
    }

    public short getReserved1() {
        return reserved1;
    }
}
