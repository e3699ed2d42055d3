package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**This interface provides all the methods required to access the various metrics of a Compact Font Format (CFF) font.
 */
public interface ICFFFont extends IFont {

	/**
	 * Returns the offset of the default width from the character width values
	 * stored in the charstrings.
	 * @return nominalWidthX.
	 */
	Double getNominalWidthX();

	/**
	 * Returns the dominant vertical stem width (StdVW).
	 * @return stdVW
	 */
	Double getStdVW();

	/**
	 * Returns the FamilyOtherBlues values.
	 * @return familyOtherBlues.
	 */
	List<Double> getFamilyOtherBlues();

	/**
	 * Closes the font.
	 * @exception IOException.
	 */
	void close() throws IOException;

	/**
	 * Returns whether the font is fixed pitch.
	 * @return fixedPitch.
	 */
	Boolean isFixedPitch();

	/**
	 * Returns the underlinePosition.
	 * Returns the vertical position of the top of the underline from the baseline
	 * @return underlinePosition.
	 */
	Double getUnderlinePosition();

	/**
	 * Returns the dominant horizontal stem width (StdHW).
	 * @return stdHW
	 */
	Double getStdHW();

	/**
	 * Returns the ascent of the font.
	 * @return ascent.
	 */
	int getAscent();

	/**
	 * Returns the default width of characters used in the font.
	 * @return defaultWidthX.
	 */
	Double getDefaultWidthX();

	/**
	 * Returns the BlueValues alignment zones.
	 * @return blueValues.
	 */
	List<Double> getBlueValues();

	/**
	 * Returns the StemSnapV values.
	 * @return stemSnapV.
	 */
	List<Double> getStemSnapV();

	int getTwoArrLists(ArrayList<Float> data, ArrayList<String> keywords, String etoken) throws IOException, XFEException;

	/**
	 * Returns the descent of the font.
	 * @return descent
	 */
	int getDescent();

	/**
	 * Returns the StemSnapH values.
	 * @return stemSnapH.
	 */
	List<Double> getStemSnapH();

	/**
	 * Returns a TreeMap of glyph id, glyph name pairs.
	 * @return TreeMap of glyph id, glyph name pairs.
	 * @see com.brinemex.xtremefontengine.IFont#getGlyphIDNameMap().
	 * @exception IOException.
	 */
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	/**
	 * Returns the LanguageGroup value.
	 * @return languageGroup.
	 */
	Double getLanguageGroup();

	/**
	 * Returns the outline of the glyph with the given name.
	 * @return glyph outline.
	 * @exception IOException.
	 */
	GeneralPath getOutlineForGlyphName(String glyphName, float ptSize, int dpi, EncodingType enc) throws IOException, XFEException;

	/**
	 * Returns the FamilyBlues values.
	 * @return familyBlues.
	 */
	List<Double> getFamilyBlues();

	/**
	 * Returns the CharstringType value.
	 * @return charstringType.
	 */
	Double getCharstringType();

	/**
	 * A double value representing the thickness of glyph strokes used to paint text.
	 * @return strokeWidth.
	 */
	Double getStrokeWidth();

	/**
	 * Returns the outline of the glyph with the given ID.
	 * @return glyph outline.
	 * @see com.brinemex.xtremefontengine.IFont#getOutlineForGlyphID(int, float, int, com.brinemex.xtremefontengine.EncodingType)
	 */
	GeneralPath getOutlineForGlyphID(int id, float ptSize, int dpi, EncodingType enc) throws IOException, XFEException;

	/**
	 * Returns the OtherBlues values.
	 * @return otherBlues.
	 */
	List<Double> getOtherBlues();

	/**
	 * Specifies how much the font is to be tilted for artificial italics.
	 * @return italicAngle.
	 */
	Double getItalicAngle();

	/**
	 * Returns the PaintType value.
	 * @return paintType.
	 */
	Double getPaintType();

