/*
 * Render command that discards the top entry of the renderer's graphics stack.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

public class PdfRestoreParentPatternMatrix extends PdfRenderCommand {
	
	protected void render(Graphics2D paramGraphics2D, PdfRenderContext paramPdfRenderer) {
	    paramPdfRenderer.graphicsStack.pop();
	}

}
