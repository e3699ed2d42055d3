package com.brinemex.pdfone;

import java.awt.Graphics2D;

/*
 * Restores the parent pattern matrix by popping the renderer's pattern matrix stack.
 */


public class PdfRestoreParentPatternMatrix extends AnnotationObject {
    
    protected void render(Graphics2D g, PageRenderer renderer) {
        
        renderer.patternMatrixStack.pop();
    }
}
