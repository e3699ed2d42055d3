/*
 * Declares the callbacks a PDF content-stream consumer implements: graphics-state save and
 * restore, path building, painting and clipping, stroke and fill colour, text state and
 * positioning, image and form XObject drawing, and the startProcessing, endOfPage, dispose and
 * sendRenderError hooks. Most operands arrive already converted to numbers. Dash patterns,
 * colour-space names, shading names and sc or SC operands arrive as strings, and their parsing is
 * left to the implementation.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Map;

interface ContentStreamHandler {
	public void saveGraphicsState();

	public void drawFormXObject(PdfStream content, String objectName, Map resources) throws IOException, PdfException;

	public void startProcessing();

	/**
	 * The six values are the matrix entries a to f in PDF order, and the last two are the
	 * translation.
	 */
	public void updateTextMatrix(float a, float b, float c, float d, float e, float f);

	public void moveTo(float x, float y);

	public void updateStrokeColor_GRAY(float gray);

	public void updateColorSpaceForStroke(String colorSpaceName) throws IOException, PdfException;

	public void rectangleTo(double x, double y, double width, double height);

	public void updateFillColor_gray(float gray);

	public void clipPath();

	public void lineTo(float x, float y);

	/**
	 * Receives the six cm operands in PDF order a, b, c, d, e, f, with e and f as the translation.
	 */
	public void updateCM(float a, float b, float c, float d, float e, float f);

	/**
	 * Follows the PDF TD operator, which moves to the next line offset by x and y and also sets
	 * the leading to minus y.
	 */
	public void updateTextPositionAndSetLeading(float x, float y);

	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3);

	public void endOfPage();

	public void updateFillColor_rgb(float r, float g, float b);

	public void closePath();

	public void drawInlineImage(byte[] imageDict) throws IOException, PdfException;

	public void updateTextRise(float rise);

	public void updateTextWordSpace(float x);

	public void restoreGraphicsState() throws IOException, PdfException;

	public void updateTextCharSpace(float charSpace);

	public void updateShadingPattern(String shadingPattern);

	public void updateColorSpaceForFill(String colorSpaceName) throws IOException, PdfException;

	public void showText(String codeString, String codeIntValues) throws PdfException, IOException;

	public void updateTextHorizontalScale(float horScale);

	public void updateStrokeColor_RGB(float r, float g, float b);

	public void updateColorSpaceForFill_sc(String[] args);

	/**
	 * Follows the PDF v operator: the first control point is the current point, so only the second
	 * control point and the end point are passed.
	 */
	public void curveTo_v(float x2, float y2, float x3, float y3);

	public void fillPath();

	/**
	 * Follows the PDF y operator: the second control point coincides with the end point, so only
	 * the first control point and the end point are passed.
	 */
	public void curveTo_y(float x1, float y1, float x3, float y3);

	public void updateColorSpaceForStroke_SC(String[] array);

	public void dispose();

	public void strokePath(String pathConstructionOperator);

	public void updateStrokeColor_CMYK(float c, float m, float y, float k);

	public void updateTextPosition(float x, float y);

	public void drawImageXObject(PdfStream image, boolean isMask) throws IOException, PdfException;

	public void setChachedevice_d1(float llx, float lly, float urx, float ury, float width, float height);

	public void updateTextLead(float lead);

	public void updateLineCapStyle(int capStyle);

	public void sendRenderError(Throwable t);

	public void updateFillColor_cmyk(float c, float m, float y, float k);

	public void updateTextFont(String fontName, float size) throws IOException, PdfException;

	/**
	 * The dash array and phase are passed as unparsed operand text.
	 */
	public void updateDashPattern(String dashArray, String dashPhase);

	public void updateFromExtGraphicsStateDict(String extGStateDictName) throws IOException, PdfException;

	public void beginText();

	public void clipPathUsingNonZeroWindingRule();

	public void moveToStartOfNextLine();

	public void closeFillStrokePathUsingEvenOddRule();

	public void closeFillStrokePathUsingNonZeroWindingRule();

	public void fillStrokePathUsingNonZeroWindingRule();

	public void fillPathUsingEvenOddRule();

	public void updateLineJoinStyle(int lineJoinStyle);

	public void fillStrokePathUsingEvenOddRule();

	public void updatePenWidth(double lineWidth);

	public void clipPathUsingEvenOddRule();

	public void updateMiterLimit(double miterLimit);

	public void drawXObject(String drawObjectCommand) throws IOException, PdfException;

	public void updateFlatness(float flatness);

	public void endText();

	public void updateTextRenderMode(int renderMode);

	public void setCharWidth_d0(float wx, float wy);

}
