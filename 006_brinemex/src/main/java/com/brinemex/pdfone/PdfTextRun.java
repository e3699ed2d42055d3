/*
 * Stores one drawing command for a piece of text and paints it onto a Graphics2D. Runs built with
 * a ready-made outline are marked freeTypeFont, and render scales and translates that outline.
 * Runs built from a string get an outline from the context font when they are painted. renderMode
 * chooses fill, stroke, both or nothing, with the brush colour used for fill and the pen used for
 * stroke.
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

class PdfTextRun extends RenderCommand {
    private String text;
    private Shape outline;
    String fontName;
    int fontType;
    int fontStyle;
    private double fontSize;
    double fontAscent;
    double fontDescent;
    double unitsPerEm;
    PdfBrush brush;
    PdfPen pen;
    Point2D position; 
    /**
     * Modes 0 to 6 are handled; 3 draws nothing, and 4 to 6 paint the same as 0 to 2.
     */
    int renderMode; 
    /**
     * True for the two constructors that take an outline, false for the string-only one.
     */
    private boolean freeTypeFont; 

    public boolean isFreeTypeFontText() {
        return freeTypeFont;
    }
    public String getText()
     { 
        return text;
     } 
    public Shape getTextOutline()
     { 
        return outline;
     } 

    /**
     * Keeps the string, the outline and the font metrics, and marks the run as outline-based.
     */
    public PdfTextRun(String str, Shape textOutline, String fontName, int fontType, int fontStyle, double fontSize, 
            double fontAscent, double fontDescent, double fontUnitsPerEM, PdfBrush brush, 
            PdfPen pen, Point2D point, 
            int textRenderMode) {
        text = str;
        outline = textOutline;
        this.fontName = fontName;
        this.fontType = fontType;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.fontAscent = fontAscent;
        this.fontDescent = fontDescent;
        unitsPerEm = fontUnitsPerEM;
        this.brush = brush;
        this.pen = pen;
        this.position = point;
        renderMode = textRenderMode;
        freeTypeFont = true;
    }
    public PdfTextRun(Shape textOutline, String fontName, int fontType, int fontStyle, double fontSize, PdfBrush brush, PdfPen pen, Point2D point, int textRenderMode)
     {
        outline = textOutline; this.fontName = fontName; this.fontType = fontType; this.fontStyle = fontStyle; this.fontSize = fontSize; this.brush = brush; this.pen = pen;
        this.position = point; renderMode = textRenderMode; freeTypeFont = true;
    }
    /**
     * The outline stays null here, so render builds one from the Graphics2D font.
     */
    public PdfTextRun(String str, String fontName, int fontType, int fontStyle, double fontSize, PdfBrush brush, PdfPen pen, Point2D point, int textRenderMode)
     {
        text = str; this.fontName = fontName; this.fontType = fontType; this.fontStyle = fontStyle; this.fontSize = fontSize; this.brush = brush; this.pen = pen;
        this.position = point; renderMode = textRenderMode; freeTypeFont = false;
    }
    public double getFontSize() { return fontSize; }

    /**
     * Needs non-null brush and pen, since both are read first even when only one of them is used.
     */
    public void render(Graphics2D g, PageRenderer viewerPageRenderer)
     {
        Color fillColor = brush.fillColor;
        Color strokeColor = pen.strokeColor; 
        // The stroke is built from the pen's width, caps, joins, miter limit and dash pattern, and
        // applied only in stroking modes.
        Stroke stroke = new BasicStroke((float)pen.width, pen.capStyle, pen.joinStyle, (float)pen.miterLimit, 
        (float[])pen.dashArray, (float)pen.dashPhase);
        if(isFreeTypeFontText())
         {
            g.setStroke(new BasicStroke()); 
            g.setColor(fillColor);
            double size = getFontSize(); 
            Shape shape = getTextOutline();
            // The stored outline is treated as drawn at size 50 and scaled down; sizes of 50 or
            // more use it unscaled. Example: size 12 scales by 12/50 = 0.24.
            if(size < 50.0)
             {
                AffineTransform at = AffineTransform.getScaleInstance(size / 50.0, size / 50.0);
                // The cast requires the stored outline to be a GeneralPath.
                shape = ((GeneralPath)getTextOutline()).createTransformedShape(at);
            }
            // The translation is skipped when the position is the origin.
            if(position.getX() != 0.0 || position.getY() != 0.0)
             {
                AffineTransform at1 = AffineTransform.getTranslateInstance(position.getX(), position.getY()); 
                shape = ((GeneralPath)shape).createTransformedShape(at1);
            }
            // Below size 5 the mode is ignored and the outline is always filled.
            if(size < 5.0) 
             {
                
                g.fill(shape);
                return;
            }
            switch(renderMode) 
            {
            case 0: 
            {
                g.fill(shape); 
                break;
            }

            case 1: 
            {
                g.setColor(strokeColor); 
                g.setStroke(stroke); 
                g.draw(shape);
                break;
            }

            case 2: 
            {
                g.fill(shape); 
                g.setColor(strokeColor); 
                g.setStroke(stroke); 
                g.draw(shape);
                break;
            }

            case 3: 
            {
                break;
            }

            case 4: 
            {
                g.fill(shape);
                break;
            }

            case 5: 
            {
                g.setColor(strokeColor); 
                g.setStroke(stroke); 
                g.draw(shape);
                break;
            }

            case 6: 
            {
                g.fill(shape);
                g.setColor(strokeColor); 
                g.setStroke(stroke); 
                g.draw(shape);
                break;
            }
            }
        } 
         else
         {  g.setColor(fillColor);
            // Empty strings, and sizes below 2, skip outline building and are drawn with
            // drawString at the position.
            if(getText().length() == 0)
             { 
                g.drawString(getText(), (float)position.getX(), (float)position.getY());
                return;
            }
            if(getFontSize() < 2.0)
             {
                g.drawString(getText(), (float)position.getX(), (float)position.getY());
                return;
            }
            switch(renderMode)
             {
            case 0: 
            {
                Shape shape = buildOutline(g);
                shape = ((GeneralPath)shape).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                g.fill(shape);
                break;
            }

            case 1: 
            {
                Shape shape1 = buildOutline(g);
                shape1 = ((GeneralPath)shape1).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                g.setColor(strokeColor); 
                g.setStroke(stroke); 
                g.draw(shape1);
                break;
            }

            case 2: 
            {
                Shape shape2 = buildOutline(g);
                shape2 = ((GeneralPath)shape2).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                g.fill(shape2); 
                g.setColor(strokeColor); 
                g.setStroke(stroke); 
                g.draw(shape2);
                break;
            }

            case 3: 
            {
              break;
            }

            case 4: 
            {
                Shape shape3 = buildOutline(g);
                shape3 = ((GeneralPath)shape3).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                g.fill(shape3);
                break;
            }

            case 5: 
            {
                Shape shape4 = buildOutline(g);
                shape4 = ((GeneralPath)shape4).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                g.setColor(strokeColor); 
                g.setStroke(stroke); 
                g.draw(shape4);
                break;
            }

            case 6: 
            {
                Shape shape5 = buildOutline(g);
                shape5 = ((GeneralPath)shape5).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                g.fill(shape5); 
                g.setColor(strokeColor); 
                g.setStroke(stroke); 
                g.draw(shape5);
                break;
            }
            }
        }
    } 
    // Outline at the origin; the caller moves it to the text position.
    private Shape buildOutline(Graphics2D g2d) { double d; if((d = getFontSize()) < 20.0)
        {
            // Below size 20 the text is laid out at 20 and the outline is scaled by size/20; for
            // example, size 8 gives 0.4.
            Font font; font = g2d.getFont().deriveFont(20F); TextLayout textlayout2; 
                               textlayout2 = new TextLayout(getText(), font, g2d.getFontRenderContext()); return textlayout2.getOutline(AffineTransform.getScaleInstance(d / 20D, d / 20D));
        }
        else
        { 
            TextLayout textlayout;
                         // At size 20 or more the context font is used unchanged, so the outline
                         // follows that font's own size rather than fontSize.
                         textlayout = new TextLayout(getText(), g2d.getFont(), g2d.getFontRenderContext()); return textlayout.getOutline(new AffineTransform());
        }
    }

}
