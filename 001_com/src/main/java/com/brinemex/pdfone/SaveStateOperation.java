package com.brinemex.pdfone;

import java.awt.Graphics2D;

class SaveStateOperation extends RenderOperation {

	public void render(Graphics2D graphics2d,
			PageRenderer viewerPageRenderer) {
		viewerPageRenderer.transformStack.push(graphics2d.getTransform());
		viewerPageRenderer.clipStack.push(graphics2d.getClip());
	}
}
