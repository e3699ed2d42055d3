package com.brinemex.pdfone;

import java.awt.Graphics2D;

/**
 * Container class that holds a TilingPattern object together with the
 * graphics state to render it with.
 *
 * @see TilingPattern
 */
public class PdfViewerObjectPatternContainer extends RenderOperation {

    TilingPattern cell;
    PdfPatternGraphicsState graphicsState;

    protected void render(Graphics2D gc, PageRenderer pr) {
        cell.graphicsState = this.graphicsState;
        cell.render(gc, pr);
    }

    /**
     * Creates an instance of PdfViewerObjectPatternContainer initialized with a
     * graphics state and a tiling pattern cell object.
     */
    public PdfViewerObjectPatternContainer(PdfPatternGraphicsState gstate, TilingPattern pattern_cell) {
        cell = pattern_cell;
        graphicsState = gstate;
    }
}
