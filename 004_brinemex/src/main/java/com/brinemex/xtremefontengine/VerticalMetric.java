/*
 * Pairs an int advance height with a short top side bearing, each stored as given and returned
 * unchanged.
 */
package com.brinemex.xtremefontengine;

final class VerticalMetric {

  int advanceHeight;

  short topSideBearing;

  public int getAdvanceHeight() {
    return advanceHeight;
  }

  public short getTopSideBearing() {
    return topSideBearing;
  }

  public void setAdvanceHeight( int advanceHeight ) {
    this.advanceHeight = advanceHeight;
  }

  public void setTopSideBearing( short ts ) {
    this.topSideBearing = ( short )ts;
  }

}
