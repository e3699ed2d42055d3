/*
 * Declares one callback per group of content-stream operators: text state, graphics state, path
 * building, painting and clipping, color, shading, inline images, XObjects, Type 3 glyph metrics
 * and text positioning. Numeric operands arrive as floats or doubles. Resources are passed by
 * their resource name, so the implementation resolves them itself.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Map;

/**
 * Receives the operators of a page content stream and draws them.
 */
interface ExportDevice {

	void startProcessing();

	// ----- Text state operators

	void updateTextFont(String resName, float fontSize) throws IOException,
			PdfException;

	void updateTextWordSpace(float wordSpace);

	void updateTextCharSpace(float charSpace);

	void updateTextHorizontalScale(float scale);

	void updateTextLead(float leading);

	void updateTextRise(float rise);

	void updateTextRenderMode(int renderingMode);

	// ----- Graphics state operators

	void saveGraphicsState();

	void restoreGraphicsState() throws IOException, PdfException;

	/**
	 * Takes the six operands of the cm operator, the matrix a b c d e f that is concatenated with
	 * the current transformation matrix.
	 */
	void updateCM(float a, float b, float c, float d, float e,
			float f);

	void updatePenWidth(double lineWidth);

	void updateLineCapStyle(int lineCap);

	void updateLineJoinStyle(int lineJoin);

	void updateMiterLimit(double miterLimit);

	/**
	 * The dash array and the phase both arrive as unparsed operand strings, so the implementation
	 * parses them.
	 */
	void updateDashPattern(String dashPatternArr, String dashPhase);

	void updateFlatness(float flatness);

	void updateFromExtGraphicsStateDict(String atomName) throws IOException,
			PdfException;

	// ----- Path construction operators

	void moveTo(float x, float y);

	void lineTo(float x, float y);

	/**
	 * Takes the operands of the y operator: the first control point and the end point. The end
	 * point also serves as the second control point.
	 */
	void curveTo_y(float x1, float y1, float x3, float y3);

	void curveTo_c(float x1, float y1, float x2,
			float y2, float x3, float y3);

	/**
	 * Takes the operands of the v operator: the current point serves as the first control point,
	 * so only the second control point and the end point are passed.
	 */
	void curveTo_v(float x2, float y2,
			float x3, float y3);

	void closePath();

	void rectangleTo(double x, double y, double width,
			double height);

	// ----- Path painting operators

	void strokePath(String pathPaintOperator);

	void closeFillStrokePathUsingNonZeroWindingRule();

	void closeFillStrokePathUsingEvenOddRule();

	void fillStrokePathUsingNonZeroWindingRule();

	void fillStrokePathUsingEvenOddRule();

	void fillPath();

	void fillPathUsingEvenOddRule();

	// ----- Clipping path operators

	void clipPathUsingNonZeroWindingRule();

	void clipPathUsingEvenOddRule();

	void clipPath();

	// ----- Color operators

	void updateColorSpaceForStroke_SC(String[] colorValuesForStroke);

	void updateColorSpaceForFill_sc(String[] colorValuesForFill);

	void updateStrokeColor_GRAY(float strokeGrayColorValue);

	void updateStrokeColor_RGB(float strokeRedColorValue,
			float strokeGreenColorValue, float strokeBlueColorValue);

	void updateStrokeColor_CMYK(float strokeCyanColorValue,
			float strokeMagentaColorValue, float strokeYellowColorValue,
			float strokeBlackColorValue);

	void updateFillColor_gray(float grayColorValueForFill);

	void updateFillColor_rgb(float redColorValueForFill,
			float greenColorValueForFill, float blueColorValueForFill);

	void updateFillColor_cmyk(float cyanColorValueForFill,
			float magentaColorValueForFill, float yellowColorValueForFill,
			float blackColorValueForFill);

	void updateColorSpaceForStroke(String name) throws IOException, PdfException;

	void updateColorSpaceForFill(String resname) throws IOException,
			PdfException;

	// ----- Shading pattern operator

	void updateShadingPattern(String resName);

	// ----- Inline image operators

	void drawInlineImage(byte[] params) throws IOException, PdfException;

	// ----- External object operators

	void drawXObject(String resName) throws IOException, PdfException;

	void endOfPage();

	void dispose();

	// ----- Type 3 PDF font operators
	void setCharWidth_d0(float wx, float wy);

	/**
	 * Takes the operands of d1 in a Type 3 glyph procedure: the advance wx, wy, then the glyph
	 * bounding box from llx, lly to urx, ury.
	 */
	void setChachedevice_d1(float wx, float wy, float llx, float lly,
			float urx, float ury);

	// ----- Text pointer update operators

	void beginText();

	void endText();

	/**
	 * Takes the operands of TD, which moves to the next line offset by tx, ty and also sets the
	 * leading to -ty.
	 */
	void updateTextPositionAndSetLeading(float tx, float ty);

	void updateTextPosition(float tx, float ty);

	void updateTextMatrix(float a, float b, float c, float d, float e,
			float f);

	/**
	 * Corresponds to T*, whose offset comes from the current text leading rather than from
	 * operands.
	 */
	void moveToStartOfNextLine();

	void showText(String textVal, String encodingHex)
			throws PdfException, IOException;

	void sendRenderError(Throwable invalid);

	void drawFormXObject(PdfStream stream, String resName, Map resources)
			throws IOException, PdfException;

	void drawImageXObject(PdfStream stream, boolean imageExists)
			throws IOException, PdfException;
}
