/*
 * Holds an int advance height and a signed 16-bit top side bearing as plain fields, both 0 until
 * their setters run.
 */
package com.brinemex.xtremefontengine;

/**
 * @exclude
 */
final class VerticalMetric {
	
	int advanceHeight;
	short topSideBearing;
	
	public void setAdvanceHeight(int advanceHeight) {
		this.advanceHeight = advanceHeight;
	}
	
	public void setTopSideBearing(short topSideBearing) {
		this.topSideBearing = topSideBearing;
	}

	public int getAdvanceHeight() {
		return advanceHeight;
	}

	public short getTopSideBearing() {
		return topSideBearing;
	}

        public VerticalMetric() {
        }
	
}
