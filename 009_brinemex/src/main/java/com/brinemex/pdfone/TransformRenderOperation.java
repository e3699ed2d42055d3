/*
 * Render command that resets the graphics transform to the page renderer's current transform, then
 * concatenates its stored transform, so successive commands replace each other rather than
 * accumulate.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformRenderOperation extends RenderCommand {
    private AffineTransform transform = null;

    public TransformRenderOperation(AffineTransform transform) {
        this.transform = transform;
    }

    public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
        g2.setTransform(viewerPageRenderer.currentTransform);
        g2.transform(transform);
    }
}
