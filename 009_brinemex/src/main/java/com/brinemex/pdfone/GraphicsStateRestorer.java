/*
 * Restores the last saved transform and, when one is saved, the last clip; nothing happens if no
 * transform was saved.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

class GraphicsStateRestorer extends RenderCommand {
	public void render(Graphics2D g2d, PageRenderer pageRenderer) {
		if (pageRenderer.renderStack.isEmpty()) {
			return;
		} else {
			g2d.setTransform((AffineTransform) pageRenderer.renderStack.pop());
			if (!pageRenderer.states.empty()){
				g2d.setClip((Shape) pageRenderer.states.pop());
			}
		}
	}
}
