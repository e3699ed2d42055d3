/*
 * Saves graphics state by pushing the current transform onto renderStack and the current clip onto
 * states.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

class SaveStateOperation extends RenderOperation {

	public void render(Graphics2D graphics2d,
			PageRenderer viewerPageRenderer) {
		viewerPageRenderer.renderStack.push(graphics2d.getTransform());
		viewerPageRenderer.states.push(graphics2d.getClip());
	}
}
