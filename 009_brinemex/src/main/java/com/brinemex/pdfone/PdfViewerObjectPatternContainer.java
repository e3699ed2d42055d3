/*
 * Render command that attaches its stored graphics state to a tiling pattern and then draws that
 * pattern.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

public class PdfViewerObjectPatternContainer extends RenderCommand {

	PdfPatternGraphicsState graphicsState;
	TilingPattern patternCell;

	public PdfViewerObjectPatternContainer( PdfPatternGraphicsState graphicsState, TilingPattern patternCell ) {
		super();
		this.patternCell = patternCell;
		this.graphicsState = graphicsState;
	}

	protected void render( Graphics2D g2d, PageRenderer pageRenderer ) {
	
		// The state is set on every render call, overwriting whatever state the pattern held
		// before it draws.
		patternCell.graphicsState = this.graphicsState;
		patternCell.render( g2d, pageRenderer );
	}
	
}
