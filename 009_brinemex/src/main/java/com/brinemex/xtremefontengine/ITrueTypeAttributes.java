/*
 * Read-only view of a TrueType font's naming strings and its header, metric and limit values.
 * String getters cover names, notices, URLs and sample text. Short getters hold signed 16-bit
 * values from -32768 to 32767, while int and long getters leave room for wider or unsigned
 * numbers. It does not extend IFont, but getBBox, getSupportedEncodings, getFontType,
 * getUnits_per_em and getNumberOfGlyphs match IFont signatures, so one class can satisfy both with
 * a single method each.
 */
package com.brinemex.xtremefontengine;

import java.util.List;

public interface ITrueTypeAttributes
{

  public abstract String getCompatibleFullName();

  public abstract String getCopyrightNotice();

  public abstract String getDescription();

  public abstract String getDesigner();

  public abstract String getDesignerURL();

  /**
   * Returns long, whereas ICFFFont exposes fixed pitch as a Boolean through isFixedPitch.
   */
  public abstract long getFixedPitch();

  public abstract String getFontFamilyName();

  public abstract String getFontSubFamilyName();

  public abstract String getFullFontName();

  public abstract String getLicenseDescription();

  public abstract String getLicenseInfoURL();

  public abstract String getManufacturer();

  public abstract String getPostscriptName();

  public abstract String getPreferredFamily();

  public abstract String getPreferredSubFamily();

  public abstract String getSampleText();

  public abstract String getTrademark();

  public abstract String getUniqueFontIdentifier();

  public abstract String getVendorURL();

  public abstract String getVersion();

  /**
   * The only array-of-strings getter; the implementation supplies the names and their order.
   */
  public abstract String[] getAvailableTables();

  /**
   * Declared as primitive double, while ICFFFont declares getItalicAngle as Double; because the
   * return types clash, no class can implement both interfaces.
   */
  public abstract double getItalicAngle();

  public abstract short getMinBottomSideBearing();

  public abstract short getMinLeftSideBearing();

  public abstract short getMinTopSideBearing();

  public abstract short getMinRightSideBearing();

  public abstract int getMaxCompositePoints();

  public abstract int getMaxCompositeContours();

  public abstract short getHorizontalAscent();

  public abstract short getHorizontalDescent();

  public abstract int getWinDescent();

  public abstract int getWinAscent();

  public abstract short getVerticalAscent();

  public abstract short getVerticalDescent();

  public abstract int getFirstCharIndex();

  public abstract int getLastCharIndex();

  public abstract short getAdvanceHeightMax();

  public abstract short getAdvanceWidthMax();

  /**
   * Returns the whole box as an int array, unlike the four getBBox_ getters at the end, which
   * return one side each as a short.
   */
  public abstract int[] getBBox();

  public abstract int getTypoAscender();

  public abstract int getTypoDescender();

  public abstract int getTypoLineGap();

  public abstract List<EncodingType> getSupportedEncodings();

  public abstract FontType getFontType();

  /**
   * Returns short, while ICFFFont's getUnderlinePosition and getUnderlineThickness return Double;
   * this is another return-type clash between the two interfaces.
   */
  public abstract short getUnderlinePosition();

  public abstract short getUnderlineThickness();

  public abstract short getSubscriptXOffset();

  public abstract short getSubscriptYOffset();

  public abstract short getSubscriptXSize();

  public abstract short getSubscriptYSize();

  public abstract short getSuperscriptXOffset();

  public abstract short getSuperscriptYOffset();

  public abstract short getSuperscriptXSize();

  public abstract short getSuperscriptYSize();

  public abstract short getStrikeoutPosition();

  public abstract short getStrikeoutSize();

  public abstract short getHorizontalCaretSlopeRise();

  public abstract short getHorizontalCaretSlopeRun();

  public abstract short getVerticalCaretOffset();

  public abstract short getVerticalCaretSlopeRise();

  public abstract short getVerticalCaretSlopeRun();

  public abstract int getMaxSizeOfInstructions();

  public abstract int getMaxFunctionDefs();

  public abstract int getUnits_per_em();

  public abstract int getNumberOfGlyphs();

  public abstract int getMaxContours();

  public abstract int getMaxInstructionDefs();

  public abstract int getMaxTwilightPoints();

  public abstract int getMaxPoints();

  public abstract int getMaxStackElements();

  public abstract int getMaxStorage();

  public abstract int getMaxZones();

  /**
   * The four memory getters return long, which gives room for values above the int range.
   */
  public abstract long getMinMemType1();

  public abstract long getMaxMemType1();

  public abstract long getMinMemType42();

  public abstract long getMaxMemType42();

  public abstract short getType();

  public abstract int getMaxComponentDepth();

  public abstract int getMaxComponentElements();

  public abstract short getXMaxExtent();

  public abstract short getYMaxExtent();

  public abstract int getWidthClass();

  public abstract int getTableCount();

  public abstract int getWeightClass();

  public abstract short getAvgCharWidth();

  public abstract short getBBox_xMax();

  public abstract short getBBox_xMin();

  public abstract short getBBox_yMax();

  public abstract short getBBox_yMin();

/**
 * Horizontal and vertical line gaps, as signed shorts like the ascent and descent getters.
 */
public abstract short getHorizontalLineGap();
public abstract short getVerticalLineGap();
}
