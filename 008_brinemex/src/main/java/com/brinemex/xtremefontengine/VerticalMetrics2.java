/*
 * Holds one glyph's vertical metrics: an advance height as an int and a top side bearing kept as a
 * signed 16-bit short.
 */
package com.brinemex.xtremefontengine;

final class VerticalMetrics2
{

  int advanceHeight;
  short topSideBearing; //signed short

  public short getTopSideBearing ()
  {
    return topSideBearing;
  }

  public void setTopSideBearing ( short topSideBearing )
  {
    this.topSideBearing = topSideBearing;
  }

  public int getAdvanceHeight ()
  {
    return advanceHeight;
  }

  public void setAdvanceHeight ( int advanceHeight )
  {
    this.advanceHeight = advanceHeight;
  }

}
