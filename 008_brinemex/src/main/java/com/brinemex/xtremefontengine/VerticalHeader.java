/*
 * Stores the fields of a vertical header as plain values with one getter and one setter each;
 * nothing here checks ranges or relates one field to another, so the code that fills it decides
 * how raw values are converted.
 */
package com.brinemex.xtremefontengine;

/**
  * Information about the vertical layout (vertical header) of a font.
  *
  * @see com.brinemex.xtremefontengine.ICFFFont
  */
final class VerticalHeader {
    /**
     * Held as a float, unlike the integer fields, so a version value with a fractional part keeps
     * it.
     */
    float version;
    /**
     * The short fields hold signed 16-bit values, -32768 to 32767; an unsigned value such as 40000
     * stored in one reads back as 40000 - 65536 = -25536.
     */
    short ascent;
    short descent;
    short lineGap;
    short advanceHeightMax;
    short minTopSideBearing;
    short minBottomSideBearing;
    short yMaxExtent;
    short caretSlopeRise;
    short caretSlopeRun;
    short caretOffset;
    /**
     * The four reserved fields are stored and exposed like the others, but nothing in this class
     * gives them meaning.
     */
    short reserved1;
    short reserved2;
    short reserved3;
    short reserved4;
    short metricDataFormat;
    /**
     * An int rather than a short, so values above 32767, up to 65535, stay positive.
     */
    int numOfLongVerMetrics;

	public short getCaretSlopeRun() {
		return caretSlopeRun;
	}

	public void setCaretSlopeRise(short caretSlopeRise) {
		this.caretSlopeRise = caretSlopeRise;
	}

	public void setCaretOffset(short caretOffset) {
		this.caretOffset = caretOffset;
	}

	public void setReserved2(short reserved2) {
		this.reserved2 = reserved2;
	}

	public void setYMaxExtent(short maxExtent) {
		yMaxExtent = maxExtent;
	}

	public short getReserved4() {
		return reserved4;
	}

	public short getReserved3() {
		return reserved3;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	/**
	 * The parameter is named numberOfVMetrics; it is stored unchanged in numOfLongVerMetrics.
	 */
	public void setNumOfLongVerMetrics(int numberOfVMetrics) {
		this.numOfLongVerMetrics = numberOfVMetrics;
	}

	public void setAdvanceHeightMax(short advanceHeightMax) {
		this.advanceHeightMax = advanceHeightMax;
	}

	public short getMetricDataFormat() {
		return metricDataFormat;
	}

	public short getDescent() {
		return descent;
	}

	public int getNumOfLongVerMetrics() {
		return numOfLongVerMetrics;
	}

	public void setReserved3(short reserved3) {
		this.reserved3 = reserved3;
	}

	public short getYMaxExtent() {
		return yMaxExtent;
	}

	public void setMetricDataFormat(short metricDataFormat) {
		this.metricDataFormat = metricDataFormat;
	}

	public void setLineGap(short lineGap) {
		this.lineGap = lineGap;
	}

	public void setMinBottomSideBearing(short minBottomSideBearing) {
		this.minBottomSideBearing = minBottomSideBearing;
	}

	public void setReserved4(short reserved4) {
		this.reserved4 = reserved4;
	}

	public void setCaretSlopeRun(short caretSlopeRun) {
		this.caretSlopeRun = caretSlopeRun;
	}

	public void setMinTopSideBearing(short minTopSideBearing) {
		this.minTopSideBearing = minTopSideBearing;
	}

	public short getCaretOffset() {
		return caretOffset;
	}

	public short getLineGap() {
		return lineGap;
	}

	public short getCaretSlopeRise() {
		return caretSlopeRise;
	}

	public short getMinTopSideBearing() {
		return minTopSideBearing;
	}

	public short getMinBottomSideBearing() {
		return minBottomSideBearing;
	}

	public short getAscent() {
		return ascent;
	}

	public short getReserved1() {
		return reserved1;
	}

	public short getReserved2() {
		return reserved2;
	}

	public short getAdvanceHeightMax() {
		return advanceHeightMax;
	}

	public void setReserved1(short reserved1) {
		this.reserved1 = reserved1;
	}

	public void setAscent(short ascent) {
		this.ascent = ascent;
	}

	public void setDescent(short descent) {
		this.descent = descent;
	}

	public float getVersion() {
		return version;
	}

}
