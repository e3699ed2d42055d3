/*
 * Declares read-only access to a font's identity strings, metrics and limits. Names, URLs and
 * licence text come back as String, per-font metrics as short or int, memory hints as long, the
 * italic angle as double, and the bounding box both as four short edges and as an int[]. Every
 * method is a getter, so implementations decide when the values are loaded. ITrueTypeFont extends
 * this interface and repeats many of these declarations with the same signatures.
 */
package com.brinemex.xtremefontengine;

import java.util.List;

public interface ITrueTypeAttributes {

    public String getDesignerURL();

    public int getMaxPoints();

    public int getMaxComponentDepth();

    public int getFirstCharIndex();

    /**
     * Returns EncodingType values, the same type that ITrueTypeFont's charcode, outline and
     * glyph-id methods take as their encoding argument.
     */
    public List<EncodingType> getSupportedEncodings();

    public short getMinBottomSideBearing();

    public short getSubscriptYOffset();

    public String getPreferredFamily();

    public short getVerticalDescent();

    public short getStrikeoutPosition();

    public int getMaxFunctionDefs();

    /**
     * Memory hints return long; in the TrueType 'post' table they are 32-bit unsigned and can
     * exceed the int range.
     */
    public long getMinMemType1();

    public String getTrademark();

    public int getMaxInstructionDefs();

    public short getVerticalCaretSlopeRun();

    public short getBBox_yMin();

    public short getBBox_xMin();

    public int getTypoDescender();

    public short getXMaxExtent();

    public short getMinLeftSideBearing();

    public short getSuperscriptXSize();

    public int getWinDescent();

    public String[] getAvailableTables();

    public int getMaxContours();

    public String getDesigner();

    public int getLastCharIndex();

    public short getSuperscriptYSize();

    public short getSubscriptYSize();

    public int getWidthClass();

    public int getTableCount();

    public short getSuperscriptYOffset();

    public long getMinMemType42();

    public String getVersion();

    public short getSubscriptXOffset();

    public short getType();

    public short getSuperscriptXOffset();

    public String getSampleText();

    public String getLicenseInfoURL();

    public int getTypoAscender();

    public short getAvgCharWidth();

    public int getMaxTwilightPoints();

    public long getMaxMemType1();

    public short getVerticalAscent();

    public short getYMaxExtent();

    public short getVerticalCaretSlopeRise();

    public int getMaxCompositePoints();

    public short getVerticalLineGap();

    public double getItalicAngle();

    public short getMinTopSideBearing();

    public short getVerticalCaretOffset();

    public String getLicenseDescription();

    /**
     * A long, not a boolean: in the 'post' table this is a 32-bit unsigned field where zero means
     * proportional and any nonzero value means fixed pitch.
     */
    public long getFixedPitch();

    public String getPreferredSubFamily();

    public short getAdvanceWidthMax();

    public short getHorizontalLineGap();

    public int getMaxZones();

    public String getFontSubFamilyName();

    public int getMaxComponentElements();

    public String getVendorURL();

    public short getSubscriptXSize();

    public short getHorizontalCaretSlopeRise();

    public short getAdvanceHeightMax();

    public short getHorizontalAscent();

    public int getNumberOfGlyphs();

    public short getHorizontalDescent();

    public FontType getFontType();

    public long getMaxMemType42();

    public int getWeightClass();

    public short getMinRightSideBearing();

    public String getFullFontName();

    public short getStrikeoutSize();

    public String getCompatibleFullName();

    public short getUnderlinePosition();

    public String getDescription();

    public short getBBox_xMax();

    public short getBBox_yMax();

    public short getUnderlineThickness();

    public String getCopyrightNotice();

    public String getPostscriptName();

    /**
     * Design units per em; to turn a design-unit metric into points, multiply by the point size
     * and divide by this, e.g. 1434 at 12 pt with 2048 units gives about 8.4.
     */
    public int getUnits_per_em();

    public int getWinAscent();

    public int getMaxCompositeContours();

    public String getUniqueFontIdentifier();

    public String getManufacturer();

    public int getMaxSizeOfInstructions();

    public int getMaxStorage();

    public int getMaxStackElements();

    public int getTypoLineGap();

    public String getFontFamilyName();

    /**
     * Bounding box as one int[], next to the four separate short edge getters; the interface
     * itself does not fix the element order.
     */
    public int[] getBBox();

}
