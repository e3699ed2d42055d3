package com.brinemex.xtremefontengine;

import java.util.List;

/**
 * Specifies all the properties of a True Type or Open Type Font.
 */
public interface ITrueTypeAttributes 
{
	/**
	 * Returns the file format for the font.
	 * 
	 * @return FontType Font Type of the generating font
	 */
	FontType getFontType();

	/**
	 * Return the font family name
	 * 
	 * @return String Font Family name
	 */
	String getFontFamilyName(); 

	/**
	 * Get the font sub-family name
	 * 
	 * @return String Font Sub Family Name
	 */
	String getFontSubFamilyName();  

	/**
	 * Get the full font name
	 * 
	 * @return String Full Name of the font
	 */
	String getFullFontName(); 

	/**
	 * Get the compatible full name
	 * 
	 * @return String Compatible Name of the font
	 */
	String getCompatibleFullName(); 

	/**
	 * Copyright notice
	 * 
	 * @return String Copyright holder information
	 */
	String getCopyrightNotice(); 

	/**
	 * PostScript name
	 * 
	 * @return String PostScript Name of the font
	 */
	String getPostscriptName(); 

	/**
	 * Get all the encodings supported by the font file. Includes only the 
	 * encodings from supplied encodings list.
	 * 
	 * @return List of the supported encodings
	 */
	List<EncodingType> getSupportedEncodings();

	/**
	 * Name of the manufacturer of the font
	 * 
	 * @return String The manufacturer who distributed the font
	 */
	String getManufacturer();

	/**
	 * Get the font description
	 * 
	 * @return String Description of the font
	 */
	String getDescription(); 

	/**
	 * Get the vendor URL
	 * 
	 * @return String Vendor URL
	 */
	String getVendorURL(); 

	/**
	 * Get the designer URL
	 * 
	 * @return String URL of the design information of the font
	 */
	String getDesignerURL(); 

	/**
	 * Designer Name
	 * 
	 * @return String Name of the designer 
	 */
	String getDesigner();

	/**
	 * Get the font license info
	 * 
	 * @return String Description License information
	 */
	String getLicenseDescription(); 

	/**
	 * Get the license info URL
	 * 
	 * @return String URL to the license information
	 */
	String getLicenseInfoURL(); 

	/**
	 * Version string
	 * 
	 * @return String Version string of the Font
	 */
	String getVersion(); 

	/**
	 * Unique font identifier for the certain environment
	 * 
	 * @return String Unique identifier of the font
	 */
	String getUniqueFontIdentifier(); 

	/**
	 *  Get the trademark details
	 *  
	 * @return String Trademark Name of the Font
	 */
	String getTrademark(); 

	/**
	 *  Get the preferred family name
	 *  
	 * @return String Preferred Family Name
	 */
	String getPreferredFamily(); 

	/**
	 *  Get the preferred subfamily name
	 *  
	 * @return String Preferred Sub Family Name 
	 */
	String getPreferredSubFamily(); 

	/**
	 * The font sample text for display
	 * 
	 * @return String Sample Text
	 */
	String getSampleText(); 

	// table dir 

	/**
	 * Get the list of available tables in the file
	 * 
	 * @return string[] TableName
	 */
	String[] getAvailableTables();

	/**
	 * Get the number of tables present in the font.
	 * 
	 * @return int Table Count
	 */
	int getTableCount();

	/**
	 * Number of glyphs in the font
	 * 
	 * @return int Number Of Glyphs
	 */
	int getNumberOfGlyphs(); 

	/**
	 * Number of units per 1 em in the font file
	 * 
	 * @return int Number of Units
	 */
	int getUnits_per_em();

	/**
	 * Get global bounding box of the font
	 * 
	 * @return BoundingBox of the Font
	 */
	int[] getBBox();

	/**
	 * Maximum advance width in the font
	 * 
	 * @return short Advance Maximum Width
	 */
	short getAdvanceWidthMax();

	/**
	 * Maximum advance height in the font
	 * 
	 * @return short Advance Maximum Height
	 */
	short getAdvanceHeightMax();

	/**
	 * Get the global minimum left side bearing of the font
	 * 
	 * @return short Left Side Bearing of x-axis
	 */
	short getMinLeftSideBearing();

	/**
	 * Get global min right side bearing of the font
	 * 
	 * @return short RightSide Bearing of x-axis
	 */
	short getMinRightSideBearing();

	/**
	 * Get the max x extent of the font
	 * 
	 * @return short XMaxExtent
	 */
	short getXMaxExtent();

	/**
	 * Get the max y extent of the font
	 * 
	 * @return short YMaxExtent
	 */
	short getYMaxExtent();

	/**
	 * Main ascender value of device independent unscaled design units. The 
	 * ascender delineates the height above the baseline for characters in 
	 * Latin, Greek, Cyrillic, Armenian, Georgian, Hebrew, Arabic, Syriac, 
	 * Thaana, and Ethiopic. It also tends to be used as the default leading 
	 * for oriental and math symbol fonts. 
	 * 
	 * @return int TypoAscender
	 */
	int getTypoAscender();

