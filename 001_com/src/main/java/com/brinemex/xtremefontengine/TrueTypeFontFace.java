/*
 * Declares a package-private contract, extending IFont, for a font face: naming and licence
 * strings, horizontal and vertical metrics, limits, bounding box, kerning, table listing and glyph
 * data. Three outline methods, by glyph name, by glyph index and by character code, each take a
 * point size, a rotation and an EncodingType, and each returns a java.awt.geom.GeneralPath or
 * fails with XFEException or IOException. Glyph-ID lookups and getSupportedEncodings share the
 * EncodingType constants, and the collection methods report a count, a list and an indexed lookup
 * of ITrueTypeFont objects next to getSelectedFontIndex.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

interface TrueTypeFontFace extends IFont {

	FontType getFontType();
	
	int getTableCount() ;
	String[] getAvailableTables();
	GeneralPath getOutlineForGlyphName(String glyphName,
			float pointSize, int rotation, EncodingType encodingType) throws XFEException,IOException;
	GeneralPath getOutlineForGlyphID(int glyphIndex, float pointSize,
			int rotation, EncodingType encodingType) throws XFEException,IOException;
	/**
	 * Unlike getGlyphIdDict, this lookup declares XFEException, so an implementation may reject a
	 * code or an encoding instead of returning a value.
	 */
	int getGlyphID(int charCode, EncodingType encodingType)
			throws XFEException;
	/**
	 * Returning a TreeMap keeps the integer keys in ascending order when the map is iterated.
	 */
	TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encodingType);
	String getGlyphName(int glyphIndex);
	short getHorizontalAscent();
	short getHorizontalDescent();
	short getHorizontalCaretSlopeRise();
	int[] getBBox();
	
	
	public int getFirstCharIndex() ;
	public int getLastCharIndex() ;

	public String getFontFamilyName();

	public short getHorizontalLineGap() ;

	public int getUnits_per_em() ;
	public short getVerticalAscent() ;
	public short getVerticalDescent() ;

	public short getVerticalLineGap() ;

	public String getVersion() ;

	/**
	 * Returns values of the same EncodingType type that the outline and glyph-ID methods accept.
	 */
	public List<EncodingType> getSupportedEncodings()	;

	public short getAdvanceHeightMax(); 
	public short getAvgCharWidth(); 
	public short getAdvanceWidthMax();
	public short getBBox_xMin(); 
	public short getBBox_xMax(); 
	public short getBBox_yMin(); 
	public short getBBox_yMax(); 
	public String getCopyrightNotice();
	public String getDescription(); 
	public String getDesigner(); 
	public String getDesignerURL();
	public long getFixedPitch();
	public long getMaxMemType1();
	public long getMaxMemType42();
	public long getMinMemType1();
	public int getMaxPoints();
	public int getMaxContours();
	public int getMaxCompositePoints();
	public short getSubscriptXSize();
	public short getSubscriptYSize();
	public short getSubscriptXOffset();
	public short getSubscriptYOffset();
	public short getSuperscriptXSize();
	public short getSuperscriptYSize();
	public short getSuperscriptXOffset();
	public int getMaxCompositeContours();
	public short getSuperscriptYOffset();
	public short getStrikeoutSize();
	public short getStrikeoutPosition();
	public double getItalicAngle();
	public String getSampleText();
	public String getFullFontName();
	public int getSelectedFontIndex();

	public int getKern(int left, int right);

	public short getYMaxExtent();
	public short getXMaxExtent();
	public String getFontSubFamilyName();

	public int getWinAscent();

	public int getWinDescent();

	public String getUniqueFontIdentifier();
	public int getTypoAscender();
	public int getTypoDescender();
	public int getTypoLineGap();

	public short getUnderlineThickness();

	public short getUnderlinePosition();

	public String getCompatibleFullName(); 

	/**
	 * Both property methods declare XFEException; getPropertyInfo takes an int ID and returns a
	 * FontPropertyInfo.
	 */
	public int getPropertyCount() throws XFEException; 
	public FontPropertyInfo getPropertyInfo(int propertyID) throws XFEException; 

	public String getPreferredFamily(); 
	public int getWidthClass() ;
	public short getVerticalCaretOffset(); 
	public short getVerticalCaretSlopeRun(); 
	public short getVerticalCaretSlopeRise(); 


	
	public int getWeightClass();

	public String getTrademark(); 

	public int getMaxInstructionDefs(); 
	public int getMaxFunctionDefs();
	public int getMaxStackElements(); 
	public int getMaxStorage();
	public int getMaxSizeOfInstructions();
	public int getMaxZones(); 
	public int getMaxTwilightPoints();
	public int getMaxComponentElements() ;
	public int getMaxComponentDepth();

	public String getLicenseDescription();
	public String getLicenseInfoURL();
	public String getVendorURL(); 
	public String getManufacturer();
	public short getMinTopSideBearing(); 
	public String getPostscriptName(); 
	public short getMinLeftSideBearing(); 
	public short getMinRightSideBearing(); 
	public short getMinBottomSideBearing();
	public int getNumberOfGlyphs(); 
	public String getPreferredSubFamily();

	/**
	 * A long count sits beside a List and an int-indexed lookup of ITrueTypeFont, so all three
	 * describe the same set of faces.
	 */
	public long getNumOfFontsInCollection();
	public List<ITrueTypeFont> getAllFonts();

	public ITrueTypeFont getFontAtIndex(int index); 

	/**
	 * Returns a short, distinct from the FontType returned by getFontType.
	 */
	public short getType();
	/**
	 * Declares IOException, like the outline methods, so those methods and close may all touch an
	 * underlying stream.
	 */
	public void close() throws IOException ;

	public GeneralPath getOutlineForCharcode(int charcode, float pointSize, int rotation,
			EncodingType encodingType) throws XFEException, IOException;

	public Glyph getGlyphInfo(int glyphindex) ;

}
