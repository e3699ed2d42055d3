/*
 * Mutable holder for a visibility flag and a bounds rectangle; the rectangle is stored and
 * returned as the same object.
 */
package com.brinemex.pdfone;

import java.awt.geom.Rectangle2D;

class ViewportState
{
  private boolean visible;
  private Rectangle2D bounds;
  
  boolean isVisible()
  {
    return visible;
  }
  
  void setVisible(boolean visible)
  {
    this.visible = visible;
  }
  
  void setBounds(Rectangle2D bounds)
  {
    this.bounds = bounds;
  }
  
  Rectangle2D getBounds()
  {
    return bounds;
  }
  
}
