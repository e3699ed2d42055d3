/*
 * Holds a copy of graphics-state values (transform, text and line parameters, fill and stroke
 * colour spaces, brush, pen, font names and render mode) as package-visible fields with no
 * behaviour.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.geom.AffineTransform;

/*package*/ class GraphicsStateSnapshot
{
    AffineTransform transform;
    float charSpacing, wordSpacing, textRise, 
			lineWidth, miterLimit, dashPhase, flatness, opacity;
    BaseColorSpace fillColorSpace, strokeColorSpace;
    PdfBrush brush;
	PdfPen pen;
    String fontName, fontFamily;
    int renderMode;
    PatternCell font;
}
