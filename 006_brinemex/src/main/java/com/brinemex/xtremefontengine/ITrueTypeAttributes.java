package com.brinemex.xtremefontengine;

import java.util.List;

/**
 * 
 * This interface represents all attributes present in a TrueType Font.
 * 
 */
public interface ITrueTypeAttributes {

	/**
	 * The copyright notice field must contain a string accurately giving
	 * copyright information for the font.
	 * 
	 * @return Copyright notice
	 */
	public abstract String getCopyrightNotice();

	/**
	 * The font subfamily name field must contain a string defining the style of
	 * the font.
	 * 
	 * @return Font subfamily name for the font
	 */
	public abstract String getFontSubFamilyName();

	/**
	 * The font subfamily name field must contain a string. The full font name
	 * given in this string should be in a form that is appropriate to be used
	 * along with nonprinting characters on the Macintosh.
	 * 
	 * @return Unique font identifier
	 */
	public abstract String getUniqueFontIdentifier();

	/**
	 * This field must contain a string which represents the family part of the
	 * full font name.
	 * 
	 * @return Font family name
	 * 
	 */
	public abstract String getFontFamilyName();

	/**
	 * The trademark field must contain a string which identifies a trademark of
	 * the font
	 * 
	 * 
	 * @return Trademark
	 */
	public abstract String getTrademark();

	/**
	 * The manufacturer field must contain a string which represents the name of
	 * the manufacturer.
	 * 
	 * 
	 * @return Manufacturer
	 */
	public abstract String getManufacturer();

	/**
	 * The designer field must contain a string which represents the name of the
	 * designer.
	 * 
	 * 
	 * @return Designer
	 */
	public abstract String getDesigner();

	/**
	 * The description field must contain a string which describes the typeface.
	 * 
	 * 
	 * @return Description
	 */
	public abstract String getDescription();

	/**
	 * This field must include a valid URL which is the address of the vendor.
	 * 
	 * 
	 * @return Vendor URL
	 */
	public abstract String getVendorURL();

	/**
	 * This field must include a valid URL with information about the designer
	 * of the font.
	 * 
	 * 
	 * @return Designer URL
	 */
	public abstract String getDesignerURL();

	/**
	 * This field may contain a description of the license for this font. The
	 * string may be in multiple languages.
	 * 
	 * 
	 * @return The license description
	 */
	public abstract String getLicenseDescription();

	/**
	 * This field must include a valid URL where a user may be able to get
	 * additional licensing information.
	 * 
	 * 
	 * @return The license information URL
	 */
	public abstract String getLicenseInfoURL();

	/**
	 * This field must include a string defining a specific font family that is
	 * appropriate to display if the name identified as Font Family Name is too
	 * large to be used in the user interface. This requires that the four
	 * proscribed subfamilies must appear for the font utility to color link and
	 * figure out the proper name.
	 * 
	 * 
	 * @return The Preferred Family
	 */
	public abstract String getPreferredFamily();

	/**
	 * This field must include a string defining a specific subfamily that is
	 * appropriate to display if the name identified as Font Subfamily Name is
	 * too large to be used in the user interface. This requires that the four
	 * proscribed subfamilies must appear for the font utility to color link and
	 * figure out the proper name.
	 * 
	 * 
	 * @return The preferred subfamily
	 */
	public abstract String getPreferredSubFamily();

	/**
	 * The full name field must contain a string which represents the full name.
	 * For a font that does not fall into one of a few base families, such as
	 * Times, Courier, Helvetica/Arial, or Symbol, the full name should be
	 * exactly the same as the Font Family Name. If the font does represent one
	 * of those base families, then the three part form followed.
	 * 
	 * 
	 * @return Full font name
	 */
	public abstract String getFullFontName();

	/**
	 * This field must include a string which is the version string. It must
	 * begin with the words "Version " followed by a version number.
	 * 
	 * 
	 * @return The version
	 */
	public abstract String getVersion();

	/**
	 * This field must include a string which is the name of the font as used on
	 * the Macintosh style menus.
	 * 
	 * 
	 * @return The PostScript font name
	 */
	public abstract String getPostscriptName();

	/**
	 * This field must include a string which represents the full font name of
	 * the font compatible with the Macintosh.
	 * 
	 * 
	 * @return Compatible full name
	 */
	public abstract String getCompatibleFullName();

	/**
	 * This field must include a string containing sample text for the font.
	 * 
	 * 
	 * @return Sample text
	 */
	public abstract String getSampleText();

