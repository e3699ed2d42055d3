/*
 * Holds a fixed colour and, when rendered, makes it the page renderer's pen colour without drawing
 * anything on the Graphics2D.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;

class SolidColorPainter extends RenderableElement {

    private Color color;
    
    public void render(Graphics2D g2, PageRenderer pr) {
        pr.penColor = color;
    }
    
    public SolidColorPainter(Color color) {
        this.color = color;
    }
    
}
