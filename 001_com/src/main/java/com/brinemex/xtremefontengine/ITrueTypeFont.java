/*
 * Adds glyph operations to IFont and the TrueType attribute getters. A character code under an
 * EncodingType, or a PostScript glyph name, is turned into a glyph id. That id then yields a
 * GeneralPath outline at a given size and rendering quality, a Glyph shape, an advance width, a
 * name, and kerning against a second id. The outline and shape calls declare IOException and
 * XFEException. Many getters repeat ITrueTypeAttributes with identical signatures, which Java
 * merges into one method; changing a return type on only one side stops the code compiling, and
 * changing parameters on one side creates a second overload.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

public interface ITrueTypeFont extends IFont, ITrueTypeAttributes {

    public String getDesigner();

    public short getStrikeoutSize();

    public int getMaxComponentDepth();

    public short getUnderlinePosition();

    public int getMaxTwilightPoints();

    public int getWinDescent();

    public String getDescription();

    /**
     * The name-based path; getGlyphID(String) and getGlyphName(int) expose the name and id link as
     * standalone lookups.
     */
    public GeneralPath getOutlineForGlyphName(String postscriptName, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    public short getSuperscriptYSize();

    public int getMaxContours();

    public short getMinTopSideBearing();

    public int[] getBBox();

    public short getMinLeftSideBearing();

    public int getMaxStackElements();

    public int getMaxInstructionDefs();

    public short getSubscriptXOffset();

    public short getSuperscriptXSize();

    public int getMaxCompositePoints();

    public short getHorizontalCaretSlopeRise();

    public String getPostscriptName();

    public String getCompatibleFullName();

    public short getMinBottomSideBearing();

    public short getVerticalCaretSlopeRun();

    public short getSuperscriptYOffset();

    public String getFontFamilyName();

    public int getTypoLineGap();

    public short getStrikeoutPosition();

    public short getAvgCharWidth();

    public short getSubscriptYSize();

    public short getSubscriptYOffset();

    public String getUniqueFontIdentifier();

    /**
     * Integer to Integer for one encoding; as a TreeMap its keys iterate in ascending numeric
     * order.
     */
    public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding);

    public String getFullFontName();

    public short getMinRightSideBearing();

    public short getBBox_xMax();

    public String getPreferredSubFamily();

    /**
     * Takes no EncodingType, as the index is already a glyph id, and returns a Glyph rather than a
     * bare GeneralPath.
     */
    public Glyph getShapeForGlyphIndex(int glyphIndex, float fontSize, int renderingQuality) throws IOException, XFEException;

    public String getPreferredFamily();

    public short getYMaxExtent();

    public String getLicenseInfoURL();

    public String getFontSubFamilyName();

    public short getVerticalLineGap();

    public GeneralPath getOutlineForCharcode(int charcode, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    public long getFixedPitch();

    public int getMaxPoints();

    public int getNumberOfGlyphs();

    public String getTrademark();

    public short getBBox_yMin();

    public int getLastCharIndex();

    public short getHorizontalLineGap();

    public int getWidthClass();

    public short getVerticalAscent();

    public String getCopyrightNotice();

    public String getVendorURL();

    public short getAdvanceWidthMax();

    public String getGlyphName(int glyphIndex);

    public String getManufacturer();

    public GeneralPath getOutlineForGlyphID(int glyphIndex, float size, int renderingQuality, EncodingType encoding) throws IOException, XFEException;

    public short getBBox_xMin();

    public String[] getAvailableTables();

    public long getMaxMemType42();

    public int getTypoAscender();

    public List<EncodingType> getSupportedEncodings();

    public short getAdvanceHeightMax();

    public short getType();

    public short getSuperscriptXOffset();

    public int getGlyphID(String postscriptName);

    public short getUnderlineThickness();

    public String getDesignerURL();

    public short getSubscriptXSize();

    public int getMaxComponentElements();

    public int getMaxZones();

    /**
     * Needs only the index and declares no checked exceptions, unlike getShapeForGlyphIndex, which
     * also takes a size and quality and may throw.
     */
    public Glyph getGlyphInfo(int glyphIndex);

    public int getWinAscent();

    public String getSampleText();

    public int getMaxFunctionDefs();

    public void close() throws IOException;

    public float getAdvanceWidthX(int glyphIndex, int renderingQuality);

    public String getLicenseDescription();

    public short getBBox_yMax();

    public int getTableCount();

    public FontType getFontType();

    public double getItalicAngle();

    public short getXMaxExtent();

    /**
     * The charcode form declares XFEException while getGlyphID(String) declares none, so only this
     * overload forces callers to handle it.
     */
    public int getGlyphID(int unicode, EncodingType encoding) throws XFEException;

    /**
     * The pair is ordered, so swapping the arguments asks about a different pair.
     */
    public int getKern(int glyphIndex1, int glyphIndex2);

    public FontPropertyInfo getPropertyInfo(int index) throws XFEException;

    public short getHorizontalDescent();

    public short getVerticalDescent();

    public int getUnits_per_em();

    public int getWeightClass();

    public int getMaxSizeOfInstructions();

    public int getMaxCompositeContours();

    public String getVersion();

    public long getMaxMemType1();

    /**
     * Paired with getPropertyInfo(int) for index-based access to font properties; both declare
     * XFEException.
     */
    public int getPropertyCount() throws XFEException;

    public short getVerticalCaretSlopeRise();

    public short getVerticalCaretOffset();

    public int getTypoDescender();

    public short getHorizontalAscent();

    public int getFirstCharIndex();

    public long getMinMemType1();

    public int getMaxStorage();

}
