package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Represents font properties that are supported by only
 * Type1 CIDKeyedFont.
 */
public interface IType1CIDKeyed {

	/**
	 * This is not an IFont subtype, though many signatures match IFont's. The Boolean return can
	 * be null.
	 */
	Boolean isFixedPitch();

	int getNumberOfGlyphs();

	String getVersion();
   
	void close() throws IOException;

	FontPropertyInfo getPropertyInfo(int infoID) throws XFEException;

	String getFullName();

	List<Double> getXUID();

	Double getStrokeWidth();

	/**
	 * This returns Double, while ITrueTypeAttributes returns short and IType1AFM returns int under
	 * the same name with no parameters. No single class can implement two of these interfaces.
	 */
	Double getUnderlinePosition();

	/**
	 * 
	 * @param gIName
	 *            indicates GlyphName
	 * @return index that represents the gid
	 * @throws IOException
	 */
	int getGlyphID(String gIName) throws IOException;

	Double getCharstringType();

	List<Double> getFontMatrix();

	/**
	 * The signature matches ICFFFont.getTwoArrLists. The caller's lists are filled, never
	 * replaced.
	 */
	int getTwoArrLists(ArrayList<Float> floatArrList,
			ArrayList<String> stringArrList, String CFF_info)
			throws IOException, XFEException;

	String getWeight();

	String getFontName();

	String getFamilyName();
	
	/**
	 * Get's the glyph name using an index that represents the glyph ID
	 * @param gIndex indicates glyph ID
	 * @return gName after search
	 * @throws IOException
	 */
	String getGlyphName(int gIndex) throws IOException;

	/**
	 * Gets the metrics for glyph units used in the font metric information.
	 * Glyph space units per em.
	 * 
	 * @return units per em
	 */
	int getUnits_per_em();

	Double getPaintType();

	GeneralPath getOutlineForGlyphName(String glyphName, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	List<EncodingType> getSupportedEncodings();

	String getNotice();

	Double getUniqueID();

	GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	int getAscent();

	int getDescent();

	Double getUnderlineThickness();

	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	int[] getBBox();

	GeneralPath getOutlineForCharcode(int charcode, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	Double getItalicAngle();

	String getCopyright();

	int getPropertyCount() throws XFEException;

}
