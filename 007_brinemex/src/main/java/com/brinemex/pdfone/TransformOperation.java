/*
 * Page element that, when rendered, concatenates its stored affine transform onto the graphics
 * context's current transform, which affects everything drawn afterwards.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformOperation extends PageElement {
  
  private AffineTransform transform = null;

  /**
   * Constructs a transform operation.
   *
   * @param transform transform
   */
  public TransformOperation(AffineTransform transform) {
    super();

    this.transform = transform;
  }

  public void render(Graphics2D g2, PdfPageRenderer viewerPageRenderer) {

    g2.transform(transform);
  }
}
