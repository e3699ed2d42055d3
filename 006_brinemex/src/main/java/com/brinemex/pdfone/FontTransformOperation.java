/*
 * Render step that replaces the Graphics2D font with one derived through a stored AffineTransform,
 * so later text drawing uses the transformed glyphs.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class FontTransformOperation extends RenderCommand {
	public FontTransformOperation(AffineTransform tx) {
		this.transform = tx;
	}

	public void render(Graphics2D g, PageRenderer renderer) {
		Font font = g.getFont();
		font = font.deriveFont(transform);
		g.setFont(font);
	}

	private AffineTransform transform;
}
