/*
 * Replayed by a page renderer, this operation draws nothing and only records its color as the
 * renderer's current pen color.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;

class FillColorOp extends RenderOperation {

	private Color color;
	
	public FillColorOp(Color color) {
		this.color = color;
	}
	
	@Override
	public void render(Graphics2D g, PageRenderer viewerPageRenderer) {
		viewerPageRenderer.penColor = color;
	}
}
