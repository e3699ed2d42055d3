/*
 * Base type for elements that can draw themselves onto a Graphics2D.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

abstract class RenderableElement
{
	protected abstract void render(Graphics2D g2d, PageRenderer g3);
}
