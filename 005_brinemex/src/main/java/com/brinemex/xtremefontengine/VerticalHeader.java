/*
 * Groups vertical metric data: a list of long metric records, which starts as an empty LinkedList,
 * and an array of short top side bearings, which stays null until set.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class VerticalHeader {
	List<VerticalMetric> vMetrics;       //long vertical metric record
	short[] topSideBearing;  //short vertical side bearing record
	public VerticalHeader()
	{
		vMetrics = new LinkedList<VerticalMetric>();        
	}
	public void setvMetrics(List<VerticalMetric> vMetrics) {
		this.vMetrics = vMetrics;
	}
	public List<VerticalMetric> getvMetrics() {
		return vMetrics;
	}
	public void setTopSideBearing(short[] topSideBearing) {
		this.topSideBearing = topSideBearing;
	}
	public short[] getTopSideBearing() {
		return topSideBearing;
	}
}
