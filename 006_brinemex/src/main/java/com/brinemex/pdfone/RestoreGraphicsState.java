/*
 * Restores a saved graphics state by popping the page renderer's transform stack into g2 and, when
 * states has an entry, popping the clip too.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

class RestoreGraphicsState extends RenderCommand{

    public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
        // With an empty transform stack the call does nothing, so an unmatched restore leaves g2
        // unchanged.
        if(viewerPageRenderer.renderStack.isEmpty()){
            return;
        }
        g2.setTransform((AffineTransform)viewerPageRenderer.renderStack.pop());
        if(!viewerPageRenderer.states.empty()){
            g2.setClip((Shape)viewerPageRenderer.states.pop());
        }
    }
}
