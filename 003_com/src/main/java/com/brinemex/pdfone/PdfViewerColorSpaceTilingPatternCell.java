package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * For internal use.
 * One cell of a tiling pattern (PDF Reference 4.6.2): its geometry and colours as the device
 * reads them, and the picture of the cell once the renderer has drawn its content.
 */
class PdfViewerColorSpaceTilingPatternCell implements Cloneable {

    /** 1 coloured, 2 uncoloured (painted in fillColor or strokeColor). */
    int paintType;
    int tilingType;
    /** The pattern matrix, its f term negated for the y-down device space. */
    AffineTransform matrix;
    double[] bBox;
    double left;
    double bottom;
    double width;
    double height;
    double xStep;
    double yStep;
    boolean usedForFill;
    boolean usedForStroke;
    Color fillColor;
    Color strokeColor;

    /**
     * The cell drawn by the renderer at the pattern matrix's scale, one step wide; held in an array that
     * the clones share, so a shape that holds the cell sees the picture drawn for a clone.
     */
    private BufferedImage[] picture = new BufferedImage[1];

    BufferedImage getImage() {
        return picture[0];
    }

    void setImage(BufferedImage image) {
        picture[0] = image;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
