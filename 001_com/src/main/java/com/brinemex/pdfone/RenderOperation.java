package com.brinemex.pdfone;

import java.awt.Graphics2D;

/**
 * One drawing step, painted onto a Graphics2D with access to the page renderer.
 */
abstract class RenderOperation {

	protected abstract void render(Graphics2D graphics, PageRenderer pageRenderer);

}
