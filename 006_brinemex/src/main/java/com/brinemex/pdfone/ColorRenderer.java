/*
 * A render command that holds one color; rendering it only sets the page's pen color and leaves
 * the Graphics2D untouched.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;

/** 
 * Objects of this class renders color 
 */
class ColorRenderer extends RenderCommand {

	private Color color;

	@Override
	public void render(Graphics2D g, PageRenderer page) {
		page.penColor = color;
	}

	public ColorRenderer(Color c) {
		color = c;
	}

}
