package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Pops the AffineTransform object from the stateStack and sets it as the current AffineTransform.
 */ 
public class PdfRestorePatternMatrix extends AbstractBrush {

    protected void render(Graphics2D g, PageRenderer renderer) {
        g.setTransform((AffineTransform)renderer.stateStack.pop());
    }

}
