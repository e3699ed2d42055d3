/*
 * Applies a stored shape as a clip: render intersects g2's current clip with it, so the clip area
 * can only narrow.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.Shape;

class ClipPath extends AnnotationObject{

    private Shape clipShape;

    public void render(Graphics2D g2, PageRenderer viewerPageRenderer){
        g2.clip(clipShape);
    }

    public ClipPath(Shape shape){
        this.clipShape = shape;
    }
}
