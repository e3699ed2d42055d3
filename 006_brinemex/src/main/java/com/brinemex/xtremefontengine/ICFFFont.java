package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * This interface represents a CFF(OpenType) font on the file system.
 * 
 * 
 */
public abstract interface ICFFFont extends IFont {
	/**
	 * Retrieves the unit system used for glyph measurement. Units per em
	 * indicate how many unit divisions the em is divided into. It is an integer
	 * and, depending on the application used, different units per em might be
	 * used.
	 * 
	 * 
	 * @return units per em
	 */
	public abstract int getUnits_per_em();

	/**
	 * Retrieves character widths near this number are encoded as small integer.
	 * 
	 * 
	 * @return default width
	 */
	public abstract Double getDefaultWidthX();

	/**
	 * Retrieves the stem width of vertical stems near these number are encoded
	 * densely.
	 * 
	 * 
	 * @return nominal width x
	 */
	public abstract Double getNominalWidthX();

	/**
	 * Retrieves the width of curve. This is stem width.
	 * 
	 * 
	 * @return stroke width
	 */
	public abstract Double getStrokeWidth();

	/**
	 * Retrieves the glyph ID name map.
	 * 
	 * 
	 * @return glyph ID name map
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 */
	public abstract TreeMap<Integer, String> getGlyphIDNameMap()
			throws IOException;

	/**
	 * Retrieves a list of supported encodings by the CFF table
	 * 
	 * 
	 * @return encodings list
	 */
	public abstract List<EncodingType> getSupportedEncodings();

	/**
	 * Retrieves number of properties present in the font.
	 * 
	 * @return Number of properties
	 * @throws XFEException
	 */
	public int getPropertyCount() throws XFEException;

	/**
	 * Retrieves the ascent value of a CFF font.
	 * 
	 * 
	 * @return ascent
	 */
	public abstract int getAscent();

	/**
	 * Retrieves blue shift value. When flex operator switches to hint
	 * replacement, the current point is made the first in a subpath if (Y value
	 * of current) - (Y value of reference point) is greater than the blue shift
	 * parameter.
	 * 
	 * 
	 * @return blue shift
	 */
	public abstract Double getBlueShift();

	/**
	 * Retrieves the font name.
	 * 
	 * 
	 * @return font name
	 */
	public abstract String getFontName();

	/**
	 * Retrieves the copyright string.
	 * 
	 * 
	 * @return copyright
	 */
	public abstract String getCopyright();

	/**
	 * Retrieves the underline position value.
	 * 
	 * 
	 * @return underline position
	 */
	public abstract Double getUnderlinePosition();

	/**
	 * Retrieves italic angle.it is the number of degrees of counter-clockwise
	 * from the vertical defining the slant of the italics for a font.
	 * 
	 * 
	 * @return italic angle
	 */
	public abstract Double getItalicAngle();

	/**
	 * Retrieves the stem width of vertical stems.
	 * 
	 * 
	 * @return stem snap V
	 */
	public abstract List<Double> getStemSnapV();

	/**
	 * Retrieves the XUID value.
	 * 
	 * 
	 * @return XUID
	 */
	public abstract List<Double> getXUID();

	/**
	 * Retrieves font matrix.
	 * 
	 * 
	 * @return font matrix
	 */
	public abstract List<Double> getFontMatrix();

	/**
	 * Retrieves font weight .
	 * 
	 * 
	 * @return weight
	 */
	public abstract String getWeight();

	/**
	 * Retrieves other blue values.
	 * 
	 * 
	 * @return other blues
	 */
	public abstract List<Double> getOtherBlues();

	/**
	 * Retrieves language group.
	 * 
	 * 
	 * @return language group
	 */
	public abstract Double getLanguageGroup();

	/**
	 * Retrieves property info structure for the property index passed.
	 * 
	 * 
	 * @param index
	 *            Index of property the information of whom has to be retrieved.
	 * @return Property information for the property index passed
	 */
	public abstract FontPropertyInfo getPropertyInfo(int index)
			throws XFEException;

	/**
	 * Checks whether font is boldforce. When this flag is true the font should
	 * be forced to display as bold font.(true= bold font)
	 * 
	 * @return true if bold font otherwise not
	 */
	public abstract Boolean getForceBold();

	/**
	 * Retrieves the stem width of horizontal stems.
	 * 
	 * 
	 * @return stem snap H
	 */
	public abstract List<Double> getStemSnapH();

	/**
	 * Retrieves glyph ID for the glyph name.
	 * 
	 * 
	 * @param glyphName
	 *            name of the glyph the ID gor which needed.
	 * @return Glyph id for the specified glyph
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 */
	public abstract int getGlyphID(String glyphName) throws IOException;

	/**
	 * Checks whether a font is fixed pitch.
	 * 
	 * 
	 * @return true if fixed pitch
	 */
	public abstract Boolean isFixedPitch();

	/**
	 * Retrieves initial random number seed.
	 * 
	 * 
	 * @return initial random seed
	 */
	public abstract Double getInitialRandomSeed();

	/**
	 * Retrieves unique ID
	 * 
	 * 
	 * @return unique ID
	 */
	public abstract Double getUniqueID();

