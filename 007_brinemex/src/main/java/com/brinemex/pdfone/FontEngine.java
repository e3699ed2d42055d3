/*
 * Contract for a font back end. createFont loads a font from a file name or bytes at a size,
 * resolution and face index. Callers then get outline Shapes for characters, text, string arrays,
 * glyph indexes or glyph names. They can also read the font's names, metrics, bounding box, units
 * per em and encoding. dispose releases what the engine holds.
 */
package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

interface FontEngine {
	/**
	 * Interface fields are implicitly static and final; getEncoding reports one of these values.
	 */
	public final int ENCODING_NONE = 0;
	public final int ENCODING_UNICODE = 1;
	/**
	 * Shares 0 with ENCODING_NONE, so an encoding of 0 does not tell these two apart.
	 */
	public final int ENCODING_ADOBE_CUSTOM = 0;
	public final int ENCODING_APPLE_ROMAN = 2;
	public final int ENCODING_MS_SYMBOL = 3;

	/**
	 * Declared to throw FontException, so an implementation may reject a size.
	 */
	public void setFontSize(double fontSize) throws FontException;

	public double getFontSize();

	public void createFont(String fontFileName, byte fontData[],
			double fontSize, long xRes, long yRes, int fontFaceIndex)
			throws FontException;

	public Shape getShapeForChar(double fontSize, char ch, boolean glyphUnits)
			throws FontException;

	public Shape getShapeForText(double fontSize, String text,
			boolean glyphUnits, boolean hidden) throws FontException;

	public Shape getShapeForStringArray(double fontSize, String text[],
			boolean glyphUnits, boolean hidden) throws FontException;

	public Shape getShapeForGlyphIndex(double fontSize, long glyphIndex,
			boolean glyphUnits) throws FontException;
	
	public Shape getShapeForGlyphName(double fontSize, String glyphName,
            boolean glyphUnits) throws FontException;

	public String getFamily_name();

	public String getStyle_name();

	public boolean isFontAttributesLoaded();

	public String getPostscript_name();

	public short getAscent();

	public short getDescent();

	public short getLeading();

	public short getUnderscore_position();

	public short getUnderscore_size();

	public float getCap_height();

	public float getX_height();

	public float getStem_v();

	public boolean isVertical_direction();

	public int getEncoding();

	public long getXRes();

	public long getYRes();

	public int getBbox_x_min();

	public int getBbox_x_max();

	public int getBbox_y_min();

	public int getBbox_y_max();

	public int getUnits_per_em();

	/**
	 * Unlike the other text methods, this one takes no glyphUnits flag, and it adds spacing
	 * between words through extraWordSpace.
	 */
	public Shape getShapeForIdentityH_Text(double fontSize, String text,
			boolean hidden, boolean naifChar, float extraWordSpace)
			throws FontException;

	public int getContoursCountForChar(double fontSize, char ch,
			boolean glyphUnits, boolean isSymbolicEncoding);

	public String getName();

	/**
	 * Gives callers an error code to read from the engine itself, separate from the FontException
	 * the methods throw.
	 */
	public int getErrorCode();
	
	public void dispose() throws IOException;
}
