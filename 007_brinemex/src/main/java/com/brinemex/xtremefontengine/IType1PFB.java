/*
 * Read access to a Type 1 font program's public and private dictionary entries, mostly as boxed
 * Integer, Double, Boolean or Double[] values, so any entry can be null. It also returns an
 * embeddable byte stream, optionally restricted by a list of strings. Glyph and outline lookups
 * match IFont's signatures without extending that interface.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1PFB {
	String getVersion();
	Integer getUniqueID();
	String getNotice();
	String getFullName();
	String getFamilyName();
	String getWeight();
	Double getItalicAngle();
	Boolean getFixedPitch();
	Integer getPaintType();
	Integer getFontTypeForPFB();
	Double getUnderlinePosition();
	Double getUnderlineThickness();
	String getCopyright();
	Integer getPassword();
	Integer getLanguageGroup();
	Double getStrokeWidth();
	Boolean getForceBold();
	Integer getLenIV();
	Double getBlueShift();
	Integer getBlueFuzz();
	Double[] getFontMatrix();
	Double[] getMinFeature();
	Double[] getBlueValues();
	Double[] getStdVW();
	Double[] getOtherBlues();
	Double[] getStemSnapV();
	Double[] getFamilyBlues();
	Double[] getStdHW();
	Double[] getFamilyOtherBlues();
	Double[] getStemSnapH();
	Boolean getRndStemUp();
	Double getBlueScale();
	/**
	 * IType1Font declares these same three getters, so a font that delegates to its PFB can pass
	 * the values straight through.
	 */
	long getEmbedStreamLength1();
	long getEmbedStreamLength2();
	long getEmbedStreamLength3();
	int[] getBBox();
	
	byte[] getStreamforEmbedding(boolean asSubset, List<String> subset) throws IOException, XFEException;
	String getGlyphNameForCharcode(int charcode) throws IOException, XFEException;
	/**
	 * Declares XFEException like IFont's isGlyphAvailable, whereas IType1CIDKeyed's version
	 * declares none.
	 */
	boolean isGlyphAvailable(int charcode, EncodingType srctype) throws XFEException;
	GeneralPath getOutlineForGlyphName(String glyphName, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	GeneralPath getOutlineForCharcode(int charcode, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	int getGlyphID(String glyphName) throws IOException;
	String getGlyphName(int glyphId) throws IOException, XFEException;
	GeneralPath getOutlineForGlyphID(int charcode, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	int getDescent();
	int getAscent();
	int getUnits_per_em();
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	int getNumberOfGlyphs();
	String getFontName();
	int getPropertyCount() throws XFEException;
	void close() throws IOException;
	FontPropertyInfo getPropertyInfo(int property) throws XFEException;
	List<EncodingType> getSupportedEncodings();
	int getTwoArrLists(ArrayList<Float> array1, ArrayList<String> array2, String tableName) throws IOException, XFEException;
}
