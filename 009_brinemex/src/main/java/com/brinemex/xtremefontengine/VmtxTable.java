/*
 * Holds a list of VerticalMetric entries plus a separate array of top side bearings. The list
 * starts as an empty LinkedList, and both setters replace the references as given.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class VmtxTable {
	List<VerticalMetric> vMetrics;
	/**
	 * Independent of vMetrics; nothing here ties its length to the list's size.
	 */
	short topSideBearing[];

	public VmtxTable() {
		this.vMetrics = new LinkedList<VerticalMetric>();
	}

	public short[] getTopSideBearing() {
		return topSideBearing;
	}

	public void setTopSideBearing(short[] topSideBearing) {
		this.topSideBearing = topSideBearing;
	}

	public void setvMetrics(List<VerticalMetric> vMetrics) {
		this.vMetrics = vMetrics;
	}

	public List<VerticalMetric> getvMetrics() {
		return vMetrics;
	}
}
