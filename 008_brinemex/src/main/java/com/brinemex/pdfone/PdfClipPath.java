/*
 * A render command that intersects the Graphics2D clip with a stored shape, so each command can
 * only narrow the drawable area.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.Shape;

class PdfClipPath extends RenderCommand{
  
  private Shape clipShape;
  
  public PdfClipPath(Shape clipShape){
    this.clipShape = clipShape;
  }
  
  public void render(Graphics2D g2D, PageRenderer viewerPageRenderer) {
    g2D.clip(clipShape);
  }
  
}
