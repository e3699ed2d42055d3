/*
 * Stores a mode and two floats, and when rendered copies them into the page renderer's line width
 * and text size. The one-argument constructor keeps the argument out of mode, so mode stays -1 and
 * render changes nothing.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

class FillStateSetter extends RenderCommand {

  static final int MODE_NONE = 0;
  static final int MODE_FILL = 1;
  static final int MODE_STROKE = 2;
  int mode = -1;
  private float brushValue;
  private float opacity;

  public FillStateSetter(int mode) {
  }

  public FillStateSetter(int mode, float brushVal, float brushOpacity) {
    this.mode = mode;
    this.brushValue = brushVal;
    this.opacity = brushOpacity;
  }

  /**
   * Modes 0, 1 and 2 do the same assignments; any other mode leaves the renderer untouched.
   */
  public void render(Graphics2D g, PageRenderer pageRenderer) {
    switch (mode) {
      case 0:
        pageRenderer.lineWidth = brushValue;
        pageRenderer.textSize = opacity;
        break;
      case 1:
        pageRenderer.lineWidth = brushValue;
        pageRenderer.textSize = opacity;
        break;
      case 2:
        pageRenderer.lineWidth = brushValue;
        pageRenderer.textSize = opacity;
    }
  }

}
