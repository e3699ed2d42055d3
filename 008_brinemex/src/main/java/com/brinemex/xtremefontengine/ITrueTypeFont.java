package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

/**
 * Specifies all the features implemented by a True Type or Open Type Font.
 * TrueType Font details
 */
public interface ITrueTypeFont extends IFont, ITrueTypeAttributes 
{
	/**
	 * Returns the file format for the font.
	 * 
	 * @return FontType <code>FontType</code> for this font file
	 */
	FontType getFontType();

	/**
	 * Return the font family name
	 * 
	 * @return String font family
	 */
	public String getFontFamilyName();

	/**
	 * Redeclared from ITrueTypeAttributes with an identical signature. Changing a return type here
	 * would clash with the inherited method and stop implementing classes from compiling.
	 */
	public String getFontSubFamilyName(); 

	public String getFullFontName(); 

	public String getCompatibleFullName(); 

	/**
	 * Copyright notice
	 * @return copyright notice string
	 */
	public String getCopyrightNotice(); 

	/**
	 * PostScript name
	 * @return PostScript name
	 */
	public String getPostscriptName(); 

	public List<EncodingType> getSupportedEncodings();

	public String getManufacturer(); 

	public String getDescription(); 

	public String getVendorURL(); 

	public String getDesignerURL(); 

	public String getDesigner(); 

	public String getLicenseDescription(); 

	public String getLicenseInfoURL(); 

	public String getVersion(); 

	public String getUniqueFontIdentifier(); 

	public String getTrademark(); 

	public String getPreferredFamily(); 

	public String getPreferredSubFamily(); 

	/**
	 * The font sample text for display
	 * @return sample text
	 */
	public String getSampleText(); 

	// table dir 

	public String[] getAvailableTables();

	public int getTableCount();

	public int getNumberOfGlyphs(); 

	/**
	 * Metrics in design units convert to size by multiplying by fontSize over this value. With
	 * 2048 units per em, a 1024-unit advance at 10 pt is 5 pt.
	 */
	public int getUnits_per_em();

	/**
	 * Returns the font bounding box values in the order xMin, yMin, xMax and yMax.
	 *  
	 * @return int[] font bounding box
	 */
	public int[] getBBox();

	/**
	 * The 'hhea' table stores advanceWidthMax as unsigned 16-bit, but it comes back as a short, so
	 * a value of 40000 arrives as -25536. Mask with 0xFFFF to recover it.
	 */
	public short getAdvanceWidthMax();

	public short getAdvanceHeightMax();
	public short getMinLeftSideBearing();

	public short getMinRightSideBearing();
	public short getXMaxExtent();
	public short getYMaxExtent();

	public int getTypoAscender();

	public int getTypoDescender();
	public int getTypoLineGap();

	public short getAvgCharWidth();

	public int getWeightClass();
	public int getWidthClass();
	public int getWinAscent();
	/**
	 * The attribute documentation gives this as a positive depth below the baseline, unlike
	 * getTypoDescender, which is negative. Subtract it from the baseline rather than adding it.
	 */
	public int getWinDescent();
	public short getMinTopSideBearing();
	public short getMinBottomSideBearing();

	public short getHorizontalCaretSlopeRise();
	public int getMaxComponentDepth();
	public short getVerticalCaretSlopeRise(); // Vertical Caret Slope Rise
	public int getMaxStorage();
	public short getVerticalCaretSlopeRun(); // Vertical Caret Slope Run
	public short getVerticalCaretOffset(); // Vertical Caret Offset
	public int getMaxFunctionDefs();
	public int getMaxInstructionDefs();
	public int getMaxTwilightPoints();

	public int getMaxZones();
	public int getMaxStackElements();

	public short getType();

	/**
	 * Measured in degrees counterclockwise from vertical, as the 'post' table defines it, so a
	 * font that leans right gives a negative angle such as -12.0.
	 */
	public double getItalicAngle();

	public short getUnderlineThickness();
	public short getUnderlinePosition();

	public short getSubscriptXSize();
	public short getSubscriptYSize();
	public short getSubscriptXOffset();
	public short getSubscriptYOffset();
	
	public short getSuperscriptXSize();
	public short getSuperscriptYSize();
	public short getSuperscriptXOffset();
	public short getSuperscriptYOffset();
	public short getStrikeoutSize();
	public short getStrikeoutPosition();

	public int getFirstCharIndex();
	/**
	 * Comes from a 16-bit OS/2 field, so a font with characters beyond U+FFFF reports 0xFFFF here.
	 * This range does not show whether supplementary characters are present.
	 */
	public int getLastCharIndex();

