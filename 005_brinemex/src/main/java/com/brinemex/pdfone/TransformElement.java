/*
 * A render step that sets the graphics transform to the renderer's currentTransform and then
 * concatenates its own stored transform, so rendering it more than once does not compound the
 * effect.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformElement extends RenderableElement {
	private AffineTransform transform;
	
	public TransformElement(AffineTransform transform) {
		this.transform = transform;
	}
	
	@Override
	public void render(Graphics2D g2d, PageRenderer renderer) {
		g2d.setTransform(renderer.currentTransform);
		g2d.transform(transform);
	}

}
