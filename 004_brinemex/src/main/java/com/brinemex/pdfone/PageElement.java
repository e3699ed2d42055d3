/*
 * Base for items drawn onto a page through Graphics2D and a PageRenderer.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

abstract class PageElement {
	abstract protected void render(Graphics2D g2, PageRenderer renderer);
}
