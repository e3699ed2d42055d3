/*
 * A drawable element that copies two stored floats into the page renderer's lineWidth and textSize
 * fields when it is rendered; it draws nothing on the Graphics2D.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

class GraphicsStateOperator extends RenderableElement {
    final static int MODE_NONE = 0;
    final static int MODE_FILL = 1;
    final static int MODE_STROKE = 2;

    /**
     * The field starts at -1, which matches no case in render, so an operator whose mode still
     * holds this value changes nothing.
     */
    int mode = -1;
    private float brushAlpha;
    private float brushOffset;

    public GraphicsStateOperator(int mode, float alpha, float brushOffset) {
        super();
        this.mode = mode;
        this.brushAlpha = alpha;
        this.brushOffset = brushOffset;
    }

    public GraphicsStateOperator(int mode) {
    }

    public void render(Graphics2D g2D, PageRenderer viewerPageRenderer) {
        // All three known modes make the same two assignments; any other mode value leaves the
        // renderer untouched.
        switch (mode) {
            case MODE_NONE:
                viewerPageRenderer.lineWidth = brushAlpha;
                viewerPageRenderer.textSize = brushOffset;
                return;
            case MODE_FILL:
                viewerPageRenderer.lineWidth = brushAlpha;
                viewerPageRenderer.textSize = brushOffset;
                break;
            case MODE_STROKE:
                viewerPageRenderer.lineWidth = brushAlpha;
                viewerPageRenderer.textSize = brushOffset;
                break;
        }
    }
    
}
