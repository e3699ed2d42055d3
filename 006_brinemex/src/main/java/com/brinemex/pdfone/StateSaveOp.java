/*
 * Saves the current Graphics2D transform and clip by pushing each onto its own PageRenderer stack,
 * so a matching restore must pop both.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

class StateSaveOp extends RenderCommand {
    public void render(Graphics2D g2d, PageRenderer viewerPageRenderer) {
        viewerPageRenderer.renderStack.push(g2d.getTransform());
        viewerPageRenderer.states.push(g2d.getClip());
    }
}
