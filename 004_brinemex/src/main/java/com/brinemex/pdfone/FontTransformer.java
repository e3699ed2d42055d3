/*
 * Swaps the font held by the Graphics2D for one derived from it through the fixed AffineTransform
 * given at construction, so text drawn after render uses the transformed font.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class FontTransformer extends PageElement {

    private AffineTransform transform;
    
    public void render(Graphics2D g, PageRenderer viewerPageRenderer) {
        Font tfont = g.getFont();
        tfont     = tfont.deriveFont(transform);
        g.setFont(tfont);
    }
    
    public FontTransformer(AffineTransform transform) {
        this.transform = transform;
    }

}
