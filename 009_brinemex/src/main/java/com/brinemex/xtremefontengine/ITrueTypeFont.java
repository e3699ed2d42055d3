/*
 * Declares the read side of a TrueType font on top of IFont and ITrueTypeAttributes: descriptive
 * strings, global metrics as primitive values, and glyph services. A character code (under a given
 * EncodingType) or a glyph name is mapped to a glyph index. An index, code or name is then turned
 * into a GeneralPath outline scaled by a size and a style. Kerning takes two glyph indices, so
 * callers resolve indices first. Font properties are enumerated by a count plus an index lookup.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

/** This interface describes the functionality provided by TrueType based fonts.
 */
public interface ITrueTypeFont extends IFont, ITrueTypeAttributes {
		
	/**
	 * Text fields of the font; each returns a String and declares no checked exception.
	 */
	public String getSampleText();
	public String getFullFontName();
	public String getFontFamilyName();
	public String getFontSubFamilyName();
	public String getUniqueFontIdentifier();
	public String getVersion();
	public String getPostscriptName();
	public String getTrademark();
	public String getManufacturer();
	public String getDesigner();
	public String getDescription();
	public String getVendorURL();
	public String getDesignerURL();
	public String getLicenseDescription();
	public String getLicenseInfoURL();
	public  String getCopyrightNotice();
	public String getPreferredFamily();
	public String getPreferredSubFamily();
	public String getCompatibleFullName();
	public FontType getFontType();
	public short getType();	
	public int getNumberOfGlyphs();
	/**
	 * The array form uses int while the per-edge accessors below return short; the element order
	 * of the array is set by the implementation, so use the named getters when one specific edge
	 * is needed.
	 */
	public int[] getBBox();
	public short getXMaxExtent();
	public short getYMaxExtent();
	public short getBBox_xMax();
	public short getBBox_xMin();
	public short getBBox_yMax();
	public short getBBox_yMin();
	public long getFixedPitch();
	public int getUnits_per_em();
	public double getItalicAngle();
	public short getUnderlinePosition();
	public short getUnderlineThickness();
	public int getMaxPoints();
	public int getMaxContours();
	public int getMaxCompositePoints();
	public int getMaxCompositeContours();
	public int getMaxZones();
	public int getMaxTwilightPoints();
	public int getMaxStorage();
	public int getMaxFunctionDefs();
	public int getMaxInstructionDefs();
	public int getMaxSizeOfInstructions();
	public int getMaxStackElements();
	public int getMaxComponentElements();
	public int getMaxComponentDepth();
	public int getFirstCharIndex();
	public int getLastCharIndex();
	public int getTypoDescender();
	public int getTypoLineGap();
	public int getTypoAscender();
	public short getHorizontalLineGap();
	public short getHorizontalAscent();
	public short getHorizontalDescent();
	public short getVerticalLineGap();
	public short getVerticalAscent();
	public short getVerticalDescent();
	public int getWinAscent();
	public int getWinDescent();
	public short getVerticalCaretOffset();
	public long getMaxMemType42();
	public long getMinMemType1();
	public long getMaxMemType1();	
	public short getAvgCharWidth();	
	public int getWidthClass();
	public int getWeightClass();
	public short getStrikeoutSize();  
	public short getStrikeoutPosition();
	public short getSuperscriptYSize();
	public short getSuperscriptYOffset();
	public short getSuperscriptXSize();
	public short getSuperscriptXOffset();
	public short getSubscriptYSize();
	public short getSubscriptYOffset();
	public short getSubscriptXSize();
	public short getSubscriptXOffset();
	public short getAdvanceWidthMax();
	public short getAdvanceHeightMax();
	public short getMinLeftSideBearing();
	public short getMinTopSideBearing();
	public short getMinRightSideBearing();
	public short getMinBottomSideBearing();
	public short getVerticalCaretSlopeRise();
	public short getVerticalCaretSlopeRun();
	public short getHorizontalCaretSlopeRise();
	/**
	 * Outline by glyph index. The encoding is still required even though the glyph is already
	 * identified, and both I/O and engine failures surface as checked exceptions.
	 */
	public GeneralPath getOutlineForGlyphID(int glyphId, float fontHeight, int fontStyles, EncodingType encoding) throws IOException, XFEException;
	public float getAdvanceWidthX(int codePoint, int pixelsPerEm);
	public List<EncodingType> getSupportedEncodings();
	/**
	 * Returned as a TreeMap, so iterating it visits keys in ascending numeric order; one map is
	 * requested per encoding.
	 */
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding);
	/**
	 * Works on glyph indices, not character codes; resolve each character with getGlyphID first.
	 */
	public int getKern(int firstGlyphIndex, int secondGlyphIndex);
	/**
	 * The code-based lookup depends on an encoding and may throw XFEException; the name-based
	 * overload below declares no checked exception.
	 */
	public int getGlyphID(int charCode, EncodingType encoding) throws XFEException;
	public int getGlyphID(String glyphName);
	public String getGlyphName(int glyphIndex);
	public GlyphData getGlyphInfo(int glyphIndex);
	/**
	 * Same outline service addressed by character code, beside the glyph-ID and glyph-name
	 * variants; all three take an encoding and share the same exception contract.
	 */
	public GeneralPath getOutlineForCharcode(int charcode, float fontSize, int fontStyle, EncodingType encoding) throws IOException, XFEException;
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontHeight, int fontStyle, EncodingType encoding) throws IOException, XFEException;
	/**
	 * Takes no encoding and returns GlyphData instead of a bare path; getGlyphInfo returns
	 * GlyphData for an index without any size.
	 */
	public GlyphData getShapeForGlyphIndex(int glyphIndex, float fontSize, int style) throws IOException, XFEException;
	/**
	 * Declared to throw IOException, so callers that must release the font should call it from a
	 * finally block.
	 */
	public void close() throws IOException;
	public int getTableCount();
	/**
	 * Returns a string array of all the tables which are present in 
	 * this font object
	 * 
	 * @return Returns a string array of all the tables which are present in 
	 * this font object
	 */
	public String[] getAvailableTables();
	/**
	 * Count and index lookup enumerate the font's properties; these lack a modifier but are
	 * implicitly public as interface members, and both may throw XFEException.
	 */
	int getPropertyCount() throws XFEException;
	FontPropertyInfo getPropertyInfo(int index) throws XFEException;
}
