/*
 * Render step that restores the Graphics2D transform saved earlier on the renderer's stack.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class PdfRestorePatternMatrix extends RenderOperation{
    
    protected void render(Graphics2D g, PageRenderer renderer) {
        // The top of renderStack must be an AffineTransform, or this cast fails.
        AffineTransform at = (AffineTransform)renderer.renderStack.pop();
        g.setTransform(at);
    }
}
