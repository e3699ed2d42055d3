/*
 * A render step that saves the current graphics state by pushing the current transform onto
 * clipStack and the current clip onto renderStack.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

class SaveStateElement extends RenderableElement {
	@Override
	public void render(Graphics2D g2d, PageRenderer renderer) {
		renderer.clipStack.push(g2d.getTransform());
		renderer.renderStack.push(g2d.getClip());
	}
}
