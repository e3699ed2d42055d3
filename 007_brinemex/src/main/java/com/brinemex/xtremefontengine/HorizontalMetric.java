/*
 * Holds one advance width and left side bearing pair with plain accessors; the width is an int and
 * the bearing a short, both zero until set.
 */
package com.brinemex.xtremefontengine;

final class HorizontalMetric {
    int advanceWidth;
    short leftSideBearing;

    public void setAdvanceWidth(final int advanceWidth) {
        this.advanceWidth = advanceWidth;
    }

    public short getLeftSideBearing() {
        return leftSideBearing;
    }

    public void setLeftSideBearing(final short leftSideBearing) {
        this.leftSideBearing = leftSideBearing;
    }

    public int getAdvanceWidth() {
        return advanceWidth;
    }
}
