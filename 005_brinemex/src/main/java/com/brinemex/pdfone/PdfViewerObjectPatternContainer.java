/*
 * Pairs a PatternCell with the PdfPatternGraphicsState it is drawn under, so the cell can be
 * rendered as a page element.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

public class PdfViewerObjectPatternContainer extends RenderableElement
{
  PatternCell patternCell;
  PdfPatternGraphicsState graphicsState;

  /**
   * The cell's patternState is overwritten on every render, so a cell held by several containers
   * draws with the state set by the latest render call.
   */
  protected void render(Graphics2D graphics, PageRenderer renderer)
  {
    // Hand the pattern's graphics state to the cell before drawing it.
    this.patternCell.patternState = this.graphicsState;
    this.patternCell.render(graphics, renderer);
  }

  public PdfViewerObjectPatternContainer(PdfPatternGraphicsState state, PatternCell patternCell)
  {
    this.patternCell = patternCell;
    this.graphicsState = state;
  }
}
