package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Prepares a page renderer to draw one tile of a tiling pattern. It marks the pattern active,
 * allocates an off-screen BGR image sized to the pattern cell, and points the renderer's graphics
 * at that image. It then applies the renderer's hints, a white background, the cell transform and
 * an initial drawing color.
 */
class TilingPatternPainter extends PageElement {
	private PatternCell patternCell;
	private ArrayList items;

	public void render(Graphics2D ctxt, PageRenderer viewerPageRenderer) {
		viewerPageRenderer.patternActive = true;
		// setGraphics receives the current graphics before the renderer's image and graphics are
		// replaced below.
		viewerPageRenderer.setGraphics(viewerPageRenderer.graphics);
		Color fillColor = null;
		Color strokeColor = null;
		fillColor = patternCell.fillColor;
		strokeColor = patternCell.strokeColor;
		double cellWidth = patternCell.cellWidth;
		double cellHeight = patternCell.cellHeight;
		
		// Cell sizes below 1 are raised to 1 so the image gets positive dimensions. For example,
		// 0.4 by 10.7 becomes 1 by 10 after the int cast.
		if(cellWidth < 1)
			cellWidth = 1;
		if(cellHeight < 1)
			cellHeight = 1;
		
		viewerPageRenderer.image =
			new BufferedImage ((int)cellWidth, (int)cellHeight, BufferedImage.TYPE_3BYTE_BGR);
		viewerPageRenderer.graphics = viewerPageRenderer.image.createGraphics();
		if ((viewerPageRenderer.hintSource.getRenderingHints() != null)
				&& (viewerPageRenderer.hintSource.getRenderingHints().size()>0))
			viewerPageRenderer.graphics.setRenderingHints (viewerPageRenderer.hintSource.getRenderingHints());
		// The white fill happens before the cell transform is set, so it covers the whole image in
		// pixel units.
		viewerPageRenderer.graphics.setColor(Color.WHITE);
		viewerPageRenderer.graphics.fillRect(0, 0, viewerPageRenderer.image.getWidth(), viewerPageRenderer.image.getHeight());
		viewerPageRenderer.graphics.setTransform(patternCell.transform);
		viewerPageRenderer.prepareGraphics();
		viewerPageRenderer.cellTransform = patternCell.transform;

		// The fill color takes precedence over the stroke color, and black is used when neither is
		// set.
		if(fillColor != null)
			viewerPageRenderer.graphics.setColor(fillColor);
		else if (strokeColor != null)
			viewerPageRenderer.graphics.setColor(strokeColor);
		else
			viewerPageRenderer.graphics.setColor(Color.black);
	}
	
	public TilingPatternPainter (PatternCell patternCell, ArrayList items) {
		this.patternCell = patternCell;
		this.items = items;
	}
}
