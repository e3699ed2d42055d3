package com.brinemex.pdfone;

import java.awt.Graphics2D;

/**
 * Ends the content of a tiling pattern cell: the renderer draws on the page again.
 */
class PdfViewerObjectEndOfGraphicsPattern extends RenderCommand {

    private final PdfViewerColorSpaceTilingPatternCell cell;

    PdfViewerObjectEndOfGraphicsPattern(PdfViewerColorSpaceTilingPatternCell cell) {
        this.cell = cell;
    }

    protected void render(Graphics2D g, PageRenderer renderer) {
        Graphics2D page = renderer.popGraphics();
        if (page != null) {
            g.dispose();
            renderer.graphics = page;
        }
        renderer.restoreTransform();
    }
}
