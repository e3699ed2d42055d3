/*
 * A brush that draws a pattern cell using a pattern graphics state held alongside it. The
 * constructor stores both, and each render installs the stored state into the cell before the cell
 * draws.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

public class PdfViewerObjectPatternContainer extends AbstractBrush {
    
    // Fields
    PatternCell patternCell;
    PdfPatternGraphicsState patternState;
    
    // Render method
    protected void render(Graphics2D graphics, PageRenderer renderer) {
        // Overwrites the cell's graphicsState field on each call, so the field holds the state of
        // the last container that rendered this cell.
        patternCell.graphicsState = patternState;
        patternCell.render(graphics, renderer);
    }

    // Constructor
    public PdfViewerObjectPatternContainer(PdfPatternGraphicsState patternGS, PatternCell patternCell) {
        this.patternCell = patternCell;
        this.patternState = patternGS;
    }

}
