/*
 * Declares the contract for a CFF font on top of IFont: glyph outlines looked up by char code,
 * glyph ID or glyph name, two-way mapping between glyph names and IDs, and a long run of
 * font-dictionary metrics and hinting values. Many IFont methods are repeated here with identical
 * signatures, which adds no new obligation, since an implementing class writes one body for each.
 */
package com.brinemex.xtremefontengine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface ICFFFont extends IFont {

	java.awt.geom.GeneralPath getOutlineForCharcode(int charcode,
			float pointSize, int textRenderingMode, EncodingType encoding)
			throws IOException, XFEException;

	java.awt.geom.GeneralPath getOutlineForGlyphID(int glyphID,
			float pointSize, int textRenderingMode, EncodingType encoding)
			throws IOException, XFEException;

	java.awt.geom.GeneralPath getOutlineForGlyphName(String glyphName,
			float pointSize, int textRenderingMode, EncodingType encoding)
			throws IOException, XFEException;

	int getGlyphID(String glyphName) throws IOException;

	String getGlyphName(int glyphID) throws IOException;

	List<EncodingType> getSupportedEncodings();

	/**
	 * TreeMap iterates in ascending glyph ID order.
	 */
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	void close() throws IOException;

	String getNotice();

	String getFullName();

	String getFontName();

	String getFamilyName();

	String getWeight();

	/**
	 * Boxed returns such as Boolean and Double allow null, and auto-unboxing a null result throws
	 * NullPointerException.
	 */
	Boolean isFixedPitch();

	Double getItalicAngle();

	Double getUnderlinePosition();

	Double getUnderlineThickness();

	List<Double> getFontMatrix();

	Double getInitialRandomSeed();

	List<Double> getXUID();

	Double getStrokeWidth();

	Double getPaintType();

	Double getCharstringType();

	int getPropertyCount() throws XFEException;

	FontPropertyInfo getPropertyInfo(int index) throws XFEException;

	/**
	 * Returns only an int, so any data it gathers for the glyph must reach the caller by adding to
	 * the two caller-owned lists.
	 */
	int getTwoArrLists(ArrayList<Float> xPoints, ArrayList<String> flags,
			String glyphName) throws IOException, XFEException;

	Boolean getForceBold();

	Double getExpansionFactor();

	String getCopyright();

	Double getUniqueID();

	String getVersion();

	int getAscent();

	int getDescent();

	int getUnits_per_em();

	int[] getBBox();

	List<Double> getBlueValues();

	List<Double> getFamilyBlues();

	List<Double> getStemSnapV();

	List<Double> getFamilyOtherBlues();

	List<Double> getOtherBlues();

	List<Double> getStemSnapH();

	Double getStdHW();

	Double getStdVW();

	Double getLanguageGroup();

	Double getBlueScale();

	Double getBlueFuzz();

	Double getBlueShift();

	Double getNominalWidthX();

	Double getDefaultWidthX();
}
