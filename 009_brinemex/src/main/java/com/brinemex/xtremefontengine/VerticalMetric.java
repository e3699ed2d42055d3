/*
 * Pairs an int advance height with a short top side bearing, whose range is -32768 to 32767.
 */
package com.brinemex.xtremefontengine;

final class VerticalMetric {
	short topSideBearing;
	int advanceHeight;

	public void setAdvanceHeight(int advanceHeight) {
		this.advanceHeight = advanceHeight;
	}

	public void setTopSideBearing(short topSideBearing) {
		this.topSideBearing = topSideBearing;
	}

	public short getTopSideBearing() {
		return topSideBearing;
	}

	public int getAdvanceHeight() {
		return advanceHeight;
	}
}
