/*
 * Render command that, for modes 0, 1 and 2 alike, copies brushAlpha into pageRenderer.lineWidth
 * and penAlpha into pageRenderer.textSize; any other mode changes nothing.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

class TransparencyOp extends RenderCommand{
    static final int MODE_STROKE = 0;
    static final int MODE_FILL = 1;
    static final int MODE_BOTH = 2;
	int mode = -1;
	private float brushAlpha;
	private float penAlpha;
	
	public TransparencyOp(int mode, float brushAlpha, float penAlpha) {
		this.mode = mode;
		this.brushAlpha = brushAlpha;
		this.penAlpha = penAlpha;
	}
	
	
	public void render(Graphics2D g2d, PageRenderer pageRenderer) {
		switch(this.mode){
		case 0:
			pageRenderer.lineWidth = this.brushAlpha;
			pageRenderer.textSize = this.penAlpha;
			break;
		case 1:
			pageRenderer.lineWidth = this.brushAlpha;
			pageRenderer.textSize = this.penAlpha;
			break;
		case 2:
			pageRenderer.lineWidth = this.brushAlpha;
			pageRenderer.textSize = this.penAlpha;
		}
	}

	/**
	 * Leaves mode at -1 and both alphas at 0, so render does nothing.
	 */
	public TransparencyOp(int mode) {
	}
}
