package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HorizontalMetricsTable
{
	/*
		This table consists of two arrays that are paired one to one.  The first, which contains horizontal metrics information, is
		an array of longHorMetrics. Each entry in the longHorMetrics table contains two items: advanceWidth, leftSideBearing; they
		represent the advance width and left side bearing of a number of consecutive glyphs in a font.
	*/

	List<HorizontalMetric> hMetrics = new LinkedList<HorizontalMetric>();
	short leftSideBearing[];

	public short[] getLeftSideBearing() {
		return leftSideBearing;
	}

	public HorizontalMetricsTable()
	{
	
	}

	public List<HorizontalMetric> gethMetrics() {
		return hMetrics;
	}

	public void setLeftSideBearing(short[] leftSideBearing) {
		this.leftSideBearing = leftSideBearing;
	}

	public void sethMetrics(List<HorizontalMetric> hMetrics) {
		this.hMetrics = hMetrics;
	}

}
