/*
 * Plain holder for one level of drawing state: transform matrices, stroke and fill alpha, line and
 * text spacing settings, font data, brush, pen, clip and masks. It has no methods, so other
 * classes read and write its package-private fields directly.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.geom.AffineTransform;

class GraphicsState {
    AffineTransform matrix;
    AffineTransform base;
    AffineTransform textMatrix;
    float strokeAlpha;
    float fillAlpha;
    float lineWidth;
    float charSpacing;
    float wordSpacing;
    float textRise;
    PdfBrush brush;
    PdfPen pen;
    PdfPatternGraphicsState font;
    String fontName;
    int renderMode;
    String colorSpaceName;
    ImageMask clip;
    ColorSpace softMask;
    float miterLimit;
    float fontSize;
    ColorSpace mask;
    TextState textState;
}
