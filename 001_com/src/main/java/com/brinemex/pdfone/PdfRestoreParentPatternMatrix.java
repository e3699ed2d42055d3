/*
 * Render step that has the page renderer pop its saved graphics state.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

public class PdfRestoreParentPatternMatrix extends RenderOperation {

    protected void render(Graphics2D g, PageRenderer renderer) {
        renderer.popGraphics();
    }
}
