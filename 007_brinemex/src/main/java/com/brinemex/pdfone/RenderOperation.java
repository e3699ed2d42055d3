/*
 * Holds a mode and two floats that render copies into the renderer's lineWidth and fontSize. The
 * one-argument constructor leaves mode at -1, and for that mode, or any other unknown one, render
 * changes nothing.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;

class RenderOperation extends PageElement {
	static final int MODE_FIRST = 0;
	static final int MODE_SECOND = 1;
	static final int MODE_THIRD = 2;
	
	private float brushValue;
	private float brushScale;
	int mode = -1;
	
	public RenderOperation(int flag) {
		
	}
	
	public RenderOperation(int flag, float val, float fontSize) {
		mode = flag;
		brushValue = val;
		brushScale = fontSize;
	}
	
	// Every known mode copies both values into the renderer state.
	public void render(Graphics2D g2, PdfPageRenderer renderer) {
		switch (mode) {
			default:
				break;

			case MODE_FIRST:
				renderer.lineWidth = brushValue;
				renderer.fontSize = brushScale;
				break;

			case MODE_SECOND:
				renderer.lineWidth = brushValue;
				renderer.fontSize = brushScale;
				break;
					
			case MODE_THIRD:
				renderer.lineWidth = brushValue;
				renderer.fontSize = brushScale;
				break;
		}	
	}
}
