/*
 * One recorded drawing step: a shape with its pen, brush, transform and flags, painted later by
 * render onto a Graphics2D. render fills first and strokes second, so the outline lies over the
 * fill, and it restores the caller's transform and composite at the end.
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

class ShapeRenderOp extends RenderableElement {
    PdfBrush brush;
    PdfPen pen;
    AffineTransform transform;
    Shape shape;
    boolean clipped, filled, fillSuppressed, stroked, patternStroked;
    
    public ShapeRenderOp(Shape shape, AffineTransform currCM, PdfPen pen,
            PdfBrush brush, boolean isFill, boolean isStroke, boolean isFillSuppressed, 
            boolean isPatternStroke) {
        this.shape = shape;
        this.transform = currCM;
        this.pen = pen;
        this.brush = brush;
        this.filled = isFill;
        this.stroked = isStroke;
        this.patternStroked = isPatternStroke;
        this.fillSuppressed = isFillSuppressed;
    }

    public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {

        Color fillColor = brush.fillColor;
        Color strokeColor = pen.strokeColor;
        Composite originalComposite = g2.getComposite();
        // When printing ignores transparency, colours are rebuilt from RGB alone, which makes them
        // opaque; otherwise an SRC_OVER composite takes its alpha from the renderer's lineWidth,
        // which getInstance requires to lie between 0 and 1.
        if(viewerPageRenderer.printer != null && viewerPageRenderer.printer.isIgnoreTransparencyOn()) {
            fillColor = new Color( fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue() );
            strokeColor = new Color( strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue() );
        } else {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, viewerPageRenderer.lineWidth) );
        }
        AffineTransform transform = g2.getTransform();
        // The op's matrix is applied on top of the renderer's page transform, not on whatever g2
        // held; with no matrix g2's current transform is used as is.
        if(this.transform != null) {
            g2.setTransform( viewerPageRenderer.currentTransform );
            g2.transform( this.transform );
        }
        // fillSuppressed and patternStroked veto the fill and the stroke even when filled or
        // stroked is set.
        if(filled && !fillSuppressed) {
            g2.setColor(fillColor);
            g2.fill(shape);
        }
        if(stroked && !patternStroked) {
            g2.setColor(strokeColor);
            Stroke stroke;
            // BasicStroke rejects a negative width, and a negative dash phase when a dash array is
            // given, so these are adjusted first; the changes are written into pen itself and stay
            // there.
            if (pen.width < 0.0)
                pen.width = 0.0;
            if (pen.miterLimit < 1.0 && pen.joinStyle == 0)
                pen.miterLimit = 0.0;

            if (pen.dashPhase < 0.0 && pen.dashArray != null)
                pen.dashPhase = 1.0;

            g2.setStroke( stroke = new BasicStroke( (float) pen.width,
                    pen.capStyle, pen.joinStyle, (float) pen.miterLimit, (float[]) pen.dashArray,
                    (float) pen.dashPhase ));
            g2.draw(shape);
        }
        // Restores the transform and composite captured at the start, so the next op begins from
        // the caller's state.
        g2.setTransform( transform );
        g2.setComposite(originalComposite);
    }
}
