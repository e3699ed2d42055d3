/*
 * Declares the queries a loaded font answers on top of IFont. They cover metrics such as bounding
 * box, bearings, caret slope, sub- and superscript placement and instruction limits, plus name
 * strings. They also cover glyph lookup by character code, glyph ID or glyph name under a chosen
 * EncodingType, outlines as GeneralPath scaled by point size and dpi, kerning, and access to fonts
 * by index. Only signatures are fixed here; what each value means rests with the implementing
 * class.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

@SuppressWarnings("unused")
interface FontProperties extends IFont {

	FontPropertyInfo getPropertyInfo(int id) throws XFEException;

	short getType();

	short getUnderlinePosition();

	short getUnderlineThickness();

	short getStrikeoutPosition();

	short getStrikeoutSize();

	short getBBox_xMin();

	short getBBox_yMin();

	short getBBox_xMax();

	short getBBox_yMax();

	String getUniqueFontIdentifier();

	String getCompatibleFullName();

	String getPostscriptName();

	String getDesignerURL();

	String getDesigner();

	String getVendorURL();

	String getLicenseDescription();

	String getLicenseInfoURL();

	short getMinLeftSideBearing();

	short getMinRightSideBearing();

	short getXMaxExtent();

	short getYMaxExtent();

	String getTrademark();

	String getCopyrightNotice();

	short getMinTopSideBearing();

	short getMinBottomSideBearing();

	short getVerticalCaretSlopeRise();

	short getVerticalCaretSlopeRun();

	short getVerticalCaretOffset();

	int getMaxCompositePoints();

	int getMaxCompositeContours();

	int getMaxContours();

	int getMaxPoints();

	short getAvgCharWidth();

	int getTypoAscender();

	short getHorizontalCaretSlopeRise();

	short getHorizontalLineGap();

	int getTypoDescender();

	int getTypoLineGap();

	short getSubscriptXOffset();

	short getSubscriptYOffset();

	short getSuperscriptXOffset();

	short getSuperscriptYOffset();

	/**
	 * Returns the bounding box as one int array, beside the four short getters above that return
	 * its parts one by one.
	 */
	int[] getBBox();

	short getAdvanceHeightMax();

	short getAdvanceWidthMax();

	short getHorizontalAscent();

	short getHorizontalDescent();

	double getItalicAngle();

	int getFirstCharIndex();

	int getLastCharIndex();

	String[] getAvailableTables();

	int getTableCount();

	short getSubscriptXSize();

	short getSubscriptYSize();

	short getSuperscriptXSize();

	short getSuperscriptYSize();

	short getVerticalDescent();

	short getVerticalAscent();

	short getVerticalLineGap();

	String getSampleText();

	String getDescription();

	String getManufacturer();

	String getVersion();

	long getNumOfFontsInCollection();

	String getFullFontName();

	String getFontFamilyName();

	String getFontSubFamilyName();

	String getPreferredFamily();

	String getPreferredSubFamily();	

	int getNumberOfGlyphs();

	int getUnits_per_em();

	long getMinMemType1();

	long getMaxMemType1();

	long getMaxMemType42();

	long getFixedPitch();

	int getMaxZones();

	int getMaxTwilightPoints();

	int getMaxStorage();

	int getMaxFunctionDefs();

	int getMaxInstructionDefs();

	int getMaxStackElements();

	int getMaxSizeOfInstructions();

	int getMaxComponentElements();

	int getMaxComponentDepth();

	int getWidthClass();

	/**
	 * Glyph lookup, the three outline methods and getGlyphIdDict take an EncodingType, while
	 * getGlyphInfo below takes a bare character code.
	 */
	int getGlyphID(int charCode, EncodingType encodingToUse) throws XFEException;

	/**
	 * The outline methods differ only in how the glyph is named; each takes a size in points and a
	 * dpi, and may throw IOException as well as XFEException.
	 */
	GeneralPath getOutlineForCharcode(int charCode, float sizeInPoints, int dpi, EncodingType encodingType) throws XFEException, IOException;

	GeneralPath getOutlineForGlyphID(int glyphID, float sizeInPoints, int dpi, EncodingType encodingToUse) throws XFEException, IOException;

	GeneralPath getOutlineForGlyphName(String glyphName, float sizeInPoints, int dpi, EncodingType encodingToUse) throws XFEException, IOException;

	String getGlyphName(int glyphID);

	/**
	 * Being a TreeMap, the returned dictionary iterates its Integer keys in ascending order.
	 */
	TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encodingToUse);

	FontType getFontType();

	void close() throws IOException;

	int getWeightClass();

	GlyphInfo getGlyphInfo(int charCode);

	/**
	 * Takes two glyph IDs rather than character codes.
	 */
	int getKern(int firstGlyphID, int secondGlyphID);

	int getWinDescent();

	int getWinAscent();

	List<EncodingType> getSupportedEncodings();

	/**
	 * Together with getAllFonts and getSelectedFontIndex, exposes fonts by index as ITrueTypeFont
	 * values.
	 */
	ITrueTypeFont getFontAtIndex(int index);	

	List<ITrueTypeFont> getAllFonts();	

	int getSelectedFontIndex();	

	/**
	 * Declared to throw XFEException, like getPropertyInfo, which takes an int id.
	 */
	int getPropertyCount() throws XFEException;

}
