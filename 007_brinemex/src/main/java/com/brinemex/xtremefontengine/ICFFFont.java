/*
 * Extends IFont with read-only values from a CFF font's top and private dictionaries, plus glyph
 * lookup by name and by id in both directions. Most dictionary values come back as boxed Double,
 * Boolean or List, so a caller that unboxes them must guard against null. The outline, metric,
 * property and close methods repeat IFont signatures exactly, so one implementing method serves
 * both interfaces.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface ICFFFont extends IFont {
	Double getUniqueID();
	List<Double> getXUID();
	Double getCharstringType();
	Double getPaintType();
	List<Double> getFontMatrix();
	String getNotice();
	String getCopyright();
	String getFullName();
	String getFamilyName();
	String getWeight();
	Boolean isFixedPitch();
	Double getItalicAngle();
	Double getUnderlinePosition();
	Double getUnderlineThickness();
	Double getStrokeWidth();
	Double getLanguageGroup();
	List<Double> getBlueValues();
	List<Double> getOtherBlues();
	List<Double> getFamilyBlues();
	List<Double> getFamilyOtherBlues();
	Double getBlueScale();
	Double getBlueShift();
	Double getBlueFuzz();
	Double getStdHW();
	Double getStdVW();
	List<Double> getStemSnapH();
	List<Double> getStemSnapV();
	Boolean getForceBold();
	Double getInitialRandomSeed();
	Double getExpansionFactor();
	Double getDefaultWidthX();
	Double getNominalWidthX();
	
	/**
	 * Both lists are passed by reference, so an implementation can fill them with data for the
	 * named table as well as returning the int.
	 */
	int getTwoArrLists(ArrayList<Float> array1, ArrayList<String> array2, String tableName) throws IOException, XFEException;
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	GeneralPath getOutlineForGlyphName(String glyphName, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	GeneralPath getOutlineForCharcode(int charcode, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	int getGlyphID(String glyphName) throws IOException;
	String getGlyphName(int glyphId) throws IOException;
	FontPropertyInfo getPropertyInfo(int property) throws XFEException;
	GeneralPath getOutlineForGlyphID(int charcode, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	int getUnits_per_em();
	int getAscent();
	int getDescent();
	String getVersion();
	int[] getBBox();
	String getFontName();
	int getPropertyCount() throws XFEException;
	void close() throws IOException;
	List<EncodingType> getSupportedEncodings();
}