	/**
	 * Retrieves the units per em attribute as defined in the table.
	 * 
	 * 
	 * @return units per em
	 */
	public abstract int getUnits_per_em();

	/**
	 * Retrieves the Bounding Box value corresponding to x minimum attribute as
	 * defined in the table.
	 * 
	 * 
	 * @return Bounding Box value corresponding to x minimum
	 */
	public abstract short getBBox_xMin();

	/**
	 * Retrieves the Bounding Box value corresponding to y minimum attribute as
	 * defined in the table.
	 * 
	 * 
	 * @return Bounding Box value corresponding to y minimum
	 */
	public abstract short getBBox_yMin();

	/**
	 * Retrieves the Bounding Box value corresponding to x maximum attribute as
	 * defined in the table.
	 * 
	 * 
	 * @return Bounding Box value corresponding to x maximum
	 */
	public abstract short getBBox_xMax();

	/**
	 * Retrieves the Bounding Box value corresponding to y maximum attribute as
	 * defined in the table.
	 * 
	 * 
	 * @return Bounding Box value corresponding to y maximum
	 */
	public abstract short getBBox_yMax();

	/**
	 * Retrieves the TrueType font weight class.
	 * 
	 * 
	 * @return Font weight class
	 */
	public abstract int getWeightClass();

	/**
	 * Retrieves the TrueType font width class.
	 * 
	 * 
	 * @return Font width class
	 */
	public abstract int getWidthClass();

	/**
	 * Retrieves the fsType
	 * 
	 * 
	 * @return fsType
	 */
	public abstract short getType();

	/**
	 * Retrieves the recommendedHorizontal subscript size attribute as defined
	 * in the table.
	 * 
	 * 
	 * @return Recommended Horizontal subscript size
	 */
	public abstract short getSubscriptXSize();

	/**
	 * Retrieves the recommendedVertical subscript size attribute as defined in
	 * the table.
	 * 
	 * 
	 * @return Recommended Vertical subscript size
	 */
	public abstract short getSubscriptYSize();

	/**
	 * Retrieves the recommendedHorizontal subscript offset attribute as defined
	 * in the table.
	 * 
	 * 
	 * @return Recommended Horizontal subscript offset
	 */
	public abstract short getSubscriptXOffset();

	/**
	 * Retrieves the recommendedVertical subscript offset attribute as defined
	 * in the table.
	 * 
	 * 
	 * @return Recommended Vertical subscript offset
	 */
	public abstract short getSubscriptYOffset();

	/**
	 * Retrieves the recommendedHorizontal superscript size attribute as defined
	 * in the table.
	 * 
	 * 
	 * @return Recommended Horizontal superscript size
	 */
	public abstract short getSuperscriptXSize();

	/**
	 * Retrieves the recommendedVertical superscript size attribute as defined
	 * in the table.
	 * 
	 * 
	 * @return Recommended Vertical superscript size
	 */
	public abstract short getSuperscriptYSize();

	/**
	 * Retrieves the recommendedHorizontal superscript offset attribute as
	 * defined in the table.
	 * 
	 * 
	 * @return Recommended Horizontal superscript offset
	 */
	public abstract short getSuperscriptXOffset();

	/**
	 * Retrieves the recommendedVertical superscript offset attribute as defined
	 * in the table.
	 * 
	 * 
	 * @return Recommended Vertical superscript offset
	 */
	public abstract short getSuperscriptYOffset();

	/**
	 * Retrieves the strikeout size attribute as defined in the table. Its the
	 * measure of thickness.
	 * 
	 * 
	 * @return Strikeout size attribute
	 */
	public abstract short getStrikeoutSize();

	/**
	 * Retrieves the vertical position of top of strikeout stroke relative to
	 * baseline (positive under baseline)
	 * 
	 * 
	 * @return Strikeout position
	 */
	public abstract short getStrikeoutPosition();

	/**
	 * Retrieves the slope rise of the horizontal caret.
	 * 
	 * 
	 * @return Horizontal caret slope rise
	 */
	public abstract short getHorizontalCaretSlopeRise();

	/**
	 * Retrieves whether the font uses proportional spacing or not.
	 * 
	 * 
	 * @return Proportion
	 */
	public abstract long getFixedPitch();

	/**
	 * Retrieves the minimum left side bearing of the glyph.
	 * 
	 * 
	 * @return Minimum left side bearing
	 */
	public abstract short getMinLeftSideBearing();

	/**
	 * Retrieves the minimum right side bearing of the glyph.
	 * 
	 * 
	 * @return Minimum right side bearing
	 */
	public abstract short getMinRightSideBearing();

