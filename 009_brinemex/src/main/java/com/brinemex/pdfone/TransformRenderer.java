/*
 * Holds an AffineTransform and, when rendered, concatenates it onto the viewer's Graphics2D so
 * that later drawing there is transformed; the page renderer argument goes unused.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformRenderer extends RenderCommand {    
    private AffineTransform transform;  
    
    public void render(Graphics2D viewerGraphics2D, PageRenderer viewerPageRenderer) {
        
        viewerGraphics2D.transform (transform);
    }  
   
    public TransformRenderer(AffineTransform transform) {
        super();        
        this.transform = transform;
    } 
   
}
