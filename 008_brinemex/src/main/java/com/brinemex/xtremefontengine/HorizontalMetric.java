/*
 * Pairs an advance width kept as an int with a left side bearing kept as a short, so the bearing
 * is limited to -32768..32767 and may be negative.
 */
package com.brinemex.xtremefontengine;

final class HorizontalMetric
{
    short leftSideBearing;
    
    public short getLeftSideBearing()
    {
        return leftSideBearing;
    }
    
    public int getAdvanceWidth()
    {
        return advanceWidth;
    }
    
    int advanceWidth;
    
    public void setLeftSideBearing( short leftSideBearing )
    {
        this.leftSideBearing = leftSideBearing;
    }
    
    public void setAdvanceWidth( int advanceWidth )
    {
        this.advanceWidth = advanceWidth;
    }
}
