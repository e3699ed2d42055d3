/*
 * Groups a list of horizontal metric records with a separate array of left side bearings.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HorizontalMetrics {

    short[] leftSideBearing;

    
    /**
     * Starts as an empty list, so gethMetrics returns a non-null value until sethMetrics replaces
     * it; the getter hands out the live list, not a copy.
     */
    List<HorizontalMetric> hMetrics = new LinkedList<HorizontalMetric>();

    public void setLeftSideBearing(short[] value) {
        leftSideBearing = value;

    }

    
    public HorizontalMetrics() {
        super();
        
    }

    public short[] getLeftSideBearing() {
        return leftSideBearing;
    }

    
    public List<HorizontalMetric> gethMetrics() {
        return hMetrics;
    }

    
    public void sethMetrics(List<HorizontalMetric> hMetrics) {
        this.hMetrics = hMetrics;
    }

}
