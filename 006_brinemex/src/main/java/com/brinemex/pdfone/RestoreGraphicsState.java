package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

class RestoreGraphicsState extends AnnotationObject{

    public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
        if(viewerPageRenderer.stateStack.isEmpty()){
            return;
        }
        g2.setTransform((AffineTransform)viewerPageRenderer.stateStack.pop());
        if(!viewerPageRenderer.savedStates.empty()){
            g2.setClip((Shape)viewerPageRenderer.savedStates.pop());
        }
    }
}
