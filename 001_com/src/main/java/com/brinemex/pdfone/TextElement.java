/*
 * Holds one run of text with its font data, brush, pen, position and text render mode, and paints
 * it on a Graphics2D in render. Elements built with an outline set freeTypeFont and are drawn from
 * that stored outline, scaled and moved to position. The text-only constructor clears
 * freeTypeFont, and its text is drawn with the Graphics2D's current font through TextLayout, or
 * with drawString when it is empty or tiny. In both paths renderMode picks a fill with the brush
 * color, a stroke with the pen, both, or nothing.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

class TextElement extends RenderOperation {
	private String text;

	String fontName;

	int fontType;

	int fontStyle;

	private double fontSize;

	double fontUnitsPerEM;

	double fontAscent;

	double fontDescent;

	PdfBrush brush;

	PdfPen pen;

	Point2D position;

	int renderMode;

	private boolean freeTypeFont;

	public boolean isFreeTypeFontText() {
		return this.freeTypeFont;
	}

	public double getFontSize() {
		return this.fontSize;
	}

	/**
	 * Leaves outline null and freeTypeFont false, so render builds the glyph shape from the
	 * Graphics2D font at draw time.
	 */
	public TextElement(String text, String fontName, int fontType,
			int fontStyle, double fontSize, PdfBrush brush, PdfPen pen,
			Point2D position, int renderMode) {
		this.text = text;
		this.fontName = fontName;
		this.fontType = fontType;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.brush = brush;
		this.pen = pen;
		this.position = position;
		this.renderMode = renderMode;

		this.freeTypeFont = false;
	}

	private Shape outline;

	public TextElement(String text, Shape outline, String fontName,
			int fontType, int fontStyle, double fontSize, double fontAscent,
			double fontDescent, double fontUnitsPerEM, PdfBrush brush,
			PdfPen pen, Point2D position, int renderMode) {
		this.text = text;
		this.outline = outline;
		this.fontName = fontName;
		this.fontType = fontType;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.fontAscent = fontAscent;
		this.fontDescent = fontDescent;
		this.fontUnitsPerEM = fontUnitsPerEM;
		this.brush = brush;
		this.pen = pen;
		this.position = position;
		this.renderMode = renderMode;

		this.freeTypeFont = true;
	}

	public Shape getTextOutline() {
		return this.outline;
	}

	/**
	 * Has no text, so getText returns null; render does not need the text because freeTypeFont is
	 * set and the stored outline is drawn.
	 */
	public TextElement(Shape outline, String fontName, int fontType,
			int fontStyle, double fontSize, PdfBrush brush, PdfPen pen,
			Point2D position, int renderMode) {
		this.outline = outline;
		this.fontName = fontName;
		this.fontType = fontType;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.brush = brush;
		this.pen = pen;
		this.position = position;
		this.renderMode = renderMode;

		this.freeTypeFont = true;
	}

	private Shape createTextOutline(Graphics2D g2) {
		TextLayout tl = null;

		Shape outline = null;

		double fs = getFontSize();
		// Below 20 the layout is made at size 20 and its outline is scaled down, e.g. size 10 uses
		// a 20-point font and a 0.5 scale. The font comes from g2, so the caller must have set it.
		double fsthres = 20;
		if (fs < fsthres) {

			Font f = g2.getFont().deriveFont((float) fsthres);

			tl = new TextLayout(getText(), f, g2.getFontRenderContext());
			outline = tl.getOutline(AffineTransform.getScaleInstance((fs / fsthres), (fs / fsthres)));
		} else {
			tl = new TextLayout(getText(), g2.getFont(), g2
					.getFontRenderContext());
			outline = tl.getOutline(new AffineTransform());
		}
		return outline;
	}

	public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
		Color brushColor = brush.fillColor;
		Color penColor = pen.strokeColor;
		// Built before branching, so pen and brush must be non-null even for fill-only modes.
		Stroke stroke = new BasicStroke((float) pen.width, pen.capStyle,
				pen.joinStyle, (float) pen.miterLimit,
				(float[]) pen.dashArray, (float) pen.dashPhase);

		if (isFreeTypeFontText()) {
			// Resets the stroke so that a pen stroke left by an earlier element does not carry
			// over into the fill.
			g2.setStroke(new BasicStroke());
			g2.setColor(brushColor);

			double fs = getFontSize();
			// Stored outlines are treated as made at size 50: a smaller size scales them by fs/50,
			// e.g. size 25 gives 0.5, and 50 or more uses them as stored. The casts need the
			// outline to be a GeneralPath.
			double fsthres = 50;

			Shape outline = getTextOutline();

			if (fs < fsthres) {

				AffineTransform t = AffineTransform.getScaleInstance(
						(fs / fsthres), (fs / fsthres));
				outline = ((GeneralPath) getTextOutline())
						.createTransformedShape(t);
			}

			// Translation is skipped at the origin, where it would change nothing.
			if (position.getX() != 0 || position.getY() != 0) {
				AffineTransform tempT = AffineTransform
						.getTranslateInstance(position.getX(), position.getY());
				outline = ((GeneralPath) outline).createTransformedShape(tempT);
			}

			// Below size 5 the outline is always filled with the brush color, whatever renderMode
			// and the pen say.
			if (fs < 5.0) {
				g2.fill(outline);
				return;
			}

			// Text render modes: 0/4 fill, 1/5 stroke, 2/6 fill and stroke, 3 invisible
			switch (renderMode) {
			// Mode values outside 0 to 6 match no case and draw nothing.
			case 0:
			case 4:

				g2.fill(outline);

				break;

			case 1:
			case 5:

				g2.setColor(penColor);

				g2.setStroke(stroke);

				g2.draw(outline);

				break;

			case 2:
			case 6:

				g2.fill(outline);

				g2.setColor(penColor);
				g2.setStroke(stroke);
				g2.draw(outline);

				break;
			case 3:
				return;
			}
		} else {
			g2.setColor(brushColor);

			// TextLayout rejects an empty string, so empty text goes to drawString, and so does
			// text under size 2. Both are placed at position with the current font.
			if (this.getText().length() == 0) {
				g2.drawString(getText(), (float) position.getX(),
						(float) position.getY());
			} else if (this.getFontSize() < 2.0) {
				g2.drawString(getText(), (float) position.getX(),
						(float) position.getY());
			} else {
				Shape textOutline;
				Shape textShape;
				switch (renderMode) {
				case 0:
				case 4:

					textOutline = createTextOutline(g2);

					// The TextLayout outline sits at the origin, so it is moved to position before
					// painting.
					textShape = ((GeneralPath) textOutline)
							.createTransformedShape(AffineTransform
									.getTranslateInstance(position.getX(),
											position.getY()));

					g2.fill(textShape);

					break;
				case 1:
				case 5:

					textOutline = createTextOutline(g2);

					textShape = ((GeneralPath) textOutline)
							.createTransformedShape(AffineTransform
									.getTranslateInstance(position.getX(),
											position.getY()));

					g2.setColor(penColor);

					g2.setStroke(stroke);

					g2.draw(textShape);

					break;

				case 2:
				case 6:
					textOutline = createTextOutline(g2);

					textShape = ((GeneralPath) textOutline)
							.createTransformedShape(AffineTransform
									.getTranslateInstance(position.getX(),
											position.getY()));

					g2.fill(textShape);

					g2.setColor(penColor);
					g2.setStroke(stroke);
					g2.draw(textShape);

					break;
				case 3:
					return;
				}
			}

		}
	}

	public String getText() {
		return this.text;
	}
}