	/**
	 * Main descender value in device independent unscaled design units. The 
	 * descender delineates the depth below the baseline for characters in 
	 * Latin, Greek, Cyrillic, Armenian, Georgian, Hebrew, Arabic, Syriac, 
	 * Thaana, and Ethiopic. It also tends to be used as the default leading 
	 * for oriental and math symbol fonts. The Descender value should be a 
	 * negative.
	 * 
	 * @return int TypoDescender
	 */
	int getTypoDescender();

	/**
	 * Specifies the number of unscaled units to add to Ascender and subtract 
	 * from Descender to provide default line spacing for Latin, Greek, 
	 * Cyrillic, Armenian, Georgian, Hebrew, Arabic, Syriac, Thaana, and 
	 * Ethiopic.
	 * 
	 * @return int TypoLineGap
	 */
	int getTypoLineGap();

	/**
	 * Average width of the characters in the font.
	 * 
	 * @return short AvgCharWidth
	 */
	short getAvgCharWidth();  

	/**
	 * Gets the weight class of font.
	 * 
	 * @return int WeightClass 
	 */
	int getWeightClass();

	/**
	 * Gets the Width class of font.
	 * 
	 * @return WidthClass
	 */
	int getWidthClass();

	/**
	 * Ascender value of device dependent logical units used in Windows to 
	 * vertically place a line of text. 
	 * 
	 * @return int WinAscent
	 */
	int getWinAscent();

	/**
	 * Descender value of device dependent logical units used in Windows to 
	 * vertically place a line of text. 
	 * 
	 * The WinDescent value specifies the maximum glyph depth below the 
	 * baseline. The value should be specified as an unsigned value.
	 * 
	 * @return int WinDescent
	 */
	int getWinDescent();

	/**
	 * Minimum top side bearing of any glyph in the font.
	 * 
	 * @return short MinTopSideBearing
	 */
	short getMinTopSideBearing();

	/**
	 * Minimum bottom side bearing of any glyph in the font.
	 * 
	 * @return short MinBottomSideBearing
	 */
	short getMinBottomSideBearing();

	/**
	 * Get horizontal caret slope rise. 
	 * 
	 * @return short HorizontalCaretSlopeRise
	 */
	short getHorizontalCaretSlopeRise();

	/**
	 * Component depth of composite glyphs in the TTF.
	 * 
	 * @return int MaxComponentDepth
	 */
	int getMaxComponentDepth();

	/**
	 * Get vertical caret slope rise. 
	 * 
	 * @return short VerticalCaretSlopeRise
	 */
	short getVerticalCaretSlopeRise();

	/**
	 * Maximum number of storage locations needed while running glyph programs 
	 * in TTF.
	 * 
	 * @return int maxStorage
	 */
	int getMaxStorage();

	/**
	 * Get vertical caret slope run. 
	 * 
	 * @return short VerticalCaretSlopeRun.
	 */
	short getVerticalCaretSlopeRun();

	/**
	 * Get vertical caret offset. 
	 * 
	 * @return short VerticalCaretOffset
	 */
	short getVerticalCaretOffset();

	/**
	 * Number of function definitions for all the glyphs in the font.
	 * 
	 * @return int MaxFunctionDefs
	 */
	int getMaxFunctionDefs();

	/**
	 * Number of instruction definitions in the font.
	 * 
	 * @return int MaxInstructionDefs
	 */
	int getMaxInstructionDefs();

	/**
	 * Gets maximum number of twilight points that a font can handle.
	 * 
	 * @return int MaxTwilightPoints
	 */
	int getMaxTwilightPoints();

	/**
	 * Gets the number of zones.
	 * 
	 * @return int MaxZones
	 */
	int getMaxZones();

	/**
	 * Maximum number of stack elements needed while running glyph programs 
	 * in TTF.
	 * 
	 * @return int MaxStackElements
	 */
	int getMaxStackElements();

	/**
	 * Get the type value of the font.
	 * 
	 * @return short type
	 */
	short getType();

	/**
	 * Gets Italic Angle for the font.
	 * 
	 * @return double ItalicAngle
	 */
	double getItalicAngle();

	/**
	 * Get the suggested line thickness for drawing the underline.
	 *  
	 * @return short UnderlineThickness 
	 */
	short getUnderlineThickness();

	/**
	 * The suggested position of the baseline for drawing the underline. 
	 * The underlined position should provide adequate clearance from the 
	 * baseline--at least 20% of the recommended underline thickness 
	 * measured vertically from the baseline. 
	 * 
	 * @return short UnderlinePosition 
	 */
	short getUnderlinePosition();

	/**
	 * Subscript X size in the font file.
	 * 
	 * @return Font units horizontal size for subscripts
	 */
	short getSubscriptXSize();

	/**
	 * Subscript Y size in the font file.
	 * 
	 * @return Font units vertical size for subscripts
	 */
	short getSubscriptYSize();

