package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Map;

/**
 * An interface for a content operator handler.
 * <p>The page renderer will invoke the appropriate handler function for each content stream operator processed.
 */
interface PdfOperatorHandler
{
	/**
	 * Called once before the content of the page is rendered.
	 */
	public void startProcessing();
	
	/**
	 * Called once after the content of the page is rendered.
	 */
	public void endOfPage();
	
	/**
	 * Called when erroneous content is encountered.
	 *
	 * @param e the error object
	 */
	public void sendRenderError(Throwable e);

	/**
	 * q operator handler.
	 * <p>This method saves current graphics state.
	 */
	public void saveGraphicsState();

	/**
	 * Q operator handler.
	 * <p>This method restores the saved graphics state.
	 *
	 * @exception IOException on io error
	 * @exception PdfException if handler encounters an internal error
	 */
	public void restoreGraphicsState() throws IOException, PdfException;

	/**
	 * gs operator handler.
	 *
	 * @param name ExtGState resource name
	 * @exception IOException on io error
	 * @exception PdfException if handler encounters an internal error
	 */
	public void updateFromExtGraphicsStateDict(String name) throws IOException, PdfException;

	/**
	 * CS operator handler.
	 *
	 * @param name color space name
	 * @exception IOException on io error
	 * @exception PdfException if handler encounters an internal error
	 */
	public void updateColorSpaceForStroke(String name) throws IOException, PdfException;

	/**
	 * cs operator hander.
	 *
	 * @param name color space name
	 * @exception IOException on io error
	 * @exception PdfException if handler encounters an internal error
	 */
	public void updateColorSpaceForFill(String name) throws IOException, PdfException;

	/**
	 * SC or SCN operator handler.
	 *
	 * @param colors stroking color values & pattern name(String)
	 */
	public void updateColorSpaceForStroke_SC(String[] colors);

	/**
	 * sc or scn operator handler.
	 *
	 * @param colors non-stroking color values & pattern name(String)
	 */
	public void updateColorSpaceForFill_sc(String[] colors);

	/**
	 * G operator handler.
	 *
	 * @param gray stroking gray value
	 */
	public void updateStrokeColor_GRAY(float gray);

	/**
	 * g operator handler.
	 *
	 * @param gray non-stroking gray value
	 */
	public void updateFillColor_gray(float gray);

	/**
	 * K operator handler.
	 *
	 * @param c strking cmyk C value
	 * @param m strking cmyk M value
	 * @param y strking cmyk Y value
	 * @param k strking cmyk K value
	 */
	public void updateStrokeColor_CMYK(float c, float m, float y, float k);

	/**
	 * k operator handler.
	 *
	 * @param c non-strking cmyk C value
	 * @param m non-strking cmyk M value
	 * @param y non-strking cmyk Y value
	 * @param k non-strking cmyk K value
	 */
	public void updateFillColor_cmyk(float c, float m, float y, float k);

	/**
	 * RG operator handler.
	 *
	 * @param r strking rgb R value
	 * @param g strking rgb G value
	 * @param b strking rgb B value
	 */
	public void updateStrokeColor_RGB(float r, float g, float b);

	/**
	 * rg operator handler.
	 *
	 * @param r non-strking rgb R value
	 * @param g non-strking rgb G value
	 * @param b non-strking rgb B value
	 */
	public void updateFillColor_rgb(float r, float g, float b);

	/**
	 * w operator handler.
	 *
	 * @param width strking pen width
	 */
	public void updatePenWidth(double width);

	/**
	 * J operator handler.
	 *
	 * @param lineCap strking line cap style
	 */
	public void updateLineCapStyle(int lineCap);

	/**
	 * j operator handler.
	 *
	 * @param joinStyle strking join style
	 */
	public void updateLineJoinStyle(int joinStyle);

	/**
	 * M operator handler.
	 *
	 * @param miterLimit strking miter limit
	 */
	public void updateMiterLimit(double miterLimit);

	/**
	 * d operator handler.
	 *
	 * @param array dash array
	 * @param phase dash phase
	 */
	public void updateDashPattern(String array, String phase);

	/**
	 * i operator handler.
	 *
	 * @param flatness flatness
	 */
	public void updateFlatness(float flatness);

	/**
	 * cm operator handler.
	 *
	 * @param a value of the first value of first row of the CTM
	 * @param b value of the first value of second row of the CTM
	 * @param c value of the second value of first row of the CTM
	 * @param d value of the second value of second row of the CTM
	 * @param e value of the third value of first row of the CTM
	 * @param f value of the third value of second row of the CTM
	 */
	public void updateCM(float a, float b, float c, float d, float e, float f);

	public void setCharWidth_d0(float rox, float roy);

	public void setChachedevice_d1(float rox, float roy, float llx, float lly, float urx, float ury);

	/**
	 * m operator handler.
	 *
	 * @param x the x position of moveTo
	 * @param y the y position of moveTo
	 */
	public void moveTo(float x, float y);

	/**
	 * l operator handler.
	 *
	 * @param x x the x position of lineTo
	 * @param y the y position of lineTo
	 */
	public void lineTo(float x, float y);

