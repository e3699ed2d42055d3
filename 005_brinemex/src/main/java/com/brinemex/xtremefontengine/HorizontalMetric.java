package com.brinemex.xtremefontengine;

final class HorizontalMetric {
    int advanceWidth;
    short leftSideBearing;
    /**
     * @return the advanceWidth
     */
    public int getAdvanceWidth() {
        return advanceWidth;
    }
    /**
     * @param advanceWidth the advanceWidth to set
     */
    public void setAdvanceWidth(int advanceWidth) {
        this.advanceWidth = advanceWidth;
    }
    /**
     * @return the leftSideBearing
     */
    public short getLeftSideBearing() {
        return leftSideBearing;
    }
    /**
     * @param leftSideBearing the leftSideBearing to set
     */
    public void setLeftSideBearing(short leftSideBearing) {
        this.leftSideBearing = leftSideBearing;
    }
    
}
