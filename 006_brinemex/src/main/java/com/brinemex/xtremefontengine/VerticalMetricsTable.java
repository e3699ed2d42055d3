/*
 * Holds a font's vertical metric records and top side bearing values; the setters store the given
 * list and array themselves.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class VerticalMetricsTable {

    short topSideBearing[];
    List<VerticalMetric> vMetrics;

    public void setTopSideBearing(short topSideBearing[]) {
        this.topSideBearing = topSideBearing;
    }

    public void setvMetrics(List<VerticalMetric> vMetrics) {
        this.vMetrics = vMetrics;
    }

    public short[] getTopSideBearing() {
        return topSideBearing;
    }

    public List<VerticalMetric> getvMetrics() {
        return vMetrics;
    }

    /**
     * Starts with an empty list, so getvMetrics is non-null until setvMetrics(null);
     * topSideBearing stays null until it is set.
     */
    public VerticalMetricsTable() {
        vMetrics = new LinkedList<VerticalMetric>();
    }
}
