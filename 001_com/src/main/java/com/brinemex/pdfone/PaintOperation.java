/*
 * Render operation that copies a stored line width and text size into the page renderer when
 * rendered; mode picks the switch case, and all three named modes make the same two assignments.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

class PaintOperation extends RenderOperation {

  /**
   * -1 matches no case in render.
   */
  int mode = -1;

  private float brushValue;
  private float extraValue;

  static final int MODE_RESET = 0; 
  static final int MODE_FILL = 1; 
  static final int MODE_STROKE = 2; 

  /**
   * Leaves mode at -1, so rendering this operation changes nothing; the argument is ignored.
   */
  public PaintOperation(int i) {}

  public PaintOperation(int flag, float brushValue, float extraValue) {
    mode = flag;
    this.brushValue = brushValue;
    this.extraValue = extraValue;
  }

  public void render(Graphics2D g2, PageRenderer viewerPageRenderer)
  {
    switch (mode)
    {
    case MODE_RESET:
      viewerPageRenderer.lineWidth = brushValue;
      viewerPageRenderer.textSize = extraValue;
      break;
    case MODE_FILL:
      viewerPageRenderer.lineWidth = brushValue;
      viewerPageRenderer.textSize = extraValue;
      break;
    case MODE_STROKE:
      viewerPageRenderer.lineWidth = brushValue;
      viewerPageRenderer.textSize = extraValue;
      break;
    }
  }
}
