/*
 * Full TrueType font contract, joining IFont and ITrueTypeAttributes and adding glyph lookup,
 * shape retrieval, kerning and per-encoding glyph-ID tables. Most attribute getters are restated
 * here with identical signatures, so they merge with the inherited declarations rather than
 * overloading them. A glyph ID can be found from a name or from a code point plus an encoding, and
 * only the latter may fail with XFEException.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

public interface ITrueTypeFont extends IFont, ITrueTypeAttributes {
	/**
	 * getAdvanceWidthMax and getAdvanceHeightMax return short, so they share the signed 16-bit
	 * limit of the other short attribute getters.
	 */
	public short getAdvanceWidthMax();

	public short getAdvanceHeightMax();

	/**
	 * Unlike getGlyphInfo, which takes only the index and declares no checked exceptions, this
	 * variant takes a point size and a rendering mode and can throw IOException or XFEException.
	 */
	public GlyphData getShapeForGlyphIndex(int glyphIndex, float point,
			int textRenderingMode) throws IOException, XFEException;

	public String[] getAvailableTables();

	public short getAvgCharWidth();

	public String getCompatibleFullName();

	public String getCopyrightNotice();

	public String getDescription();

	public String getDesigner();

	public String getDesignerURL();

	public long getFixedPitch();

	public String getFontFamilyName();

	public String getFontSubFamilyName();

	public short getMinBottomSideBearing();

	public short getMinLeftSideBearing();

	public short getMinRightSideBearing();

	public String getFullFontName();

	public int getLastCharIndex();

	public String getLicenseDescription();

	public String getLicenseInfoURL();

	public short getUnderlinePosition();

	public short getUnderlineThickness();

	public short getVerticalCaretSlopeRise();

	public short getVerticalCaretSlopeRun();

	public short getVerticalCaretOffset();

	public String getVendorURL();

	public short getVerticalAscent();

	public int getFirstCharIndex();

	public double getItalicAngle();

	public int getMaxStackElements();

	public int getMaxSizeOfInstructions();

	public short getMinTopSideBearing();

	public short getVerticalDescent();

	public short getVerticalLineGap();

	public int getMaxPoints();

	public int getMaxContours();

	public int getMaxCompositePoints();

	public int getMaxCompositeContours();

	public short getSubscriptXSize();

	public short getSubscriptYSize();

	public short getSuperscriptXSize();

	public short getSuperscriptYSize();

	public short getSubscriptXOffset();

	public short getSubscriptYOffset();

	public short getSuperscriptXOffset();

	public short getSuperscriptYOffset();

	public FontType getFontType();

	public long getMinMemType42();

	public long getMaxMemType42();

	public long getMinMemType1();

	public long getMaxMemType1();

	public short getHorizontalDescent();

	public short getHorizontalAscent();

	public short getHorizontalLineGap();

	/** 
	 * Returns the typo descender of this font.
	 */
	int getTypoDescender();

	int getTypoAscender();

	public int getTypoLineGap();

	public int getWinAscent();

	public int getWinDescent();

	public int getMaxZones();

	public int getMaxTwilightPoints();

	public int getMaxStorage();

	public int getMaxFunctionDefs();

	public int getMaxInstructionDefs();

	public int getMaxComponentElements();

	public int getMaxComponentDepth();

	public int getWidthClass();

	public short getXMaxExtent();

	public short getYMaxExtent();

	public int getWeightClass();

	public short getHorizontalCaretSlopeRise();

	public String getManufacturer();

	public String getPreferredFamily();

	public String getPreferredSubFamily();

	public String getSampleText();

	public String getPostscriptName();

	public List<EncodingType> getSupportedEncodings();

	public String getTrademark();

	public String getUniqueFontIdentifier();

	public String getVersion();

	public short getType();

	public int getTableCount();

	public int[] getBBox();

	public short getBBox_xMin();

	public short getBBox_xMax();

	public short getBBox_yMin();

	public short getBBox_yMax();

	public short getStrikeoutPosition();

	public short getStrikeoutSize();

	public int getNumberOfGlyphs();

	public int getUnits_per_em();

	/**
	 * Declares no checked exception, whereas ICFFFont and IType1Font declare getGlyphID(String)
	 * with IOException.
	 */
	public int getGlyphID(String glyphName);

	public int getGlyphID(int unicode, EncodingType encoding)
			throws XFEException;

	public String getGlyphName(int glyphIndex);

	public GlyphData getGlyphInfo(int glyphIndex);

	/**
	 * Same parameter types as IFont.getAdvanceWidthX(int glyphID, int point), so it is the same
	 * method, and implementations receive one pair of ints under either set of names.
	 */
	public float getAdvanceWidthX(int charcode, int glyphId);

	public int getKern(int charcode1, int charcode2);

	/**
	 * These three outline methods repeat IFont's, including the thrown exceptions, so an
	 * implementation needs only one body for each.
	 */
	GeneralPath getOutlineForCharcode(int charCode, float point,
			int textRenderingMode, EncodingType encoding) throws IOException,
			XFEException;

	GeneralPath getOutlineForGlyphID(int glyphID, float point,
			int textRenderingMode, EncodingType encoding) throws IOException, XFEException;

	GeneralPath getOutlineForGlyphName(String glyphName, float point,
			int textRenderingMode, EncodingType encoding) throws IOException, XFEException;

	/**
	 * Keyed by Integer in a TreeMap, so iteration runs in ascending key order, and one map is
	 * requested per encoding.
	 */
	TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding)
			;

	/**
	 * close, getPropertyInfo and getPropertyCount also repeat IFont, and getPropertyInfo keeps its
	 * XFEException, so callers still handle it.
	 */
	public void close() throws IOException;

	public FontPropertyInfo getPropertyInfo(int id) throws XFEException;
	
	int getPropertyCount() throws XFEException;
}
