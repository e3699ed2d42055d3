/*
 * Holds one run of text with its font data, fill brush, stroke pen, position and PDF text
 * rendering mode, and draws it onto a Graphics2D. The first constructor stores a string to be laid
 * out later with the graphics context's current font; the other two store a ready glyph outline
 * and set the FreeType flag. render chooses between these two paths, sizes and positions the
 * shape, then fills it, strokes it, does both or draws nothing according to renderMode.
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

class GlyphText extends PageElement
{
	String fontName;
	private Shape textOutline;
	private double fontSize;
	private String text;
	int fontType;
	int fontStyle;
	/**
	 * True only for the outline-based constructors; it selects the outline path in render.
	 */
	private boolean freeTypeFont;
	double fontAscent;
	double fontDescent;
	double unitsPerEm;
	PdfBrush fillBrush;
	PdfPen strokePen;
	Point2D position;
	int renderMode;

	public GlyphText(String text, String fontName, int fontType, int fontStyle,double fontSize, PdfBrush fillBrush, PdfPen strokePen, Point2D positionf, int renderMode)
	{
		this.text = text;
		this.fontName = fontName;
		this.fontType = fontType;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.fillBrush = fillBrush;
		this.strokePen = strokePen;
		position = positionf;
		this.renderMode = renderMode;
		freeTypeFont=false;
	}
	
	public GlyphText(Shape textOutline, String fontName, int fontType, int fontStyle,double fontSize,PdfBrush fillBrush,PdfPen strokePen,Point2D pt, int renderMode)
	{
		this.textOutline=textOutline;
		this.fontName=fontName;
		this.fontType=fontType;
		this.fontStyle=fontStyle;
		this.fontSize=fontSize;
		this.fillBrush=fillBrush;
		this.strokePen=strokePen;
		position = pt;
		this.renderMode = renderMode;
		freeTypeFont=true;
	}
	
	public GlyphText(String text, Shape textOutline, String fontName, int fontType, int fontStyle,double fontSize,double fAscent,double fDescent,double unitsPerEm,PdfBrush fillBrush, PdfPen strokePen, Point2D pt, int renderMode)
	{
		this.text = text;
		this.textOutline=textOutline;
		this.fontName=fontName;
		this.fontType=fontType;
		this.fontStyle=fontStyle;
		this.fontSize=fontSize;
		this.fontAscent=fAscent;
		this.fontDescent=fDescent;
		this.unitsPerEm=unitsPerEm;
		this.fillBrush=fillBrush;
		this.strokePen=strokePen;
		this.position = pt;
		this.renderMode = renderMode;
		freeTypeFont=true;
	}
	
	public String getText()
	{
		return text;
	}
	
	public boolean isFreeTypeFontText()
	{
		return freeTypeFont;
	}

	public Shape getTextOutline()
	{
		return textOutline;
	}
	
	public double getFontSize()
	{
		return this.fontSize;
	}
	
	/**
	 * Lays out the text at the origin in the font currently set on g2D. For size 10 the size-20
	 * layout is scaled by 10/20 = 0.5; at 20 or more the current font is used as it is, so the
	 * font's own size, not fontSize, sets the glyph size.
	 */
	private Shape createGlyphOutline(Graphics2D g2D)
	{
        TextLayout textlayout;
		Shape outline = null;
		double fontSize = getFontSize();
		if (fontSize<20) // small sizes are laid out at size 20 and scaled down
		{
			double  scale = (double)fontSize/(double)20;
			Font f1 = g2D.getFont().deriveFont((float)20);
		    textlayout = new TextLayout(getText(), f1, g2D.getFontRenderContext());
            outline=textlayout.getOutline(AffineTransform.getScaleInstance(scale, scale));
		}
		else
		{

            textlayout = new TextLayout(getText(), g2D.getFont(), g2D.getFontRenderContext());
            outline=textlayout.getOutline(new AffineTransform());

		}
	
		return outline;
	}	
	
	/**
	 * fillBrush and strokePen must be non-null, since both colors and the stroke are read before
	 * either path starts.
	 */
	public void render(Graphics2D g2D,PageRenderer renderer)
	{
		Color brushColor = fillBrush.fillColor;
        Color penColor = strokePen.strokeColor;
        // When the printer ignores transparency, each color is rebuilt from its red, green and
        // blue values only, which drops its alpha.
        if((renderer.printer!=null) && (renderer.printer.isIgnoreTransparencyOn()))
        {
        	int fillColorVal = brushColor.getRed();
            brushColor=new Color(fillColorVal, brushColor.getGreen() ,brushColor.getBlue());
            int strokeColorVal = penColor.getRed();
            penColor=new Color(strokeColorVal, penColor.getGreen() ,penColor.getBlue());
        }
        Stroke renderStroke = new java.awt.BasicStroke((float)strokePen.width, strokePen.capStyle, strokePen.joinStyle,(float)strokePen.miterLimit, (float[])strokePen.dashArray, (float)strokePen.dashPhase);
		
		// Stored outlines are scaled by size/50 when the size is below 50 (size 25 gives 0.5),
		// then moved to the position unless it is the origin; both casts require a GeneralPath
		// outline.
		if(isFreeTypeFontText())
		{
            g2D.setStroke(new BasicStroke());
            g2D.setColor(brushColor);
			double scale = this.getFontSize();
			Shape outline=this.getTextOutline();
			if(scale<50)
			{
				AffineTransform at=AffineTransform.getScaleInstance((double)scale/(double)50, (double)scale/(double)50);
				GeneralPath gp = (GeneralPath)this.getTextOutline();
				outline=gp.createTransformedShape(at);
			}
			if(this.position.getX()!=0 || this.position.getY()!=0)
			{
				AffineTransform at=AffineTransform.getTranslateInstance(this.position.getX(),this.position.getY());
				GeneralPath gp = (GeneralPath)outline;
				outline=gp.createTransformedShape(at);
			}

			// Text below size 5 in modes 0-2 is only filled, with no stroke.
			if ((scale<5) && ((renderMode == 0) || (renderMode == 1) || (renderMode == 2)))
			{
				g2D.fill(outline);
				return;					
			}


			// text rendering mode
			switch(this.renderMode)
			{
				// Modes 0 and 4 fill, 2 and 6 fill then stroke with the pen, 1 and 5 only stroke,
				// and 3 or any value outside 0-6 draws nothing.
				case 0:
					g2D.fill(outline);
					break;
				case 2:
					g2D.fill(outline);
                    g2D.setColor(penColor);
                    g2D.setStroke(renderStroke);
					g2D.draw(outline);
					break;
				case 4:
					g2D.fill(outline);
					break;
				case 6:
					g2D.fill(outline);
                    g2D.setColor(penColor);
                    g2D.setStroke(renderStroke);
					g2D.draw(outline);
					break;
				case 3:
					break;
				case 1:
                    g2D.setColor(penColor);
                    g2D.setStroke(renderStroke);
					g2D.draw(outline);
					break;
				case 5:
                    g2D.setColor(penColor);
                    g2D.setStroke(renderStroke);
					g2D.draw(outline);
					break;
			}
		}
		else 
		{
			g2D.setColor(brushColor);
			// Empty text and text below size 2 go through drawString at the position instead of
			// through an outline.
			if (getText().length() == 0)
			{
                g2D.drawString(this.getText(), (float)this.position.getX(), (float)this.position.getY());
			}
			else if (this.getFontSize()<2)
			{
				g2D.drawString(this.getText(),(float)this.position.getX(),(float)this.position.getY());
			}
			else
			{
				// The laid-out outline sits at the origin, so it is translated to the position
				// before drawing; the mode mapping below matches the outline path.
				Shape st= createGlyphOutline(g2D);
                GeneralPath gp = (GeneralPath)st;
                st=gp.createTransformedShape(AffineTransform.getTranslateInstance(this.position.getX(),this.position.getY()));
                Shape stroke_shape = st;

				// text rendering mode
				switch(this.renderMode)
				{
				case 0:
					g2D.fill(st);
					break;
				case 2:
					g2D.fill(st);
                    g2D.setColor(penColor);
                    g2D.setStroke(renderStroke);
					g2D.draw(stroke_shape);
					break;
				case 4:
					g2D.fill(st);
					break;
				case 6:
					g2D.fill(st);
                    g2D.setColor(penColor);
                    g2D.setStroke(renderStroke);
					g2D.draw(stroke_shape);
					break;
				case 3:
					break;
				case 1:
                    g2D.setColor(penColor);
                    g2D.setStroke(renderStroke);
					g2D.draw(stroke_shape);
					break;
				case 5:
                    g2D.setColor(penColor);
                    g2D.setStroke(renderStroke);
					g2D.draw(stroke_shape);
				}
			}
		}
	}


}
