/*
 * Read-only view of TrueType font attributes: header-level metrics, naming strings,
 * maximum-profile limits, subscript and superscript geometry, memory hints and the bounding box.
 * Every member is a getter, and ITrueTypeFont extends it together with IFont.
 */
package com.brinemex.xtremefontengine;

import java.util.List;

public interface ITrueTypeAttributes {
	/**
	 * Many values come back as short, which is signed: a stored value above 32767 would read as
	 * negative, while the int-returning getters have no such limit.
	 */
	public short getAdvanceWidthMax();

	public short getAdvanceHeightMax();

	/**
	 * The trailing brackets are the older array syntax, the same as declaring String[]
	 * getAvailableTables().
	 */
	public String getAvailableTables()[];

	public short getAvgCharWidth();

	public String getCompatibleFullName();

	public String getCopyrightNotice();

	public String getDescription();

	public String getDesigner();

	public String getDesignerURL();

	/**
	 * Returned as long, which is wide enough for the full unsigned 32-bit range that an int could
	 * not hold.
	 */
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

	public short getVerticalDescent();

	public short getVerticalLineGap();

	public int getFirstCharIndex();

	public double getItalicAngle();

	public int getMaxStackElements();

	public int getMaxSizeOfInstructions();

	public short getMinTopSideBearing();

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

	public short getSuperscriptYOffset();

	public short getSuperscriptXOffset();

	public FontType getFontType();

	/**
	 * The four memory getters return long for the same reason as getFixedPitch.
	 */
	public long getMinMemType42();

	public long getMaxMemType42();

	public long getMinMemType1();

	public long getMaxMemType1();

	public short getHorizontalAscent();

	public short getHorizontalDescent();

	public short getHorizontalLineGap();

	public short getHorizontalCaretSlopeRise();

	public int getTypoAscender();

	public int getTypoDescender();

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

	/**
	 * The bounding box is offered both as an int array and through the four short getters that
	 * follow.
	 */
	public int[] getBBox();

	public short getBBox_xMin();

	public short getBBox_xMax();

	public short getBBox_yMin();

	public short getBBox_yMax();

	public short getStrikeoutPosition();

	public short getStrikeoutSize();

	public int getNumberOfGlyphs();

	/**
	 * getUnits_per_em, getBBox, getNumberOfGlyphs, getSupportedEncodings and getFontType are also
	 * declared in IFont with identical signatures, so ITrueTypeFont gets a single method for each.
	 */
	public int getUnits_per_em();
}
