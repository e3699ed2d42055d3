package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

/**
 * This interface represents a general font on the file system. All types of
 * fonts supported by XFE will implement this interface.
 * 
 * 
 */
public abstract interface IFont {
	/**
	 * Retrieves the ascent value of the font.
	 * 
	 * 
	 * 
	 * @return ascent value
	 */
	public abstract int getAscent();

	/**
	 * Retrieves the descent value of the font.
	 * 
	 * 
	 * 
	 * @return descent value
	 */
	public abstract int getDescent();

	/**
	 * Retrieves number of properties present in the font.
	 * 
	 * 
	 * 
	 * @return Number of properties
	 * @throws XFEException
	 */
	public abstract int getPropertyCount() throws XFEException;

	/**
	 * Retrieves the outline of the character. Both rendering mode and encoding
	 * have to be specified since they determine the operations to be used for
	 * outline retrieval and the glyph to be retrieved.
	 * 
	 * @param charCode
	 *            Character code of the character the outline for which is
	 *            needed.
	 * @param fontSize
	 *            Size of the font, does not have any meaningful effect.
	 *            Character size is always fixed.
	 * @return GeneralPath object representing glyph outline, null if the
	 *         character specified requires subsetting.
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 * @throws XFEException
	 */
	public abstract GeneralPath getOutlineForCharcode(int charCode,
			float fontSize, int renderingMode, EncodingType encoding)
			throws IOException, XFEException;

	/**
	 * Retrieves the advanced width of the character or code.
	 * 
	 * @param charcode
	 *            The character code.
	 * @param renderingMode
	 *            The rendering mode.
	 * @return The advanced width value.
	 */
	public abstract float getAdvanceWidthX(int charcode, int renderingMode);

	/**
	 * Retrieves the supported encoding type by the font
	 * 
	 * 
	 * 
	 * @return Supported encoding types
	 */
	public abstract List<EncodingType> getSupportedEncodings();

	/**
	 * Retrieves number of glyphs present in the font.
	 * 
	 * 
	 * 
	 * @return number of glyphs
	 */
	public abstract int getNumberOfGlyphs();

	/**
	 * Checks whether the font under consideration is correct or not.
	 * 
	 * 
	 * 
	 * @return true if no error, false otherwise
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 */
	public abstract boolean check(RandomAccessData fontFile) throws IOException;

	/**
	 * Retrieves the unit system used for glyph measurement. Units per em
	 * indicate how many unit divisions the em is divided into. It is an integer
	 * and, depending on the application used, different units per em might be
	 * used.
	 * 
	 * 
	 * 
	 * @return
	 */
	public abstract int getUnits_per_em();

	/**
	 * Retrieves outline of the glyph with the corresponding gylph ID passed as
	 * an argument.
	 * 
	 * @param glyphID
	 *            Glyph ID of the glyph the outline for which is needed.
	 * @param fontSize
	 *            Size of the font, does not have any meaningful effect.
	 *            Character size is always fixed.
	 * @return GeneralPath object representing glyph outline, null if the
	 *         character for supplied id requires subsetting.
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 * @throws XFEException
	 * 
	 */
	public abstract GeneralPath getOutlineForGlyphID(int glyphID,
			float fontSize, int renderingMode, EncodingType encoding)
			throws IOException, XFEException;

	/**
	 * Retrieves property info structure for the property index passed.
	 * 
	 * 
	 * 
	 * @param index
	 *            Index of property the information of whom has to be retrieved.
	 * @return Property information for the property index passed
	 * @throws XFEException
	 */
	public abstract FontPropertyInfo getPropertyInfo(int index)
			throws XFEException;

	/**
	 * Retrieves font Bounding Box.
	 * 
	 * 
	 * 
	 * @return array of Bounding Box integer values
	 */
	public abstract int[] getBBox();

	/**
	 * Retrieves the glyph ID name map.
	 * 
	 * 
	 * 
	 * @return glyph ID name map
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 */
	public abstract TreeMap<Integer, String> getGlyphIDNameMap()
			throws IOException;

	/**
	 * Retrieves outline of the glyph with the corresponding gylpg name passed
	 * as an argument.
	 * 
	 * @param charGlyphName
	 *            Name of the glyph the outline for which is needed.
	 * @param fontSize
	 *            Size of the font, does not have any meaningful effect.
	 *            Character size is always fixed.
	 * @return GeneralPath object representing glyph outline, null if this is a
	 *         subsetted font and the character for supplied id requires
	 *         subsetting.
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 * @throws XFEException
	 * 
	 */
	public abstract GeneralPath getOutlineForGlyphName(String charGlyphName,
			float fontSize, int renderingMode, EncodingType encoding)
			throws IOException, XFEException;

	/**
	 * Retrieves an array of bytes that can form the stream for embedding
	 * 
	 * 
	 * 
	 * @param isSubsetted
	 *            true if the stream has to be subetted
	 * @param ProtectionProperty
	 *            list of protection properties
	 * @return bytes needed
	 * @throws IOException
	 * @throws XFEException
	 **/

	public byte[] getStreamforEmbedding(boolean isSubsetted,
			List<String> ProtectionProperty) throws IOException, XFEException;

	/**
	 * Closes the font object and frees up any resources associated with it.
	 * 
	 * 
	 * 
	 * @throws IOException
	 * 
	 */
	public abstract void close() throws IOException;

	/**
	 * Gets the <tt>Font</tt>
	 * 
	 * 
	 * 
	 * @param bold
	 *            true for a bold font
	 * @param italic
	 *            true for an italic font
	 * @param embedding
	 *            embedding flags
	 * @return the AWT font
	 * @throws IOException
	 * @throws XFEException
	 */
	public abstract Font getJavaAWTFont(boolean bold, boolean italic,
			boolean[] embedding) throws IOException, XFEException;

	/**
	 * Retrieves the font type.
	 * 
	 * @return FontType
	 * 
	 */
	public abstract FontType getFontType();
}
