/*
 * One drawing command that holds a shape with its transform, pen and brush. render fills and
 * strokes the shape on a Graphics2D, then puts back the composite and transform it found.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

class PdfShape extends RenderCommand {
    boolean fill;
    boolean contours;
    boolean stroke;
    boolean patternStroke;
    boolean noFill;
    
    Shape shape;
    AffineTransform transform;
    PdfBrush brush;
    PdfPen pen;
    
    // constructor does initialization of member data
    public PdfShape(Shape shape, AffineTransform currCM, PdfPen pen, 
                    PdfBrush brush, boolean isfill, boolean isStroke, boolean noFill, boolean patternStroke) {
        this.shape = shape;
        this.transform = currCM;
        this.pen = pen;
        this.brush = brush;
        this.fill = isfill;
        this.stroke = isStroke;
        this.patternStroke = patternStroke;
        this.noFill = noFill;
    }
    
    public void render(Graphics2D graphics2D, PageRenderer pageRenderer) {
        Composite currentComposite = graphics2D.getComposite();
        // The alpha comes from pageRenderer.lineWidth. AlphaComposite.getInstance throws
        // IllegalArgumentException for values outside 0..1.
        Composite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pageRenderer.lineWidth);
        graphics2D.setComposite(c);
        AffineTransform originalState;
        originalState = graphics2D.getTransform();
        // noFill suppresses the fill even when fill is true.
        if (fill && noFill == false) {
            graphics2D.setColor(brush.fillColor);
            graphics2D.fill(shape);
        }
        // BasicStroke rejects a negative width, a miter limit below 1 with the miter join (code 0)
        // and a negative dash phase. The clamps below prevent that, but they write into the pen
        // itself, so the corrected values persist for any later command sharing it.
        if (this.stroke && this.patternStroke == false) {
        	graphics2D.setColor(pen.strokeColor);
        	if (pen.width < 0.0) 
        		pen.width = 0.0;
        	// a miter join needs a miter limit of at least 1
        	if (pen.miterLimit < 1.0 && pen.joinStyle == 0)
                pen.miterLimit = 1.0;
            if (pen.dashPhase < 0.0 && pen.dashArray != null)
                pen.dashPhase = 1.0;
        
        	Stroke strokeObj = new BasicStroke((float)pen.width, pen.capStyle, pen.joinStyle, 
        					(float)pen.miterLimit, (float [])pen.dashArray, (float)pen.dashPhase); 
        	graphics2D.setStroke(strokeObj);
        	graphics2D.draw(shape);
        }
        // Restores the transform saved on entry. Nothing above changes it, but the pairing keeps
        // render neutral.
        graphics2D.setTransform(originalState);
        graphics2D.setComposite(currentComposite);
    }
}
