/*
 * Rendering pops the renderer's contentStack and sets that entry, which must be an
 * AffineTransform, as the graphics transform.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class PdfRestorePatternMatrix extends PageElement {

	protected void render(Graphics2D g, PdfPageRenderer renderer) {
		g.setTransform((AffineTransform)renderer.contentStack.pop());
	}
}
