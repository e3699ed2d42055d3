/*
 * Holds a graphics-state record as package-visible fields for pen, brush, alpha, line width,
 * shading, pattern tiling and transform values, with no methods, so callers read and write the
 * fields directly.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.geom.AffineTransform;

class PdfGraphicsStateSnapshot
{
    PdfPen pen;
    PdfBrush brush;
    float alpha;
    float lineWidth;

    PdfShading shading;
    ColorSpace2 matrixA;
    ColorSpace2 matrixB;
    PdfPatternGraphicsState graphicsState;
    String name;
    AffineTransform transform;
    int tilingType;
    float originX;
    float originY;
    float step;
    float scaleX;
    float scaleY;
    float skewY;
    PatternCell colorSpace;

    String stateName;
}
