package com.brinemex.pdfone;

import java.io.IOException;

/**
 * The receiver of a content stream: PdfTokenProcessor reads the operators of a page or of a
 * form, pattern or glyph stream and hands each, with its operands, to one of these methods.
 * PdfBaseDevice keeps the graphics state; its subclasses render, search, extract or redact.
 */
interface PdfExportDevice {

    void beginText();

    void clipPath();

    void clipPathUsingEvenOddRule();

    void clipPathUsingNonZeroWindingRule();

    void closeFillStrokePathUsingEvenOddRule();

    void closeFillStrokePathUsingNonZeroWindingRule();

    void closePath();

    void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3);

    void curveTo_v(float x2, float y2, float x3, float y3);

    void curveTo_y(float x1, float y1, float x3, float y3);

    /** Releases what the device holds once a run has ended. */
    void dispose();

    /** Draws an image XObject, or an inline image read into a stream. */
    void drawImageXObject(PdfStream image, boolean inline) throws IOException, PdfException;

    /** Runs the content of a form XObject. */
    void drawFormXObject(PdfStream form) throws IOException, PdfException;

    void drawInlineImage(byte[] content) throws IOException, PdfException;

    void drawXObject(String xObjectName) throws IOException, PdfException;

    void endOfPage();

    void endText();

    void fillPath();

    void fillPathUsingEvenOddRule();

    void fillStrokePathUsingEvenOddRule();

    void fillStrokePathUsingNonZeroWindingRule();

    void lineTo(float x, float y);

    void moveTo(float x, float y);

    void moveToStartOfNextLine();

    void rectangleTo(double x, double y, double w, double h);

    void restoreGraphicsState() throws IOException, PdfException;

    void saveGraphicsState();

    void sendRenderError(Throwable throwable);

    void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx, float ury);

    void setCharWidth_d0(float wx, float wy);

    void showText(String s, String s1) throws PdfException, IOException;

    void strokePath(String op);

    void updateCM(float m00, float m01, float m10, float m11, float m02, float m12);

    void updateColorSpaceForFill(String colorSpaceName) throws IOException, PdfException;

    void updateColorSpaceForFill_sc(String[] tokens);

    void updateColorSpaceForStroke(String colorSpaceName) throws IOException, PdfException;

    void updateColorSpaceForStroke_SC(String[] tokens);

    void updateDashPattern(String dashArray, String dashPhase);

    void updateFillColor_cmyk(float c, float m, float y, float k);

    void updateFillColor_gray(float gray);

    void updateFillColor_rgb(float r, float g, float b);

    void updateFlatness(float flatness);

    void updateFromExtGraphicsStateDict(String resourceName) throws IOException, PdfException;

    void updateLineCapStyle(int capStyle);

    void updateLineJoinStyle(int jointStyle);

    void updateMiterLimit(double limit);

    void updatePenWidth(double width);

    void updateShadingPattern(String pat);

    void updateStrokeColor_CMYK(float c, float m, float y, float k);

    void updateStrokeColor_GRAY(float gray);

    void updateStrokeColor_RGB(float r, float g, float b);

    void updateTextCharSpace(float charSpace);

    void updateTextFont(String fontName, float param) throws IOException, PdfException;

    void updateTextHorizontalScale(float horizScale);

    void updateTextLead(float leading);

    void updateTextMatrix(float str1, float str2, float str3, float str4, float str5, float str6);

    void updateTextPosition(float x, float y);

    void updateTextPositionAndSetLeading(float x, float y);

    void updateTextRenderMode(int mode);

    void updateTextRise(float textRize);

    void updateTextWordSpace(float wordSpace);

}
