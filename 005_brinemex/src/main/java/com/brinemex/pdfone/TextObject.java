/*
 * Holds one piece of text and draws it onto a Graphics2D, choosing fill, stroke, both or nothing
 * by the render mode. Constructors that take a Shape set freeTypeFontText, which makes render
 * scale and translate that outline. The string-only constructor leaves it false, so render builds
 * an outline from the string with the Graphics2D's current font through buildOutline. Both paths
 * take colours from brush and pen. render leaves the Graphics2D's colour and stroke changed.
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

class TextObject extends RenderableElement {

    private String text;
    private Shape textOutline;
    /**
     * True for the constructors that receive an outline Shape. It selects which branch of render
     * runs, so the string-only constructor's null outline is never read.
     */
    private boolean freeTypeFontText;


    int fontType;
    String fontName;
    int fontStyle;
    private double fontSize;

    PdfBrush brush;
    PdfPen pen;
    Point2D position;
    int renderMode;

    double fontAscent;
    double fontDescent;
    double unitsPerEm;


    public double getFontSize() {
        return this.fontSize;
    }

    public String getText() {
        return this.text;
    }

    public boolean isFreeTypeFontText() {
        return this.freeTypeFontText;
    }

    public Shape getTextOutline() {
        return this.textOutline;
    }

    public TextObject(Shape textShape, String fontName, int fontType, int fontStyle, double fontSizeVal, PdfBrush pdfBrush,
    				  PdfPen pdfPen, Point2D point, int renderMode) {
        this.textOutline = textShape;
        this.fontName = fontName;
        this.fontType = fontType;
        this.fontStyle = fontStyle;
        this.fontSize = fontSizeVal;
        this.brush = pdfBrush;
        this.pen = pdfPen;
        this.position = point;
        this.renderMode = renderMode;
        this.freeTypeFontText = true;
    }


    /**
     * The TextLayout is built with the Graphics2D's current font. fontSize only chooses between
     * the two branches, so for sizes 20 and up the result has whatever size that font already has.
     */
    private Shape buildOutline(Graphics2D g2d) {
        Shape shape = null;
        double fontSize = this.getFontSize();
        TextLayout textLayout;
        if (fontSize < 20) {
            // Small sizes are laid out at 20pt and scaled down
            Font currentFont = g2d.getFont().deriveFont((float) 20.0);
            textLayout = new TextLayout(this.getText(), currentFont, g2d.getFontRenderContext());
            // Example: fontSize 10 gives a 0.5 scale, so the 20pt outline ends up at 10pt.
            shape = textLayout.getOutline(AffineTransform.getScaleInstance(fontSize / 20.0, fontSize / 20.0));
        } else {
            textLayout = new TextLayout(this.getText(), g2d.getFont(), g2d.getFontRenderContext());
            shape = textLayout.getOutline(new AffineTransform());
        }
        return shape;
    }

    /**
     * The stroke is built from the pen's width, cap, join, miter limit and dash settings before
     * the branch, even for modes that only fill.
     */
    public void render(Graphics2D g2d, PageRenderer pageRenderer) {
        Color textFillColor = this.brush.fillColor;
        Color strokeColor = pen.strokeColor;
        // With the ignore-transparency setting on, both colours are rebuilt from their red, green
        // and blue parts only, which makes them fully opaque.
        if (pageRenderer.renderSettings != null && pageRenderer.renderSettings.isIgnoreTransparencyOn()) {
            textFillColor = new Color(textFillColor.getRed(), textFillColor.getGreen(), textFillColor.getBlue());
            strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue());
        }
        Stroke strk = new BasicStroke((float) pen.width, pen.capStyle, pen.joinStyle,
                (float) pen.miterLimit, (float[]) pen.dashArray, (float) pen.dashPhase);
        if (isFreeTypeFontText()) {
            g2d.setStroke(new BasicStroke());
            g2d.setColor(textFillColor);
            Shape scaledOuline = null;
            AffineTransform at = null;
            double fontSize = this.getFontSize();
            scaledOuline = this.getTextOutline();
            // Below size 50 the stored outline is scaled by fontSize/50, for example 0.2 for size
            // 10. At 50 and above it is used as stored.
            if (fontSize < 50) {
                at = AffineTransform.getScaleInstance(fontSize / 50.0, fontSize / 50.0);
                scaledOuline = ((GeneralPath) this.getTextOutline()).createTransformedShape(at);
            }
            // The translation is skipped only when the position is exactly the origin.
            if ((position.getX() != 0) || (position.getY() != 0)) {
                at = AffineTransform.getTranslateInstance(position.getX(), position.getY());
                scaledOuline = ((GeneralPath) scaledOuline).createTransformedShape(at);
            }
            // Below size 5, modes 0 to 2 return right after the fill, so mode 1 and mode 2 lose
            // their stroke and mode 1 is drawn filled instead of outlined.
            if (fontSize < 5) {
                //Optimization - Just filled
                if (this.renderMode == 0 || this.renderMode == 1 || this.renderMode == 2) {
                    g2d.fill(scaledOuline);
                    return;
                }
            }
            // Modes 4 to 6 draw like 0 to 2, and mode 3 draws nothing. No case handles 7 or any
            // other value, so those draw nothing. In the fill-and-stroke modes the fill comes
            // first, because it still uses the fill colour set above.
            switch (this.renderMode) {
                case 0:
                    g2d.fill(scaledOuline);
                    break;
                case 1:
                    g2d.setColor(strokeColor);
                    g2d.setStroke(strk);
                    g2d.draw(scaledOuline);
                    break;
                case 2:
                    g2d.fill(scaledOuline);
                    g2d.setColor(strokeColor);
                    g2d.setStroke(strk);
                    g2d.draw(scaledOuline);
                    break;
                case 3:
                    break;
                case 4:
                    g2d.fill(scaledOuline);
                    break;
                case 5:
                    g2d.setColor(strokeColor);
                    g2d.setStroke(strk);
                    g2d.draw(scaledOuline);
                    break;
                case 6:
                    g2d.fill(scaledOuline);
                    g2d.setColor(strokeColor);
                    g2d.setStroke(strk);
                    g2d.draw(scaledOuline);
                    break;
            }
        } else {
            g2d.setColor(textFillColor);
            Shape outline = null;
            // TextLayout does not accept an empty string, so empty text and tiny sizes go through
            // drawString with the fill colour instead of an outline. That call ignores the render
            // mode.
            if (this.getText().length() == 0) {
                g2d.drawString(this.getText(), (float) position.getX(), (float) position.getY());
                return;
            }
            if (this.getFontSize() < 2) {
                g2d.drawString(this.getText(), (float) position.getX(), (float) position.getY());
                return;
            }
            // Each drawing case builds the outline, moves it to position and then fills and/or
            // strokes it with the same colour order as the outline path above. Mode 3 and any
            // unlisted mode draw nothing.
            switch (this.renderMode) {
                case 0:
                    outline = this.buildOutline(g2d);
                    outline = ((GeneralPath) outline).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                    g2d.fill(outline);
                    break;
                case 1:
                    outline = this.buildOutline(g2d);
                    outline = ((GeneralPath) outline).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                    g2d.setColor(strokeColor);
                    g2d.setStroke(strk);
                    g2d.draw(outline);
                    break;
                case 2:
                    outline = this.buildOutline(g2d);
                    outline = ((GeneralPath) outline).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                    g2d.fill(outline);
                    g2d.setColor(strokeColor);
                    g2d.setStroke(strk);
                    g2d.draw(outline);
                    break;
                case 4:
                    outline = this.buildOutline(g2d);
                    outline = ((GeneralPath) outline).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                    g2d.fill(outline);
                    break;
                case 5:
                    outline = this.buildOutline(g2d);
                    outline = ((GeneralPath) outline).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                    g2d.setColor(strokeColor);
                    g2d.setStroke(strk);
                    g2d.draw(outline);
                    break;
                case 6:
                    outline = this.buildOutline(g2d);
                    outline = ((GeneralPath) outline).createTransformedShape(AffineTransform.getTranslateInstance(position.getX(), position.getY()));
                    g2d.fill(outline);
                    g2d.setColor(strokeColor);
                    g2d.setStroke(strk);
                    g2d.draw(outline);
                    break;
                case 3:
                    break;
            }
        }
    }

    /**
     * Text-only form: no outline is given, so render later builds one from the string.
     */
    public TextObject(String textVal, String fontName, int fontType, int fontStyle, double fontSizeVal,
                      PdfBrush pdfBrush, PdfPen pdfPen, Point2D point, int renderMode) {
        this.text = textVal;
        this.fontName = fontName;
        this.fontType = fontType;
        this.fontStyle = fontStyle;
        this.fontSize = fontSizeVal;
        this.brush = pdfBrush;
        this.pen = pdfPen;
        this.position = point;
        this.renderMode = renderMode;
        this.freeTypeFontText = false;
    }

    /**
     * Carries both the string and a ready outline, plus ascent, descent and units per em, which
     * only this constructor sets.
     */
    public TextObject(String text, Shape textShape, String fontName, int fontType, int fontStyle, double fontSizeVal, double ascent,
                      double descent, double unitsPerEM, PdfBrush pdfBrush, PdfPen pdfPen, Point2D point, int renderMode) {
        this.text = text;
        this.textOutline = textShape;
        this.fontName = fontName;
        this.fontType = fontType;
        this.fontStyle = fontStyle;
        this.fontSize = fontSizeVal;
        this.fontAscent = ascent;
        this.fontDescent = descent;
        this.unitsPerEm = unitsPerEM;
        this.brush = pdfBrush;
        this.pen = pdfPen;
        this.position = point;
        this.renderMode = renderMode;
        this.freeTypeFontText = true;
    }
}