	/**
	 * Retrieves the minimum top side bearing of the glyph.
	 * 
	 * 
	 * @return Minimum top side bearing
	 */
	public abstract short getMinTopSideBearing();

	/**
	 * Retrieves the minimum bottom side bearing of the glyph.
	 * 
	 * 
	 * @return Minimum bottom side bearing
	 */
	public abstract short getMinBottomSideBearing();

	/**
	 * Retrieves x maximum extent.
	 * 
	 * 
	 * @return x maximum extent
	 */
	public abstract short getXMaxExtent();

	/**
	 * Retrieves y maximum extent.
	 * 
	 * 
	 * @return y maximum extent
	 */
	public abstract short getYMaxExtent();

	/**
	 * Retrieves the slope rise of cursor.
	 * 
	 * 
	 * @return Vertical slope rise
	 */
	public abstract short getVerticalCaretSlopeRise();

	/**
	 * Retrieves the slope run of cursor.
	 * 
	 * 
	 * @return Vertical slope run value
	 */
	public abstract short getVerticalCaretSlopeRun();

	/**
	 * Retrieves offset value of the cursor.
	 * 
	 * 
	 * @return Vertical offset
	 */
	public abstract short getVerticalCaretOffset();

	/**
	 * Retrieves the maximum advance height value.
	 * 
	 * 
	 * @return Maximum advance height value
	 */
	public abstract short getAdvanceHeightMax();

	/**
	 * Retrieves the typographic line gap.
	 * 
	 * 
	 * @return Typographic line gap
	 */
	public abstract int getTypoLineGap();

	/**
	 * Retrieves the vertical ascent.
	 * 
	 * 
	 * @return Vertical ascent
	 */
	public abstract short getVerticalAscent();

	/**
	 * Retrieves the vertical descent.
	 * 
	 * 
	 * @return Vertical descent
	 */
	public abstract short getVerticalDescent();

	/**
	 * Retrieves the vertical line gap.
	 * 
	 * 
	 * @return Vertical line gap
	 */
	public abstract short getVerticalLineGap();

	/**
	 * Retrieves the horizontal ascent.
	 * 
	 * 
	 * @return Horizontal ascent
	 */
	public abstract short getHorizontalAscent();

	/**
	 * Retrieves the horizontal descent.
	 * 
	 * 
	 * @return Horizontal descent
	 */
	public abstract short getHorizontalDescent();

	/**
	 * Retrieves the horizontal line gap.
	 * 
	 * 
	 * @return Horizontal line gap
	 */
	public abstract short getHorizontalLineGap();

	/**
	 * Retrieves the maximum advance width attribute as defined in the table.
	 * 
	 * 
	 * @return Maximum advance width value
	 */

	public abstract short getAdvanceWidthMax();

	/**
	 * Retrieves the italic angle of the glyph.
	 * 
	 * 
	 * @return Italic angle of the glyph
	 */
	public abstract double getItalicAngle();

	/**
	 * Retrieves the under line position attribute as defined in the table.
	 * 
	 * 
	 * @return under line position
	 */
	public abstract short getUnderlinePosition();

	/**
	 * Retrieves the under line thickness attribute as defined in the table.
	 * 
	 * 
	 * @return under line thickness
	 */
	public abstract short getUnderlineThickness();

	/**
	 * Retrieves the WIN descent attribute as defined in the table.
	 * 
	 * 
	 * @return n descent value
	 */
	public abstract int getWinDescent();

	/**
	 * Retrieves the WIN ascent attribute as defined in the table.
	 * 
	 * 
	 * @return n ascent value
	 */
	public abstract int getWinAscent();

	/**
	 * Retrieves the typ ascender attribute as defined in the table.
	 * 
	 * 
	 * @return Typ ascender
	 */
	public abstract int getTypoAscender();

	/**
	 * Retrieves the Typ descender attribute as defined in the table.
	 * 
	 * 
	 * @return Typ descender
	 */
	public abstract int getTypoDescender();

	/**
	 * Retrieves the table count.
	 * 
	 * 
	 * @return table count
	 */
	public abstract int getTableCount();

	/**
	 * Retrieves the first character index of the font as defined in the table.
	 * 
	 * 
	 * @return First character index value
	 */
	public abstract int getFirstCharIndex();

	/**
	 * Retrieves the last character index of the font as defined in the table.
	 * 
	 * 
	 * @return Last character index value
	 */
	public abstract int getLastCharIndex();

