package com.brinemex.pdfone;

import java.awt.Shape;
import java.io.IOException;

/**
 * Defines the interface for a font program module.
 */
interface FontProgram
{	
	/**
	 * Constant for no encoding.
	 */
	public static final int ENCODING_NONE = 0;
	
	/**
	 *  Specifies constant value for unicode encoding.
	 */
	public static final int ENCODING_UNICODE = 1;
	
	/**
	 *  Specifies constant value for Apple Roman encoding.
	 */
	public static final int ENCODING_APPLE_ROMAN = 2;
	
	/**
	 *  Specifies constant value for Microsoft symbol encoding.
	 */
	public static final int ENCODING_MS_SYMBOL = 3;
	
	/**
	 *  Specifies constant value for Adobe custom encoding.
	 */
	public static final int ENCODING_ADOBE_CUSTOM = 0;

	/**
	 * Creates the font from the given font data.
	 * 
	 * @param fontPath path of the font
	 * @param pFontData font data
	 * @param fontSize font size to be rendered in
	 * @param xRes x-resolution for the font
	 * @param yRes y-resolution for the font
	 * @param fontFlags font control flags
	 * 
	 * @throws FontException Any error while creating font. 
	 */
	public void createFont(String fontPath, byte[] pFontData,double fontSize, long xRes,long yRes,int fontFlags)
		throws FontException;
	
	/**
	 * Discards the internally managed buffered data.
	 */
	public void dispose() throws IOException;
	
	/**
	 * Returns the currently set font size.
	 * 
	 * @return currently set font size
	 */
	public double getFontSize();
	
	/**
	 * Sets font size for further processing.
	 * 
	 * @param fontSize font size to be applied
	 */
	public void setFontSize(double fontSize)
	throws FontException;

	/**
	 * Returns the shape of the given character.
	 * 
	 * @return {@link Shape} Object representing the character.
	 */
	public Shape getShapeForChar(double fontSize, char inputCode,
			boolean isSymbolicOrNonNativeType1Font)
		throws FontException;
	
	/**
	 * Returns the shape of the glyph with the given name.
	 * 
	 * @return {@link Shape} Object representing the glyph.
	 */
	public Shape getShapeForGlyphName(double fontSize, String inputGlyphName,
			boolean isSymbolicOrNonNativeType1Font)
	throws FontException;
	
	/**
	 * Returns the shape of the glyph with the given index.
	 * 
	 * @return {@link Shape} Object representing the glyph.
	 */
	public Shape getShapeForGlyphIndex(double fontSize,long inputGlyphIndex,
			boolean isSymbolicOrNonNativeType1Font)
		throws FontException;


	/**
	 * Returns whether the font attributes are loaded.
	 */
	public boolean isFontAttributesLoaded();
	
	/**
	 * Returns the font's family name.
	 * 
	 * @return family name of the font
	 */
	public String getFamily_name();
	/**
	 * Returns the font's name.
	 * 
	 * @return name of the font
	 */
	public String getName();

	/**
	 * Returns the font's style name.
	 * 
	 * @return style name of the font
	 */
	public String getStyle_name();
	/**
	 * Returns the font's postscript name.
	 * 
	 * @return postscript name of the font
	 */
	public String getPostscript_name();
	
	/**
	 * Returns the font's ascent value.
	 * 
	 * @return ascent value
	 */
	public short getAscent();
	
	/**
	 * Returns the font's descent value.
	 * @return descent value
	 */
	public short getDescent();
	
	/**
	 * Returns the font's leading value.
	 * 
	 * @return leading value
	 */
	public short getLeading();
	
	/**
	 * Returns the font's cap-height value.
	 * 
	 * @return cap height value
	 */
	public float getCap_height();

	/**
	 * Returns the font's xheight value.
	 * 
	 * @return xheight value
	 */
	public float getX_height();
	
	/**
	 * Returns the font's stem v value.
	 * 
	 * @return stem v value
	 */
	public float getStem_v();
	
	/**
	 * Returns the font's bounding box XMin value.
	 * 
	 * @return xMin value
	 */
	public int getBbox_x_min();
	
	/**
	 * Returns the font's bounding box XMax value.
	 * 
	 * @return xMax value
	 */
	public int getBbox_x_max();
	
	/**
	 * Returns the font's bounding box YMin value.
	 * 
	 * @return yMin value
	 */
	public int getBbox_y_min();
	
	/**
	 * Returns the font's bounding box YMax value.
	 * 
	 * @return yMax value
	 */
	public int getBbox_y_max();
	
	/**
	 * Returns the units per em value.
	 * 
	 * @return units per em value
	 */
	public int getUnits_per_em();
	
	/**
	 * Returns the underline position.
	 * 
	 * @return underline position value
	 */
	public short getUnderscore_position();
	
	/**
	 * Returns the underline size value.
	 * 
	 * @return underline size value
	 */
	public short getUnderscore_size();
	
	/**
	 * Returns xres of the font.
	 * 
	 * @return xres of the font
	 */
	public long getXRes();
    
	/**
	 * Returns yres of the font.
	 * 
	 * @return yres of the font
	 */
	public long getYRes();
	
	/**
	 * Returns the error code stored for the current font.
	 * 
	 * @return error code
	 */
	public int getErrorCode();

	/**
	 * Retrieves the count of contours in a character's outline.
	 * @param fontSize Size that defines the glyph scale.
	 * @param character The character in the encoded text.
	 * @param isSymbolicOrNonNativeType1Font Is the font indicated as Symbolic.
	 * @param isNonNativeType1Font state of the font
	 * @return count of contours in the character's outline.
	 */
	public int getContoursCountForChar(double fontSize, char character, boolean isSymbolicOrNonNativeType1Font,
			boolean isNonNativeType1Font) ;

	/**
	 * Returns the encoding used for the current font.
	 * 
	 * @return current encoding of the font
	 */
	public int getEncoding();
	 /**
	 * Returns whether the text should be rendered vertically.
	 * 
	 * @return true if vertical layout is requested, false otherwise
	 */
	public boolean isVertical_direction();
	
	/**
	 * Retrieves the shape for the given text.
	 * 
	 * @return The Shape instance for the text.
	 */
	public Shape getShapeForText(double fontSize, String inputString,
			boolean isSymbolicOrNonNativeType1Font, boolean isNonNativeType1Font)
		throws FontException;

	/**
	 * Retrieves the shape for the given string array.
	 * 
	 * @return The Shape instance for the string array.
	 */
	public Shape getShapeForStringArray(double fontSize, String[] inputStringArray,
			boolean isSymbolicOrNonNativeType1Font, boolean isNonNativeType1Font)
	throws FontException;

	/**
	 * Retrieves the shape for the given Identity-H encoded text.
	 * 
	 * @return The Shape instance for the text.
	 */
	public Shape getShapeForIdentityH_Text(double fontSize, String inputString, boolean resolveOutlineForSymbolicFont,
			boolean ignoreCmapSubtableWhileRendering, float höheAnteilLatinKleinbuchstaben) throws FontException;	
	
}
