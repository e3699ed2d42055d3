/*
 * Stores a shape and, when rendered, intersects the graphics clip with it, so all later drawing is
 * limited to that area.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.Shape;

class ClipShape extends RenderableElement
{
    private Shape clipShape;
    
    public void render(Graphics2D g2, PageRenderer viewerPageRenderer) 
    {
        g2.clip(clipShape);        
    }   
    
    public ClipShape(Shape shape)
    {
        clipShape = shape;
    }
}
