package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Starts the content of a tiling pattern cell: the renderer's later objects are drawn into a
 * picture of the cell, in pattern space, until the matching end object.
 */
class PdfViewerObjectStartOfGraphicsPattern extends RenderCommand {

    private final PdfViewerColorSpaceTilingPatternCell cell;

    PdfViewerObjectStartOfGraphicsPattern(PdfViewerColorSpaceTilingPatternCell cell) {
        this.cell = cell;
    }

    protected void render(Graphics2D g, PageRenderer renderer) {
        double xStep = cell.xStep != 0 ? Math.abs(cell.xStep) : cell.width;
        double yStep = cell.yStep != 0 ? Math.abs(cell.yStep) : cell.height;
        // The pattern matrix scales the cell onto the page; in the device's y-negated space its
        // b and c terms change sign.
        AffineTransform m = cell.matrix != null ? cell.matrix : new AffineTransform();
        AffineTransform scale = new AffineTransform(m.getScaleX(), -m.getShearY(), -m.getShearX(),
                m.getScaleY(), 0, 0);
        Rectangle2D step = scale.createTransformedShape(new Rectangle2D.Double(0, -yStep, xStep, yStep))
                .getBounds2D();
        int w = (int) Math.max(1, Math.round(step.getWidth()));
        int h = (int) Math.max(1, Math.round(step.getHeight()));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        cell.setImage(image);
        Graphics2D cellGraphics = image.createGraphics();
        // The cell's content has y flipped like the page's: the lower left corner of its BBox is at
        // the corner of the picture.
        cellGraphics.translate(-step.getX(), -step.getY());
        cellGraphics.transform(scale);
        if (cell.bBox != null) {
            cellGraphics.translate(-cell.bBox[0], cell.bBox[1]);
        }
        renderer.saveTransform();
        renderer.pushGraphics(renderer.graphics);
        renderer.graphics = cellGraphics;
        renderer.currentTransform = cellGraphics.getTransform();
    }
}
