/*
 * Replaces the graphics context's current font with a copy derived through the stored affine
 * transform each time this render command runs.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class FontRenderOperation
    extends RenderCommand
{
    private AffineTransform fontTransform;

    public FontRenderOperation(AffineTransform fontTransform)
    {
        this.fontTransform = fontTransform;
    }

    public void render(Graphics2D g2, PageRenderer viewerPageRenderer)
    {
        g2.setFont(g2.getFont().deriveFont(fontTransform));
    }

}
