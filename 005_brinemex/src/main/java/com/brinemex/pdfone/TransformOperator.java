/*
 * A drawable element that, when rendered, concatenates its stored transform onto the Graphics2D's
 * current transform, so it affects everything drawn afterwards.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformOperator extends RenderableElement {

    private AffineTransform transform;

    public TransformOperator(AffineTransform transform) {
        super();
        this.transform = transform;
    }

    public void render(Graphics2D g2d, PageRenderer viewerPageRenderer) {
        g2d.transform(transform);
    }
}
