/*
 * Groups a list of horizontal metric entries with a separate array of left side bearings, both
 * replaced wholesale through setters.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HorizontalMetricsTable
{
	List<HorizontalMetric> hMetrics;

	short leftSideBearing[];

	public void sethMetrics(List<HorizontalMetric> hMetrics)
	{
		this.hMetrics = hMetrics;
	}

	public List<HorizontalMetric> gethMetrics()
	{
		return hMetrics;
	}

	public short[] getLeftSideBearing()
	{
		return leftSideBearing;
	}

	/**
	 * Starts with an empty list so gethMetrics is never null before a setter runs; leftSideBearing
	 * stays null until set.
	 */
	public HorizontalMetricsTable()
	{
		hMetrics = new LinkedList<HorizontalMetric>();
	}

	public void setLeftSideBearing(short[] leftSideBearing)
	{
		this.leftSideBearing = leftSideBearing;
	}
};
