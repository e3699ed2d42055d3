/*
 * Replaces the graphics context's current font with a copy derived through the stored affine
 * transform, so text drawn afterwards on that context uses the transformed font.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class FontTransformRenderer extends RenderOperation {
	private AffineTransform fontTransform;

	public FontTransformRenderer(AffineTransform fontTransform) {
		this.fontTransform = fontTransform;
	}
	
	@Override
	public void render( Graphics2D gr, PageRenderer pageRenderer ) {
		gr.setFont(gr.getFont().deriveFont(fontTransform));
	}
}
