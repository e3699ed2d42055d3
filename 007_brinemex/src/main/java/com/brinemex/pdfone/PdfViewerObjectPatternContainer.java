/*
 * Wraps a PatternCell as a PageElement so that it renders under the graphics state given at
 * construction.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

public class PdfViewerObjectPatternContainer extends com.brinemex.pdfone.PageElement
{
	PatternCell patternCell;
	com.brinemex.pdfone.PdfPatternGraphicsState graphicsState;
	protected void render(Graphics2D context, com.brinemex.pdfone.Renderer renderer)
	{
		// Pushed into the cell on every render, overwriting any state the cell held before.
		patternCell.graphicsState = graphicsState;
		patternCell.render(context, renderer);
	}
	public PdfViewerObjectPatternContainer(com.brinemex.pdfone.PdfPatternGraphicsState state, PatternCell cell)
	{
		patternCell = cell;
		graphicsState = state;
	}
}
