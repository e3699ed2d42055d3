/*
 * A render step that concatenates its stored AffineTransform onto the current Graphics2D transform
 * rather than replacing it.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformOperation extends RenderCommand {

	private AffineTransform transform;
	
	public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
		g2.transform(transform);
	}
	
	public TransformOperation(AffineTransform transform) {
		this.transform = transform;
	}
}
