/*
 * Declares access to the values of a PFB font program: font-dictionary entries such as matrix,
 * blue zones and stem widths, glyph lookup by ID, name or character code, outline drawing, and the
 * data and three stream lengths used for embedding. It does not extend IFont, although it declares
 * several methods with the same signatures, so an object must implement both interfaces to be used
 * as either.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1PFB {

	/**
	 * Array-valued entries are returned as Double[] here, whereas ICFFFont returns List<Double>
	 * for the same kinds of values; numeric scalars are boxed and so can be null.
	 */
	Double[] getFontMatrix();

	GeneralPath getOutlineForGlyphID(int glyphIndex, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	Double getStrokeWidth();

	Double[] getStdVW();

	Boolean getForceBold();

	Double getItalicAngle();

	Integer getUniqueID();

	Integer getPassword();

	Double[] getOtherBlues();

	void close() throws IOException;

	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	Boolean getFixedPitch();

	long getEmbedStreamLength3();

	Double getBlueShift();

	List<EncodingType> getSupportedEncodings();

	Integer getPaintType();

	Integer getFontTypeForPFB();

	long getEmbedStreamLength2();

	/**
	 * Fills the two caller-supplied lists in place, selected by the PFB_info string, and returns
	 * an int, with the same shape as the CFF and Type 1 versions.
	 */
	int getTwoArrLists(ArrayList<Float> floatArrList,
			ArrayList<String> stringArrList, String PFB_info)
			throws IOException, XFEException;

	int getPropertyCount() throws XFEException;

	/**
	 * Get instance property
	 * 
	 * @param returnTag
	 *            the property ID
	 * @return value
	 */
	FontPropertyInfo getPropertyInfo(int returnTag) throws XFEException;

	Integer getBlueFuzz();

	long getEmbedStreamLength1();

	int getAscent();

	Double getUnderlinePosition();

	int getGlyphID(String glyphName) throws IOException;

	int getDescent();

	int getUnits_per_em();

	int[] getBBox();
	
	/**
	 * Declared with the same parameters, return type and checked exceptions as
	 * IFont.getStreamforEmbedding.
	 */
	byte[] getStreamforEmbedding(boolean subset, List<String> glyphNames)
			throws IOException, XFEException;
	
	GeneralPath getOutlineForGlyphName(String glyphName, float em_Y_size,
			int hScale, EncodingType encoding) throws IOException,
			XFEException;

	GeneralPath getOutlineForCharcode(int charcode, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	String getGlyphName(int gIndex) throws IOException, XFEException;

	Integer getLenIV();

	String getFamilyName();

	Double[] getStemSnapV();

	String getGlyphNameForCharcode(int charcode) throws IOException,
			XFEException;

	Double[] getStdHW();

	Integer getLanguageGroup();

	int getNumberOfGlyphs();

	String getWeight();

	String getFontName();

	/**
	 * Returns the version for the font program
	 * 
	 * @return version number
	 */
	String getVersion();

	/**
	 * Returns the Full Name of the font.
	 * 
	 * @return String Full name of the font
	 */
	String getFullName();

	Double[] getFamilyOtherBlues();

	String getCopyright();

	Double[] getStemSnapH();

	Double[] getMinFeature();

	Double[] getFamilyBlues();

	Double[] getBlueValues();

	Double getBlueScale();

	Double getUnderlineThickness();

	String getNotice();

	Boolean getRndStemUp();

}
