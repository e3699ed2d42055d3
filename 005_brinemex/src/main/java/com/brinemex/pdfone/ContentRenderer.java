/*
 * Declares the callbacks a content-stream interpreter sends to its renderer. They cover path
 * building, painting and clipping, graphics-state save and restore, stroke and fill color, text
 * state and positioning, images and XObjects, and page lifecycle through startProcessing,
 * endOfPage and dispose. Implementations receive each operation as a separate call, in the order
 * the caller sends them.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Map;

interface ContentRenderer {

    void closeFillStrokePathUsingNonZeroWindingRule();

    void closeFillStrokePathUsingEvenOddRule();

    void fillStrokePathUsingNonZeroWindingRule();

    void fillStrokePathUsingEvenOddRule();

    void saveGraphicsState();

    /**
     * The only state operation allowed to throw, so implementations may resolve resources while
     * restoring.
     */
    void restoreGraphicsState() throws IOException, PdfException;

    void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3);

    /**
     * Takes a font resource key rather than a font object, so the implementation resolves it and
     * may throw.
     */
    void updateTextFont(String fontKey, float size) throws IOException, PdfException;

    void closePath();

    void updateTextCharSpace(float charSpace);

    void updateTextWordSpace(float wordSpace);

    void updateTextLead(float leading);

    void updateTextHorizontalScale(float hscale);

    void updateShadingPattern(String key);

    void drawXObject(String key) throws IOException, PdfException;

    void drawImageXObject(PdfStream image, boolean isInline) throws IOException, PdfException;

    void updateFromExtGraphicsStateDict(String key) throws IOException, PdfException;

    /**
     * Dash array and phase arrive as unparsed strings; the implementation does its own parsing.
     */
    void updateDashPattern(String dash, String phase);

    void setCharWidth_d0(float wx, float wy);

    void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx, float ury);

    void updateLineCapStyle(int lineCap);

    void startProcessing();

    void endOfPage();

    void dispose();

    void updateColorSpaceForStroke(String key) throws IOException, PdfException;

    void updateColorSpaceForFill(String key) throws IOException, PdfException;

    /**
     * Color components arrive as strings, with no fixed count in the signature.
     */
    void updateColorSpaceForStroke_SC(String[] colors);

    void beginText();

    void endText();
    
    void updateTextPosition(float tx, float ty);

    void lineTo(float x, float y);

    void moveTo(float x, float y);

    void moveToStartOfNextLine();

    void updateTextPositionAndSetLeading(float tx, float ty);

    void clipPath();

    void clipPathUsingNonZeroWindingRule();

    void clipPathUsingEvenOddRule();

    void updateTextMatrix(float a, float b, float c, float d, float e, float f);

    /**
     * Receives raw inline image bytes, unlike drawImageXObject, which receives a stream with a
     * flag for the inline case.
     */
    void drawInlineImage(byte[] imageBytes) throws IOException, PdfException;

    void updateFlatness(float flatness);

    void updateCM(float a, float b, float c, float d, float e, float f);

    void updatePenWidth(double lineWidth);

    void updateLineJoinStyle(int lineJoin);

    void curveTo_v(float x2, float y2, float x3, float y3);

    void updateMiterLimit(double miterLimit);

    void curveTo_y(float x1, float y1, float x3, float y3);

    void showText(String text, String properties) throws PdfException, IOException;

    void updateColorSpaceForFill_sc(String[] colors);

    void rectangleTo(double x2, double y2, double width, double height);

    void fillPath();

    void fillPathUsingEvenOddRule();

    void updateFillColor_gray(float g);

    void updateStrokeColor_GRAY(float g);

    void updateStrokeColor_CMYK(float c, float m, float y, float k);

    void updateFillColor_cmyk(float c, float m, float y, float k);

    void updateStrokeColor_RGB(float r, float g, float b);

    void updateFillColor_rgb(float r, float g, float b);

    /**
     * The close request arrives as a string, not a boolean.
     */
    void strokePath(String isPathToClose);
    
    /**
     * The group attributes use a raw Map, with no key or value types declared.
     */
    void drawFormXObject(PdfStream group, String isTransparencyGroup, Map groupAttrs) throws IOException, PdfException;

    /**
     * Lets the caller hand a failure to the renderer instead of throwing it.
     */
    void sendRenderError(Throwable error);

    void updateTextRenderMode(int renderModeCode);

    void updateTextRise(float rise);

}
