/*
 * Extends IFont with the queries a loaded font answers: name and description strings, line, caret,
 * script and strikeout metrics, bounding box, size and memory limits, kerning, glyph lookup by
 * code under an encoding, and glyph outlines as GeneralPath. Most members are plain getters with
 * no checked exceptions. Glyph lookup, property access and outline building can throw
 * XFEException, and outline building and close can also throw IOException.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

interface FontInfoAccessor extends IFont {
   	
	/**
	 * Lookup depends on the encoding passed in, and getSupportedEncodings lists the encodings the
	 * font offers.
	 */
	int getGlyphID(int unicode, EncodingType encodingCode) throws XFEException;

	int getTypoAscender();

	List<EncodingType> getSupportedEncodings();

	short getSuperscriptYOffset();

	double getItalicAngle();

	short getVerticalLineGap();

	short getVerticalDescent();

	short getUnderlinePosition();

	short getXMaxExtent();

	short getVerticalCaretOffset();

	short getVerticalCaretSlopeRise();

	short getHorizontalCaretSlopeRise();

	int getTableCount();

	short getStrikeoutSize();

	short getHorizontalDescent();

	short getVerticalAscent();

	/**
	 * Returns the box as one int array, while the four getBBox_ methods return each bound on its
	 * own as a short.
	 */
	int[] getBBox();

	int getMaxFunctionDefs();

	int getMaxInstructionDefs();

	short getMinTopSideBearing();

	short getSubscriptXSize();

	short getHorizontalAscent();

	String getUniqueFontIdentifier();

	short getSubscriptYSize();

	long getMaxMemType42();

	FontType getFontType();

	short getBBox_xMin();

	short getBBox_yMin();

	short getBBox_xMax();

	int getSelectedFontIndex();

	long getMinMemType1();

	String getFontFamilyName();

	long getFixedPitch();

	String getCompatibleFullName();

	int getFirstCharIndex();

	int getKern(int i, int j);

	short getYMaxExtent();

	short getAdvanceWidthMax();

	short getAdvanceHeightMax();

	int getLastCharIndex();

	short getHorizontalLineGap();

	int getMaxTwilightPoints();

	int getMaxCompositePoints();

	String getPreferredFamily();

	/**
	 * One of three outline routes, taking a glyph id here, a glyph name or a character code in the
	 * others; each also takes size, format and encoding.
	 */
	GeneralPath getOutlineForGlyphID(int glyphId, float size, int format,
			EncodingType encodingCode) throws XFEException 
            , IOException
	            ;
    
	int getTypoDescender();

	int getMaxStackElements();

	int getMaxZones();

	int getMaxContours();

	short getSuperscriptYSize();

	String getFontSubFamilyName();

	short getSubscriptYOffset();

	long getMaxMemType1();
	
	/**
	 * The two property methods throw XFEException, unlike the plain getters around them.
	 */
	FontPropertyInfo getPropertyInfo(int propertyIndex) throws XFEException;

	int getPropertyCount() throws XFEException;

	/**
	 * A TreeMap, so iterating its keys gives them in ascending order.
	 */
	TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encodingCode);

	String getPostscriptName();

	String getFullFontName();

	int getMaxComponentElements();

	int getNumberOfGlyphs();

	short getSuperscriptXSize();

	int getMaxStorage();

	int getUnits_per_em();

	int getMaxSizeOfInstructions();

	int getWidthClass();

	short getStrikeoutPosition();

	short getMinLeftSideBearing();

	short getSuperscriptXOffset();

	short getMinRightSideBearing();

	String getManufacturer();

	short getMinBottomSideBearing();

	short getVerticalCaretSlopeRun();

	String getVersion();

	String getDesigner();

	short getSubscriptXOffset();

	String getDesignerURL();

	String getGlyphName(int glyphId);

	int getMaxPoints();

	String getLicenseInfoURL();

	String getLicenseDescription();

	String getVendorURL();

	GeneralPath getOutlineForGlyphName(String glyphName, float size,
			int format, EncodingType encodingCode) throws XFEException
            , IOException
	            ;
    
	String getTrademark();

	String getPreferredSubFamily();

	GlyphData getGlyphInfo(int glyphId);

	String getDescription();

	short getBBox_yMax();

	long getNumOfFontsInCollection();
	
	GeneralPath getOutlineForCharcode(int charcode, float size,
    int format, EncodingType encodingCode) throws XFEException
            , IOException
            ;

    String getCopyrightNotice();

    String getSampleText();

    /**
     * The font count comes back as a long from getNumOfFontsInCollection, while getFontAtIndex and
     * getSelectedFontIndex use int indexes.
     */
    List<ITrueTypeFont> getAllFonts();
    
    ITrueTypeFont getFontAtIndex(int index);

    String[] getAvailableTables();

    short getAvgCharWidth();

    int getWeightClass();
    
    int getWinDescent();

    int getWinAscent();

	short getType();

	int getMaxCompositeContours();

	int getMaxComponentDepth();

    int getTypoLineGap();

	short getUnderlineThickness();

	/**
	 * Shares the checked IOException with the outline methods.
	 */
	void close() throws IOException;

}