	/**
	 * Retrieves the notice string.
	 * 
	 * 
	 * @return notice
	 */
	public abstract String getNotice();

	/**
	 * Retrieves glyph name for the glyph ID
	 * 
	 * @param glyphID
	 *            Glyph ID for which name needed.
	 * @return Glyph name for the glyph ID.
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 */
	public abstract String getGlyphName(int glyphID) throws IOException;

	/**
	 * Retrieves family blues.
	 * 
	 * 
	 * @return array of family blues values
	 */
	public abstract List<Double> getFamilyBlues();

	/**
	 * Retrieves font Descent value.
	 * 
	 * 
	 * @return descent
	 */
	public abstract int getDescent();

	/**
	 * Retrieves outline of the glyph with the corresponding gylpg name passed
	 * as an argument
	 * 
	 * 
	 * @param charGlyphName
	 *            Name of the glyph the outline for which is needed.
	 * @param fontSize
	 *            font size to grab outline for.
	 * @param renderingMode
	 *            rendering mode to use.
	 * @param encoding
	 *            Encoding to use with the character.
	 * @return GeneralPath object representing glyph outline.
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 * @throws XFEException
	 */
	public abstract GeneralPath getOutlineForGlyphName(String charGlyphName,
			float fontSize, int renderingMode, EncodingType encoding)
			throws IOException, XFEException;

	/**
	 * Retrieves search buffer
	 * 
	 * @param mem
	 * @param searchStr
	 * @param fontdict
	 * @return
	 * @throws IOException
	 * @throws XFEException
	 * 
	 */
	public int getTwoArrLists(ArrayList<Float> mem, ArrayList<String> searchStr,
			String fontdict) throws IOException, XFEException;

	/**
	 * Gets the version of the font
	 * 
	 * 
	 * @return version
	 */
	public abstract String getVersion();

	/**
	 * Returns the underlined thickness value of the font.
	 * 
	 * 
	 * @return underline thickness
	 */
	public abstract Double getUnderlineThickness();

	/**
	 * Retrieves the blue values.
	 * 
	 * @return blue values
	 */
	public abstract List<Double> getBlueValues();

	/**
	 * Retrieves the value of StdVW.
	 * 
	 * 
	 * @return StdVW
	 */
	public abstract Double getStdVW();

	/**
	 * Retrieves the charstring type used by the font.
	 * 
	 * 
	 * @return charstring type
	 */
	public abstract Double getCharstringType();

	/**
	 * Retrieves the standard horizontal stem width.
	 * 
	 * 
	 * @return standard horizontal stem width
	 */
	public abstract Double getStdHW();

	/**
	 * Retrieves the value of the paint type defined in the Top DICT of the Font
	 * 
	 * 
	 * @return
	 */
	public abstract Double getPaintType();

	/**
	 * Retrieves the family name.
	 * 
	 * @return family name
	 */

	public abstract String getFamilyName();

	/**
	 * Retrieves family other blues.
	 * 
	 * 
	 * @return array of family other blues values
	 */
	public abstract List<Double> getFamilyOtherBlues();

	/**
	 * Retrieves BlueFuzz.
	 * 
	 * 
	 * @return BlueFuzz
	 */
	public abstract Double getBlueFuzz();

	/**
	 * Retrieves expansion factor.
	 * 
	 * 
	 * @return expansion factor
	 */
	public abstract Double getExpansionFactor();

	/**
	 * Retrieves the full name.
	 * 
	 * 
	 * @return font name
	 */
	public abstract String getFullName();

	/**
	 * Retrieves the font bounding box.
	 * 
	 * 
	 * @return bounding box
	 */
	public abstract int[] getBBox();

	/**
	 * close the font and frees the associated resources .
	 * 
	 * @throws IOException
	 *             If any IO error occurs while closing th font file.
	 * 
	 */
	public abstract void close() throws IOException;

	/**
	 * Blue scale
	 * 
	 * 
	 * @return
	 */
	public abstract Double getBlueScale();

	/**
	 * Retrieves outline of the glyph with the corresponding gylph ID passed as
	 * an argument.
	 * 
	 * @param glyphID
	 *            Glyph ID of the glyph the outline for which is needed.
	 * @param fontSize
	 *            Size of the font
	 * @param renderingMode
	 *            Rendering mode for character retrieval.
	 * @param encoding
	 *            Encoding to be used
	 * @return GeneralPath object representing glyph outline.
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 * @throws XFEException
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int renderingMode, EncodingType encoding) throws IOException,
			XFEException;

	/**
	 * Retrieves the outline of the character.
	 * 
	 * @param charCode
	 *            Character code of the character the outline for which is
	 *            needed.
	 * @param fontSize
	 *            Size of the font
	 * @param renderingMode
	 *            Rendering mode for character retrieval.
	 * @param encoding
	 *            Encoding for which the character code corresponds to
	 * @return GeneralPath object representing glyph outline.
	 * @throws IOException
	 *             if any error has occured while reading the font file.
	 * @throws XFEException
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize,
			int renderingMode, EncodingType encoding) throws IOException,
			XFEException;
}
