/*
 * A Type 1 font assembled from its PFB, AFM and PFM files. Each file has its own path, a found
 * flag, a property count and indexed property info, and getPFM exposes the parsed PFM. Glyph names
 * can be looked up from a character code, and three separate stream lengths are reported for
 * embedding. The general getPropertyCount and getPropertyInfo sit beside the per-file ones.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1Font extends IFont{
	String getCopyright();
	String getFullName();
	String getFamilyName();
	Double getItalicAngle();
	Boolean getFixedPitch();
	boolean isForceBold();
	long getEmbedStreamLength1();
	long getEmbedStreamLength2();
	long getEmbedStreamLength3();
	int[] getFontBBox();
	String getPFBFilePath();
	String getAFMFilePath();
	String getPFMFilePath();
	boolean isPFBFound();
	boolean isAFMFound();
	boolean isPFMFound();
	
	String getGlyphNameForCharcode(int charcode) throws IOException, XFEException;
	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;
	GeneralPath getOutlineForGlyphName(String glyphName, float size, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	GeneralPath getOutlineForCharcode(int charcode, float size, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	int getGlyphID(String glyphName) throws IOException;
	String getGlyphName(int glyphId) throws IOException, XFEException;
	GeneralPath getOutlineForGlyphID(int charcode, float size, int desiredGlyphSpec, EncodingType encoding) throws IOException, XFEException;
	int getUnits_per_em();
	int getAscent();
	int getDescent();
	String getFontName();
	int getPropertyCount() throws XFEException;
	int getPFBPropertyCount();
	int getAFMPropertyCount();
	int getPFMPropertyCount();
	/**
	 * The per-file property getters declare no checked exception, unlike getPropertyInfo, so they
	 * cannot report failure through XFEException.
	 */
	FontPropertyInfo getAFMPropertyInfo(int property);
	FontPropertyInfo getPFBPropertyInfo(int property);
	FontPropertyInfo getPFMPropertyInfo(int property);
	void close() throws IOException;
	List<EncodingType> getSupportedEncodings();
	IType1PFM getPFM();
	FontPropertyInfo getPropertyInfo(int property) throws XFEException;
	int getTwoArrLists(ArrayList<Float> array1, ArrayList<String> array2, String tableName) throws IOException, XFEException;
}
