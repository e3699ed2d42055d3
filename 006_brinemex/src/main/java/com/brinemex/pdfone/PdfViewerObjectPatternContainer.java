/*
 * Draws a pattern cell with a given pattern graphics state: render assigns that state to the cell
 * just before passing drawing to it.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

public class PdfViewerObjectPatternContainer extends RenderCommand {

    PatternCell patternCell;
    PdfPatternGraphicsState graphicsState;
        
    public PdfViewerObjectPatternContainer(PdfPatternGraphicsState graphicsState, PatternCell pCell) {
        this.patternCell = pCell;
        this.graphicsState = graphicsState;
    }
    
    protected void render(Graphics2D g, PageRenderer pr) {
        patternCell.graphicsState = graphicsState;
        patternCell.render(g, pr);
    }
    
}
