/*
 * Declares the callbacks that a PDF content-stream interpreter calls, grouped by operator family:
 * path building and painting, clipping, text state and showing, colour and colour space,
 * graphics-state save and restore, and XObject, form and inline-image drawing, plus hooks to start
 * processing, end a page, dispose and report a render error. Ten of them declare IOException and
 * PdfException: the four XObject, form, image and inline-image draws, the font, fill and stroke
 * colour-space and ExtGState updates, showText and restoreGraphicsState. Callers must handle those
 * exceptions, while the other methods throw no checked exceptions.
 */
package com.brinemex.pdfone;

import java.io.IOException;

interface ContentOperators {
	/**
	 * Receives only the glyph advance (wx, wy), while the d1 form further down also carries the
	 * glyph bounding box.
	 */
	void setCharWidth_d0(float wx, float wy);

	void saveGraphicsState();

	void endText();

	/**
	 * Full Bézier segment: two control points, then the end point (x4, y4).
	 */
	void curveTo_c(float x2, float y2, float x3, float y3, float x4, float y4);

	/**
	 * Takes the XObject's resource name, whereas drawFormXObject and drawImageXObject take a
	 * stream that is already resolved.
	 */
	void drawXObject(String xMap) throws IOException, PdfException;

	void dispose();

	void endOfPage();

	void beginText();

	void updateStrokeColor_CMYK(float c, float m, float y, float k);

	/**
	 * Only four operands, because in the PDF v operator the current point serves as the first
	 * control point.
	 */
	void curveTo_v(float x3, float y3, float x4, float y4);

	void closePath();

	void closeFillStrokePathUsingEvenOddRule();

	void updateFillColor_rgb(float r, float g, float b);

	void restoreGraphicsState() throws IOException, PdfException;

	void updateFillColor_gray(float g);

	void updateStrokeColor_GRAY(float g);

	void updateTextPositionAndSetLeading(float tx, float ty);

	void updateTextFont(String font, float size) throws IOException, PdfException;

	/**
	 * Unlike the other path calls, rectangle geometry arrives as doubles.
	 */
	void rectangleTo(double x, double y, double width, double height);

	void updateTextCharSpace(float prop);

	void fillPathUsingEvenOddRule();

	void updateStrokeColor_RGB(float r, float g, float b);

	void updateTextLead(float prop);

	void updateTextRenderMode(int rendermode);

	/**
	 * Lets the interpreter pass a failure to the implementation instead of throwing it.
	 */
	void sendRenderError(Throwable t);

	void lineTo(float x, float y);

	void strokePath(String textContent);

	void startProcessing();

	void clipPath();

	void updateTextHorizontalScale(float prop);

	/**
	 * The dash array and phase arrive as unparsed operand strings, so the implementation has to
	 * parse them.
	 */
	void updateDashPattern(String array, String phase);

	void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx, float ury);

	void updateMiterLimit(double miterlimit);

	void updateLineJoinStyle(int linejoin);

	void updateFillColor_cmyk(float c, float m, float y, float k);

	void drawInlineImage(byte[] byteCode) throws IOException, PdfException;

	void updateFlatness(float f);

	/**
	 * In the PDF y operator the end point (x4, y4) also serves as the second control point.
	 */
	void curveTo_y(float x3, float y3, float x4, float y4);

	void fillStrokePathUsingEvenOddRule();

	void updateTextWordSpace(float prop);

	void updateCM(float a, float b, float c, float d, float e, float f);

	void updateTextMatrix(float a, float b, float c, float d, float e, float f);

	void updateColorSpaceForStroke(String name) throws IOException, PdfException;

	void showText(String textContent, String fontName) throws PdfException, IOException;

	void updateLineCapStyle(int linecap);

	void fillPath();

	void drawFormXObject(PdfStream formStream) throws IOException, PdfException;

	void closeFillStrokePathUsingNonZeroWindingRule();

	void moveToStartOfNextLine();

	void updateTextRise(float prop);

	void clipPathUsingNonZeroWindingRule();

	/**
	 * Receives the raw SC/SCN operand strings, whose count depends on the current stroke colour
	 * space.
	 */
	void updateColorSpaceForStroke_SC(String[] operands);

	void updateFromExtGraphicsStateDict(String extGStateName) throws IOException, PdfException;

	void fillStrokePathUsingNonZeroWindingRule();

	void updatePenWidth(double width);

	/**
	 * Fill-side counterpart of updateColorSpaceForStroke_SC, taking the raw sc/scn operand
	 * strings.
	 */
	void updateColorSpaceForFill_sc(String[] operands);

	void updateShadingPattern(String shadingPatternName);

	void updateColorSpaceForFill(String name) throws IOException, PdfException;

	void moveTo(float x, float y);

	void updateTextPosition(float tx, float ty);

	void drawImageXObject(PdfStream imageStream, boolean isMask) throws IOException, PdfException;

	void clipPathUsingEvenOddRule();
}
