/*
 * Pairs a list of horizontal metrics with an array of left side bearings, set and read apart.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HorizontalMetrics {
	/**
	 * Starts as an empty LinkedList, while leftSideBearing stays null until its setter runs.
	 */
	List<HorizontalMetric> hMetrics = new LinkedList<HorizontalMetric>();
	short[] leftSideBearing;

	public HorizontalMetrics() {
	}

	public void setLeftSideBearing(short[] leftSideBearing) {
		this.leftSideBearing = leftSideBearing;
	}

	public void sethMetrics(List<HorizontalMetric> metrics) {
		hMetrics = metrics;
	}

	public short[] getLeftSideBearing() {
		return leftSideBearing;
	}

	public List<HorizontalMetric> gethMetrics() {
		return hMetrics;
	}
}
