/*
 * Holds one run of text with its font data, fill brush, stroke pen, position and text render mode,
 * and draws it onto a Graphics2D. There are two drawing paths. When freeTypeFont is false, the
 * outline is built from the text using the current font of the graphics context and moved to
 * point. When it is true, the outline given to the constructor is scaled by font size and drawn
 * where it already lies. In both paths the render mode chooses fill, stroke, fill then stroke, or
 * nothing.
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

class TextObject extends PageElement {

    String fontName;
    private String text;
    int fontType;
    int fontStyle;
    private double fontSize;
    double fontAscent;
    double fontDescent;
    double fontUnitsPerEM;
    PdfBrush brush;
    PdfPen pen;
    Point2D point;
    /**
     * Render mode: 0 and 4 fill, 1 and 5 stroke, 2 and 6 fill and then stroke, 3 draws nothing.
     * Any other value sets up colours but draws nothing.
     */
    int textRenderMode;
    private Shape textOutline;
    /**
     * Selects the render path: true means the stored outline is drawn, false means an outline is
     * built from the text.
     */
    private boolean freeTypeFont;
    

    /*
     * Creates a text object that is rendered from a
     * ready-made glyph outline.
     */
    public TextObject(Shape textOutline,
            String fontName,int fontType, int fontStyle,
            double fontSize,PdfBrush brush,PdfPen pen, Point2D point, int trm){
        // Leaves the text null, so this object can only be drawn through the stored-outline path
        // this constructor selects.
        this.textOutline = textOutline;
        this.fontName = fontName;
        this.fontType = fontType;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.brush = brush;
        this.pen = pen;
        this.point = point;
        this.textRenderMode =trm;
        this.freeTypeFont = true;
    }
    
    public String getText() {
        return text;
    }
    
    public Shape getTextOutline() {
        return textOutline;
    }

    /**
     * Also keeps the text and font metrics, but render uses only the stored outline because
     * freeTypeFont is true.
     */
    public TextObject(String text,
                        Shape textOutline,
                        String fontName,
                        int fontType,
                        int fontStyle,
                        double fontSize,
                        double fontAscent,
                        double fontDescent,
                        double fontUnitsPerEM,
                        PdfBrush brush,
                        PdfPen pen,
                        Point2D point,
                        int trm){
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
        this.textRenderMode =trm;
        this.freeTypeFont = true;
    }
    
    /**
     * For sizes below 20, the layout is built at 20 and scaled down by size/20; for example, size
     * 10 gives a 0.5 scale. At 20 or above, the context's font is used as is, so the outline
     * follows that font's size and not fontSize.
     */
    private Shape createOutline( Graphics2D g2d) {
    	Font font;
    	TextLayout tl ;
    	Shape outline = null;
    	double size = getFontSize();

        if (size < 20 ) {
            font = g2d.getFont();
            font = font.deriveFont(20.f);
            tl = new TextLayout(getText(), font, g2d.getFontRenderContext());
            outline =  tl.getOutline(AffineTransform.getScaleInstance(size/20.0, size/20.0));
        } else {
            font = g2d.getFont();
            tl = new TextLayout(getText(), font, g2d.getFontRenderContext());
            outline = tl.getOutline(new AffineTransform());
        }
        return outline;
    }
    
    /*
        Returns true if the current font used in this TextObject is on FreeTypeFont, false otherwise.
     */
    public boolean isFreeTypeFontText() {
        return freeTypeFont;
    }
    
    public double getFontSize() {
    	return fontSize;
    }
    
    /**
     * A new BasicStroke is built from the pen on every call and is set only in modes that stroke.
     * Fill colour is set before any drawing, so stroking then switches to the pen colour.
     */
    public void render(Graphics2D g2d, PageRenderer pr){
        Stroke s;
        Color fcolor = brush.fillColor;
        double scale = 1.0;
        Color scolor = pen.strokeColor;
        s = new BasicStroke (
                (float)pen.width,
                pen.capStyle,
                pen.joinStyle,
                (float)pen.miterLimit,
                (float[])pen.dashArray,
                (float)pen.dashPhase
            );
        
       // Building an outline needs non-null text. Empty text and sizes below 2 skip outlines and
       // use drawString directly.
       if(!isFreeTypeFontText()){
            g2d.setColor(fcolor);
            if(getText().length() == 0){
                g2d.drawString(getText(), (float)point.getX(),(float)point.getY());
                return;
            } else if(getFontSize()<2){
                g2d.drawString(getText(), (float)point.getX(),(float)point.getY());
                return;
            }
            switch (textRenderMode){
                case 0:{
                    // The outline is built at the origin, so it is translated to point before
                    // being drawn.
                    Shape textOutline = createOutline(g2d);
                    GeneralPath gp = (GeneralPath)textOutline;
                    Shape shape = gp.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
                    g2d.fill(shape);
                } break;
                case 1:{
                    Shape textOutline = createOutline(g2d);
                    GeneralPath gp = (GeneralPath)textOutline;
                    Shape shape = gp.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
                    g2d.setColor(scolor);
                    g2d.setStroke(s);
                    g2d.draw(shape);
                } break;
                case 2:{
                    Shape textOutline = createOutline(g2d);
                    GeneralPath gp = (GeneralPath)textOutline;
                    Shape shape = gp.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
                    g2d.fill(shape);
                    g2d.setColor(scolor);
                    g2d.setStroke(s);
                    g2d.draw(shape);
                } break;
                // Invisible text: returns after the fill colour has already been set but without
                // drawing.
                case 3: return;
                case 4:{
                    Shape textOutline = createOutline(g2d);
                    GeneralPath gp = (GeneralPath)textOutline;
                    Shape shape = gp.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
                    g2d.fill(shape);
                } break;
                case 5:{
                    Shape textOutline = createOutline(g2d);
                    GeneralPath gp = (GeneralPath)textOutline;
                    Shape shape = gp.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
                    g2d.setColor(scolor);
                    g2d.setStroke(s);
                    g2d.draw(shape);
                } break;
                case 6:{
                    Shape textOutline = createOutline(g2d);
                    GeneralPath gp = (GeneralPath)textOutline;
                    Shape shape = gp.createTransformedShape(AffineTransform.getTranslateInstance(point.getX(), point.getY()));
                    g2d.fill(shape);
                    g2d.setColor(scolor);
                    g2d.setStroke(s);
                    g2d.draw(shape);
                } break;
                default:
            }
        } else {
        	double fontSize = getFontSize();
       		Shape textOutline = getTextOutline();
           	// The stored outline is scaled by fontSize/50 for sizes below 50, so a 25-point run is
           	// drawn at half its stored size. The scale is about the origin, and no translation to
           	// point is applied.
           	if (fontSize < 50){
           		Shape shape ;
           		scale = fontSize/50.0;
           		AffineTransform at =  AffineTransform.getScaleInstance(scale, scale);
           		shape =  ((GeneralPath)getTextOutline()).createTransformedShape(at);
           		textOutline = shape;
           	}
           	
        	// Resets to a default stroke and the fill colour, so a small or filled run is not
        	// drawn with a stroke left over from an earlier element.
        	g2d.setStroke(new BasicStroke());
            g2d.setColor(fcolor);
        	
            // Below size 5 the outline is always filled, whatever the render mode, including mode
            // 3. For example, size 4 in mode 1 is filled and not stroked.
            if(fontSize < 5 ){
        		g2d.fill(textOutline);
        		return;
        	}
            switch (textRenderMode){
            case 0:{
                g2d.fill(textOutline);
            } break;
            case 1:{
                g2d.setColor(scolor);
                g2d.setStroke(s);
                g2d.draw(textOutline);
            } break;
            case 2:{
                g2d.fill(textOutline);
                g2d.setColor(scolor);
                g2d.setStroke(s);
                g2d.draw(textOutline);
            } break;
            case 3: return;
            case 4:{
                g2d.fill(textOutline);
            } break;
            case 5:{
                g2d.setColor(scolor);
                g2d.setStroke(s);
                g2d.draw(textOutline);
            } break;
            case 6:{
                g2d.fill(textOutline);
                g2d.setColor(scolor);
                g2d.setStroke(s);
                g2d.draw(textOutline);
            } break;
            default:;
                
            }
        }
    }

    /*
     * Creates a text object whose outline is built from the
     * text with the current font of the graphics context.
     */
    public TextObject(String text,
                        String fontName,
                        int fontType,
                        int fontStyle,
                        double fontSize,
                        PdfBrush brush,
                        PdfPen pen,
                        Point2D point,
                        int trm){
        // Selects the path that builds an outline from the text, so text must be non-null when
        // render is called.
        this.text = text;
        this.fontName = fontName;
        this.fontType = fontType;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.brush = brush;
        this.pen = pen;
        this.point = point;
        this.textRenderMode =trm;
        this.freeTypeFont = false;
    }

}
