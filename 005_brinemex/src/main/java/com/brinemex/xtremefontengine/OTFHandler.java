/*
 * Reads an OpenType font from a FontDataReader and answers font queries, mostly by forwarding to
 * the inherited TrueType handling. check starts at a given offset and verifies the four-byte
 * signature there. It then parses the table directory into tableDirectory, and if at least one
 * expected table tag is present it registers the reader with setGtsr and runs loadTables.
 * loadTables sends each recognized table to an inherited reader, or sends the CFF table to
 * loadCffTable, which copies those bytes into a separate CFFHandler. Outline lookups and the
 * glyph-ID-to-name map come from that handler, so a successful check that loaded a CFF table must
 * come before them; nearly everything else is answered by TrueTypeHandler.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

public class OTFHandler extends TrueTypeHandler 
{
    /**
     * Source of the font bytes. It is replaced on every call to check, even when the signature
     * does not match, and is handed to the superclass through setGtsr before loadTables runs, so
     * the inherited table readers and loadCffTable read the same source.
     */
    private FontDataReader reader;
    /**
     * Assigned only inside loadCffTable. It stays null until a directory entry has been dispatched
     * to the CFF case, yet the outline methods and getGlyphIDNameMap dereference it.
     */
    private CFFHandler cffHandler;
    /**
     * Rebuilt by each check whose signature matches and walked by loadTables; getTableDirectory
     * below returns the superclass's directory rather than this field.
     */
    private TableDirectory tableDirectory;  
    
    /**
     * Sets the inherited type field so getFontType reports OTF even before check has run; check
     * assigns the same value again after a successful match.
     */
    public OTFHandler() {
      typeOfFont = FontType.OTF;
    }
    
    /**
     * From here on, nearly every accessor forwards its argument or result unchanged to
     * TrueTypeHandler, so storage, validation and any XFEException come from the superclass;
     * getFontType is the exception and reads the inherited field directly.
     */
    public void setFontType(FontType typeOfPdfFont) throws XFEException { super.setFontType(typeOfPdfFont); }
    public FontType getFontType() { return typeOfFont; }
    
    public void setWinDescent( int winDescent) throws XFEException { super.setWinDescent(winDescent); }
    public void setWinAscent( int winAscent) throws XFEException { super.setWinAscent(winAscent); }
    public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException { super.setMaxFunctionDefs(maxFunctionDefs); }
    public void setMaxInstructionDefs(int maxInstructionDefs) throws XFEException { super.setMaxInstructionDefs(maxInstructionDefs); }
    public void setMaxSizeOfInstructions(int maxSizeOfInstructions) throws XFEException { super.setMaxSizeOfInstructions(maxSizeOfInstructions); }
    public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException { super.setMaxTwilightPoints(maxTwilightPoints); }
    public void setMaxStorage(int maxStorage) throws XFEException { super.setMaxStorage(maxStorage); }
    public void setMaxStackElements(int maxStackElements) throws XFEException { super.setMaxStackElements(maxStackElements); }
    public void setMaxZones(int maxZones) throws XFEException { super.setMaxZones(maxZones); }
    public void setMaxComponentElements(int maxComponentElements) throws XFEException { super.setMaxComponentElements(maxComponentElements); }
    public void setMaxComponentDepth(int maxComponentDepth) throws XFEException { super.setMaxComponentDepth(maxComponentDepth); }
    public void setFirstCharIndex(int firstCharIndex) throws XFEException { super.setFirstCharIndex(firstCharIndex); }
    public void setLastCharIndex(int lastCharIndex) throws XFEException { super.setLastCharIndex(lastCharIndex); }
    public void setSampleText(String sampleText) throws XFEException { super.setSampleText(sampleText); }
    public void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException { super.setUniqueFontIdentifier(uniqueFontIdentifier); }
    public void setFullFontName(String fullFontName) throws XFEException { super.setFullFontName(fullFontName); }
    public void setPostscriptName(String postscriptName) throws XFEException { super.setPostscriptName(postscriptName); }
        
    public void setMaxPoints(int maxPoints) throws XFEException { super.setMaxPoints(maxPoints); }
    public void setMaxContours(int maxContours) throws XFEException { super.setMaxContours(maxContours); }
    public void setMaxCompositePoints(int maxCompositePoints) throws XFEException { super.setMaxCompositePoints(maxCompositePoints); }
    public void setMaxCompositeContours(int maxCompositeContours) throws XFEException { super.setMaxCompositeContours(maxCompositeContours); }

    public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException { super.setAdvanceWidthMax(advanceWidthMax); }
    public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException { super.setAdvanceHeightMax(advanceHeightMax); }
           
    public void setVendorURL(String vendorURL) throws XFEException { super.setVendorURL(vendorURL); }
    public void setLicenseDescription(String licenseDescription) throws XFEException { super.setLicenseDescription(licenseDescription); }
    public void setLicenseInfoURL(String licenseInfoURL) throws XFEException { super.setLicenseInfoURL(licenseInfoURL); }
    public void setTypoLineGap(int typoLineGap) throws XFEException { super.setTypoLineGap(typoLineGap); }
    public void setTypoDescender(int typoDescender) throws XFEException { super.setTypoDescender(typoDescender); }
    public void setTypoAscender(int typoAscender) throws XFEException { super.setTypoAscender(typoAscender); }
    public void setSubscriptYOffset( short subscriptYOffset) throws XFEException { super.setSubscriptYOffset(subscriptYOffset); }
    public void setSubscriptXOffset( short subscriptXOffset) throws XFEException { super.setSubscriptXOffset(subscriptXOffset); }
    public void setSubscriptYSize( short subscriptYSize) throws XFEException { super.setSubscriptYSize(subscriptYSize); }
    public void setSubscriptXSize( short subscriptXSize) throws XFEException { super.setSubscriptXSize(subscriptXSize); }
    /**
     * Unlike the neighbouring setters, this one returns the short that the superclass setter
     * produces.
     */
    public short setSuperscriptYSize( short superscriptYSize) throws XFEException { return super.setSuperscriptYSize(superscriptYSize); }
    public void setSuperscriptYOffset( short superscriptYOffset) throws XFEException { super.setSuperscriptYOffset(superscriptYOffset); }
    public void setSuperscriptXOffset( short superscriptXOffset) throws XFEException { super.setSuperscriptXOffset(superscriptXOffset); }
    public void setSuperscriptXSize( short superscriptXSize) throws XFEException { super.setSuperscriptXSize(superscriptXSize); }
    public void setStrikeoutSize( short strikeoutSize) throws XFEException { super.setStrikeoutSize(strikeoutSize); }
    public void setStrikeoutPosition( short strikeoutPosition) throws XFEException { super.setStrikeoutPosition(strikeoutPosition); }
    public void setWeightClass( int weightClass) throws XFEException { super.setWeightClass(weightClass); }
    public void setWidthClass( int widthClass) throws XFEException { super.setWidthClass(widthClass); }
    public void setVerticalDescent( short verticalDescent) throws XFEException { super.setVerticalDescent(verticalDescent); }
    public void setVerticalCaretSlopeRise( short verticalCaretSlopeRise) throws XFEException { super.setVerticalCaretSlopeRise(verticalCaretSlopeRise); }
    public void setVerticalCaretSlopeRun( short verticalCaretSlopeRun) throws XFEException { super.setVerticalCaretSlopeRun(verticalCaretSlopeRun); }
    public void setVerticalCaretOffset( short verticalCaretOffset) throws XFEException { super.setVerticalCaretOffset(verticalCaretOffset); }
    public void setVerticalAscent( short verticalAscent) throws XFEException { super.setVerticalAscent(verticalAscent); }
    public void setUnderlineThickness( short underlineThickness) throws XFEException { super.setUnderlineThickness(underlineThickness); }
    public void setUnderlinePosition( short underlinePosition) throws XFEException { super.setUnderlinePosition(underlinePosition); }
    public void setUnits_per_em( int units_per_em) throws XFEException { super.setUnits_per_em(units_per_em); }
    public void setType( short type) throws XFEException { super.setType(type); }
    public void setTrademark( String trademark) throws XFEException { super.setTrademark(trademark); }
    public void setTableCount( int tableCount) throws XFEException { super.setTableCount(tableCount); }

    public void setVersion( String version) throws XFEException { super.setVersion(version); }
    public void setAvgCharWidth( short avgCharWidth) throws XFEException { super.setAvgCharWidth(avgCharWidth); }
    public void setVerticalLineGap( short verticalLineGap) throws XFEException { super.setVerticalLineGap(verticalLineGap); }
    public void setManufacturer( String manufacturer) throws XFEException { super.setManufacturer(manufacturer); }
    public void setHorizontalLineGap( short horizontalLineGap) throws XFEException { super.setHorizontalLineGap(horizontalLineGap); }
    public void setHorizontalDescent( short horizontalDescent) throws XFEException { super.setHorizontalDescent(horizontalDescent); }
    /**
     * Takes no argument, so whatever value is stored is decided entirely inside the superclass.
     */
    public void setHorizontalCaretSlopeRise() throws XFEException { super.setHorizontalCaretSlopeRise(); }
    public void setHorizontalAscent( short horizontalAscent) throws XFEException { super.setHorizontalAscent(horizontalAscent); }
    public void setFontSubFamilyName( String fontSubFamilyName) throws XFEException { super.setFontSubFamilyName(fontSubFamilyName); }
    public void setFontFamilyName( String fontFamilyName) throws XFEException { super.setFontFamilyName(fontFamilyName); }
    public void setFixedPitch( long fixedPitch) throws XFEException { super.setFixedPitch(fixedPitch); }
    public void setItalicAngle( double italicAngle) throws XFEException { super.setItalicAngle(italicAngle); }
    public void setDesignerURL( String designerURL) throws XFEException { super.setDesignerURL(designerURL); }
    public void setDesigner( String designer) throws XFEException { super.setDesigner(designer); }
    public void setDescription( String description) throws XFEException { super.setDescription(description); }
    public void setCopyrightNotice( String copyrightNotice) throws XFEException { super.setCopyrightNotice(copyrightNotice); }
    public void setCompatibleFullName( String compatibleFullName) throws XFEException { super.setCompatibleFullName(compatibleFullName); }
    /**
     * The bounding-box array is passed through as given; its length and element order are checked,
     * if at all, by the superclass.
     */
    public void setBBox( int[] rect) throws XFEException { super.setBBox(rect); }
    public void setBBox_yMin( short bBox_yMin) throws XFEException { super.setBBox_yMin(bBox_yMin); }
    public void setBBox_yMax( short bBox_yMax) throws XFEException { super.setBBox_yMax(bBox_yMax); }
    public void setBBox_xMin( short bBox_xMin) throws XFEException { super.setBBox_xMin(bBox_xMin); }
    public void setBBox_xMax( short bBox_xMax) throws XFEException { super.setBBox_xMax(bBox_xMax); }
    public void setMinBottomSideBearing( short minBottomSideBearing) throws XFEException { super.setMinBottomSideBearing(minBottomSideBearing); }
    public void setMinTopSideBearing( short minTopSideBearing) throws XFEException { super.setMinTopSideBearing(minTopSideBearing); }
    public void setMinRightSideBearing( short minRightSideBearing) throws XFEException { super.setMinRightSideBearing(minRightSideBearing); }
    public void setMinLeftSideBearing( short minLeftSideBearing) throws XFEException { super.setMinLeftSideBearing(minLeftSideBearing); }
    public void setMinMemType42(long minMemType42) throws XFEException { super.setMinMemType42(minMemType42); }
    public void setMinMemType1(long minMemType1) throws XFEException { super.setMinMemType1(minMemType1); }
    public void setMaxMemType42(long maxMemType42) throws XFEException { super.setMaxMemType42(maxMemType42); }
    public void setMaxMemType1(long maxMemType1) throws XFEException { super.setMaxMemType1(maxMemType1); }
    public void setXMaxExtent( short xMaxExtent) throws XFEException { super.setXMaxExtent(xMaxExtent); }
    public void setYMaxExtent( short yMaxExtent) throws XFEException { super.setYMaxExtent(yMaxExtent); }
    public void setPreferredFamily( String preferredFamily) throws XFEException { super.setPreferredFamily(preferredFamily); }
    public void setPreferredSubFamily( String preferredSubFamily) throws XFEException { super.setPreferredSubFamily(preferredSubFamily); }
    public void setNumberOfGlyphs( int numberOfGlyphs) throws XFEException { super.setNumberOfGlyphs(numberOfGlyphs); }
    
    /**
     * Getters from here on return the superclass's stored values, filled in by the inherited table
     * readers that loadTables triggers.
     */
    public short getAvgCharWidth() { return super.getAvgCharWidth(); }
    public short getVerticalLineGap() { return super.getVerticalLineGap(); }
    public short getHorizontalLineGap() { return super.getHorizontalLineGap(); }
    public short getHorizontalDescent() { return super.getHorizontalDescent(); }
    public short getHorizontalCaretSlopeRise() { return super.getHorizontalCaretSlopeRise(); }
    public short getHorizontalAscent() { return super.getHorizontalAscent(); }
    public String getFontFamilyName() { return super.getFontFamilyName(); }
    public long getFixedPitch() { return super.getFixedPitch(); }
    public double getItalicAngle() { return super.getItalicAngle(); }
    public String getDesignerURL() { return super.getDesignerURL(); }
    public String getDesigner() { return super.getDesigner(); }
    public String getDescription() { return super.getDescription(); }
    public String getCopyrightNotice() { return super.getCopyrightNotice(); }
    public String getCompatibleFullName() { return super.getCompatibleFullName(); }
    public int[] getBBox() { return super.getBBox(); }
    public short getBBox_yMin() { return super.getBBox_yMin(); }
    public short getBBox_yMax() { return super.getBBox_yMax(); }
    public short getBBox_xMin() { return super.getBBox_xMin(); }
    public short getBBox_xMax() { return super.getBBox_xMax(); }
    public short getMinBottomSideBearing() { return super.getMinBottomSideBearing(); }
    public short getMinTopSideBearing() { return super.getMinTopSideBearing(); }
    public short getMinRightSideBearing() { return super.getMinRightSideBearing(); }
    public short getMinLeftSideBearing() { return super.getMinLeftSideBearing(); }
    public long getMinMemType42() { return super.getMinMemType42(); }
    public long getMinMemType1() { return super.getMinMemType1(); }
    public long getMaxMemType42() { return super.getMaxMemType42(); }
    public long getMaxMemType1() { return super.getMaxMemType1(); }
    public short getXMaxExtent() { return super.getXMaxExtent(); }
    public short getYMaxExtent() { return super.getYMaxExtent(); }
    public String getPreferredFamily() { return super.getPreferredFamily(); }
    public String getPreferredSubFamily() { return super.getPreferredSubFamily(); }
    public int getNumberOfGlyphs() { return super.getNumberOfGlyphs(); }
    public short getVerticalCaretSlopeRun() { return super.getVerticalCaretSlopeRun(); }
    public short getVerticalCaretOffset() { return super.getVerticalCaretOffset(); }
    public short getVerticalAscent() { return super.getVerticalAscent(); }
    public short getUnderlineThickness() { return super.getUnderlineThickness(); }
    public short getUnderlinePosition() { return super.getUnderlinePosition(); }
    public int getUnits_per_em() { return super.getUnits_per_em(); }
    public short getType() { return super.getType(); }
    public String getTrademark() { return super.getTrademark(); }
    public int getTableCount() { return super.getTableCount(); }
    
    public int getWinAscent() { return super.getWinAscent(); }
    public int getWinDescent() { return super.getWinDescent(); }
    public short getSubscriptYSize() { return super.getSubscriptYSize(); }
    public short getSubscriptYOffset() { return super.getSubscriptYOffset(); }
    public short getSubscriptXSize() { return super.getSubscriptXSize(); }
    public short getSubscriptXOffset() { return super.getSubscriptXOffset(); }
    public short getSuperscriptYSize() { return super.getSuperscriptYSize(); }
    public short getSuperscriptYOffset() { return super.getSuperscriptYOffset(); }
    public short getSuperscriptXSize() { return super.getSuperscriptXSize(); }
    public short getSuperscriptXOffset() { return super.getSuperscriptXOffset(); }
    public short getStrikeoutSize() { return super.getStrikeoutSize(); }
    public short getStrikeoutPosition() { return super.getStrikeoutPosition(); }
    public int getWeightClass() { return super.getWeightClass(); }
    public int getWidthClass() { return super.getWidthClass(); }
    public short getVerticalDescent() { return super.getVerticalDescent(); }
    public short getVerticalCaretSlopeRise() { return super.getVerticalCaretSlopeRise(); }
    public int getTypoLineGap() { return super.getTypoLineGap(); }
    public int getTypoDescender() { return super.getTypoDescender(); }
    public int getTypoAscender() { return super.getTypoAscender(); }
    
    public String getVersion() { return super.getVersion(); }
    public String getVendorURL() { return super.getVendorURL(); }
    public String getUniqueFontIdentifier() { return super.getUniqueFontIdentifier(); }
    public String getSampleText() { return super.getSampleText(); }
    public String getPostscriptName() { return super.getPostscriptName(); }
    public String getManufacturer() { return super.getManufacturer(); }
    public String getLicenseInfoURL() { return super.getLicenseInfoURL(); }
    public String getLicenseDescription() { return super.getLicenseDescription(); }
    public String getFullFontName() { return super.getFullFontName(); }
    public String getFontSubFamilyName() { return super.getFontSubFamilyName(); }
    
    public int getMaxPoints() { return super.getMaxPoints(); }
    public int getMaxContours() { return super.getMaxContours(); }
    public int getMaxCompositePoints() { return super.getMaxCompositePoints(); }
    public int getMaxCompositeContours() { return super.getMaxCompositeContours(); }

    public int getAscent() { return super.getAscent(); }
    public int getDescent() { return super.getDescent(); }
    
    public short getAdvanceWidthMax() { return super.getAdvanceWidthMax(); }
    public short getAdvanceHeightMax() { return super.getAdvanceHeightMax(); }
    public int getFirstCharIndex() { return super.getFirstCharIndex(); }
    public int getLastCharIndex() { return super.getLastCharIndex(); }
    public int getMaxSizeOfInstructions() { return super.getMaxSizeOfInstructions(); }
    public int getMaxComponentDepth() { return super.getMaxComponentDepth(); }
    public int getMaxComponentElements() { return super.getMaxComponentElements(); }
    public int getMaxZones() { return super.getMaxZones(); }
    public int getMaxStorage() { return super.getMaxStorage(); }
    public int getMaxTwilightPoints() { return super.getMaxTwilightPoints(); }
    public int getMaxInstructionDefs() { return super.getMaxInstructionDefs(); }
    public int getMaxStackElements() { return super.getMaxStackElements(); }
    public int getMaxFunctionDefs() { return super.getMaxFunctionDefs(); }
        
    public String[] getAvailableTables() { return super.getAvailableTables(); }
    public String[] getTableNameArray() { return super.getTableNameArray(); }
    /**
     * Returns the superclass's directory, not the tableDirectory field that check builds in this
     * class.
     */
    public TableDirectory getTableDirectory() { return super.getTableDirectory(); }
    
    public void setAvailableTables(String[] availableTables) throws XFEException { super.setAvailableTables(availableTables); }
    
    /**
     * The flag and the raw List go to the superclass unchanged, and the embedding bytes it
     * produces are returned as is.
     */
    public byte[] getStreamforEmbedding(boolean supports, List al) throws IOException, XFEException { return super.getStreamforEmbedding(supports, al); }
    
    // to get and set the gtsr member
    public FontDataReader getGtsr() { return super.getGtsr(); }
    /**
     * check calls this with its reader just before loadTables, so the inherited table readers pull
     * their bytes from the same source.
     */
    public void setGtsr(FontDataReader gtsr) { super.setGtsr(gtsr); }
    
    @Override public void close() throws IOException
    {
      // Only the superclass is closed here; the reader and cffHandler fields keep their
      // references.
      super.close();
    }

    @Override
    public boolean isGlyphAvailable(int glyphIndex, EncodingType encoding)
            throws XFEException {
        return super.isGlyphAvailable(glyphIndex, encoding);
    }

    // to get the kerning value
    @Override public int getKern(int previousGlyphIndex, int currentGlyphIndex) {
        // Kerning for a glyph pair comes from the superclass; any kern table it uses would have
        // been read through readKernTable during loadTables.
        return super.getKern( previousGlyphIndex, currentGlyphIndex);
    }
    
    // function to get the advance width
    @Override public float getAdvanceWidthX(int previousGlyphIndex, int currentGlyphIndex) {
        // The advance for a glyph pair comes from the superclass; the horizontal metrics it
        // depends on are read by readHmtxTable during loadTables.
        return super.getAdvanceWidthX( previousGlyphIndex, currentGlyphIndex);
    }

    /**
     * Treats the font as starting at the very beginning of the reader by passing an offset of
     * zero.
     */
    @Override public boolean check(FontDataReader fdr) throws IOException {
      return check(fdr, 0L);
    }

    /**
     * Returns true only when the signature at offset matches and the directory contains at least
     * one of the expected tags. It returns false for an empty source or a wrong signature.
     * startOffset and reader are overwritten before any test, so they change even when the result
     * is false.
     */
    public boolean check(FontDataReader fdr, long offset) throws IOException {
      startOffset = offset;
      reader = null;
      reader = fdr;
      // Stays 0 until a matching tag is found; each return below reports found != 0.
      int found = 0;
      // Sized to the whole source, so a zero-length reader skips all parsing and reaches the final
      // return with found still 0. The cast to int assumes the length fits in an int.
      final byte[] data = new byte[(int) reader.length()];
      if (data.length > 0) {
        // This read consumes the whole source. The seek that follows moves back to startOffset, so
        // the header below is parsed from there wherever the read left the position.
        reader.read(data, 0, data.length);
        reader.seek(startOffset);
        // A fresh directory per call keeps entries from an earlier check from mixing with this
        // one.
        tableDirectory = new TableDirectory();

        // compare the font signature
        final byte[] signature = reader.readBytes(4);
        final String expectedSignature = FormatterClosedException_.i("");
        if (new String(signature).equals(expectedSignature)) {
          // The version is set to a fixed 2.0 rather than read from the font.
          tableDirectory.version = 2.0F;
          // Four unsigned 16-bit header fields follow the 4-byte signature, covering bytes 4 to
          // 11, so the first directory entry starts at startOffset + 12.
          tableDirectory.setNumTables(reader.readUnsignedShort());
          tableDirectory.setSearchRange(reader.readUnsignedShort());
          tableDirectory.setEntrySelector(reader.readUnsignedShort());
          tableDirectory.setRangeShift(reader.readUnsignedShort());

          // read the table directory entries
          final byte[] tagBytes = new byte[4];
          // Each entry takes 16 bytes: the tag, then checksum, offset and length as unsigned
          // 32-bit values. With numTables = 12 the entries fill 192 bytes, ending at startOffset +
          // 204.
          for (int i = 0; i < tableDirectory.getNumTables(); i++) {
            reader.read(tagBytes, 0, tagBytes.length);
            final TableDirectoryEntry entry = new TableDirectoryEntry();
            entry.setTag(new String(tagBytes));
            entry.setCheckSum(reader.readUnsignedInt());
            entry.setOffset(reader.readUnsignedInt());
            entry.setLength(reader.readUnsignedInt());
            tableDirectory.getTableEntries().add(entry);
          }

          // Each slot keeps the last entry whose tag matches its string, ignoring case; only
          // whether any slot is non-null matters below.
          TableDirectoryEntry firstMatch = null;
          TableDirectoryEntry secondMatch = null;
          TableDirectoryEntry thirdMatch = null;
          TableDirectoryEntry fourthMatch = null;
          final Iterator iter = tableDirectory.getTableEntries().iterator();
          while (iter.hasNext()) {
            final TableDirectoryEntry tabEntry = (TableDirectoryEntry)iter.next();
            if (tabEntry.getTag().equalsIgnoreCase(IllegalFormatException_.i(""))) firstMatch = tabEntry;
            if (tabEntry.getTag().equalsIgnoreCase(FormatterClosedException_.i(""))) secondMatch = tabEntry;
            if (tabEntry.getTag().equalsIgnoreCase(IllegalFormatException_.i(""))) thirdMatch = tabEntry;
            if (tabEntry.getTag().equalsIgnoreCase(FormatterClosedException_.i(""))) fourthMatch = tabEntry;
          }

          // one of the expected tables must be present to load the font
          if (firstMatch != null || secondMatch != null || thirdMatch != null || fourthMatch != null) {
            // On a match the reader is registered with the superclass before loadTables. An
            // IOException from loading propagates out of check instead of giving a result.
            typeOfFont = FontType.OTF;
            found = 1;
            setGtsr(reader);
            loadTables();
          }
          // Reached only after the signature matched; because of the test just above, it is true
          // exactly when a tag matched and loading finished without an exception.
          return found != 0;
        }
        // Returned when the source is not empty but the signature does not match.
        return false;
      }
      // Reached only when the source has zero length, so found is still 0 and the result is false.
      return found != 0;
    }
    
    // Reads every known table listed in the table directory
    private void loadTables() throws IOException {

      // get all the table names 
      for ( final String tableName : getTableNameArray() ) {
        
        // Table directory entries
        for ( final TableDirectoryEntry entry : tableDirectory.getTableEntries() ) {
          
          // for all the entries in the table directory
          long offset = 0L;
          final Iterator iter = tableDirectory.getTableEntries().iterator();
          while (iter.hasNext()) {
            final TableDirectoryEntry tabEntry = (TableDirectoryEntry)iter.next();
            
          }
          
          // Tables are read in the order of getTableNameArray, not in directory order; for each
          // name every entry is scanned, so a tag listed twice is read twice. Trimming drops the
          // space padding of four-byte tags, so "cvt " matches the name "cvt".
          if ( entry != null && entry.getTag().trim().equalsIgnoreCase(tableName) ) { 
            
            // read the offset
            offset = (long)entry.getOffset() & 0xFFFFFFFF;
            if (startOffset != 0L) {}
            // A tag made only of spaces trims to the empty string, which the next two lines handle
            // before the enum lookup.
            String tag = entry.getTag().trim();
            if (tag.equals("")) tag =  FormatterClosedException_.i("");
            if (tag.equals("")) tag =  IllegalFormatException_.i("");
            // valueOf needs the exact constant name, including case. A tag that matched the name
            // case-insensitively but is not a TableType constant throws IllegalArgumentException,
            // which is not caught here and escapes loadTables and check.
            final TableType tableType = TableType.valueOf(tag);
            
            // Read each table
            switch( tableType ) { 

              // Every case hands the entry's length and offset to a reader. continue is not
              // consumed by the switch, so it skips straight to the next directory entry.
              case cmap: {
                if (true) {
                 readCmapTable(entry.getLength(), offset);
                 continue;
                }
              }
                
              // glyf, head, hhea, hmtx, loca and the other cases below work the same way,
              // differing only in which inherited read method receives the entry's length and
              // offset.
              case glyf: {
                
                readGlyfTable(entry.getLength(), offset);
                
              }
              continue;
                
              case head: {
                
                readHeadTable(entry.getLength(), offset);
                
              }
              continue;
                
              case hhea: {
                
                readHheaTable(entry.getLength(), offset);
                
              }
              continue;
                
              case hmtx: {
                
                readHmtxTable(entry.getLength(), offset);
                
              }
              continue;
                
              case loca: {
                
                readLocaTable(entry.getLength(), offset);
                
              }
              continue;
                
              case maxp: {
                
                readMaxpTable(entry.getLength(), offset);
                
              }
              continue;
                
              case name: {
                
                readNameTable(entry.getLength(), offset);
                
              }
              continue;
                
              case post: {
                
                readPostTable(entry.getLength(), offset);
                
              }
              continue;
                
              case OS2: {
                
                readOs2Table(entry.getLength(), offset);
                
              }
              continue;
                
              case cvt: {
                
                readCvtTable(entry.getLength(), offset);
                
              }
              continue;
                
              case EBDT: {
                
                readEbdtTable(entry.getLength(), offset);
                
              }
              continue;
                
              case EBLC: {
                
                readEblcTable(entry. getLength(), offset);
                
              }
              continue;
                
              case EBSC: {
                
                readEbscTable(entry.getLength(), offset);
                
              }
              continue;
                
              case fpgm: {
                
                readFpgmTable(entry.getLength(), offset);
                
              }
              continue;
                
              case gasp: {
                
                readGaspTable(entry.getLength(), offset);
                
              }
              continue;
                
              case hdmx: {
                
                readHdmxTable(entry.getLength(), offset);
                
              }
              continue;
                
              case kern: {
                
                readKernTable(entry.getLength(), offset);
                
              }
              continue;
                
              case LTSH: {
                
                readLtshTable(entry.getLength(), offset);
                
              }
              continue;
                
              case prep: {
                
                readPrepTable(entry.getLength(), offset);
                
              }
              continue;
                
              case PCLT : {
                
                readPcltTable(entry.getLength(), offset);
                
              }
              continue;
                
              case VDMX: {
                
                readVdmxTable(entry.getLength(), offset);
                
              }
              continue;
                
              case vhea: {
                
                readVheaTable(entry.getLength(), offset);
                
              }
              continue;
              
              case vmtx: {
                
                readVmtxTable(entry.getLength(), offset);
                
              }
              continue;
          
              // The CFF table is copied into its own handler instead of an inherited reader; after
              // loadCffTable, control falls into default, which also moves to the next entry.
              case CFF: {
                
                loadCffTable(entry.getLength(), offset);
                
              }
              
              // TableType values without a case of their own are skipped without reading.
              default: continue;

            } // switch ends

          } // if ends

        }

      } // for ends 

    }
    
    /**
     * Shapes come from the superclass path, not from cffHandler, unlike the outline methods below.
     */
    @Override public GlyphData getShapeForGlyphIndex( int glyphIndex, float pointSize, int resolution)
    throws IOException, XFEException
    {
      GlyphData shape = null;

      // call the base class implementation
      shape = super.getShapeForGlyphIndex(glyphIndex, pointSize, resolution);
      return shape;
    }

    /**
     * The glyph index for a code point is looked up by the superclass in the given encoding, using
     * the cmap data that readCmapTable loaded.
     */
    @Override public int getGlyphID(int unicode, EncodingType encodingType) throws XFEException{
        return super.getGlyphID(unicode, encodingType);
    }
    
	@Override public String getGlyphName(int unicode) {
		return super.getGlyphName(unicode);
	}
    
	/**
	 * Returns the superclass's glyph-ID map for the encoding as a raw TreeMap.
	 */
	@Override public TreeMap getGlyphIdDict( EncodingType encodingType) {
		return super.getGlyphIdDict(encodingType);
	}
	
	@Override public List getSupportedEncodings() {
		return super.getSupportedEncodings();
	}
	
    @Override public GlyphData getGlyphInfo(final int glyphIndex) {
		return super.getGlyphInfo(glyphIndex);
	}
    
	/**
	 * Name-record lookups by nameID go to the superclass, which holds the strings read by
	 * readNameTable.
	 */
	@Override public FontPropertyInfo getPropertyInfo(int nameID) throws XFEException {
		return super.getPropertyInfo(nameID);
	}

	@Override public int getPropertyCount() throws XFEException {
		return super.getPropertyCount();
	}

    /**
     * The style flags and the array are passed through unchanged; the superclass builds the AWT
     * font.
     */
    public Font getJavaAWTFont( boolean bold, boolean italic, boolean[] isBoldItalicsNotSet ) throws XFEException, IOException {
      
        return super.getJavaAWTFont(bold, italic, isBoldItalicsNotSet);
    }    
	
    /**
     * Outlines come from the CFF data, so this needs a prior check that loaded a CFF table;
     * without one, cffHandler is still null here.
     */
    @Override public GeneralPath getOutlineForGlyphID( int glyphIndex,float pointSize, int resolution, 
    	                                                                EncodingType encodingType) throws IOException, XFEException{
        return cffHandler.getOutlineForGlyphID(glyphIndex, pointSize, resolution, encodingType);
    }
    
    /**
     * Same source and same precondition as getOutlineForGlyphID, but the glyph is chosen by name.
     */
    @Override public GeneralPath getOutlineForGlyphName(  String glyphName,float pointSize, int resolution, 
            																	EncodingType encodingType) throws IOException, XFEException{
        return cffHandler.getOutlineForGlyphName(glyphName, pointSize, resolution, encodingType);
    }
    
    /**
     * Same as the two methods above, with the glyph chosen by character code in the given
     * encoding.
     */
    @Override public GeneralPath getOutlineForCharcode(  int charCode,float pointSize, int resolution, 
    																	EncodingType encodingType) throws IOException, XFEException{
        return cffHandler.getOutlineForCharcode(charCode, pointSize, resolution, encodingType);
    }

    /**
     * Name-to-ID lookup stays with the superclass, while getGlyphIDNameMap below reads the CFF
     * handler.
     */
    @Override public int getGlyphID(String glyphName){
        return super.getGlyphID(glyphName);
    }
    
  /**
   * The glyph-ID-to-name map is taken from the CFF data held by cffHandler, not from the inherited
   * tables.
   */
  @Override public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
     return cffHandler.getGlyphIDNameMap();
    }
    
    /**
     * Reads the CFF table's bytes into memory and checks them with a new CFFHandler, which
     * replaces any previous handler.
     */
    private void loadCffTable( final long length, final long offset) throws IOException 
    {
      Boolean valid = false;
      byte[] bytes = null;

      // the CFF table must lie within the font data
      if (offset < 0L || length < 0L || length > Integer.MAX_VALUE || offset > reader.length() - length) {
        // Example: a 1000-byte source with offset 900 and length 200 fails, since 900 > 1000 - 200
        // = 800. Writing the test as a subtraction avoids the long overflow that offset + length
        // could cause.
        throw new IOException("CFF table lies outside the font data");
      }

      // read the bytes that corresponds to CFF table
      reader.seek(offset);
      // The earlier test keeps length at or below Integer.MAX_VALUE, so this cast does not
      // truncate.
      bytes = reader.readBytes((int)length);
      // Wrapping just the table's bytes lets CFFHandler parse the CFF data as a standalone source,
      // with its internal offsets counted from the table's first byte.
      final ByteArrayFontSource fontSource = new ByteArrayFontSource(bytes);
      
      cffHandler = new CFFHandler();
      // cffHandler keeps this new handler whatever check returns.
      valid = cffHandler.check(fontSource);
    
  }

}
