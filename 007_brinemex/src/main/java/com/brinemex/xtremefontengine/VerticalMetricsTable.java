/*
 * Holds vertical metrics as a list of VerticalMetric entries, which starts empty, and a separate
 * array of top side bearings, which stays null until setTopSideBearing is called.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class VerticalMetricsTable
{
	List<VerticalMetric> vMetrics = new LinkedList<VerticalMetric>();
	short []topSideBearing;

	public VerticalMetricsTable(){}

	public short[] getTopSideBearing()
	{
		return topSideBearing;
	}

	public void setTopSideBearing(short[] topSideBearing)
	{
		this.topSideBearing = topSideBearing;
	}

	public List<VerticalMetric> getvMetrics()
	{
		return vMetrics;
	}

	public void setvMetrics(List<VerticalMetric> vMetrics)
	{
		this.vMetrics = vMetrics;
	}
}
