/*
 * Holds one color as a page element; rendering draws nothing and only sets the renderer's pen
 * color to that stored value.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;

class ColorOperation extends PageElement {
  
  private Color color = null;

  /**
   * Constructs a color operation.
   *
   * @param color color
   */
  public ColorOperation(Color color) {
    super();

    this.color = color;
  }

  public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {

    viewerPageRenderer.penColor = color;
  }
}
