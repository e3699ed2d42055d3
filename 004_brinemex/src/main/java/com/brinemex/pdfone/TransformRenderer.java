/*
 * Applies a stored affine transform on top of the renderer's base transform.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformRenderer extends PageElement {
	private AffineTransform transform;
	
	public TransformRenderer(AffineTransform transform){
		this.transform = transform;
	}
	
	@Override
	public void render(Graphics2D g2, PageRenderer renderer) {
		// Resetting to the base transform first keeps successive elements from compounding.
		g2.setTransform(renderer.transform);
		g2.transform(transform);
	}
}