	/**
	 * Returns the font bounding box.
	 * @return bounding box.
	 */
	int[] getBBox();

	/**
	 * Returns the family name.
	 * @return familyName
	 */
	String getFamilyName();

	/**
	 * Returns the full name of the font.
	 * @return fullName
	 */
	String getFullName();

	/**
	 * Returns the BlueShift value.
	 * @return blueShift.
	 */
	Double getBlueShift();

	/**
	 * Returns the BlueScale value.
	 * @return blueScale.
	 */
	Double getBlueScale();

	/**
	 * Returns notice property.
	 * @return notice.
	 */
	String getNotice();

	/**
	 * Returns the CFF font's weight.
	 * @return weight.
	 */
	String getWeight();

	/**
	 * Returns an java.awt.geom.GeneralPath object for the specified Character code 
	 * in given size for given resolution.
	 * @param charcode Character code
	 * @param ptSize   Size of the glyph in the point (pt) 
	 * @param dpi      Rendering device's resolution in terms of Dots Per Inch (dpi)
	 * @return         GeneralPath object to represent glyph outline.
	 * @see com.brinemex.xtremefontengine.IFont#getOutlineForCharcode(int, float, int, com.brinemex.xtremefontengine.EncodingType)
	 */
	GeneralPath getOutlineForCharcode(int charcode, float ptSize, int dpi, EncodingType enc) throws IOException, XFEException;

	/**
	 * Returns the CFFFont's uniqueID.
	 * 
	 * @return uniqueID.
	 */
	Double getUniqueID();

	/**
	 * Returns a boolean whether to force bold when used as a font.
	 * @return forceBold.
	 */
	Boolean getForceBold();

	/**
	 * Returns the CFFFont's xuid.
	 * @return xuid.
	 */
	List<Double> getXUID();

	/**
	 * Returns the font matrix.
	 * @return fontMatrix.
	 */
	List<Double> getFontMatrix();

	/**
	 * Returns a value for UnderlineThickness property.
	 * @return underlineThickness.
	 */
	Double getUnderlineThickness();

	/**
	 * Returns font identifier string for this font.
	 * @return fontName.
	 */
	public String getFontName();

	/**
	 * Retrieves the number of properties of the font.
	 * @return the number of properties of the font.
	 */
	int getPropertyCount() throws XFEException;

	/**
	 * Returns the units per em for the font.
	 * @return unitsPerEm.
	 */
	int getUnits_per_em();
	
	/**
	 * Retrieves the properties of the font.
	 * @param index Index of the property assuming 0 as the first property.
	 * @return FontPropertyInfo object containing the property information.
	 */
	FontPropertyInfo getPropertyInfo(int index) throws XFEException;

	/**
	 * Returns the font version.
	 * @return version.
	 */
	String getVersion();

	/**
	 * Returns the encodings supported by the font.
	 * @return list of supported encodings.
	 */
	List<EncodingType> getSupportedEncodings();

	/**
	 * Returns result of character names to glyph id mapping.
	 * @param name  glyph name present in the font file.
	 * @return result of character names to glyph id mapping.
	 * @throws IOException
	 */
	int getGlyphID(String name) throws IOException;

	/**
	 * Returns a value of the CFFFont's BlueFuzz property.
	 * @return blueFuzz.
	 */
	Double getBlueFuzz();

	/**
	 * Returns the initial random seed.
	 * @return initialRandomSeed.
	 */
	Double getInitialRandomSeed();

	/**
	 * Returns the ExpansionFactor value.
	 * @return expansionFactor.
	 */
	Double getExpansionFactor();

	/**
	 * Returns a copyright property.
	 * @return a copyright property.
	 */
	String getCopyright();

	/**
	 * Returns glyph name for specified glyphID.
	 * @param glyphID  glyph id.
	 * @return glyph name.
	 * @throws IOException
	 */
	String getGlyphName(int glyphID) throws IOException;
}
