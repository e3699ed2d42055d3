/*
 * Groups the settings of one drawing state in package-visible fields: line, pen and brush, font,
 * transform, text spacing, alpha, text mode and pattern data. It has no methods, so other code
 * reads and assigns the fields directly.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.geom.AffineTransform;

class GraphicsState {
    float lineWidth;
    int lineCap;
    PdfPen pen;
    PdfBrush brush;
    String fontName;
    BaseColorSpace font;
    BaseColorSpace fontCopy;
    AffineTransform transform;
    float charSpacing;
    float wordSpacing;
    float miterLimit;
    float leading;
    float flatness;
    float rise;
    PatternCell shading;
    PdfPatternGraphicsState patternState;
    float alpha;
    String textMode;
}
