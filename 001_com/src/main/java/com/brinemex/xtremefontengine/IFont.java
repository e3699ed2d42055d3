package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

/**
 * This is the basic interface which defines or describes the properties for a font before it is converted to a stream or glyph format.<br>
 * <br>
 * <b>TrueType</b> and <b>CFF</b> inherits this interface with different manipulation methods. 
 */
public interface IFont
{
	/** 
	 * This function checks if the Font file provided is supported by this font type.<br>
	 * <br>
	 * <b>Note:</b> <br>
	 * This function does not close the object and hence <code>close()</code> function needs to be called to close it out of memory. 
	 * 
	 * @param fontFileInput
	 *             The {@link FontFileStream} object from which the font is to be retrieved.
	 * @return True for supported font file or else False
	 */
	boolean check(FontFileStream fontFileInput) throws IOException;
	
	/**
	 * To get the {@link FontType} for the current instance.
	 *            
	 * @return {@link FontType}
	 */
	FontType getFontType();
	
	/**
	 * Used to get the total number of glyphs in the font.
	 * 
	 * @return The number of glyphs in the font.
	 */
	int getNumberOfGlyphs();

	/**
	 * Used to get the number of units per em of the font.
	 */
	int getUnits_per_em();
	
	/**
	 * This function checks if the glyph with a specific character is available in the font.
	 * @param charCode
	 *              Character Code
	 * @param encodingType
	 *				The encoding type to be used
	 * @return True for available glyph or else False
	 * @throws XFEException 
	 *             Thrown if encoding type is not supported by this font
	 */
	public boolean isGlyphAvailable(int charCode, EncodingType encodingType) throws XFEException;
	
	/**
	 * Returns the width of the specified character
	 * @param charCode The character code for which the advance width is required
	 * @param flags
	 *        Flags for the calculation
	 * @return The advance width of the specified glyph
	 */
	public float getAdvanceWidthX(int charCode,int flags);

	
	/**
	 * Gets the Descent of the font
	 * 
	 * @return The descent of the font
	 */
	int getDescent();

	/**
	 * Gets the Ascent of the font
	 * 
	 * @return The ascent of the font
	 */
	int getAscent();

	/**
	 * This function converts the current font to an Java.awt.Font type.
	 * @see java.awt.Font
	 * @param Bold: To be true if the Font is required to be Bold type or else False
	 * @param Italic: To be true if the Font is required to be Italic type or else False
	 * @param underline: a boolean array with each variable corresponding to a text style
	 * @return java.awt.Font
	 * @throws XFEException Thrown if an error or data corruption occurred when conversion to java.awt.Font
	 * @throws IOException Thrown when I/O operations fail.
	 */
	Font getJavaAWTFont(boolean Bold, boolean Italic, boolean[] underline) throws IOException,XFEException;
	

	/**
	 * Returns the specified glyph as a GeneralPath object by name.
	 * 
	 * @param glyphName
	 *             The glyph name
	 * @return The referenced Glyph as a GeneralPath object
	 * @param fontSize
	 *             Required fontSize outline
	 * @param dpi 
	 *             The resolution to be used
	 * @param encodingType
	 *			   The encoding type to be used
	 * @throws IOException
	 *             Thrown if an I/O error occurs
	 * @throws XFEException 
	 * 			   Thrown if there is no glyph with the specified glyph name
	 */
	GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, 
			EncodingType encodingType) throws IOException, XFEException;

	/**
	 * Used to get the outline for the charCode passed.
	 * 
	 * @see java.awt.geom.GeneralPath
	 * @param charCode
	 *             The character code for which the outline is required
	 * @param fontSize
	 *             The required fontSize for which the outline is to be retrieved
	 * @param dpi
	 *             The required dpi for which the outline is to be retrieved
	 * @param encodingType
	 *			   The encoding type to be used
	 * @return The GlyphOutLine as a GeneralPath
	 * @throws XFEException
	 *             Thrown if given encoding is not available or if required charCode is not available 
	 * @throws IOException
	 *             Thrown if I/O error occurs
	 */
	GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, 
			EncodingType encodingType)	throws IOException, XFEException;

	/**
	 * Used to get the unique property information for the Font.
	 * @see FontPropertyInfo
	 * @param index
	 *            The property index for the {@link FontPropertyInfo} associated with a particular
	 *            property
	 * @return The FontPropertyInfo for the specified index
	 */
	FontPropertyInfo getPropertyInfo(int index) throws XFEException;
	
	/**
	 * This function retrieves the count of the number of properties in a font. These properties are unique for each font type.
	 * 
	 * @return The number of properties present in the font.
	 */
	int getPropertyCount() throws XFEException;
	
	/**
	 * This function returns the bounding box coordinates for this font in an array.
	 * 
	 * @return The bounding box coordinates for the font in the order [xMin, yMin, xMax, yMax].
	 */
	int[] getBBox();
	
	/**
	 * To be called to close all underlying streams associated with {@link IFont}.
	 */
	void close() throws IOException;
	
	/** 
	 * This function returns the list with {@link EncodingType} for each of the character codes available in the Font.
	 * 
	 * @return List with all character codes of the Font and their corresponding {@link EncodingType}.
	 */
	List<EncodingType> getSupportedEncodings();
	
	/**
	 * This function gets an array of bytes for the embedding into the PDF Files as a stream.<br>
	 * <br>
	 * You can also subset the font to some extent by just sending the string values to be included before the font is embedded as a stream.
	 * @param isSubset
	 *             Whether the font is to be subset
	 * @param charcodesToBeSubset
	 *             To subset the provide the character set by giving their corresponding character code Strings
	 * @return A byte[] with font data in it, for embedding.
	 * @throws XFEException 
	 *             This function throws {@link XFEException} if an error occurs in subsetting.
	 * @throws IOException 
	 * 			Thrown when I/O error occurs.
	 */
	byte[] getStreamforEmbedding(boolean isSubset, List<String> charcodesToBeSubset) throws IOException, XFEException;
	
	/**
	 * @see GeneralPath
	 * This function returns the GeneralPath outline for Glyph ID provided.<br>
	 * @param glyphID int
	 *            id of the glyph for which the outline is required
	 * @param fontSize
	 *            fontSize at which the outline is required
	 * @param dpi
	 *            dpi at which the outline is required
	 * @param encodingType
	 *            The encoding type to be used
	 * @return GetGlyphOutline for the specified glyph id
	 * @throws XFEException 
	 * 			   If given encoding type is not available
	 */
	GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, 
			EncodingType encodingType) throws IOException, XFEException;

	/**
	 * This function returns a TreeMap with glyphIDs and their GlyphNames in it. GlyphIDs are the keys for TreeMap.
	 * @return  TreeMap
	 * 			Storing glyphids and their corresponding glyph names
	 * @throws IOException 
	 * 			Thrown when I/O error occurs.
	 */
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

}
