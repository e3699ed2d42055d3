/*
 * Draws one run of PDF text onto a Graphics2D, either from a glyph outline supplied by the caller
 * (the two Shape constructors, which set freeTypeFont) or from a string laid out with whatever
 * font the Graphics2D currently holds. render takes the fill colour from brush and the stroke
 * colour from pen, drops their alpha when the renderer's printer ignores transparency, and then
 * fills, strokes or does both according to renderMode. Outlines are built at the origin and
 * translated to point, so the caller must set the Graphics2D font before render when only a string
 * was given.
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

class PdfTextDrawable extends RenderCommand
{
	String fontName;
	int fontType;
	int fontStyle;
	private double fontSize;
	Point2D point;
	PdfBrush brush;
	PdfPen pen;
	private String text;
	private Shape textOutline;
	
	/**
	 * True when an outline Shape was supplied to the constructor, which routes render to the
	 * outline branch.
	 */
	private boolean freeTypeFont;
	/**
	 * Set only by the three-shape constructor and not read by render.
	 */
	double fontAscent, fontDescent, unitsPerEM;
	/** The height of the font's bounding box in glyph space, for the redaction of the text. */
	double fontHeight;
	int renderMode;
	
	public PdfTextDrawable(String text, String name, int type, int style, double size, PdfBrush brush,
					PdfPen pen, Point2D p, int textRenderMode)
	{
		this.text = text;
		this.fontName = name;
		this.fontType = type;
		this.fontStyle = style;
		this.fontSize = size;
		this.brush = brush;
		this.pen = pen;
		this.point = p;
		this.renderMode = textRenderMode;
		freeTypeFont = false;
	}
	
	public PdfTextDrawable(Shape textOutline, String name, int type, int style, double size, PdfBrush brush,
					PdfPen pen, Point2D p, int textRenderMode)
	{
		this.textOutline = textOutline;
		this.fontName = name;
		this.fontType = type;
		this.fontStyle = style;
		this.fontSize = size;
		this.brush = brush;
		this.pen = pen;
		this.point = p;
		this.renderMode = textRenderMode;
		freeTypeFont = true;
	}
	
	public PdfTextDrawable(String text, Shape textOutline, String name, int type, int style, double size,
			double ascent, double descent, double unitsPerEM, PdfBrush brush, PdfPen pen, Point2D p, int textRenderMode)
	{
		this.text = text;
		this.textOutline = textOutline;
		this.fontName = name;
		this.fontType = type;
		this.fontStyle = style;
		this.fontSize = size;
		this.fontAscent = ascent;
		this.fontDescent = descent;
		this.unitsPerEM = unitsPerEM;
		this.brush = brush;
		this.pen = pen;
		this.point = p;
		this.renderMode = textRenderMode;
		freeTypeFont = true;
	}
	
	public boolean isFreeTypeFontText()
	{
		return freeTypeFont;	
	}
	
	public void render(Graphics2D g2d, PageRenderer renderer)
	{
		Shape outline;
		// Both colours are read even in fill-only modes, so brush and pen must be non-null.
		Color fillColor = brush.fillColor;
		Color strokeColor = pen.strokeColor;
		
		if(renderer.printer != null)
		{
			if(renderer.printer.isIgnoreTransparencyOn())
			{
				// The three-argument Color constructor makes an opaque copy, so transparent fills
				// and strokes print fully solid.
				fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue());
				strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue());
			}
		}
		
		// Built once up front and applied only in the modes that stroke.
		Stroke penStroke = new BasicStroke((float)pen.width, pen.capStyle, pen.joinStyle,
	            (float)pen.miterLimit, (float[])pen.dashArray, (float)pen.dashPhase);
		if(isFreeTypeFontText())
		{
			// Filling uses the default stroke and the fill colour; the stroke modes switch both
			// later.
			g2d.setStroke(new BasicStroke());
			g2d.setColor(fillColor);
			double size = this.getFontSize();
			Shape t = this.getTextOutline();
			// Sizes below 50 scale the outline by size/50, e.g. size 10 gives a factor of 0.2;
			// from 50 up the outline keeps its own scale. The supplied outline must be a
			// GeneralPath or the cast throws.
			if (size < 50)
			{
				AffineTransform transform = AffineTransform.getScaleInstance(size / 50, size / 50);
				t = ((GeneralPath)this.getTextOutline()).createTransformedShape(transform);
			}
			// Translation is skipped when the position is the origin.
			if (point.getX() != 0 || point.getY() != 0)
			{
				AffineTransform transform = AffineTransform.getTranslateInstance(point.getX(), point.getY());
				t = ((GeneralPath)t).createTransformedShape(transform);
			}
			// Below size 5, modes 0 to 2 are all filled in the fill colour, so stroke-only text at
			// size 4 is filled rather than outlined.
			if (size < 5 && ((renderMode == 0) || (renderMode == 1) || (renderMode == 2)))
			{
				g2d.fill(t);
				return;
			}
			// Follows the PDF text render modes; 4 to 6 draw exactly like 0 to 2 and no clipping
			// path is set, while 3 and 7 draw nothing.
			switch (renderMode)
			{
				case 0:
					g2d.fill(t);
					break;
				case 1:
					g2d.setColor(strokeColor);
					g2d.setStroke(penStroke);
					g2d.draw(t);
					break;
				case 2:
					g2d.fill(t);
					g2d.setColor(strokeColor);
					g2d.setStroke(penStroke);
					g2d.draw(t);
					break;
				case 3:
				case 7:
					//not supported
					break;
				case 4:
					g2d.fill(t);
					break;
				case 5:
					g2d.setColor(strokeColor);
					g2d.setStroke(penStroke);
					g2d.draw(t);
					break;
				case 6:
					g2d.fill(t);
					g2d.setColor(strokeColor);
					g2d.setStroke(penStroke);
					g2d.draw(t);
					break;
			}
		}
		else
		{
			AffineTransform transform;
			g2d.setColor(fillColor);
			
			// TextLayout rejects an empty string, so empty text and text under size 2 go through
			// drawString, which fills with the current font and ignores renderMode.
			if(getText().length() == 0)
				g2d.drawString(getText(), (float)point.getX(), (float)point.getY());
			else if(getFontSize() < 2)
				g2d.drawString(getText(), (float)point.getX(), (float)point.getY());
			else
			{
				// Each drawing case builds the outline at the origin and translates it by point
				// before filling or stroking.
				switch (renderMode)
				{
					case 0:
						outline = createTextOutline(g2d);
						transform = AffineTransform.getTranslateInstance(point.getX(), point.getY());
						outline = ((GeneralPath)outline).createTransformedShape(transform);
						g2d.fill(outline);
						break;
					case 1:
						outline = createTextOutline(g2d);
						transform = AffineTransform.getTranslateInstance(point.getX(), point.getY());
						outline = ((GeneralPath)outline).createTransformedShape(transform);
						g2d.setColor(strokeColor);
						g2d.setStroke(penStroke);
						g2d.draw(outline);
						break;
					case 2:
						outline = createTextOutline(g2d);
						transform = AffineTransform.getTranslateInstance(point.getX(), point.getY());
						outline = ((GeneralPath)outline).createTransformedShape(transform);
						g2d.fill(outline);
						g2d.setColor(strokeColor);
						g2d.setStroke(penStroke);
						g2d.draw(outline);
						break;
					case 3:
					case 7:
						//not supported
						break;
					case 4:
						outline = createTextOutline(g2d);
						transform = AffineTransform.getTranslateInstance(point.getX(), point.getY());
						outline = ((GeneralPath)outline).createTransformedShape(transform);
						g2d.fill(outline);
						break;
					case 5:
						outline = createTextOutline(g2d);
						transform = AffineTransform.getTranslateInstance(point.getX(), point.getY());
						outline = ((GeneralPath)outline).createTransformedShape(transform);
						g2d.setColor(strokeColor);
						g2d.setStroke(penStroke);
						g2d.draw(outline);
						break;
					case 6:
						outline = createTextOutline(g2d);
						transform = AffineTransform.getTranslateInstance(point.getX(), point.getY());
						outline = ((GeneralPath)outline).createTransformedShape(transform);
						g2d.fill(outline);
						g2d.setColor(strokeColor);
						g2d.setStroke(penStroke);
						g2d.draw(outline);
						break;
				}
			}
		}
	}

	/**
	 * @return the text
	 */
	public String getText()
	{
		return text;
	}
	
	// Outline at the origin; the caller translates it to the text position
	private Shape createTextOutline(Graphics2D g2d)
	{
		// Text under size 20 is laid out at size 20 and scaled by fontSize/20, e.g. size 10 gives
		// a factor of 0.5; from size 20 up the outline uses the Graphics2D font's own size and
		// fontSize is not applied.
		Shape shape = null;
		
		double fontSize;
		
		if((fontSize = getFontSize()) < 20)
		{
			Font font = g2d.getFont().deriveFont((float) 20);
			TextLayout textLayout = new TextLayout(getText(), font, g2d.getFontRenderContext());
			shape = textLayout.getOutline(AffineTransform.getScaleInstance(fontSize/20, fontSize/20));
		}
		else
		{
			TextLayout textLayout = new TextLayout(getText(), g2d.getFont(), g2d.getFontRenderContext());
			shape = textLayout.getOutline(new AffineTransform());
		}
		
		return shape;
	}

	/**
	 * @return the fontSize
	 */
	public double getFontSize()
	{
		return fontSize;
	}

	/**
	 * @return the textOutline
	 */
	public Shape getTextOutline()
	{
		return textOutline;
	}

}
