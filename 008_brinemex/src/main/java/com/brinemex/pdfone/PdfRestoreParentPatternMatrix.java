package com.brinemex.pdfone;

import java.awt.Graphics2D;

/**
 * Pops the top entry from the renderer's objectStack.
 */
public class PdfRestoreParentPatternMatrix extends AbstractBrush {
    protected void render(Graphics2D g, PageRenderer renderer) {
        renderer.objectStack.pop();
    }
}
