/*
 * Plain holder of a vertical advance height and a top side bearing, each read and written through
 * a getter and a setter.
 */
package com.brinemex.xtremefontengine;

final class VerticalMetric {
	/**
	 * Stored as an int, so it is not limited to the signed 16-bit range of the bearing below.
	 */
	int advanceHeight;

	/*
	 * The topSideBearing is 2 bytes
	 */
	short topSideBearing;

	public void setAdvanceHeight(int advanceHeight) {
		this.advanceHeight = advanceHeight;
	}

	public short getTopSideBearing() {
		return topSideBearing;
	}

	public void setTopSideBearing(short topSideBearing) {
		this.topSideBearing = topSideBearing;
	}

	public int getAdvanceHeight() {
		return advanceHeight;
	}
}
