package com.brinemex.xtremefontengine;

import java.util.List;

/**
 * This is not an IFont subtype. ITrueTypeFont extends both, and methods with identical signatures
 * in the two (getBBox, getSupportedEncodings, getFontType, getNumberOfGlyphs, getUnits_per_em) are
 * satisfied by one implementation. Changing such a signature in only one interface can make the
 * pair incompatible.
 */
public interface ITrueTypeAttributes {

	/**
	 * Retrieves an array of all the table names present in the font.
	 */
	String[] getAvailableTables();

	/**
	 * Retrieves the set of supported encodings present in this font. 
	 * 
	 * @return the set of supported encodings present in the font
	 */
	List<EncodingType> getSupportedEncodings();

	String getCopyrightNotice();

	String getTrademark();

	String getFullFontName();

	/**
	 * Returns the font type.
	 */
	FontType getFontType();

	/**
	 * Returns the bounding box of the font.
	 */
	int[] getBBox();

	String getDescription();

	String getVendorURL();

	String getDesigner();

	String getDesignerURL();

	String getLicenseDescription();

	String getLicenseInfoURL();

	String getManufacturer();

	/**
	 * Returns the postscript name of the font.
	 * 
	 * @return postscript name string
	 */
	String getPostscriptName();

	/**
	 * Returns the family name of the font.
	 * 
	 * @return a family name string
	 */
	String getFontFamilyName();

	/**
	 * Returns the sub-family name of the font.
	 * 
	 * @return a sub-family name string
	 */
	String getFontSubFamilyName();

	/**
	 * Returns a unique font identifier specific to this font.
	 * 
	 * @return a unique font identifier string
	 */
	String getUniqueFontIdentifier();

	/**
	 * Returns a compatible full name property for the font.
	 * 
	 * @return a compatible full name of the font as string
	 */
	String getCompatibleFullName();

	/**
	 * Returns a sample text of the font.
	 * 
	 * @return a sample text string
	 */
	String getSampleText();

	/**
	 * Returns the actual version string as it is put in the font.
	 * 
	 * @return A version string as it is put in the font
	 */
	String getVersion();

	/**
	 * Returns the preferred family name for the font.
	 * 
	 * @return preferred family name string of the font
	 */
	String getPreferredFamily();

	/**
	 * Returns the preferred sub-family name for the font.
	 * 
	 * @return preferred sub-family name of the font
	 */
	String getPreferredSubFamily();

	/**
	 * Returns the italic angle of the font.
	 * 
	 * @return italic angle of the font
	 */
	double getItalicAngle();

	/**
	 * Returns the underline position of the font.
	 * 
	 * @return underline position as a short
	 */
	short getUnderlinePosition();

	/**
	 * Returns the underline thickness of the font.
	 * 
	 * @return underline thickness of font as short
	 */
	short getUnderlineThickness();

	/**
	 * Returns the <code>yMaxExtent</code> value of the font.
	 * 
	 * @return the yMaxExtent as short
	 */
	short getYMaxExtent();

	/**
	 * Returns the <code>xMaxExtent</code> value of the font.
	 * 
	 * @return the xMaxExtent as short
	 */
	short getXMaxExtent();

	/**
	 * Returns the <code>minLeftSideBearing</code> value of the font.
	 * 
	 * @return minLeftSideBearing as short
	 */
	short getMinLeftSideBearing();

	/**
	 * Returns the <code>minRightSideBearing</code> value of the font.
	 * 
	 * @return minRightSideBearing as short
	 */
	short getMinRightSideBearing();

	/**
	 * Returns the <code>minTopSideBearing</code> value of the font.
	 * 
	 * @return minTopSideBearing as short
	 */
	short getMinTopSideBearing();

	/**
	 * Returns the <code>minBottomSideBearing</code> value of the font.
	 * 
	 * @return minBottomSideBearing as short
	 */
	short getMinBottomSideBearing();

	/**
	 * Returns the <code>advanceWidthMax</code> value of the font.
	 * 
	 * @return maximum advance width
	 */
	short getAdvanceWidthMax();

	/**
	 * Returns the <code>advanceHeightMax</code> value of the font.
	 * 
	 * @return maximum advance height
	 */
	short getAdvanceHeightMax();

	/**
	 * Returns the size of the strikeout stroke for this font.
	 * 
	 * @return strikeout stroke size as short
	 */
	short getStrikeoutSize();

	/**
	 * Returns the position of the strikeout stroke for this font.
	 * 
	 * @return strikeout stroke position as short
	 */
	short getStrikeoutPosition();

	short getType();

	int getWeightClass();

	int getWidthClass();

	short getAvgCharWidth();

	int getTypoLineGap();

	int getTypoAscender();

	int getTypoDescender();

	int getWinAscent();

	int getWinDescent();

	/**
	 * This returns a long, whereas the CFF and Type 1 interfaces return Boolean for fixed pitch.
	 * Test it numerically, not as a flag.
	 */
	long getFixedPitch();

	int getFirstCharIndex();

	int getLastCharIndex();

	int getNumberOfGlyphs();

	int getUnits_per_em();

	int getTableCount();

	/**
	 * These names match the limits in the TrueType 'maxp' table.
	 */
	int getMaxPoints();

	int getMaxContours();

	int getMaxCompositePoints();

	int getMaxCompositeContours();

	int getMaxZones();

	int getMaxTwilightPoints();

	int getMaxStorage();

	int getMaxFunctionDefs();

	int getMaxInstructionDefs();

	int getMaxStackElements();

	int getMaxSizeOfInstructions();

	int getMaxComponentElements();

	int getMaxComponentDepth();

	/**
	 * These match the 'post' table's memory fields, which the standard defines as unsigned 32-bit.
	 * A long holds values up to 4294967295 without wrapping, where an int would turn them
	 * negative.
	 */
	long getMinMemType42();

	long getMaxMemType42();

	long getMinMemType1();

	long getMaxMemType1();

	/**
	 * The horizontal and vertical metrics are declared in pairs. The interface does not say what a
	 * vertical getter returns for a font without vertical data.
	 */
	short getVerticalAscent();
	
	short getVerticalDescent();

	short getHorizontalAscent();

	short getHorizontalDescent();

	short getVerticalCaretOffset();

	short getVerticalCaretSlopeRun();

	short getVerticalLineGap();

	short getHorizontalLineGap();

	short getHorizontalCaretSlopeRise();

	short getVerticalCaretSlopeRise();

	short getSubscriptYSize();

	short getSubscriptYOffset();

	short getSubscriptXSize();

	short getSubscriptXOffset();

	short getSuperscriptYSize();

	short getSuperscriptYOffset();

	short getSuperscriptXSize();

	short getSuperscriptXOffset();

	/**
	 * These four values are the components of the bounding box, exposed singly as shorts. getBBox
	 * returns the box as an int array instead.
	 */
	short getBBox_xMin();

	short getBBox_xMax();

	short getBBox_yMin();

	short getBBox_yMax();

}
