/*
 * Holds horizontal metrics as a list of HorizontalMetric entries, plus an array of left side
 * bearings.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HmtxTable {
	List<HorizontalMetric> hMetrics;
	short[] leftSideBearing;

	public void setLeftSideBearing(short[] leftSideBearing) {
	    this.leftSideBearing = leftSideBearing;
	}
	/**
	 * Starts the list empty, so gethMetrics returns a list rather than null until sethMetrics
	 * replaces it; leftSideBearing stays null until set.
	 */
	public HmtxTable() {
	    hMetrics = new LinkedList<HorizontalMetric>();
	}
	public void sethMetrics(List<HorizontalMetric> hMetrics) {
	    this.hMetrics = hMetrics;
	}
	public short[] getLeftSideBearing() {
	    return this.leftSideBearing;
	}
	public List<HorizontalMetric> gethMetrics() {
	    return this.hMetrics;
	}
}