	/**
	 * Retrieves the maximum number of Zones in the tables.
	 * 
	 * 
	 * @return Maximum number of Zones in the tables
	 */
	public abstract int getMaxZones();

	/**
	 * Retrieves the maximum number of Points in z0 for the tables.
	 * 
	 * 
	 * @return Maximum number of Points in z0 for the tables
	 */
	public abstract int getMaxTwilightPoints();

	/**
	 * Retrieves the maximum number of storage area locations for the tables.
	 * 
	 * 
	 * @return Maximum number of storage area locations for the tables
	 */
	public abstract int getMaxStorage();

	/**
	 * Retrieves the maximum number of contours in a non -composite glyph in
	 * tables.
	 * 
	 * 
	 * @return Maximum number of contours in a non -composite glyph in tables
	 */
	public abstract int getMaxContours();

	/**
	 * Retrieves the maximum number of contours in a composite glyph in the
	 * tables.
	 * 
	 * 
	 * @return Maximum number of contours in a composite glyph in the tables
	 */
	public abstract int getMaxCompositeContours();

	/**
	 * Retrieves the maximum number of points in a composite glyph in tables.
	 * 
	 * 
	 * @return Maximum number of points in a composite glyph in tables
	 */
	public abstract int getMaxCompositePoints();

	/**
	 * Retrieves the maximum level of recursion in tables.
	 * 
	 * 
	 * @return Maximum level
	 */
	public abstract int getMaxComponentDepth();

	/**
	 * Retrieves the maximum number of points in a non-composite glyph in
	 * tables.
	 * 
	 * 
	 * @return Maximum number of points in a non-composite glyph in tables
	 */
	public abstract int getMaxPoints();

	/**
	 * Retrieves the maximum number of stack elements in tables.
	 * 
	 * 
	 * @return Maximum number of stack elements in tables
	 */
	public abstract int getMaxStackElements();

	/**
	 * Retrieves the maximum number of bytes in an instruction.
	 * 
	 * 
	 * @return Maximum number of bytes in an instruction
	 */
	public abstract int getMaxSizeOfInstructions();

	/**
	 * Retrieves the number of functions defined in the tables.
	 * 
	 * 
	 * @return number of functions defined in the tables
	 */
	public abstract int getMaxFunctionDefs();

	/**
	 * Retrieves the number of instruction definitions in the tables.
	 * 
	 * 
	 * @return number of instruction definitions in the tables
	 */
	public abstract int getMaxInstructionDefs();

	/**
	 * Retrieves the maximum number of bytes needed in Type 1 font.
	 * 
	 * 
	 * @return Maximum number of bytes in Type 1 font
	 */
	public abstract long getMaxMemType1();

	/**
	 * Retrieves the minimum number of bytes needed in Type 1 font.
	 * 
	 * 
	 * @return Minimum number of bytes in Type 1 font
	 */
	public abstract long getMinMemType1();

	/**
	 * Retrieves the maximum number of bytes needed in Type 42 font.
	 * 
	 * 
	 * @return Maximum number of bytes in Type 42 font
	 */
	public abstract long getMaxMemType42();

	/**
	 * Retrieves the minimum number of bytes needed in Type 42 font.
	 * 
	 * 
	 * @return Minimum number of bytes in Type 42 font
	 */
	public abstract long getMinMemType42();

	/**
	 * Retrieves the support encoding types.
	 * 
	 * 
	 * @return Support encoding types
	 */
	public abstract List<EncodingType> getSupportedEncodings();

	/**
	 * Retrieves the names of the tables available in the font.
	 * 
	 * 
	 * @return available table names
	 */
	public abstract String[] getAvailableTables();

	/**
	 * Retrieves the avg char width.
	 * 
	 * 
	 * @return avg char width
	 */
	public abstract short getAvgCharWidth();

	/**
	 * Retrieves the maximum number of components referenced at top level for
	 * any composite glyph in tables.
	 * 
	 * 
	 * @return Maximum number of components referenced at top level for any
	 *         composite glyph in tables
	 */
	public abstract int getMaxComponentElements();

	/**
	 * Retrieves the number of glyphs.
	 * 
	 * 
	 * @return number of glyphs
	 */
	public abstract int getNumberOfGlyphs();

	/**
	 * Retrieves font Bounding Box.
	 * 
	 * 
	 * 
	 * @return array of Bounding Box integer values
	 */
	public abstract int[] getBBox();

	/**
	 * Returns Font type.
	 * 
	 * 
	 * @return font type
	 */

	public abstract FontType getFontType();

}