	/**
	 * c operator handler.
	 *
	 * @param x1 the first x position of curveTo
	 * @param y1 the first y position of curveTo
	 * @param x2 the second x position of curveTo
	 * @param y2 the second y position of curveTo
	 * @param x3 the final x position of curveTo
	 * @param y3 the final y position of curveTo
	 */
	public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3);

	/**
	 * v operator handler.
	 *
	 * @param x2 the second x position of curveTo
	 * @param y2 the second y position of curveTo
	 * @param x3 the final x position of curveTo
	 * @param y3 the final y position of curveTo
	 */
	public void curveTo_v(float x2, float y2, float x3, float y3);

	/**
	 * y operator handler.
	 *
	 * @param x1 the first x position of curveTo
	 * @param y1 the first y position of curveTo
	 * @param x3 the final x position of curveTo
	 * @param y3 the final y position of curveTo
	 */
	public void curveTo_y(float x1, float y1, float x3, float y3);

	/**
	 * h operator handler.
	 */
	public void closePath();

	/**
	 * re operator handler.
	 *
	 * @param x1 the x position of the lower-left corner of the rectangle
	 * @param y1 the y position of the lower-left corner of the rectangle
	 * @param width rectangle width
	 * @param height rectangle height
	 */
	public void rectangleTo(double x1, double y1, double width, double height);

	/**
	 * S operator handler.
	 */
	public void strokePath(String type);

	/**
	 * b operator handler.
	 */
	public void closeFillStrokePathUsingNonZeroWindingRule();

	/**
	 * f operator handler.
	 */
	public void fillPath();

	/**
	 * f* operator handler.
	 */
	public void fillPathUsingEvenOddRule();

	/**
	 * B operator handler.
	 */
	public void fillStrokePathUsingNonZeroWindingRule();

	/**
	 * B* operator handler.
	 */
	public void fillStrokePathUsingEvenOddRule();

	/**
	 * b* operator handler.
	 */
	public void closeFillStrokePathUsingEvenOddRule();

	/**
	 * Clips to the current path.
	 */
	public void clipPath();

	/**
	 * W operator handler.
	 */
	public void clipPathUsingNonZeroWindingRule();

	/**
	 * W* operator handler.
	 */
	public void clipPathUsingEvenOddRule();

	/**
	 * BT operator handler.
	 */
	public void beginText();

	/**
	 * ET operator handler.
	 */
	public void endText();

	/**
	 * Tf operator handler.
	 *
	 * @param name strking font resource name
	 * @exception IOException on io error
	 * @exception PdfException if handler encounters an internal error
	 */
	public void updateTextFont(String name, float size) throws IOException, PdfException;

	/**
	 * Td operator handler.
	 *
	 * @param x strking x position of text
	 * @param y strking y positon of text
	 */
	public void updateTextPosition(float x, float y);

	/**
	 * TD operator handler.
	 *
	 * @param x strking x position of text
	 * @param y strking y positon of text
	 */
	public void updateTextPositionAndSetLeading(float x, float y);

	/**
	 * Tm operator handler.
	 *
	 * @param a value of the first value of first row of the text space
	 * @param b value of the first value of second row of the text space
	 * @param c value of the second value of first row of the text space
	 * @param d value of the second value of second row of the text space
	 * @param e value of the third value of first row of the text space
	 * @param f value of the third value of second row of the text space
	 */
	public void updateTextMatrix(float a, float b, float c, float d, float e, float f);

	/**
	 * T* operator handler.
	 */
	public void moveToStartOfNextLine();

	/**
	 * Tc operator handler.
	 *
	 * @param charSpace strking character spacing
	 */
	public void updateTextCharSpace(float charSpace);

	/**
	 * Tw operator handler.
	 *
	 * @param wordSpace strking word spacing
	 */
	public void updateTextWordSpace(float wordSpace);

	/**
	 * Tz operator handler.
	 *
	 * @param horScale  strking horizontal scaling
	 */
	public void updateTextHorizontalScale(float horScale);

	/**
	 * TL operator handler.
	 *
	 * @param lead strking text leading
	 */
	public void updateTextLead(float lead);

	/**
	 * Ts operator handler.
	 *
	 * @param rise strking text rise
	 */
	public void updateTextRise(float rise);

	/**
	 * Tr operator handler.
	 *
	 * @param mode strking text rendering mode
	 */
	public void updateTextRenderMode(int mode);

	/**
	 * sh operator handler.
	 *
	 * @param name shading name
	 */
	public void updateShadingPattern(String name);

	/**
	 * BI operator handler.
	 *
	 * @param data inline image data
	 * @exception IOException on io error
	 * @exception PdfException if handler encounters an internal error
	 */
	public void drawInlineImage(byte[] data) throws IOException, PdfException;

	/**
	 * Do operator handler.
	 *
	 * @param name XObject resource name
	 * @exception IOException on io error
	 * @exception PdfException if handler encounters an internal error
	 */
	public void drawXObject(String name) throws IOException, PdfException;

	/**
	 * XObject operator handler
	 *
	 * @param image image stream
	 * @param colorSpaceSupportedType colour space type
	 * @exception IOException on io error
	 * @exception PdfException if handler encounters an internal error
	 */
	public void drawImageXObject(PdfStream image, boolean colorSpaceSupportedType) throws IOException, PdfException;

	/**
	 * Form XObject operator handler
	 *
	 * @param xObject the Form Xobject PdfStream
	 * @param xObjectName the Name of the Form Xobject PdfStream
	 * @param xObjResources the Resource Dictionary of the Form Xobject PdfStream
	 * @exception IOException on io error
	 * @exception PdfException if handler encounters an internal error
	 */
	public void drawFormXObject(PdfStream xObject, String xObjectName, Map xObjResources) throws IOException, PdfException;
	/**
	 * Font operator handler.
	 *
	 * @param text the decoded text
	 * @param fontName name of font
	 * @exception IOException on io error
	 * @exception PdfException if handler encounters an internal error
	 */
	public void showText(String text, String fontName) throws IOException, PdfException;

	/**
	 * Handler Method using as a Cleanup operation
	 */
	public void dispose();
}
