package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HorizontalMetricsTable {

    List<HorizontalMetric> hMetrics;
    short[] leftSideBearing;

    public HorizontalMetricsTable() {
        hMetrics = new LinkedList<HorizontalMetric>();
    }

    /**
     * @param hMetrics the hMetrics to set
     */
    public void sethMetrics(List<HorizontalMetric> hMetrics) {
        this.hMetrics = hMetrics;
    }

    /**
     * @return the leftSideBearing
     */
    public short[] getLeftSideBearing() {
        return leftSideBearing;
    }

    /**
     * @return the hMetrics
     */
    public List<HorizontalMetric> gethMetrics() {
        return hMetrics;
    }

    /**
     * @param leftSideBearing the leftSideBearing to set
     */
    public void setLeftSideBearing(short[] leftSideBearing) {
        this.leftSideBearing = leftSideBearing;
    }
}
