/*
 * Declares the CFF-font contract on top of IFont: it adds dictionary-style getters for hinting,
 * naming and metric values, glyph lookup by name or ID, and restates several IFont members
 * unchanged. The three getOutlineFor methods take the same size, scaling and encoding arguments
 * and differ only in how the glyph is chosen. Most added getters return boxed Double, Boolean or
 * List values, which can be null, so check them before unboxing.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface ICFFFont extends IFont {

	int getUnits_per_em();

	int[] getBBox();

	int getAscent();

	int getDescent();

	List<EncodingType> getSupportedEncodings();

	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	int getPropertyCount() throws XFEException;

	FontPropertyInfo getPropertyInfo(int infoID) throws XFEException;

	GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	GeneralPath getOutlineForGlyphName(String glyphName, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	GeneralPath getOutlineForCharcode(int charcode, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	/**
	 * The caller supplies both lists, selected by the CFF_info string, and they can only be filled
	 * in place because the method returns an int rather than the lists.
	 */
	int getTwoArrLists(ArrayList<Float> floatArrList,
			ArrayList<String> stringArrList, String CFF_info)
			throws IOException, XFEException;

	Double getStrokeWidth();

	Double getItalicAngle();

	String getFontName();

	String getWeight();

	String getGlyphName(int val) throws IOException;

	String getNotice();

	List<Double> getFontMatrix();

	void close() throws IOException;

	Double getCharstringType();

	Double getBlueFuzz();

	Double getLanguageGroup();

	Double getInitialRandomSeed();

	Boolean getForceBold();

	Double getPaintType();

	Double getStdHW();

	Double getStdVW();

	List<Double> getStemSnapH();

	List<Double> getStemSnapV();

	String getVersion();

	List<Double> getBlueValues();

	List<Double> getOtherBlues();

	List<Double> getFamilyBlues();

	List<Double> getFamilyOtherBlues();

	String getCopyright();

	String getFamilyName();

	Double getBlueScale();

	Double getBlueShift();

	String getFullName();

	Double getNominalWidthX();

	Double getDefaultWidthX();

	Double getExpansionFactor();

	List<Double> getXUID();

	Double getUniqueID();

	Double getUnderlinePosition();

	Double getUnderlineThickness();

	int getGlyphID(String glyphName) throws IOException;

	Boolean isFixedPitch();

}
