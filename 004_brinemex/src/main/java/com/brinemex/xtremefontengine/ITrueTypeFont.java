package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

/**
 * TrueType interface containing all the methods that are specific to TTF font type. Common ones are inherited from IFont.
 */
public interface ITrueTypeFont extends IFont, ITrueTypeAttributes {

	/**
	 * Gets the glyph ID for the given character's character code. Font encoding
	 * values are indicated with the help of <code>EncodingType</code>
	 * enumerations.
	 * 
	 * @param charcode
	 *            Character code of the character for which the corresponding
	 *            glyph need to be found.
	 * @param encodingType
	 *            The <code>EncodingType</code> to use when getting the glyph
	 *            for the character's character code.
	 * @return The glyph index for the character code using the encoding given
	 * @throws XFEException
	 * @see com.brinemex.xtremefontengine.EncodingType
	 */
	int getGlyphID(int charcode, EncodingType encodingType)
			throws XFEException;

	/**
	 * Returns a glyph info object using the glyphID provided.
	 * 
	 * @param glyphIndex
	 *            The index of the glyph.
	 * @return A glyphInfo object.
	 */
	GlyphInfo getGlyphInfo(int glyphIndex);

	/**
	 * Gets the horizontal (X) kerning value between the left-right glyph
	 * indices pair given. The parameters are glyph indices and not character
	 * codes.
	 */
	int getKern(int leftGlyphID, int rightGlyphID);

	/**
	 * Gets the glyph name for the glyph index given.
	 * 
	 * @param glyphIndex
	 *            The glyph id of the glyph
	 * @return glyph name string
	 */
	String getGlyphName(int glyphIndex);

	/**
	 * Gets the glyph id for the glyph name given.
	 * 
	 * @return the glyph id of the glyph
	 */
	int getGlyphID(String glyphName);

	/**
	 * From here on, every declaration repeats one already inherited from IFont or
	 * ITrueTypeAttributes with the same signature. The repeats add no contract, but a return type
	 * changed in only one place can clash with the others and stop the interface from compiling.
	 */
	short getType();

	int getMaxInstructionDefs();

	short getVerticalCaretSlopeRise();

	int getNumberOfGlyphs();

	int getMaxZones();

	short getSubscriptXSize();

	short getVerticalAscent();

	short getHorizontalCaretSlopeRise();

	int getMaxPoints();

	int getWidthClass();

	/**
	 * Returns a the advance width of the glyph corresponding to the glyphIndex
	 * given.
	 */
	float getAdvanceWidthX(int glyphIndex, int units_per_em);

	short getHorizontalLineGap();

	short getAdvanceHeightMax();

	short getSuperscriptXSize();

	/**
	 * This is the same method as IFont.getOutlineForCharcode. Keep parameter types and thrown
	 * exceptions identical, or the redeclaration becomes a conflicting one.
	 */
	GeneralPath getOutlineForCharcode(int charcode, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	int getMaxFunctionDefs();

	int getMaxStorage();

	short getUnderlinePosition();

	short getVerticalLineGap();

	String getCopyrightNotice();

	short getBBox_yMin();

	short getHorizontalDescent();

	short getXMaxExtent();

	int getMaxStackElements();

	short getMinBottomSideBearing();

	int getFirstCharIndex();

	short getVerticalDescent();

	short getMinTopSideBearing();

	/**
	 * The long here must stay long. Narrowing it would conflict with the same method in
	 * ITrueTypeAttributes.
	 */
	long getFixedPitch();

	String getFontFamilyName();

	String getManufacturer();

	List<EncodingType> getSupportedEncodings();

	/**
	 * This is a primitive double, so unlike the Double returned by the CFF and Type 1 interfaces
	 * it can never be null.
	 */
	double getItalicAngle();

	long getMaxMemType42();

	int getMaxSizeOfInstructions();

	int getLastCharIndex();

	String getUniqueFontIdentifier();

	int getMaxComponentElements();

	short getUnderlineThickness();

	String getLicenseDescription();

	short getStrikeoutSize();

	/**
	 * Gets the glyph ID map for the given encoding.
	 */
	TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding);

	short getHorizontalAscent();

	short getAdvanceWidthMax();

	int getUnits_per_em();

	short getSubscriptXOffset();

	short getSuperscriptXOffset();

	short getYMaxExtent();

	String getPostscriptName();

	long getMaxMemType1();

	String getDesignerURL();

	short getMinRightSideBearing();

	int getWeightClass();

	int getWinDescent();

	int getTypoDescender();

	int getTypoAscender();

	int getTypoLineGap();

	short getStrikeoutPosition();

	short getVerticalCaretOffset();

	int getMaxTwilightPoints();

	short getVerticalCaretSlopeRun();

	short getSubscriptYSize();

	int getMaxComponentDepth();

	long getMinMemType1();

	short getAvgCharWidth();

	short getSuperscriptYOffset();

	short getBBox_xMax();

	int getMaxCompositePoints();

	/**
	 * getBBox returns an int array, while getBBox_xMin and its siblings return the same components
	 * as shorts.
	 */
	int[] getBBox();

	int getWinAscent();

	GeneralPath getOutlineForGlyphName(String glyphName, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int horizontalScaling, EncodingType encoding) throws IOException,
			XFEException;

	/**
	 * Unlike the outline getters, this returns a GlyphInfo and takes em_Y_size instead of
	 * fontSize. getGlyphInfo returns the same type without any size argument.
	 */
	GlyphInfo getShapeForGlyphIndex(int glyphIndex, float em_Y_size,
			int horizontalScaling) throws IOException, XFEException;

	String getCompatibleFullName();

	/**
	 * IFont documents getPropertyCount as the table count for TrueType. getTableCount is a
	 * separate method, and nothing declared here ties the two together.
	 */
	int getPropertyCount() throws XFEException;

	int getTableCount();

	FontPropertyInfo getPropertyInfo(int infoID) throws XFEException;

	void close() throws IOException;

	String getPreferredFamily();

	String getLicenseInfoURL();

	String getVersion();

	short getBBox_yMax();

	String getFullFontName();

	String getFontSubFamilyName();

	String getSampleText();

	String getPreferredSubFamily();

	short getSubscriptYOffset();

	short getSuperscriptYSize();

	String getTrademark();

	String getDesigner();

	String getDescription();

	int getMaxCompositeContours();

	short getMinLeftSideBearing();

	int getMaxContours();

	FontType getFontType();

	short getBBox_xMin();

	String[] getAvailableTables();

	String getVendorURL();

}
