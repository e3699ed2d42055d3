package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * This Interface is very much similar to {@link IFont} except for some of the
 * methods specific to it. Since <b>CFF</b> Type fonts has some Font DICT and
 * Private DICT specific variables stored it has been added to this
 * interface.<br>
 * 
 * <br>
 * The basic methods which are very generic in nature and common to all font
 * types are given here as well.
 */
public interface ICFFFont extends IFont 
{
	/**
	 * The name of the font family to which this font belongs.
	 */
	String getFamilyName();

	/**
	 * Returns the list of encoding types supported by this font.
	 */
	List<EncodingType> getSupportedEncodings();

	/**
	 * This function retrieves the underline position.
	 */					 
	Double getUnderlinePosition();

	/**
	 * This function retrieves the thickness of the line to draw underline. 
	 */					 
	Double getUnderlineThickness();

	/**
	 * @return The version string of the CFF Font
	 */
	String getVersion();
	
	/**
	 * This function retrieves the font's name, as a string.
	 */
	String getFontName();

	/**
	 * This function retrieves the full font name, as a string.
	 */
	String getFullName();

	/**
	 * This function retrieves the unique ID of the font.
	 */
	Double getUniqueID();

	/**
	 * This function retrieves the copyright notice.
	 */
	String getCopyright();

	/**
	 * This function retrieves the notice.
	 */
	String getNotice();

	/**
	 * Returns the specified glyph as a GeneralPath object by name.
	 * 
	 * @param glyphName
	 *             The glyph name
	 * @param fontSize
	 *              The required font size
	 * @param dpi
	 *              The required dpi
	 * @param encodingType
	 *              The encoding type to be used
	 * @return The referenced Glyph as a GeneralPath object
	 * @throws XFEException 
	 *             Thrown if there is no glyph with the specified glyph name
	 */
	GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encodingType) throws IOException, XFEException;

	/**
	 * Returns the specified glyph as a GeneralPath object by Code
	 * 
	 * @param outlineChar
	 *              The character outLine to be found
	 * @param fontSize
	 *              The required font size
	 * @param dpi
	 *              The required dpi
	 * @param encodingType
	 *              The encoding type to be used
	 * @return The referenced Glyph as a GeneralPath object
	 * @throws XFEException 
	 *             Thrown if there is no glyph with the specified character code
	 */
	GeneralPath getOutlineForCharcode(int outlineChar, float fontSize, int dpi, EncodingType encodingType) throws IOException, XFEException;

	/**
	 * Closes all underlying streams associated with the font.
	 */
	void close() throws IOException;
	/**
	 * @return Returns a TreeMap with all the glyph IDs and their corresponding Glyph Names.
	 * @see TreeMap
	 */
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	/**
	 * Mapping of current GlyphName to its Glyph ID.
	 */
	int getGlyphID(String glyphname) throws IOException;
	/**
	 * Mapping of current Glyph ID to its Glyph Name.
	 */
	String getGlyphName(int glyphid) throws IOException;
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
	 */
	GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encodingType) throws IOException, XFEException;

	@Override
	FontPropertyInfo getPropertyInfo(int index) throws XFEException;
	/**
	 * Getter method to get the property count of the font properties.
	 * 
	 * These font properties are unique to each font type.
	 * 
	 * @return Returns the property count.
	 */
	int getPropertyCount() throws XFEException;
	
	/**
	 * This function retrieves the font bounding box.
	 * 
	 * @return the font bounding box
	 */
	int[] getBBox();

	/**
	 * Gets the Ascent of the font
	 */
	int getAscent();

	/**
	 * Gets the Descent of the font
	 */
	int getDescent();
	
	@Override
	public int getUnits_per_em();
	
	/**
	 * The version of the CharString format
	 */
	Double getCharstringType();
	/**
	 * The matrix that represents the transformation
	 * from this font's glyph coordinate system to the default user space.
	 */
	List<Double> getFontMatrix();

	/**
	 * The PaintType value of the font.
	 */
	Double getPaintType();

	/**
	 * The weight of the CFF Font.
	 */
	String getWeight();

	/**
	 * The boolean variable that specifies whether or not this CFF Font is a
	 * Fixed Pitch Font.
	 */
	Boolean isFixedPitch();
	
	/**
	 * The Italic angle of the CFF Font.
	 */
	Double getItalicAngle();
	
	/**
	 * The stroke width of the CFF Font.
	 */
	Double getStrokeWidth();
	
	/**
	 * Fills the given value and name lists with the entries found for the given key.
	 */
	int getTwoArrLists(ArrayList<Float> values, ArrayList<String> names, String key) throws IOException, XFEException;
	
	/**
	 * The ForceBold value of the font.
	 */
	Boolean getForceBold();

	/**
	 * The nominal width of the Private dictionary.
	 */
	Double getNominalWidthX();

	/**
	 * The OtherBlues values of the font.
	 */
	List<Double> getOtherBlues();

	/**
	 * The FamilyBlues values of the font.
	 */
	List<Double> getFamilyBlues();

	/**
	 * The FamilyOtherBlues values of the font.
	 */
	List<Double> getFamilyOtherBlues();

	/**
	 * The BlueValues of the font.
	 */
	List<Double> getBlueValues();

	/**
	 * The language group of the font.
	 */
	Double getLanguageGroup();

	/**
	 * The initial random seed of the font.
	 */
	Double getInitialRandomSeed();

	/**
	 * The standard stem width for vertical stems.
	 */
	Double getStdVW();

	/**
	 * The standard stem width for horizontal stems.
	 */
	Double getStdHW();

	/**
	 * The default width to be used for glyphs that specify no width in their
	 * charstring.
	 */
	Double getDefaultWidthX();

	/**
	 * The expansion factor of the font.
	 */
	Double getExpansionFactor();

	/**
	 * The blue scale value.
	 */
	Double getBlueScale();

	/**
	 * The blue shift value.
	 */
	Double getBlueShift();

	/**
	 * The blue fuzz value.
	 */
	Double getBlueFuzz();

	/**
	 * The stem snap widths for vertical stems. 
	 */
	List<Double> getStemSnapV();

	/**
	 * The stem snap heights for horizontal stems.
	 */
	List<Double> getStemSnapH();

	
	/**
	 * The XUID values of the font.
	 */
	List<Double> getXUID();

}
