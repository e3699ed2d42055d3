package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The class ColorRenderer extends AbstractBrush to render a color background of the PDF pages.
 */
class ColorRenderer extends AbstractBrush{
	private Color color;

	/**
	 * Creates an object of the ColorRenderer class.
	 * 
	 * @param color The color to render the background.
	 */
	public ColorRenderer(Color color) {
		this.color = color;
	}

	/**
	 * Sets the color provided in the constructor as the background of the page renderer.
	 * 
	 * @param g2d The Graphics2D object passed by the renderer
	 * @param viewerPageRenderer The PageRenderer object.
	 */
	public void render(Graphics2D g2d, PageRenderer viewerPageRenderer) {
		viewerPageRenderer.background = color;
	}
}
