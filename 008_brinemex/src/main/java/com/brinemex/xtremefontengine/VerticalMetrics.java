/*
 * Pairs a list of VerticalMetrics2 entries with a separate short array; setters store the given
 * references without copying.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

/**
  * Information about the vertical metrics of a font.
  *
  * @see com.brinemex.xtremefontengine.ICFFFont
  */
final class VerticalMetrics {
	/**
	 * Starts as an empty LinkedList, so getvMetrics returns an empty list before any set.
	 */
	List<VerticalMetrics2> metrics = new LinkedList<VerticalMetrics2>();
	short[] topSideBearing;

	public short[] getTopSideBearing() {
		return topSideBearing;
	}

	public void setTopSideBearing(short[] tsb) {
		topSideBearing = tsb;
	}

	public VerticalMetrics() {
		super();
	}

	public void setvMetrics(List<VerticalMetrics2> vMetrics) {
		this.metrics = vMetrics;
	}

	public List<VerticalMetrics2> getvMetrics() {
		return metrics;
	}
}
