/*
 * Holds horizontal metrics as a list of HMetric records plus a separate array of left side
 * bearings.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class HorizontalMetrics 
{
    public short[] getLeftSideBearing() 
    {
        return leftSideBearing;
    }
    /**
     * Starts with an empty linked list, so gethMetrics returns null only if sethMetrics was given
     * null.
     */
    public HorizontalMetrics()
    {
        hMetrics=new LinkedList<HMetric>(); 
    }
    public void sethMetrics(List<HMetric> hMetrics) 
    {
        this.hMetrics=hMetrics;
    }
    public void setLeftSideBearing(short[] leftSideBearing)
    {
        this.leftSideBearing=leftSideBearing;
    }

    public List<HMetric> gethMetrics() 
    {
        return hMetrics;
    }
    List<HMetric> hMetrics;
    short [] leftSideBearing;
}