	/**
	 * Subscript X offset in the font file.
	 * 
	 * @return Font units horizontal offset for subscripts
	 */
	short getSubscriptXOffset();

	/**
	 * Subscript Y offset in the font file.
	 * 
	 * @return Font units vertical offset for subscripts
	 */
	short getSubscriptYOffset();

	/**
	 * Superscript X size in the font file.
	 * 
	 * @return Font units horizontal size for SuperScripts
	 */
	short getSuperscriptXSize();

	/**
	 * Superscript Y size in the font file.
	 *  
	 * @return Font units vertical size for SuperScripts
	 */
	short getSuperscriptYSize();

	/**
	 * Superscript X offset in the font file.
	 * 
	 * @return Font units horizontal offset for SuperScripts
	 */
	short getSuperscriptXOffset();

	/**
	 * Superscript Y offset in the font file.
	 * 
	 * @return Font units vertical offset for SuperScripts
	 */
	short getSuperscriptYOffset();

	/**
	 * Size value of StrikeOut 
	 * 
	 * @return short
	 */	
	short getStrikeoutSize();

	/**
	 * Position of StrikeOut 
	 * 
	 * @return short
	 */	
	short getStrikeoutPosition();
	
	/**
	 * Returns the first character index (based on cmap table) supported by 
	 * this font.
	 * 
	 * @return int
	 */
	int getFirstCharIndex();

	/**
	 * Returns the last character index (based on cmap table) supported by 
	 * this font.
	 * 
	 * @return int
	 */
	int getLastCharIndex();

	/**
	 * Vertical Ascent queried from font table
	 * 
	 * @return short
	 */	
	short getVerticalAscent();
	
	/**
	 * Vertical Descent queried from font table
	 * 
	 * @return short
	 */	
	short getVerticalDescent();
	
	/**
	 * Horizontal Ascent queried from font table
	 * 
	 * @return short
	 */	
	short getHorizontalAscent();
	
	/**
	 * Horizontal Descent queried from font table
	 * 
	 * @return short
	 */	
	short getHorizontalDescent();
	
	/**
	 * Vertical Line Gap queried from font table
	 * 
	 * @return short
	 */	
	short getVerticalLineGap();
	
	/**
	 * Horizontal Line Gap queried from font table
	 * 
	 * @return short
	 */	
	short getHorizontalLineGap();
	
	/**
	 * Maximum number of composite points in the font.
	 * 
	 * @return int
	 */
	int getMaxCompositePoints();
	
	/**
	 * Maximum number of composite contours in the font.
	 * 
	 * @return int
	 */
	int getMaxCompositeContours();

	
	/**
	 * Returns the maximum number of points in a non-composite glyph of the 
	 * font.
	 * 
	 * @return int
	 */
	int getMaxPoints();

	/**
	 * Returns the maximum number of contours in a non-composite glyph of the 
	 * font.
	 * 
	 * @return int
	 */
	int getMaxContours();

	/**
	 * Returns the maximum byte size of instruction in the corresponding font.
	 * 
	 * @return int
	 */
	int getMaxSizeOfInstructions();

	/**
	 * Returns the maximum number of component elements in the font.
	 * 
	 * @return int
	 */
	int getMaxComponentElements();
	
	/**
	 * Mirrors the isFixedPitch field of the TrueType 'post' table, which is an unsigned 32-bit
	 * value. A long keeps every such value non-negative, which an int would not above 2147483647.
	 * Zero means proportional spacing and any non-zero value means monospaced, so test against
	 * zero rather than against 1.
	 */
	long getFixedPitch();
	
	/**
	 * Memory figures from the 'post' table are unsigned 32-bit like the fixed-pitch flag, hence
	 * long. This one is the minimum memory needed when the font is downloaded as a Type 42 font.
	 */
	long getMinMemType42();
	
	/**
	 * Upper end of the range that getMinMemType42 begins; read the two together, minimum first.
	 */
	long getMaxMemType42();
	
	/**
	 * The same kind of 'post' table range, but for download as a Type 1 font rather than Type 42.
	 */
	long getMinMemType1();
	
	/**
	 * Upper end of the Type 1 download range that getMinMemType1 begins.
	 */
	long getMaxMemType1();

	/**
	 * Single edges of the global bounding box, given as signed 16-bit values in font design units
	 * the way the 'head' table stores them. getBBox documents the order xMin, yMin, xMax, yMax for
	 * its int array. To convert to points, scale by size over getUnits_per_em: an xMin of -150
	 * with 1000 units per em at 12 pt is -1.8 pt.
	 */
	short getBBox_xMin();

	/**
	 * Lower edge. Together with getBBox_yMax it gives the full vertical span; for example, yMin
	 * -210 and yMax 890 span 1100 units.
	 */
	short getBBox_yMin();

	/**
	 * Right edge. xMax minus xMin is the widest horizontal span; for example, 1000 - (-150) = 1150
	 * units.
	 */
	short getBBox_xMax();

	/**
	 * Top edge. All four edge getters return short, so their values stay within -32768 to 32767
	 * design units.
	 */
	short getBBox_yMax();
}
