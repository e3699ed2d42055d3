/*
 * Read access to a CID-keyed font's dictionary values and its glyphs, with outline lookups by
 * glyph name, glyph id or character code. It does not extend IFont, yet most of its glyph, metric,
 * property and close signatures match IFont's, so one class can implement both.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1CIDKeyed {
	String getVersion();
	String getNotice();
	String getCopyright();
	String getFullName();
	String getFamilyName();
	String getWeight();
	List<Double> getXUID();
	Double getUniqueID();
	Boolean isFixedPitch();
	Double getItalicAngle();
	Double getUnderlinePosition();
	Double getUnderlineThickness();
	Double getStrokeWidth();
	Double getCharstringType();
	Double getPaintType();
	List<Double> getFontMatrix();
	int[] getBBox();
	
	/**
	 * Same signature as in ICFFFont, IType1Font and IType1PFB.
	 */
	int getTwoArrLists(ArrayList<Float> array1, ArrayList<String> array2, String tableName) throws IOException, XFEException;
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	/**
	 * Unlike IFont's version, this declares no XFEException, so a class implementing both
	 * interfaces cannot throw that checked exception from this method.
	 */
	boolean isGlyphAvailable(int charcode, EncodingType srctype);
	GeneralPath getOutlineForGlyphName(String glyphName, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	GeneralPath getOutlineForCharcode(int charcode, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	int getGlyphID(String glyphName) throws IOException;
	String getGlyphName(int glyphId) throws IOException;
	GeneralPath getOutlineForGlyphID(int charcode, float pointSize, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	int getUnits_per_em();
	int getAscent();
	int getDescent();
	String getFontName();
	int getPropertyCount() throws XFEException;
	void close() throws IOException;
	List<EncodingType> getSupportedEncodings();
	int getNumberOfGlyphs();
	FontPropertyInfo getPropertyInfo(int property) throws XFEException;
}
