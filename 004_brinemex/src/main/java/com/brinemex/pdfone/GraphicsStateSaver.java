package com.brinemex.pdfone;

import java.awt.Graphics2D;

class GraphicsStateSaver extends PageElement{
	public void render(Graphics2D g2d, PageRenderer viewerPageRenderer){
		viewerPageRenderer.rotationStack.push(g2d.getTransform());
		viewerPageRenderer.saveStack.push(g2d.getClip());
	}
}
