/*
 * Holds the fields of one header record as package-visible fields with one getter and one setter
 * each; no method checks or converts values, so the object only mirrors what a reader stores into
 * it.
 */
package com.brinemex.xtremefontengine;

final class HorizontalHeaderTable {
    /**
     * Kept as a float, while every other field is a short or an int.
     */
    float version;
    /**
     * Signed 16-bit shorts, each limited to -32768 through 32767, as are all fields here except
     * version and numOfLongVerMetrics.
     */
    short ascent;
    short descent;
    short lineGap;
    short advanceHeightMax;
    short minTopSideBearing;
    short minBottomSideBearing;
    short yMaxExtent;
    /**
     * Rise and run are kept as separate values; no slope ratio is computed from them here, so any
     * caller that divides rise by run must handle a run of 0.
     */
    short caretSlopeRise;
    short caretSlopeRun;
    short caretOffset;
    /**
     * The four reserved shorts are stored and read back like any other field.
     */
    short reserved1;
    short reserved2;
    short reserved3;
    short reserved4;
    /**
     * Stored as given; nothing here switches on this value.
     */
    short metricDataFormat;
    /**
     * An int, so unlike the short fields it can hold values above 32767, such as 65535.
     */
    int numOfLongVerMetrics;

    public short getMinTopSideBearing() {
        return minTopSideBearing;
    }

    public short getMetricDataFormat() {
        return metricDataFormat;
    }

    public int getNumOfLongVerMetrics() {
        return numOfLongVerMetrics;
    }

    public void setReserved4(short reserved4) {
        this.reserved4 = reserved4;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public void setReserved1(short reserved1) {
        this.reserved1 = reserved1;
    }

    public short getReserved2() {
        return reserved2;
    }

    public short getMinBottomSideBearing() {
        return minBottomSideBearing;
    }

    /**
     * The short setters make a caller holding an int cast first, and out-of-range values wrap; for
     * example, (short) 40000 stores -25536.
     */
    public void setAdvanceHeightMax(short advanceHeightMax) {
        this.advanceHeightMax = advanceHeightMax;
    }

    public short getReserved4() {
        return reserved4;
    }

    public short getCaretSlopeRise() {
        return caretSlopeRise;
    }

    public void setNumOfLongVerMetrics(int numOfLongVerMetrics) {
        this.numOfLongVerMetrics = numOfLongVerMetrics;
    }

    public short getAscent() {
        return ascent;
    }

    public short getReserved3() {
        return reserved3;
    }

    public void setReserved2(short reserved2) {
        this.reserved2 = reserved2;
    }

    public short getYMaxExtent() {
        return yMaxExtent;
    }

    public void setMinTopSideBearing(short minTopSideBearing) {
        this.minTopSideBearing = minTopSideBearing;
    }

    public void setReserved3(short reserved3) {
        this.reserved3 = reserved3;
    }

    public void setCaretSlopeRise(short caretSlopeRise) {
        this.caretSlopeRise = caretSlopeRise;
    }

    public void setDescent(short descent) {
        this.descent = descent;
    }

    public void setYMaxExtent(short yMaxExtent) {
        this.yMaxExtent = yMaxExtent;
    }

    public short getCaretSlopeRun() {
        return caretSlopeRun;
    }

    public void setLineGap(short lineGap) {
        this.lineGap = lineGap;
    }

    public short getLineGap() {
        return lineGap;
    }

    public short getCaretOffset() {
        return caretOffset;
    }

    public void setCaretSlopeRun(short caretSlopeRun) {
        this.caretSlopeRun = caretSlopeRun;
    }

    public void setMetricDataFormat(short metricDataFormat) {
        this.metricDataFormat = metricDataFormat;
    }

    public short getAdvanceHeightMax() {
        return advanceHeightMax;
    }

    public float getVersion() {
        return version;
    }

    public short getReserved1() {
        return reserved1;
    }

    public void setCaretOffset(short caretOffset) {
        this.caretOffset = caretOffset;
    }

    public short getDescent() {
        return descent;
    }

    public void setMinBottomSideBearing(short minBottomSideBearing) {
        this.minBottomSideBearing = minBottomSideBearing;
    }

    public void setAscent(short ascent) {
        this.ascent = ascent;
    }
}