	public short getVerticalAscent();
	public short getVerticalDescent();
	public short getHorizontalAscent();
	public short getHorizontalDescent();
	public short getVerticalLineGap();
	public short getHorizontalLineGap();

	public int getMaxCompositePoints();
	public int getMaxCompositeContours();
	public int getMaxPoints();
	public int getMaxContours();
	public int getMaxSizeOfInstructions();
	public int getMaxComponentElements();
	public long getFixedPitch();
	public long getMaxMemType42();
	public long getMinMemType1();
	public long getMaxMemType1();

	public short getBBox_xMin();
	public short getBBox_yMin();
	public short getBBox_xMax();
	public short getBBox_yMax();
	
	/**
	 * Returns the outline for the glyph of a particular character code.
	 * @param charCode the character code
	 * @param fontSize the size of the font
	 * @param rotate the glyph rotation in degrees
	 * @param ref {@link EncodingType} object of the encoding 
	 * @return {@link GeneralPath} object of the concerned glyph, the blank glyph if the glyph is not found 
	 * @throws IOException
	 * @throws XFEException
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int rotate, EncodingType ref) throws IOException, XFEException;

	/**
	 * Returns the outline for the glyph for a particular glyph name.
	 * @param glyphName the glyph name from the new encoding to be converted to the underlying font encoding
	 * @param fontSize the size of the font
	 * @param rotate the glyph rotation in degrees
	 * @param ref reference of type <code>EncodingType</code> to the new encoding
	 * @return a <code>GeneralPath</code> of the glyph outline or blankshape
	 * @throws IOException
	 * @throws XFEException
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int rotate, EncodingType ref)
			throws IOException, XFEException;

	/**
	 * Returns the Outline for the glyph index
	 * @param index glyph index to return the outline
	 * @param fontSize the size of the font
	 * @param rotate the glyph rotation in degrees
	 * @param ref reference of type <code>EncodingType</code> to the new encoding
	 * @return a <code>GeneralPath</code> of the glyph outline or blankshape
	 * @throws IOException
	 * @throws XFEException
	 */
	public GeneralPath getOutlineForGlyphID(int index, float fontSize, int rotate, EncodingType ref)
			throws IOException, XFEException;

	/**
	 * Returns the Shape of the glyph index
	 * @param index glyph index to return the shape
	 * @param fontSize the size of the font
	 * @param rotate the glyph rotation in degrees
	 * @return a <code>GlyphInfo2</code> object of the glyph outline or blankshape
	 * @throws IOException
	 * @throws XFEException
	 */
	public GlyphInfo2 getShapeForGlyphIndex(int index, float fontSize, int rotate) throws IOException,
			XFEException;
	
	/**
	 * Returns glyph id for the given charcode and encoding reference.
	 * @param charCode Character code for which glyph id is to be returned. 
	 * @param ref Reference of type <code>EncodingType</code> pointing to the new encoding
	 * @return glyph id for the specified character code and the new encoding reference
	 * @throws XFEException 
	 */
	public int getGlyphID(int charCode, EncodingType ref) throws XFEException;
	
	/**
	 * Returns glyph name for the glyph id in the underlying encoding.
	 * @param glyphId glyph id for which glyph name is to be returned.
	 * @return glyph name for the spefied glyph id
	 */
	public String getGlyphName(int glyphId);

	public int getGlyphID(String glynName);

	/**
	 * Because the result is a TreeMap, iteration always visits its keys from lowest to highest.
	 */
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType ref);

	/**
	 * Argument order matters: kerning is defined for a left glyph followed by a right glyph, so
	 * swapping the two asks for a different pair.
	 */
	public int getKern(int leftGlyph, int rightGlyph);

	/**
	 * scale is an int, so a fractional size cannot be passed here the way it can to the outline
	 * methods, which take a float fontSize.
	 */
	public float getAdvanceWidthX(int glyphId, int scale);

	public GlyphInfo2 getGlyphInfo(int glyphId);
	
	/**
	 * Used together with getPropertyCount to walk the properties. Both declare XFEException, so
	 * enumeration can fail at either call.
	 */
	public FontPropertyInfo getPropertyInfo(int index)throws XFEException ;
	
	public int getPropertyCount() throws XFEException;

	/**
	 * Interface members are implicitly public, so leaving out the modifier here changes nothing.
	 */
	void close() throws IOException;
}
