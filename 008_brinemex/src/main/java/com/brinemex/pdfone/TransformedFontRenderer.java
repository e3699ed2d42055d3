/*
 * Render command that replaces the graphics context's current font with one derived through the
 * stored affine transform.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class TransformedFontRenderer extends RenderCommand{

	private AffineTransform transform;
	
	public void render(Graphics2D graphics, PageRenderer viewerPageRenderer) {

		graphics.setFont(graphics.getFont().deriveFont(this.transform));
		
	}

	public TransformedFontRenderer(AffineTransform transform) {
		
		this.transform = transform;
	}

	

}
