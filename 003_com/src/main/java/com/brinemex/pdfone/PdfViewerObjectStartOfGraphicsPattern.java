package com.brinemex.pdfone;

import java.awt.Graphics2D;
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
        int w = (int) Math.max(1, Math.ceil(cell.xStep != 0 ? Math.abs(cell.xStep) : cell.width));
        int h = (int) Math.max(1, Math.ceil(cell.yStep != 0 ? Math.abs(cell.yStep) : cell.height));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        cell.setImage(image);
        Graphics2D cellGraphics = image.createGraphics();
        // The cell's content has y flipped like the page's: its bottom edge is at the picture's foot.
        cellGraphics.translate(cell.left, h - cell.bottom);
        renderer.saveTransform();
        renderer.pushGraphics(renderer.graphics);
        renderer.graphics = cellGraphics;
        renderer.currentTransform = cellGraphics.getTransform();
    }
}
