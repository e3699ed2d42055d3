package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/*
 * Restores the graphics transform last pushed on the renderer's transform stack.
 */


public class PdfRestorePatternMatrix extends AnnotationObject {
    
    protected void render(Graphics2D g, PageRenderer renderer) {
        
        g.setTransform((AffineTransform)renderer.savedTransforms.pop());
    }
}
