/*
 * Declares what a font backend must supply. It loads font bytes at a given size and X/Y
 * resolution, produces java.awt Shape outlines for characters, strings, glyph indices and glyph
 * names, and reports metrics such as units per em, ascent, descent, leading and bounding box. The
 * int constants are implicitly static and final and name encoding codes.
 */
package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

interface PdfFontProcessorStrategy {

	public int ENCODING_NONE = 0;

	public int ENCODING_UNICODE = 1;

	public int ENCODING_APPLE_ROMAN = 2;

	public int ENCODING_MS_SYMBOL = 3;

	/**
	 * Has the same value as ENCODING_NONE, so an encoding code of 0 matches both constants.
	 */
	int ENCODING_ADOBE_CUSTOM = 0;

	public abstract double getFontSize();
	
	/**
	 * XRes and YRes given here are the values that getXRes and getYRes are declared to report;
	 * failures surface as PdfException2.
	 */
	public abstract void createFont(String fullFontName, byte[] fontData, double fontSize, long XRes, long YRes, int pagesToLoad ) 
		throws PdfException2;

	public abstract void setFontSize(double value) throws PdfException2;

	public abstract long getXRes();

	public abstract long getYRes();

	public abstract Shape getShapeForChar(double size, char aParamchar, boolean flipFontImage)
			throws PdfException2;

	public abstract Shape getShapeForStringArray(double size, String aParamArray[],
			boolean horizontal, boolean embedded) throws PdfException2;

	public abstract Shape getShapeForText(double size, String aParamString,
			boolean isVerticalWritingMode, boolean embedded) throws PdfException2;

	public abstract Shape getShapeForGlyphIndex(double size, long aParamLong,
			boolean isVerticalFont) throws PdfException2;

	public abstract Shape getShapeForGlyphName(double size, String glyphName, 
			boolean isVerticalFont) throws PdfException2;

	public abstract Shape getShapeForIdentityH_Text(double size, String aParamString,
			boolean isVerticalFont, boolean isVerticalWritingMode, float space)
			throws PdfException2;

	public abstract boolean isVertical_direction();

	public abstract String getPostscript_name();

	public abstract String getFamily_name();

	public abstract String getStyle_name();

	public abstract String getName();

	public abstract int getUnits_per_em();

	public abstract float getCap_height();

	public abstract float getX_height();

	public abstract float getStem_v();

	public abstract short getUnderscore_position();

	public abstract short getUnderscore_size();

	public abstract short getAscent();

	public abstract short getDescent();
	
	public abstract int getErrorCode();
	
	public abstract int getEncoding();
	
	public abstract int getBbox_x_min();

	public abstract int getBbox_y_min();
	
	public abstract int getBbox_x_max();
	
	public abstract int getBbox_y_max();
	
	public abstract short getLeading();

	public abstract boolean isFontAttributesLoaded();

	/**
	 * Frees the backend's resources and may throw IOException, so callers handle that failure.
	 */
	public abstract void dispose() throws IOException;
	
	public abstract int getContoursCountForChar(double size, char aParamchar, boolean hinted,
			boolean embedded);

}
