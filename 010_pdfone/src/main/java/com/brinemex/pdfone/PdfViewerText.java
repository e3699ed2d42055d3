/*
 * Holds one run of text for drawing: either a string or a ready-made glyph outline shape, together
 * with its font size, brush, pen, origin and rotation. The constructor used sets freeTypeFont,
 * which tells callers whether getText or getTextOutline has the content.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Shape;
import java.awt.geom.Point2D;

class PdfViewerText {
	private String text;

	private Shape outline;

	private boolean freeTypeFont;

	private double fontSize;

	PdfBrush brush;

	PdfPen pen;

	Point2D origin;

	int rotation;

	@SuppressWarnings("unused")
	private PdfViewerText() {
	}

	public PdfViewerText(String text, double fontSize, PdfBrush brush,
			PdfPen pen, Point2D origin, int rotation) {
		this.text = text;
		this.fontSize = fontSize;
		this.brush = brush;
		this.pen = pen;
		this.origin = origin;
		this.rotation = rotation;
		this.freeTypeFont = false;
	}

	public PdfViewerText(Shape outline, double fontSize, PdfBrush brush,
			PdfPen pen, Point2D origin, int rotation) {
		this.outline = outline;
		this.fontSize = fontSize;
		this.brush = brush;
		this.pen = pen;
		this.origin = origin;
		this.rotation = rotation;
		this.freeTypeFont = true;
	}

	/**
	 * True only for objects built from a Shape; for those, getText returns null, and string-built
	 * objects have a null outline.
	 */
	public boolean isFreeTypeFontText() {
		return freeTypeFont;
	}

	public double getFontSize() {
		return fontSize;
	}

	public Shape getTextOutline() {
		return outline;
	}

	public String getText() {
		return text;
	}

}// end class PdfViewerText
