/*
 * Type 1 font contract on top of IFont, grouped into AFM, PFM and PFB sections. Each section
 * offers a found flag, a file path and its own property count and info pair, alongside IFont's
 * general getPropertyCount and getPropertyInfo. Embedding stream lengths, outlines, glyph naming
 * and metrics complete it.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1Font extends IFont {

	public Boolean getFixedPitch();

	// ///////////AFM******************************************

	public boolean isAFMFound();

	public Double getItalicAngle();

	public String getAFMFilePath();

	public long getEmbedStreamLength1();

	public long getEmbedStreamLength2();

	public long getEmbedStreamLength3();

	/**
	 * The section property accessors take an index and declare no checked exceptions, unlike
	 * getPropertyInfo, which declares XFEException.
	 */
	public int getAFMPropertyCount();

	public FontPropertyInfo getAFMPropertyInfo(int index);

	// ////////////PFM****************************************

	public boolean isPFMFound();

	public String getPFMFilePath();

	/**
	 * getBBox comes from IFont, and getFontBBox below returns the same int[] type, but the
	 * interface states no link between them.
	 */
	public int[] getBBox();

	public int getPFMPropertyCount();

	public FontPropertyInfo getPFMPropertyInfo(int index);

	public IType1PFM getPFM();

	// /////////PFB******************************************

	public boolean isPFBFound();

	public String getPFBFilePath();

	public int getPFBPropertyCount();

	public FontPropertyInfo getPFBPropertyInfo(int index);

	public int[] getFontBBox();

	public GeneralPath getOutlineForCharcode(int charcode, float pointSize,
			int textRenderingMode, EncodingType encoding) throws IOException,
			XFEException;

	public GeneralPath getOutlineForGlyphID(int glyphID, float pointSize,
			int textRenderingMode, EncodingType encoding) throws IOException,
			XFEException;

	public GeneralPath getOutlineForGlyphName(String glyphName,
			float point, int textRenderingMode, EncodingType encoding) throws IOException,
			XFEException;

	public String getFontName();

	public String getFamilyName();

	public boolean isForceBold();

	/**
	 * A glyph name can be looked up by char code or by glyph ID, and both declare IOException and
	 * XFEException, while getGlyphID(String) declares only IOException.
	 */
	public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException;

	public String getGlyphName(int glyphID) throws IOException, XFEException;

	public List<EncodingType> getSupportedEncodings();

	public int getGlyphID(String glyphName) throws IOException;

	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	void close() throws IOException;
	
	public String getFullName();

	public int getAscent();

	public int getDescent();

	public String getCopyright();
	
	public int getUnits_per_em();
	
	public FontPropertyInfo getPropertyInfo(int id) throws XFEException;
	
	public int getPropertyCount() throws XFEException;
	
	/**
	 * Returns an int, so any per-glyph data must reach the caller through the two supplied lists.
	 */
	public int getTwoArrLists(ArrayList<Float> xPoints, ArrayList<String> fontBBox, String glyphName) throws IOException, XFEException;
}
