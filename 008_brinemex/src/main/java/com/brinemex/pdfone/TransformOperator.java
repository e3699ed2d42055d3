/*
 * Render step that resets the Graphics2D to the renderer's current transform, then concatenates
 * its own stored transform.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformOperator extends AbstractBrush {

	private AffineTransform transform;

	public TransformOperator(AffineTransform transform) {
		this.transform = transform;
	}

	@Override
	public void render(Graphics2D g2d, PageRenderer renderer) {
		g2d.setTransform(renderer.currentTransform);
		g2d.transform(this.transform);
	}

}
