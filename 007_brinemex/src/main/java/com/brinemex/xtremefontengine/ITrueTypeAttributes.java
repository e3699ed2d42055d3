/*
 * Read-only access to TrueType font-wide values, named after fields of the standard tables. These
 * are the head bounding box and units per em, hhea and vhea line metrics, maxp limits, name-table
 * strings, OS/2 weight, width, sub- and superscript and strikeout values, and post memory hints.
 * Return types mostly follow the stored widths: short for signed 16-bit fields, int for unsigned
 * 16-bit ones and long for unsigned 32-bit ones. Several signatures equal IFont's, so
 * ITrueTypeFont needs only one method for each.
 */
package com.brinemex.xtremefontengine;

import java.util.List;

public interface ITrueTypeAttributes {
	int getWinAscent();
	int getWinDescent();
	int getUnits_per_em();
	short getBBox_xMin();
	short getBBox_yMin();
	short getBBox_xMax();
	short getBBox_yMax();
	/**
	 * The post table stores this as a 16.16 fixed-point value, and a double keeps its fractional
	 * part.
	 */
	double getItalicAngle();
	int getFirstCharIndex();
	int getMaxSizeOfInstructions();
	int getMaxStorage();
	int getMaxPoints();
	int getMaxComponentDepth();
	int getMaxCompositePoints();
	String getDescription();	
	String getSampleText();
	String getFullFontName();
	String getFontFamilyName();	
	String getFontSubFamilyName();
	String getCompatibleFullName();	
	String getCopyrightNotice();
	String getLicenseDescription();
	String getUniqueFontIdentifier();
	String getPreferredFamily();
	String getPreferredSubFamily();	
	String getTrademark();
	String getVendorURL();
	String getDesignerURL();
	int getTableCount();
	FontType getFontType();
	List<EncodingType> getSupportedEncodings();
	String getVersion();
	String getPostscriptName();
	int getTypoAscender();
	int getTypoDescender();
	int getTypoLineGap();
	/**
	 * The memory hints are unsigned 32-bit values, which would overflow an int above its maximum,
	 * so they come back as long.
	 */
	long getMaxMemType42();
	int getNumberOfGlyphs();
	short getAvgCharWidth();
	long getFixedPitch();
	int getWeightClass();
	long getMinMemType1();
	long getMaxMemType1();
	String getManufacturer();
	short getUnderlineThickness();
	short getUnderlinePosition();
	short getMinLeftSideBearing();
	int getMaxContours();	
	int getWidthClass();
	short getHorizontalAscent();
	short getHorizontalDescent();
	short getHorizontalCaretSlopeRise();
	short getHorizontalLineGap();
	int getMaxStackElements();
	int getMaxFunctionDefs();
	int getMaxInstructionDefs();
	short getStrikeoutSize();
	short getStrikeoutPosition();
	String getLicenseInfoURL();
	int getMaxTwilightPoints();
	short getSubscriptXSize();
	short getSubscriptYSize();
	short getSubscriptXOffset();
	short getSubscriptYOffset();
	short getSuperscriptXSize();
	short getSuperscriptYSize();
	short getSuperscriptXOffset();
	short getSuperscriptYOffset();
	short getAdvanceWidthMax();
	String getDesigner();
	short getAdvanceHeightMax();
	short getVerticalAscent();
	short getVerticalDescent();
	short getVerticalLineGap();
	short getVerticalCaretSlopeRise();
	short getVerticalCaretSlopeRun();
	short getVerticalCaretOffset();
	short getType();
	String[] getAvailableTables();
	short getMinRightSideBearing();
	short getXMaxExtent();
	short getYMaxExtent();	
	int getMaxZones();
	int getMaxComponentElements();
	int getMaxCompositeContours();	
	long getMinMemType42();	
	short getMinTopSideBearing();
	short getMinBottomSideBearing();
	int getLastCharIndex();
	int[] getBBox();
}
