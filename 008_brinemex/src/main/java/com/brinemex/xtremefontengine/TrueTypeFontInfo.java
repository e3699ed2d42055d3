package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

interface TrueTypeFontInfo extends IFont {
	
		FontType getFontType();
        /**
         * @return Returns the font family name of the font.
         */
         String getFontFamilyName();        /**
         * @return Returns the font subfamily name of the font.
         */
         String getFontSubFamilyName();        /**
         * @return Returns the description of the font.
         */
         String getDescription();        /**
         * @return Returns the full name of the font.
         */
         String getFullFontName();        /**
         * @return Returns a unique font identifier.
         */
         String getUniqueFontIdentifier();        /**
         * @return Returns the version string of the font.
         */
         String getVersion();        /**
         * @return Returns the PostScript name of the font.
         */
         String getPostscriptName();        /**
         * @return Returns the trademark notice of the font.
         */
         String getTrademark();        /**
         * @return Returns the name of the font manufacturer.
         */
         String getManufacturer();        /**
         * @return Returns the name of the font designer.
         */
         String getDesigner();        /**
         * @return Returns the license description of the font.
         */
         String getLicenseDescription();        /**
         * @return Returns the URL of the font designer.
         */
         String getDesignerURL();        /**
         * @return Returns the URL of the font vendor.
         */
         String getVendorURL();        /**
         * @return Returns the URL where licensing information can be found.
         */
         String getLicenseInfoURL();        /**
         * @return Returns the preferred font family name.
         */
         String getPreferredFamily();        /**
         * @return Returns the preferred font subfamily name.
         */
         String getPreferredSubFamily();        /**
         * @return Returns the compatible full name of the font.
         */
         String getCompatibleFullName();        /**
         * @return Returns the sample text of the font.
         */
         String getSampleText();        /**
         * @return Returns the names of the tables available in the font.
         */
         String[] getAvailableTables();
        
        /**
         * Returns the number of glyphs defined in the font.
         */
         int getNumberOfGlyphs();

         int getTableCount();        
        /**
         * Returns the encodings supported by the font.
         */
         List<EncodingType> getSupportedEncodings();

         int getSelectedFontIndex();
        /**
         * Returns the number of fonts in the collection.
         */
         long getNumOfFontsInCollection();        /**
         * Returns the fonts of the collection.
         */
         List<ITrueTypeFont> getAllFonts();
        /**
         * Returns the font at the given index of the collection.
         */
         ITrueTypeFont getFontAtIndex(int index);
        
        /**
         * Returns the kerning value for a glyph pair.
         * @param leftGlyphID first glyph of the pair
         * @param rightGlyphID second glyph of the pair
         */
         int getKern(int leftGlyphID, int rightGlyphID);

        /**
         * Returns the glyph index corresponding to a character code in the given encoding.
         */
         int getGlyphID(int charcode, EncodingType encoding) throws XFEException;        /**
         * Returns the glyph information for a glyph index.
         */
         GlyphInfo2 getGlyphInfo(int glyphIndex);

    /**
     * Returns the outline of a glyph.
     * @param gid Glyph Id whose outline is to be returned.
     * @param fontSize Font size of the outline to be returned.
     * @return An object containing the outline for the glyph.
     * @throws XFEException 
     * @throws IOException 
     */
     GeneralPath getOutlineForGlyphID(int gid, float fontSize, int ahintFlg, EncodingType encoding) throws XFEException, IOException;
     GeneralPath getOutlineForCharcode(int charcode, float fontSize, int ahintFlg, EncodingType encoding) throws XFEException, IOException;
     GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int ahintFlg, EncodingType encoding) throws XFEException, IOException;


        /**
         * Returns the name of a glyph index.
         */
         String getGlyphName(int glyphIndex);

    short getAdvanceWidthMax();         /**
     * Returns the fixed pitch value of the font.
     */
     long getFixedPitch();

    /**
     * @return Returns the italic angle of the font.
     */
     double getItalicAngle();        

    /**
     * @return Returns the visual weight class of the characters in the font.
     */
    int getWeightClass();        

    /**
     * Returns the property count of the font.
     */
     int getPropertyCount() throws XFEException;        /**
     * Returns the property information at the given index.
     */
     FontPropertyInfo getPropertyInfo(int i) throws XFEException;

    /**
     * Closes the font file.
     */
     void close() throws IOException;

    short getBBox_yMax();

    int getWidthClass();

    short getSuperscriptYSize();

    short getVerticalAscent();

    long getMaxMemType1();

    short getBBox_xMin();

    short getMinLeftSideBearing();

    long getMaxMemType42();

    short getSubscriptYSize();

    int getMaxPoints();

    int getMaxCompositePoints();

    long getMinMemType1();

    int getWinDescent();

    short getSuperscriptXOffset();

    int getMaxSizeOfInstructions();

    int getMaxComponentDepth();

    short getVerticalLineGap();

    short getHorizontalLineGap();

    short getSubscriptXOffset();

    int getMaxZones();

    short getSubscriptXSize();

    int getUnits_per_em();

    short getStrikeoutSize();

    int getLastCharIndex();

    short getHorizontalDescent();

    int getTypoLineGap();

    short getVerticalCaretSlopeRun();

    short getBBox_xMax();

    short getHorizontalAscent();

    int getMaxStackElements();

    short getYMaxExtent();

    TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding);

    int getFirstCharIndex();

    short getUnderlineThickness();

    short getVerticalCaretSlopeRise();

    short getUnderlinePosition();

    int[] getBBox();

    int getMaxComponentElements();

    short getType();

    short getSuperscriptYOffset();

    short getAdvanceHeightMax();

    int getMaxInstructionDefs();

    short getBBox_yMin();

    String getCopyrightNotice();

    short getXMaxExtent();

    int getWinAscent();

    short getMinRightSideBearing();

    short getMinBottomSideBearing();

    short getSuperscriptXSize();

    short getMinTopSideBearing();

    short getAvgCharWidth();

    short getSubscriptYOffset();

    int getMaxCompositeContours();

    int getMaxFunctionDefs();

    int getMaxStorage();

    int getMaxTwilightPoints();

    short getVerticalDescent();

    short getStrikeoutPosition();

    int getTypoDescender();

    int getMaxContours();

    short getVerticalCaretOffset();

    int getTypoAscender();

    short getHorizontalCaretSlopeRise();
}
