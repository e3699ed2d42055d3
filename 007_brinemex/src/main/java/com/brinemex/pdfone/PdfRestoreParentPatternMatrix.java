/*
 * Rendering pops the top entry from the renderer's contentObjects stack.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

public class PdfRestoreParentPatternMatrix extends PageElement {

	protected void render(Graphics2D g, PdfPageRenderer renderer) {
		renderer.contentObjects.pop();
	}
}
