/*
 * Holds graphics-state values (brush, pen, transform, text parameters, alpha values and colour
 * spaces) as fields with no behaviour. Callers in the package read and assign them directly.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.geom.AffineTransform;

class PdfGraphicalState {
	
	PdfBrush brush;
	PdfPen pen;
	AffineTransform transform;
	float leading, rise, lineWidth, miterLimit, horizontalScaling, fontSize;
	String fontName;
	private String fontEncoding;
	int textRenderMode;
	float charSpacing;
	float wordSpacing;
	
	PdfViewerColorSpaceTilingPatternCell tilingPattern;

	float fillAlpha;
	float strokeAlpha;
	PdfViewerColorspace fillColorSpace;
	PdfViewerColorspace strokeColorSpace;
}
