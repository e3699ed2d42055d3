/*
 * Restores saved graphics state when rendered. It pops the transform from the renderer's clipStack
 * and, if one is present, the clip shape from renderStack. It does nothing when clipStack is
 * empty.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

class RenderStateRestorer extends RenderableElement {
  @Override
  public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
    if (viewerPageRenderer.clipStack.isEmpty()) {
      return;
    }
    g2.setTransform((AffineTransform) viewerPageRenderer.clipStack.pop());
    if (!viewerPageRenderer.renderStack.empty()) {
      g2.setClip((Shape) viewerPageRenderer.renderStack.pop());
    }
  }
}
