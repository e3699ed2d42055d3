/*
 * Holds a list of VerticalMetric entries, which starts as an empty LinkedList, and a short array
 * of top side bearings that stays null until set; nothing ties the array length to the list size.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class VerticalMetricsTable {

    public void setvMetrics(List<VerticalMetric> vMetrics) {
        this.vMetrics = vMetrics;
    }

    public List<VerticalMetric> getvMetrics() {
        return vMetrics;
    }

    public VerticalMetricsTable() {
    }

    List<VerticalMetric> vMetrics = new LinkedList<VerticalMetric>();
    short[] topSideBearing;

    public void setTopSideBearing(short[] topSideBearing) {
        this.topSideBearing = topSideBearing;
    }

    public short[] getTopSideBearing() {
        return topSideBearing;
    }
}
