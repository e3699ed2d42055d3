/*
 * Render command restoring the Graphics2D transform saved on top of the buffer stack.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class PdfRestorePatternMatrix extends PdfRenderCommand {
	
	protected void render(Graphics2D paramGraphics2D, PdfRenderContext paramPdfRenderer) {
		paramGraphics2D.setTransform((AffineTransform)paramPdfRenderer.bufferStack.pop());
	}

}
