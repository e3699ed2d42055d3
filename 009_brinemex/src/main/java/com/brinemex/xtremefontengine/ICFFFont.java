/*
 * Widens IFont with the values a CFF font exposes, such as names, notices, blue zones, stem snaps,
 * the font matrix, default and nominal widths, and lookups between glyph IDs and names. Several
 * methods repeat IFont signatures exactly, including the three outline getters, getBBox, close and
 * the property pair, so removing them here changes nothing for implementers.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface ICFFFont extends IFont {
	/**
	 * Writes into the caller's OutPutList instead of returning a list; the implementation decides
	 * what the int result and the operator argument mean.
	 */
	int getTwoArrLists(ArrayList<Float> InputList,ArrayList<String> OutPutList, String operator) throws IOException, XFEException;

	/**
	 * This and the other Double and Boolean getters return boxed types, so null is a possible
	 * result that callers must handle.
	 */
	Double getDefaultWidthX();

	List<Double> getXUID();

	int[] getBBox();

	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	Double getInitialRandomSeed();

	List<Double> getFamilyBlues();

	List<Double> getFontMatrix();

	Double getUnderlineThickness();

	Double getStdHW();

	int getAscent();
	
	FontPropertyInfo getPropertyInfo(int index) throws XFEException;
	
	Boolean isFixedPitch();
	
	String getGlyphName(int index) throws IOException;

	Double getItalicAngle();

	String getNotice();

	String getFontName();
	
	GeneralPath getOutlineForGlyphName(String name, float size, int units_per_em, EncodingType encoding) throws IOException, XFEException;

	Double getCharstringType();

	Double getPaintType();

	Boolean getForceBold();
	
	void close() throws IOException;

	List<Double> getFamilyOtherBlues();

	List<EncodingType> getSupportedEncodings();

	Double getUnderlinePosition();

	String getFullName();

	int getGlyphID(String name) throws IOException;

	int getPropertyCount() throws XFEException;

	List<Double> getStemSnapV();

	Double getUniqueID();

	String getCopyright();

	Double getNominalWidthX();

	int getUnits_per_em();

	Double getExpansionFactor();

	List<Double> getOtherBlues();

	List<Double> getStemSnapH();

	GeneralPath getOutlineForCharcode(int code, float size, int units_per_em, EncodingType encoding) throws IOException, XFEException;

	int getDescent();

	GeneralPath getOutlineForGlyphID(int index, float size, int units_per_em, EncodingType encoding) throws IOException, XFEException;
	
	String getVersion();

	Double getBlueShift();

	Double getLanguageGroup();

	Double getStrokeWidth();

	Double getBlueFuzz();

	String getWeight();

	List<Double> getBlueValues();

	String getFamilyName();

	Double getBlueScale();

	Double getStdVW();
}
