/*
 * Holds one piece of positioned text and paints it onto a Graphics2D according to the PDF text
 * render mode, where modes 4 to 6 paint the same way as modes 0 to 2. There are two forms: a
 * precomputed glyph outline, which both Shape-taking constructors select, and a plain string whose
 * outline buildTextOutline lays out at paint time. Both paths scale the outline to the font size,
 * translate it to point, then fill it with brush.fillColor and/or draw it with a stroke built from
 * pen. brush and pen must be non-null, because render reads them before it branches.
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

class PdfTextObject extends RenderCommand{
	private double fontSize;
	/**
	 * Ascent, descent and units-per-em are set only by the full constructor; the other two
	 * constructors leave them at 0.
	 */
	double fontAscent;
	double fontDescent;
	double fontUnitsPerEM;
	private String text;
	PdfBrush brush;
	PdfPen pen;
	Point2D point;
	/**
	 * Expected range is 0 to 6. Any other value paints nothing in the switches, but the small-size
	 * shortcuts still paint.
	 */
	int textRenderMode;
	int fontType;
	String fontName;
	int fontStyle;
	private Shape textOutline;
	/**
	 * Set to true by both constructors that take a Shape. render then uses textOutline and never
	 * lays out text.
	 */
	private boolean usesOutline;

	public double getFontSize()
	{
		return fontSize;
	}
	public String getText()
	{
		return text;
	}

	/**
	 * Outline-only form: text stays null, so getText returns null for this object.
	 */
	public PdfTextObject(Shape textOutline, String fontName, int fontType,
						 int fontStyle, double fontSize, PdfBrush brush, PdfPen pen, 
						 Point2D point, int textRenderMode)
	{
		this.textOutline = textOutline;
		
		this.fontName = fontName;
		this.fontType = fontType;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.brush = brush;
		this.pen = pen;
		this.point = point;
		this.textRenderMode = textRenderMode;
		usesOutline = true;
	}

	/**
	 * String-only form: textOutline stays null, and render builds the outline from text on every
	 * call.
	 */
	public PdfTextObject(String text, String fontName, int fontType,
						 int fontStyle, double fontSize, PdfBrush brush, PdfPen pen, 
						 Point2D point, int textRenderMode)
	{
		this.text = text;
		this.fontName = fontName;
		this.fontType = fontType;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.brush = brush;
		this.pen = pen;
		this.point = point;
		this.textRenderMode = textRenderMode;
		usesOutline = false;
	}
	
	
	public PdfTextObject(String text, Shape textOutline, String fontName, int fontType,
						 int fontStyle, double fontSize, double fontAscent,
						 double fontDescent, double fontUnitsPerEM, PdfBrush brush, 
						 PdfPen pen, Point2D point,
						 int textRenderMode)
	{
		this.text = text;
		this.textOutline = textOutline;
		this.fontName = fontName;
		this.fontType = fontType;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.fontAscent = fontAscent;
		this.fontDescent = fontDescent;
		this.fontUnitsPerEM = fontUnitsPerEM;
		this.brush = brush;
		this.pen = pen;
		this.point = point;
		this.textRenderMode = textRenderMode;
		usesOutline = true;
	}


	public void render(Graphics2D graphics, PageRenderer viewerPageRenderer)
	{		
		Color fillColor = brush.fillColor;		
		Color strokeColor = pen.strokeColor;
		// stroke
		Stroke stroke = new BasicStroke((float)pen.width, pen.capStyle, pen.joinStyle, (float)pen.miterLimit, (float[])pen.dashArray, (float)pen.dashPhase);

		// The stroke is built from pen once, before branching, but only the stroke modes apply it.
		if(isFreeTypeFontText())
		{		
			graphics.setStroke( new BasicStroke());
			graphics.setColor(fillColor);
			double fontSize = getFontSize();
			Shape textOutline = getTextOutline();
			
			//Outlines of fonts below 50pt are scaled down by fontSize/50
			if(fontSize < 50)
			{
				// Scaling happens before translation so point itself is not scaled; for example,
				// fontSize 25 gives factor 0.5 about the origin before the outline is moved. The
				// stored outline must be a GeneralPath, or the cast throws ClassCastException.
				AffineTransform scaleTransform = AffineTransform.getScaleInstance(fontSize/50, fontSize/50);
				textOutline  = ((GeneralPath)getTextOutline()).createTransformedShape(scaleTransform);
			}
			//Move the outline to the text position
			if(point.getX() != 0 || point.getY() != 0)
			{
				// Skipped at the origin, where the translation would change nothing. The stored
				// textOutline is never modified, because createTransformedShape returns a new
				// shape.
				AffineTransform pointTransform = AffineTransform.getTranslateInstance(point.getX(), point.getY());
				textOutline = ((GeneralPath)textOutline).createTransformedShape(pointTransform);
			}
			// Below 5pt every mode is painted as a plain fill in fillColor, including invisible
			// mode 3 and the stroke-only modes.
			if(fontSize < 5)
			{
				graphics.fill(textOutline);
				return;
			}
			// PDF text render modes
			switch(textRenderMode)
			{
				case 0: // fill
					graphics.fill(textOutline);
					break;
				case 1: // stroke
					// Stroke modes change the color and stroke on the shared Graphics2D, and those
					// settings stay in place after render returns.
					graphics.setColor(strokeColor);
					graphics.setStroke(stroke);
					graphics.draw(textOutline);
					break;
				case 2: // fill and stroke
					// The fill is painted first so the stroked edge lies on top of it.
					graphics.fill(textOutline);
					graphics.setColor(strokeColor);
					graphics.setStroke(stroke);
					graphics.draw(textOutline);
					break;
				case 3: // invisible
					break; //do nothing
				case 4: // fill and clip
					graphics.fill(textOutline);
					break;
				case 5: // stroke and clip
					graphics.setColor(strokeColor);
					graphics.setStroke(stroke);
					graphics.draw(textOutline);
					break;
				case 6: // fill, stroke and clip
					graphics.fill(textOutline);
					graphics.setColor(strokeColor);
					graphics.setStroke(stroke);
					graphics.draw(textOutline);
					break;
			}

		}
		else
		{
			graphics.setColor(fillColor);
			Shape textOutline;
			// TextLayout rejects an empty string with IllegalArgumentException, so empty text
			// returns here instead.
			if(getText().length() == 0)
			{
				graphics.drawString(getText(),(float)point.getX(), (float)point.getY());
				return;
			}
			//No need to process outlines for very small text. Use the Java Graphics object directly
			if(getFontSize() < 2)
			{
				// This shortcut ignores textRenderMode, so even mode 3 text is drawn.
				graphics.drawString(getText(),(float)point.getX(), (float)point.getY());
				return;
			}
			// PDF text render modes
			switch(textRenderMode)
			{
				case 0: // fill
						// The layout outline starts at the origin on the baseline, so translating
						// by point puts the text's baseline start at the text position.
						textOutline = buildTextOutline(graphics);	
						GeneralPath glyphs = (GeneralPath)textOutline;
						textOutline = glyphs.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
						graphics.fill(textOutline);
						break;
				case 1: // stroke
						textOutline = buildTextOutline(graphics);
						glyphs = (GeneralPath)textOutline;
						textOutline = glyphs.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
						graphics.setColor(strokeColor);
						graphics.setStroke(stroke);
						graphics.draw(textOutline);
						break;
				case 2: // fill and stroke
						textOutline = buildTextOutline(graphics);
						glyphs = (GeneralPath)textOutline;
						textOutline = glyphs.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
						graphics.fill(textOutline);
						graphics.setColor(strokeColor);
						graphics.setStroke(stroke);
						graphics.draw(textOutline);
						break;
				case 3: // invisible
						break; //do nothing
				case 4: // fill and clip
						textOutline = buildTextOutline(graphics);
						glyphs = (GeneralPath)textOutline;
						textOutline = glyphs.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
						graphics.fill(textOutline);
						break;
				case 5: // stroke and clip
						textOutline = buildTextOutline(graphics);
						glyphs = (GeneralPath)textOutline;
						textOutline = glyphs.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
						graphics.setColor(strokeColor);
						graphics.setStroke(stroke);
						graphics.draw(textOutline);
						break;
				case 6: // fill, stroke and clip
						textOutline = buildTextOutline(graphics);
						glyphs = (GeneralPath)textOutline;
						textOutline = glyphs.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
						graphics.fill(textOutline);
						graphics.setColor(strokeColor);
						graphics.setStroke(stroke);
						graphics.draw(textOutline);
						break;
			}
		}
	}
	
	/**
	 * Lays out text with the graphics context's current font rather than fontName or fontStyle.
	 * Below 20pt it lays out at size 20 and scales the outline by fontSize/20; for example,
	 * fontSize 8 gives factor 0.4. At 20pt and above the font is used at its own size with no
	 * scaling.
	 */
	private Shape buildTextOutline(Graphics2D graphics)
	{
		Shape textOutline = null;
		double fontSize;
		if((fontSize = getFontSize()) < 20)
		{
			Font font = graphics.getFont().deriveFont((float)20);
			TextLayout textLayout = new TextLayout(getText(), font, graphics.getFontRenderContext());
			textOutline = textLayout.getOutline(AffineTransform.getScaleInstance(fontSize/20, fontSize/20));
		}
		else
		{
			Font font = graphics.getFont();
			TextLayout textLayout = new TextLayout(getText(), font, graphics.getFontRenderContext());
			// the caller moves the outline to the text position
			textOutline = textLayout.getOutline(null);
		}
		return textOutline;
	}
	/**
	 * Returns true for objects built from an outline, which sends render down the
	 * precomputed-shape path.
	 */
	public boolean isFreeTypeFontText()
	{
		return usesOutline;
	}
	public Shape getTextOutline()
	{
		return textOutline;
	}


}
