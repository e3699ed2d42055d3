/*
 * Declares the read API of a font or font collection: choosing a font in a collection, listing
 * tables, naming strings, metric values, glyph lookup by code or name, outlines scaled to a point
 * size and resolution, kerning and supported encodings. It extends IFont, and close is declared to
 * throw IOException.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

interface OpenTypeFontInfo extends IFont {

	public String getUniqueFontIdentifier();

	public String getSampleText();
	
	/**
	 * Collection access: getNumOfFontsInCollection gives a long count, getAllFonts a list of
	 * ITrueTypeFont, getFontAtIndex one font by index, and getSelectedFontIndex the index in use.
	 */
	public long getNumOfFontsInCollection();
	
	public List<ITrueTypeFont> getAllFonts();

	public ITrueTypeFont getFontAtIndex(int trueTypeFontIndex);

	public int getSelectedFontIndex();

	/**
	 * getTableCount gives an int count, and getAvailableTables gives the table names as a String
	 * array.
	 */
	public int getTableCount();

	public String[] getAvailableTables();

	public short getType();

	public String getVendorURL();

	public int getMaxCompositeContours();

	public String getPreferredSubFamily();

	public String getLicenseInfoURL();

	public int getWinDescent();

	public int getWinAscent();

	public String getPreferredFamily();

	public short getVerticalCaretOffset();

	public String getFontFamilyName();

	public int getUnits_per_em();

	public String getDescription();

	public short getSuperscriptYSize();

	public int getMaxInstructionDefs();

	public String getVersion();

	public short getStrikeoutSize();

	public String getGlyphName(int glyphId);

	public short getMinLeftSideBearing();

	public short getSubscriptYSize();

	public int getMaxFunctionDefs();

	public String getCompatibleFullName();

	public String getFullFontName();

	public int getMaxSizeOfInstructions();

	public String getDesigner();

	public int getWidthClass();

	/**
	 * getPropertyCount and getPropertyInfo(int) work as a pair for walking font properties by
	 * index, and both may throw XFEException.
	 */
	public int getPropertyCount() throws XFEException;

	public int getMaxStackElements();

	public double getItalicAngle();

	public short getVerticalCaretSlopeRun();

	public String getPostscriptName();

	public short getAdvanceHeightMax();

	public short getMinTopSideBearing();

	public short getAvgCharWidth();

	public int getMaxPoints();

	public short getXMaxExtent();

	public short getHorizontalCaretSlopeRise();

	public String getFontSubFamilyName();

	public short getUnderlineThickness();

	public short getStrikeoutPosition();

	public short getHorizontalDescent();

	/**
	 * Returns a GlyphInfo for a glyph id, the holder of bounds, contour count, composite flag and
	 * shape.
	 */
	public GlyphInfo getGlyphInfo(int glyphId);

	public short getYMaxExtent();

	public short getVerticalDescent();

	public String getLicenseDescription();

	public short getSuperscriptXSize();

	public FontType getFontType();

	public short getVerticalAscent();

	public short getVerticalCaretSlopeRise();

	public int getMaxZones();

	public long getMaxMemType42();

	public String getDesignerURL();

	public short getSuperscriptXOffset();

	public long getFixedPitch();

	public int getTypoDescender();

	public int getMaxComponentElements();

	public long getMaxMemType1();

	public int getTypoLineGap();

	public String getManufacturer();

	public int getWeightClass();

	public short getUnderlinePosition();

	public short getHorizontalAscent();

	public int getTypoAscender();

	public short getSubscriptXSize();

	public int getMaxCompositePoints();

	public int getFirstCharIndex();

	public int getMaxContours();

	public short getHorizontalLineGap();

	public long getMinMemType1();

	public String getCopyrightNotice();

	public int getLastCharIndex();

	public int getNumberOfGlyphs();

	public short getSuperscriptYOffset();

	public short getVerticalLineGap();

	public short getSubscriptXOffset();

	public short getAdvanceWidthMax();

	public short getMinBottomSideBearing();

	/**
	 * Returns the box as an int array, while the four getBBox_ methods each return a single short
	 * value.
	 */
	public int[] getBBox();

	public short getBBox_xMax();

	public int getMaxStorage();

	/**
	 * Each outline getter takes a point size, a resolution and an EncodingType, returns a
	 * GeneralPath, and may throw XFEException or IOException.
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName,
			float pointAtSize, int resolution, EncodingType encoding)
			throws XFEException, IOException;

	public short getBBox_yMax();

	/**
	 * Takes the first and second glyph ids in that order and returns an int value.
	 */
	public int getKern(int firstGlyphId, int secondGlyphId);

	public String getTrademark();

	/**
	 * Returns a TreeMap from Integer to Integer for the given encoding, so iteration runs in
	 * ascending key order.
	 */
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType windowsSymbol);

	public short getSubscriptYOffset();

	public FontPropertyInfo getPropertyInfo(int i) throws XFEException;

	public short getMinRightSideBearing();

	public short getBBox_yMin();

	public short getBBox_xMin();

	public int getMaxTwilightPoints();

	/**
	 * Maps a character code to a glyph id under an encoding, and may throw XFEException.
	 */
	public int getGlyphID(int charCode, EncodingType encoding)
			throws XFEException;

	public int getMaxComponentDepth();

	public GeneralPath getOutlineForGlyphID(int glyphID, float pointAtSize,
			int resolution, EncodingType encoding) throws XFEException,
			IOException;

	public GeneralPath getOutlineForCharcode(int glyphID, float pointAtSize,
			int resolution, EncodingType encoding) throws XFEException,
			IOException;

	/**
	 * Returns the encodings as a List of EncodingType values.
	 */
	public List<EncodingType> getSupportedEncodings();
	
	public void close() throws IOException;
	
}
