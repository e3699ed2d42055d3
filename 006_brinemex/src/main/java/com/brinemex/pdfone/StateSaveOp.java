package com.brinemex.pdfone;

import java.awt.Graphics2D;

class StateSaveOp extends AnnotationObject {
    public void render(Graphics2D g2d, PageRenderer viewerPageRenderer) {
        viewerPageRenderer.transformStack.push(g2d.getTransform());
        viewerPageRenderer.clipStack.push(g2d.getClip());
    }
}
