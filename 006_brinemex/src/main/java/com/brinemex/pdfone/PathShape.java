/*
 * Records one path-painting operation and replays it onto a Graphics2D. The shape is filled with
 * the brush color when fill is set and clip is not. It is then stroked with a BasicStroke built
 * from the pen, unless stroking is off or done by pattern. The graphics transform is saved first
 * and restored at the end.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

class PathShape extends RenderCommand {

    Shape shape;
    AffineTransform transform;
    PdfPen pen;
    PdfBrush brush;
    boolean stroke, fill, visible, clip, patternStroke;

    public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
        AffineTransform atf = g2.getTransform();

        if (fill && !clip) {
            g2.setColor(brush.fillColor);
            g2.fill(shape);
        }

        if (stroke && !patternStroke) {
            g2.setColor(pen.strokeColor);
            Stroke st;
            // BasicStroke throws IllegalArgumentException for a negative width, for a miter limit
            // below 1 with miter joins, or for a negative dash phase with a dash array. These
            // values are therefore corrected in the pen object itself, and the corrections persist
            // there.
            if (pen.width < 0) pen.width = 0;
            if (pen.miterLimit < 1 && pen.joinStyle == BasicStroke.JOIN_MITER) pen.miterLimit = 1;
            if (pen.dashPhase < 0 && pen.dashArray != null) pen.dashPhase = 1;

            st = new BasicStroke((float) pen.width, pen.capStyle, pen.joinStyle, (float) pen.miterLimit, (float[]) pen.dashArray, (float) pen.dashPhase);
            g2.setStroke(st);
            g2.draw(shape);
        }

        g2.setTransform(atf);
    }

    /**
     * Constructs the PathShape Object
     */
    public PathShape(Shape sh, AffineTransform cm, PdfPen pen, PdfBrush brush, boolean isFill, boolean isStroke, boolean isClip, boolean isPatternStroke) {
        this.shape = sh;
        this.transform = cm;
        this.pen = pen;
        this.brush = brush;
        this.fill = isFill;
        this.stroke = isStroke;
        this.patternStroke = isPatternStroke;

        this.clip = isClip;
    }

}
