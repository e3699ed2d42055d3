/*
 * Draws one recorded path onto a Graphics2D. render sets the composite, optionally swaps in a
 * transform, fills with the brush color and strokes with the pen, then restores the caller's
 * transform and composite. Pattern fills and pattern strokes are skipped here.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

class PaintablePath extends RenderCommand {
	Shape shape;
	AffineTransform transform;
	PdfPen pen;
	PdfBrush brush;
	boolean fillEnabled;
	boolean strokeEnabled;
	boolean clipEnabled;
	boolean patternFill;
	boolean patternStroke;

	public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
		Graphics2D g2D = g2;
    	
    	Color fillColor = brush.fillColor, strokeColor = pen.strokeColor;
    	Composite tmpComposite = g2D.getComposite();
     
		// Alpha for the SRC_OVER composite comes from the renderer's lineWidth value. When the
		// printer ignores transparency, the colors are rebuilt from RGB only, which makes them
		// opaque.
		if(viewerPageRenderer.printer == null || !viewerPageRenderer.printer.isIgnoreTransparencyOn()) { 
			g2D.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, viewerPageRenderer.lineWidth));
		} else {
			fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue());
			strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue());
		}
		AffineTransform tmpTransform = g2D.getTransform();
      	// The path's transform is applied on top of the renderer's currentTransform, not on
      	// whatever transform g2 held.
      	if (transform != null) {
      		g2D.setTransform(viewerPageRenderer.currentTransform);
      		g2D.transform(transform);
     	}         	
     	//set fill properties and fill the path
     	if (fillEnabled && !patternFill) {
     		//set fill color attribute
     		g2D.setColor(fillColor);
     		g2D.fill(shape);
     	}
     	//set stroke properties and stroke the path
     	if (strokeEnabled && !patternStroke) {
     		//set stroke color attribute
     		g2D.setColor(strokeColor);
     		//set other stroke attributes
     		Stroke tmpStroke = null;
     		// BasicStroke rejects a negative width, a miter limit below 1 with JOIN_MITER, and a
     		// negative dash phase with a dash array, so these are clamped first; the clamped
     		// values are written back into the pen object itself.
     		if (pen.width < 0.0) {
     			pen.width = 0.0;
     		}
     		if (pen.miterLimit < 1.0 && pen.joinStyle == BasicStroke.JOIN_MITER) {
     			pen.miterLimit = 1.0;
     		}
     		if (pen.dashPhase < 0.0 && pen.dashArray != null) {
     			pen.dashPhase = 1.0;
     		}
       		tmpStroke = new BasicStroke((float)pen.width,pen.capStyle,pen.joinStyle,
     				(float)pen.miterLimit,pen.dashArray,(float)pen.dashPhase);
    		g2D.setStroke(tmpStroke);
    		g2D.draw(shape);
     	}
		g2D.setTransform(tmpTransform);
		g2D.setComposite(tmpComposite);
	}
	
	public PaintablePath(Shape shape, AffineTransform transform, PdfPen pen, PdfBrush brush, 
			boolean fillEnabled, boolean strokeEnabled, boolean patternFill, boolean patternStroke) {
		this.shape = shape;
		this.transform = transform;
		this.pen = pen;
		this.brush = brush;
		this.fillEnabled = fillEnabled;
		this.strokeEnabled = strokeEnabled;
		this.patternStroke = patternStroke;
		this.patternFill = patternFill;
	}
}
