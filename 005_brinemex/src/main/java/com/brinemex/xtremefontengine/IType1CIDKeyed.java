/*
 * Contract for a CID-keyed Type 1 font that mirrors much of IFont and ICFFFont without extending
 * either: outlines by char code, glyph ID or name, name and ID mapping, metrics, property
 * enumeration and font-dictionary values. Because it stands apart, an implementation is an IFont
 * only if its class also declares that interface.
 */
package com.brinemex.xtremefontengine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public interface IType1CIDKeyed {

	java.awt.geom.GeneralPath getOutlineForCharcode(int charcode,
			float pointSize, int textRenderingMode, EncodingType encoding)
			throws IOException, XFEException;

	/**
	 * Declares no checked exception, while the matching IFont method declares XFEException, so a
	 * class implementing both may not throw it here.
	 */
	boolean isGlyphAvailable(int unicode, EncodingType encoding);

	int getGlyphID(String glyphName) throws IOException;

	String getGlyphName(int glyphID) throws IOException;

	List<EncodingType> getSupportedEncodings();

	int getNumberOfGlyphs();

	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException;

	java.awt.geom.GeneralPath getOutlineForGlyphID(int glyphID,
			float pointSize, int textRenderingMode, EncodingType encoding)
			throws IOException, XFEException;

	java.awt.geom.GeneralPath getOutlineForGlyphName(String glyphName,
			float pointSize, int textRenderingMode, EncodingType encoding)
			throws IOException, XFEException;

	public String getFontName();

	public int getUnits_per_em();

	public int getAscent();

	public int getDescent();

	public int[] getBBox();

	/** 
	 * Close a Font
	 */
	public void close() throws IOException;

	public int getPropertyCount() throws XFEException;

	public FontPropertyInfo getPropertyInfo(int id) throws XFEException;

	/**
	 * Same shape as ICFFFont.getTwoArrLists, except that the second list is named fontBBox here
	 * and flags there.
	 */
	int getTwoArrLists(ArrayList<Float> xPoints, ArrayList<String> fontBBox,
			String glyphName) throws IOException, XFEException;
	
	public String getNotice();

	public String getCopyright();

	public String getFullName();

	public String getFamilyName();

	public String getWeight();

	public Boolean isFixedPitch();

	public Double getItalicAngle();

	public Double getUnderlinePosition();

	public Double getUnderlineThickness();

	public List<Double> getFontMatrix();

	public Double getPaintType();

	public Double getCharstringType();

	public List<Double> getXUID();

	public Double getStrokeWidth();

	public Double getUniqueID();

	public String getVersion();
}
