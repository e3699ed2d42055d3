/*
 * Render operation that, each time it renders, intersects the current Graphics2D clip with the
 * shape given at construction.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.Shape;

class ClipOperation extends RenderOperation
{
  private Shape clipShape;

  public ClipOperation(Shape shape) {
    clipShape = shape;
  }

  public void render(Graphics2D g2, PageRenderer viewerPageRenderer)
  { 
    g2.clip(clipShape);
  }
}
