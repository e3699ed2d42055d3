/*
 * Holds one shape together with its pen, brush, transform and fill and stroke flags, and paints it
 * onto a Graphics2D when render is called. render fills before it strokes, so the outline lands on
 * top of the fill. It saves the graphics transform and composite first and restores both at the
 * end, so the next element starts from the same state.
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

/*
 * Represents an instance of a drawing operation in the content stream.
 */

class ShapeDrawing extends PageElement{

    public void render(Graphics2D g2, PageRenderer viewerPageRenderer){
        Color fillColor = brush.fillColor;
        Color strokeColor = pen.strokeColor;
        Composite currComposite = g2.getComposite();
        
        // When the printer ignores transparency, both colours are rebuilt from RGB alone, which
        // makes them opaque. Otherwise a SRC_OVER composite takes its alpha from lineWidth, and
        // AlphaComposite requires that value to lie in 0.0 to 1.0.
        if(viewerPageRenderer.printer != null && viewerPageRenderer.printer.isIgnoreTransparencyOn()){
            fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue());
            strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue());
        } else
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER , viewerPageRenderer.lineWidth));
        
        AffineTransform original = g2.getTransform();
        
        // A null transform leaves g2's current transform as it is. Otherwise the shape's transform
        // is applied on top of the renderer's currentTransform, not on whatever g2 already held.
        if(transform != null){
            g2.setTransform(viewerPageRenderer.currentTransform);
            g2.transform(transform);
        }
        
        /* Fill */
        if(fill && !suppressFill){
            g2.setColor(fillColor);
            g2.fill(shape);
        }

        /*  Stroke */
        if(stroke && !patternStroke){
            g2.setColor(strokeColor);

            // Correct values that BasicStroke would reject
            if(pen.width < 0)
                pen.width = 0;
            if((pen.miterLimit < 1) && (pen.joinStyle == 0))
                pen.miterLimit = 1;
            if((pen.dashPhase < 0) && (pen.dashArray != null))
                pen.dashPhase = 1;
            Stroke stroke = new BasicStroke((float)pen.width, (int)pen.capStyle, (int)pen.joinStyle,
                    (float)pen.miterLimit, (float [])pen.dashArray, (float)pen.dashPhase);
            g2.setStroke(stroke);
            g2.draw(shape);
        }

        g2.setTransform(original);
        g2.setComposite(currComposite);
    }

    public ShapeDrawing(Shape shape, AffineTransform currCM, PdfPen pen, PdfBrush brush,
            boolean fill, boolean stroke, boolean suppressFill, boolean patternStroke){
        super();
        this.shape = shape;
        transform = currCM;
        this.pen = pen;
        this.brush = brush;
        
        this.fill = fill;
        this.stroke = stroke;
        this.patternStroke = patternStroke;
        this.suppressFill = suppressFill;
    }
    Shape shape;
    AffineTransform transform;
    PdfPen pen;
    PdfBrush brush;
    
    boolean fill;
    boolean stroke;
    boolean patternStroke;
    boolean suppressFill;
    
    boolean pendingFlag;
}
