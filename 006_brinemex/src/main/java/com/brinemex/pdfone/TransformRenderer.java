package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Objects of this class renders transformation operations on the graphics
 */
class TransformRenderer extends AnnotationObject {

	private AffineTransform transform;

	public TransformRenderer(AffineTransform t) {
		transform = t;
	}

	@Override
	public void render(Graphics2D g, PageRenderer page) {
		g.setTransform(page.baseTransform);
		g.transform(transform);
	}

}
