/*
 * Declares the read-only view of a TrueType font on top of IFont and ITrueTypeAttributes: many
 * metric and naming getters, glyph lookups between character codes, names and IDs, and outline
 * builders that turn one glyph into a GeneralPath at a given point size. Lookups keyed by
 * character code take an EncodingType, and getSupportedEncodings lists the encodings a font
 * offers.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

public interface ITrueTypeFont extends IFont, ITrueTypeAttributes
{
   
    public short getMinTopSideBearing();

    
    public String getUniqueFontIdentifier();

    
    public int getWinDescent();

    
    public short getStrikeoutPosition();

    
    public long getMaxMemType42();

    
    public int getMaxSizeOfInstructions();

    
    /**
     * The glyph IDs form an ordered pair, left then right, so swapping them asks about a different
     * kerning pair.
     */
    public int getKern(int leftGlyph, int rightGlyph);

    
    public int getMaxComponentElements();

    
    public short getVerticalLineGap();
 
    
    public double getItalicAngle();

    
    public String getTrademark();

    
    public int getFirstCharIndex();

    
    public String getPreferredFamily();

    
    public short getMinLeftSideBearing();

    
    public String getVendorURL();

    
    /**
     * The four getBBox_ edge getters each return one short value, while getBBox returns the box as
     * a single int array.
     */
    public short getBBox_yMin();

    
    public short getBBox_yMax();

   
    public int getMaxStackElements();

    
    public short getXMaxExtent();

   
    public short getAdvanceWidthMax();

    
    public int getTypoLineGap();

    
    public long getMinMemType1();

    
    public short getHorizontalDescent();

    
    public short getUnderlineThickness();

    
    public short getMinRightSideBearing();

    
    public short getMinBottomSideBearing();

    
    public String getDescription();

    
    public String[] getAvailableTables();

    
    public short getAdvanceHeightMax();

    
    public int getWeightClass();

    
    public String getPostscriptName();

    
    public int getMaxZones();
 
    
    public short getHorizontalCaretSlopeRise();

   
    public int getTypoDescender();

    
    public short getVerticalDescent();

    
    public short getVerticalCaretSlopeRun();

    
    public String getManufacturer();

    
    public short getVerticalAscent();

   
    public short getSubscriptXOffset();

    
    public int getMaxInstructionDefs();

    
    public short getBBox_xMin();

    
    public short getSubscriptYOffset();

    
    public short getHorizontalAscent();

    
    public String getLicenseDescription();

    
    public int getMaxComponentDepth();

    
    public int getMaxPoints();

    
    public short getBBox_xMax();

    
    /**
     * Unlike the short-valued font metrics, this depends on a glyph ID and a point size and
     * answers in float.
     */
    public float getAdvanceWidthX(int glyphId, int pointSize);

    
    public short getSuperscriptXOffset();

    
    public short getYMaxExtent();

   
    public short getType();

    
    public int getLastCharIndex();

    
    public String getSampleText();

    
    public short getStrikeoutSize();

    
    public int getTypoAscender();

   
    public String getDesigner();

    
    public int getUnits_per_em();

    
    public short getHorizontalLineGap();

    
    public int getNumberOfGlyphs();

    
    public int getMaxContours();

    
    public short getAvgCharWidth();

    
    public String getVersion();

    
    public String getFontSubFamilyName();

    
    public short getVerticalCaretOffset();

    
    public String getFullFontName();

    
    public int getWidthClass();

    
    public String getPreferredSubFamily();

    
    /**
     * Declares IOException, so releasing the font is itself a step that can fail and must be
     * handled by callers.
     */
    public void close() throws IOException;

    
    public int getMaxCompositeContours();

    
    public String getFontFamilyName();

    
    public long getFixedPitch();

    
    public short getSubscriptYSize();

    
    /**
     * The three outline entry points differ only in how the glyph is chosen: by glyph name here,
     * by character code or by glyph ID; all take a point size, an int in the resolution slot and
     * an encoding, and may throw IOException or XFEException.
     */
    public GeneralPath getOutlineForGlyphName(String glyphName, float pointSize, int resolution, EncodingType encoding)
            throws IOException, XFEException;

    
    public int getMaxFunctionDefs();

   
    public short getVerticalCaretSlopeRise();

   
    public short getUnderlinePosition();

   
    public short getSuperscriptYOffset();

   
    public List<EncodingType> getSupportedEncodings();

    
    public GeneralPath getOutlineForCharcode(int charcode, float pointSize, int resolution, EncodingType encoding)
            throws IOException, XFEException;

    
    public short getSuperscriptYSize();

    
    public int getTableCount();

    
    /**
     * Declared without public, but interface methods are implicitly public, so it is as visible as
     * its neighbours; getMinMemType1 is the separate sibling.
     */
    long getMaxMemType1();

    
    public String getCompatibleFullName();

    
    public short getSuperscriptXSize();

    
    /**
     * The character-code lookup needs an encoding and can throw XFEException, while the name-based
     * overload below declares no checked exception.
     */
    public int getGlyphID(int charcode, EncodingType encoding) throws XFEException;

    
    public short getSubscriptXSize();

    
    public String getCopyrightNotice();

    
    public int getMaxCompositePoints();

    
    /**
     * Takes an index only, whereas getShapeForGlyphIndex also takes size and resolution and may
     * throw; both return GlyphData.
     */
    public GlyphData getGlyphInfo(int index);
    
    
    public String getGlyphName(int index);

    
    public int getGlyphID(String glyphName);
    
    
    public String getDesignerURL();

    
    public GlyphData getShapeForGlyphIndex(int glyphIndex, float pointSize, int resolution)
            throws IOException, XFEException;

    
    public int getMaxTwilightPoints();

    
    public int getMaxStorage();

    
    public FontType getFontType();

   
    public int getWinAscent();

    
    public int[] getBBox();

   
    public String getLicenseInfoURL();
    
    /**
     * The third parameter is named i but sits where getOutlineForCharcode takes its resolution.
     */
    public GeneralPath getOutlineForGlyphID( int glyphID, float pointSize, int i, EncodingType encoding ) throws IOException, XFEException;
    
    /**
     * Returns a TreeMap, so iteration runs in ascending key order for the chosen encoding.
     */
    public TreeMap<Integer,Integer> getGlyphIdDict( EncodingType encodingType );

	/**
	 * This and getPropertyInfo form an index-based pair of property accessors, each declaring
	 * XFEException.
	 */
	public int getPropertyCount() throws XFEException;

	public FontPropertyInfo getPropertyInfo(int index) throws XFEException;

	
}
