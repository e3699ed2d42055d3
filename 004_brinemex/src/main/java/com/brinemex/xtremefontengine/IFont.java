package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

/**
 * Base interface for supported Font types. Methods that are common to all font types are inherited and overridden, if required.
 */
public interface IFont {
	/**
	 * Returns the table count (for TrueType) or other font property counts
	 * (for all other types) that the interface enlists.
	 * 
	 * @return The table count (for TrueType) or other property counts
	 */
	int getPropertyCount() throws XFEException;

	/**
	 * Checks this font against the given stream.
	 * @return boolean status
	 */

	boolean check(RandomAccessStream rs) throws IOException;

	/**
	 * Gets a descriptive object, <code>FontType</code> corresponding to the font type.
	 *
	 * @return enum value of the font type
	 */
	FontType getFontType();

	/**
	 * Retrieves a list of supported <code>EncodingType</code> enums.
	 * 
	 * @return a list of supported <code>EncodingType</code>
	 */
	List<EncodingType> getSupportedEncodings();

	/**
	 * Returns the number of glyphs in this font.
	 * 
	 * @return number of glyphs in this font
	 */
	int getNumberOfGlyphs();

	/**
	 * The interface fixes neither the length nor the element order of the returned array. Callers
	 * depend on each implementation for that.
	 */
	int[] getBBox();

	/**
	 * Ascent and descent are plain ints, so unlike the boxed getters in the CFF and Type 1
	 * interfaces they cannot be null.
	 */
	int getAscent();

	int getDescent();

	int getUnits_per_em();

	/**
	 * Returns the X advance-width of the specified glyph in a font having
	 * the specified em y-size.
	 * 
	 * @param glyphIndex
	 *            The glyph index of the font
	 * @param em_Y_size
	 *            The em y-size
	 * @return float The X advance width
	 */
	float getAdvanceWidthX(int glyphIndex, int em_Y_size);
	
	/**
	 * Returns the font data for embedding.
	 * 
	 * @param subset 
	 * @param glyphNames 
	 * @return the font data as a byte array
	 * @throws IOException 
	 * @throws XFEException 
	 */
	byte[] getStreamforEmbedding(boolean subset, List<String> glyphNames) throws IOException, XFEException;

	/**
	 * Maps glyph IDs to glyph names.
	 * 
	 * @throws IOException 
	 */
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	/**
	 * Get a specific property corresponding to a given infoID.
	 * 
	 * @param infoID
	 *            The ID of the property.
	 * @return the valid property corresponding to the input index
	 */
	FontPropertyInfo getPropertyInfo(int infoID) throws XFEException;

	/**
	 * Obtains a corresponding equivalent java.awt.Font object from the contents of this font.
	 * 
	 * @return an equivalent object of java.awt.Font
	 * @throws XFEException
	 */
	Font getJavaAWTFont(boolean italic, boolean bold, boolean[] providedStyleFlags)
			throws IOException, XFEException;

	/**
	 * There are three outline getters, reaching a glyph by charcode, glyph ID or glyph name. Each
	 * also takes a font size, a horizontal scaling and an encoding, so the returned path depends
	 * on those arguments as well as on the glyph.
	 */
	GeneralPath getOutlineForCharcode(int charcode, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	GeneralPath getOutlineForGlyphName(String glyphName, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	/**
	 * IFont does not extend AutoCloseable, so try-with-resources cannot close it and callers must
	 * call close themselves. This method declares IOException, so closing can fail.
	 */
	void close() throws IOException;

}
