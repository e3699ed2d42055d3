/*
 * Pairs an int advance width with a short left side bearing, each stored and returned unchanged.
 */
package com.brinemex.xtremefontengine;

final class HorizontalMetric {

  int advanceWidth;

  short leftSideBearing;

  public short getLeftSideBearing() {
    return leftSideBearing;
  }

  public void setAdvanceWidth( int advanceWidth ) {
    this.advanceWidth = advanceWidth;
  }

  public void setLeftSideBearing( short leftSideBearing ) {
    this.leftSideBearing = leftSideBearing;
  }

  public int getAdvanceWidth() {
    return advanceWidth;
  }

}
