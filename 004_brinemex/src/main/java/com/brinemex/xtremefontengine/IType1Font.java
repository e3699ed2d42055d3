/*
 * Declares a Type 1 font built from up to three companion files, AFM, PFB and PFM, on top of
 * IFont. Each file has a presence flag, a path and its own property count and lookup, next to the
 * combined getPropertyCount and getPropertyInfo inherited from IFont. The PFM data is reachable as
 * an IType1PFM object through getPFM.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Represents font properties that are supported by only
 * Type1 Font [families (type1 pfb.pfm, type1a pfb.afm) and (type1b pfb.afm) files].
 */
public interface IType1Font extends IFont {
	/**
	 * The three Found flags tell which companion files are present; the path and per-file property
	 * methods below refer to the same files.
	 */
	boolean isAFMFound();

	boolean isPFBFound();

	boolean isPFMFound();

	String getAFMFilePath();

	String getPFBFilePath();

	String getPFMFilePath();

	IType1PFM getPFM();

	FontPropertyInfo getAFMPropertyInfo(int key);

	FontPropertyInfo getPFBPropertyInfo(int key);

	FontPropertyInfo getPFMPropertyInfo(int key);

	int getAFMPropertyCount();

	int getPFBPropertyCount();

	int getPFMPropertyCount();

	long getEmbedStreamLength1();

	long getEmbedStreamLength2();

	long getEmbedStreamLength3();

	void close() throws IOException;

	int getPropertyCount() throws XFEException;

	FontPropertyInfo getPropertyInfo(int infoID) throws XFEException;

	String getGlyphNameForCharcode(int charcode) throws IOException,
			XFEException;

	/**
	 * Parameter names here differ from IFont's horizontalScaling and fontSize, but Java matches
	 * overrides by types alone, so these still implement the IFont methods.
	 */
	GeneralPath getOutlineForCharcode(int charcode, float fontSize,
			int scalingFactor, EncodingType encoding) throws IOException,
			XFEException;

	int getGlyphID(String glyphName) throws IOException;

	int[] getFontBBox();

	int getTwoArrLists(ArrayList<Float> floatArrList,
			ArrayList<String> stringArrList, String CFF_info)
			throws IOException, XFEException;

	List<EncodingType> getSupportedEncodings();

	GeneralPath getOutlineForGlyphName(String glyphName, float em_Y_size,
			int hScale, EncodingType encoding) throws IOException,
			XFEException;

	GeneralPath getOutlineForGlyphID(int glyphID, float em_Y_size, int hScale,
			EncodingType encoding) throws IOException,
			XFEException;

	int getAscent();

	int getDescent();

	int getUnits_per_em();

	int[] getBBox();

	String getFontName();

	String getFullName();

	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	Double getItalicAngle();

	Boolean getFixedPitch();

	String getFamilyName();

	String getCopyright();

	boolean isForceBold();

	/**
	 * @param gIndex
	 *            GlyphID
	 * @return the glyph name
	 * @throws IOException
	 * @throws XFEException
	 */
	String getGlyphName(int gIndex) throws IOException, XFEException;

}
