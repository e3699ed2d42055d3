/*
 * Bundles a glyph's outline as a GeneralPath with its horizontal advance width and left side
 * bearing. The path stays null and the numbers zero until the setters fill them.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphOutline
{

  GeneralPath path;
  int advanceWidth;
  int leftSideBearing;

  GeneralPath getPath ()
  {
    return path;
  }

  void setAdvanceWidth ( int advanceWidth )
  {
    this.advanceWidth = advanceWidth;
  }

  int getAdvanceWidth ()
  {
    return advanceWidth;
  }

  void setPath ( GeneralPath path )
  {
    this.path = path;
  }

  int getLeftSideBearing ()
  {
    return leftSideBearing;
  }

  void setLeftSideBearing ( int LSB )
  {
    this.leftSideBearing = LSB;
  }
}
