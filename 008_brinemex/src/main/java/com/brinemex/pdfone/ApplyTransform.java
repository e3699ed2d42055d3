/*
 * Stores an affine transform and, when rendered, composes it with the graphics context's current
 * transform.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class ApplyTransform extends RenderCommand {
	private AffineTransform transform;

	public void render(Graphics2D g2d, PageRenderer pageRend) {
		g2d.transform(transform);
	}

	public ApplyTransform(AffineTransform transMatrix) {
		this.transform = transMatrix;
	}
}
