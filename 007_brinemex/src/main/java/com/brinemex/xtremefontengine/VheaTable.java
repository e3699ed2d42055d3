/*
 * Holds the fields of a vertical header table as plain values, with a getter and a setter for
 * each. Nothing here reads, checks or converts them, so whatever a caller stores is returned
 * unchanged. The fields follow the vhea layout: version, vertical metrics and extents, caret
 * values, four reserved shorts, the metric data format and the count of long vertical metrics.
 */
package com.brinemex.xtremefontengine;

final class VheaTable
{
	/**
	 * Stored as a float, so any conversion from the table's fixed-point version field is up to the
	 * caller before setVersion.
	 */
	float version;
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
	short reserved1;
	short reserved2;
	short reserved3;
	short reserved4;
	short metricDataFormat;
	/**
	 * An int, unlike the shorts above, so a count up to 65535 stays positive.
	 */
	int numOfLongVerMetrics;

	public void setReserved1(short mReservedValue) {
		reserved1 = mReservedValue;
	}

	public short getReserved3() {
		return reserved3;
	}

	public short getReserved2() {
		return reserved2;
	}

	public void setLineGap(short mLineGap) {
		lineGap = mLineGap;
	}

	public void setDescent(short mDescent) {
		descent = mDescent;
	}

	public int getNumOfLongVerMetrics() {
		return numOfLongVerMetrics;
	}

	public void setCaretSlopeRun(short mCaretSlopeRun) {
		caretSlopeRun = mCaretSlopeRun;
	}

	public void setCaretSlopeRise(short mCaretSlopeRise) {
		caretSlopeRise = mCaretSlopeRise;
	}

	public short getMinTopSideBearing() {
		return minTopSideBearing;
	}

	public short getAdvanceHeightMax() {
		return advanceHeightMax;
	}

	public void setAscent(short mAscent) {
		ascent = mAscent;
	}

	public void setMinTopSideBearing(short minTopSideBearingValue) {
		minTopSideBearing = minTopSideBearingValue;
	}

	public short getMinBottomSideBearing() {
		return minBottomSideBearing;
	}

	public short getCaretSlopeRise() {
		return caretSlopeRise;
	}

	public void setMinBottomSideBearing(short mMinBottomSideBearingvalue) {
		minBottomSideBearing = mMinBottomSideBearingvalue;
	}

	public float getVersion() {
		return version;
	}

	/**
	 * Despite the parameter's name, this sets numOfLongVerMetrics.
	 */
	public void setNumOfLongVerMetrics(int mNumberOfhMetrics2) {
		numOfLongVerMetrics = mNumberOfhMetrics2;
	}

	public short getAscent() {
		return ascent;
	}

	public void setAdvanceHeightMax(short advanceHeightMaxValue) {
		advanceHeightMax = advanceHeightMaxValue;
	}

	public short getCaretSlopeRun() {
		return caretSlopeRun;
	}

	public short getReserved4() {
		return reserved4;
	}

	public void setReserved3(short mReservedValue) {
		reserved3 = mReservedValue;
	}

	public short getMetricDataFormat() {
		return metricDataFormat;
	}

	public void setReserved4(short mReservedValue) {
		reserved4 = mReservedValue;
	}

	public void setYMaxExtent(short yMaxExtentValue) {
		yMaxExtent = yMaxExtentValue;
	}

	public short getReserved1() {
		return reserved1;
	}

	public short getYMaxExtent() {
		return yMaxExtent;
	}

	public short getDescent() {
		return descent;
	}

	public void setReserved2(short mReservedValue) {
		reserved2 = mReservedValue;
	}

	public void setCaretOffset(short mCaretOffset) {
		caretOffset = mCaretOffset;
	}

	public void setMetricDataFormat(short mMetricDataFormat) {
		metricDataFormat = mMetricDataFormat;
	}

	public short getCaretOffset() {
		return caretOffset;
	}

	public short getLineGap() {
		return lineGap;
	}

	public void setVersion(float versionValue) {
		version = versionValue;
	}
}
