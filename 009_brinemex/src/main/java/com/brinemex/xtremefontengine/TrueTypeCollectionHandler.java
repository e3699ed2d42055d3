/*
 * Reads a TrueType Collection header from a CffInputStream, creates one TrueTypeHandler per font
 * offset listed in it, and answers font queries by forwarding them to the member font chosen by
 * selectedFontIndex. check must run first. It fills tableOffsets and the fonts list. Before it
 * runs, fonts is empty, and the forwarding getters fail on get(0). Every setter throws
 * XFEException, so nothing can be written through this type. getPropertyCount and getPropertyInfo
 * expose the getters through reflection: getPropertyCount builds the propertyMethods array and
 * getPropertyInfo indexes it, so the count call must come before any info call.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;


/**
 * Implements FontInfoAccessor so a collection can be used where a single font is expected. Each
 * accessor answers for one member font at a time, and changing selectedFontIndex changes the
 * answers without re-reading the file.
 */
class TrueTypeCollectionHandler implements FontInfoAccessor {

    /**
     * The index of the selected font in the collection.
     */
    int selectedFontIndex = 0;
    /**
     * Contains the number of fonts present in any given TTC file
     */
    long numOfFontsInCollection = 0;
    /**
     * Type of font
     */
    public FontType typeOfFont = FontType.TrueTypeCollection;
    /**
     * Stream passed to check. It is kept and handed to each TrueTypeHandler created in check, so
     * all member fonts read from this same stream object.
     */
    private CffInputStream reader;
    /**
     * Contains the TTF objects exposed out of the collection
     */
    List<ITrueTypeFont> fonts;
    /**
     * Contains the offsets to the tables of individual fonts within the collection.
     */
    long[] tableOffsets;

    /**
     * Null until getPropertyCount runs. After that it holds the filtered, name-sorted methods that
     * getPropertyInfo indexes.
     */
    private Method[] propertyMethods;
    /**
     * Filled from the same sorted list as propertyMethods, so both arrays hold the same methods in
     * the same order.
     */
    private Method[] sortedPropertyMethods;

    /**
     * Writes are rejected for every property. Each setter builds its XFEException from one of two
     * message-key lookups and never touches the member fonts.
     */
    public void setBBox_yMax(short setBbox_yMax) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Forwards to the selected member font. The 0 default applies only when fonts is null. With an
     * empty list, for example before check or when no entry parsed, get(0) throws
     * IndexOutOfBoundsException instead.
     */
    public short getMinTopSideBearing() {
        short minTopSideBearing = 0;
        if (fonts != null) {
            minTopSideBearing  = fonts.get(selectedFontIndex).getMinTopSideBearing();
        }
        return minTopSideBearing;
    }

    /**
     * A default of 0 looks the same as a member font whose stored offset really is 0, so callers
     * cannot use the result to tell that no font was loaded.
     */
    public short getSubscriptYOffset() {
        short subscriptYOffset = 0;
        if (fonts != null) {
            subscriptYOffset  = fonts.get(selectedFontIndex).getSubscriptYOffset();
        }
        return subscriptYOffset;
    }

    /**
     * Rejects the write with an XFEException; the selected member font keeps its value.
     */
    public void setSuperscriptXOffset(short superscriptXOffset) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setSuperscriptYSize(short superscriptYSize) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public short getSuperscriptXSize() {
        short superscriptXSize = 0;
        if (fonts != null) {
            superscriptXSize  = fonts.get(selectedFontIndex).getSuperscriptXSize();
        }
        return superscriptXSize;
    }

    public short getSubscriptYSize() {
        short subscriptYSize = 0;
        if (fonts != null) {
            subscriptYSize  = fonts.get(selectedFontIndex).getSubscriptYSize();
        }
        return subscriptYSize;
    }

    public void setMaxSizeOfInstructions(int maxSizeOfInstructions) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    /**
     * Returns the selected font's horizontal line gap unchanged. The result depends on
     * selectedFontIndex, so it can differ between two calls made on either side of
     * setSelectedFontIndex.
     */
    public short getHorizontalLineGap() {
        short horizontalLineGap = 0;
        if (fonts != null) {
            horizontalLineGap  = fonts.get(selectedFontIndex).getHorizontalLineGap();
        }
        return horizontalLineGap;
    }

    public int getTypoDescender() {
        int typoDescender = 0;
        if (fonts != null) {
            typoDescender  = fonts.get(selectedFontIndex).getTypoDescender();
        }
        return typoDescender;
    }

    public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Returns null for every glyph name, size, dpi and encoding without consulting fonts. Outlines
     * are only produced through getOutlineForGlyphID and getOutlineForCharcode.
     */
    public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encoding) throws XFEException, IOException {
        return null;
    }

    public short getMinBottomSideBearing() {
        short minBottomSideBearing = 0;
        if (fonts != null) {
            minBottomSideBearing  = fonts.get(selectedFontIndex).getMinBottomSideBearing();
        }
        return minBottomSideBearing;
    }

    public short getXMaxExtent() {
        short xMaxExtent = 0;
        if (fonts != null) {
            xMaxExtent  = fonts.get(selectedFontIndex).getXMaxExtent();
        }
        return xMaxExtent;
    }

    public short getAdvanceHeightMax() {
        short advanceHeightMax = 0;
        if (fonts != null) {
            advanceHeightMax  = fonts.get(selectedFontIndex).getAdvanceHeightMax();
        }
        return advanceHeightMax;
    }

    public short getBBox_xMax() {
        short bBox_xMax = 0;
        if (fonts != null) {
            bBox_xMax  = fonts.get(selectedFontIndex).getBBox_xMax();
        }
        return bBox_xMax;
    }

    public void setStrikeoutSize(short strikeoutSize) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public long getMinMemType1() {
        long minMemType1 = 0;
        if (fonts != null) {
            minMemType1  = fonts.get(selectedFontIndex).getMinMemType1();
        }
        return minMemType1;
    }

    public short getVerticalCaretSlopeRun() {
        short verticalCaretSlopeRun = 0;
        if (fonts != null) {
            verticalCaretSlopeRun  = fonts.get(selectedFontIndex).getVerticalCaretSlopeRun();
        }
        return verticalCaretSlopeRun;
    }

    public short getVerticalAscent() {
        short verticalAscent = 0;
        if (fonts != null) {
            verticalAscent  = fonts.get(selectedFontIndex).getVerticalAscent();
        }
        return verticalAscent;
    }

    public void setSampleText(String sampleText) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * String getters default to null rather than 0 when fonts is null, and otherwise return
     * whatever the selected member reports.
     */
    public String getVersion() {
        String version = null;
        if (fonts != null) {
            version  = fonts.get(selectedFontIndex).getVersion();
        }
        return version;
    }

    public void setWidthClass(int widthClass) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setFullFontName(String fullFontName) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setUnderlineThickness(short underlineThickness) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public short getVerticalCaretSlopeRise() {
        short verticalCaretSlopeRise = 0;
        if (fonts != null) {
            verticalCaretSlopeRise  = fonts.get(selectedFontIndex).getVerticalCaretSlopeRise();
        }
        return verticalCaretSlopeRise;
    }

    public short getVerticalCaretOffset() {
        short verticalCaretOffset = 0;
        if (fonts != null) {
            verticalCaretOffset  = fonts.get(selectedFontIndex).getVerticalCaretOffset();
        }
        return verticalCaretOffset;
    }

    public void setHorizontalDescent(short horizontalDescent) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setAvgCharWidth(short avgCharWidth) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Widens the short from getHorizontalDescent to int, so it follows the same selected-font and
     * null-list rules as that getter.
     */
    public int getDescent() {
        return getHorizontalDescent();
    }

    public void setTableCount(int tableCount) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public int getMaxContours() {
        int maxContours = 0;
        if (fonts != null) {
            maxContours  = fonts.get(selectedFontIndex).getMaxContours();
        }
        return maxContours;
    }

    public void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    /**
     * Returns null whatever the flags are. The isFontInstalledInOS array is not written, so
     * callers see whatever values it held before.
     */
    public Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection, boolean[] isFontInstalledInOS) {
        return null;
    }

    /**
     * Returns true only for a stream starting with the "ttcf" tag whose font count fits in the
     * file. As it goes, it stores the reader, the count and the offsets, and appends every member
     * font that its own handler accepts. It returns true once the header passes, even if no member
     * font parses, so fonts can still be empty afterwards.
     */
    public boolean check(CffInputStream gtStReader) throws IOException {
        this.reader = gtStReader;
        byte[] gtFontData = null;
        boolean isTtc = false;
        boolean isFontSupported = false;
        
        // The buffer is sized from the full stream length, so the whole file is read once before
        // the header is parsed.
        gtFontData = new byte[ (int) this.reader.length()];

        // A zero-length stream gives a zero-length buffer and returns false before any header
        // bytes are requested.
        if (gtFontData == null || gtFontData.length <= 0) {
            return false;
        }

        this.reader.read(gtFontData, 0, gtFontData.length);
        // The read above moved the position to the end of the stream; seeking back to 0 lets the
        // header read start at the tag.
        this.reader.seek(0);

        //reading first four bytes
        byte[] header = this.reader.readBytes(4);
        // If the header read yields nothing, the method returns false before the tag comparison
        // indexes four bytes.
        if (header == null || header.length <= 0) {
            return false;
        }

        // "ttcf" tag
        isTtc = (header[0] == 0x74) && (header[1] == 0x74)
                && (header[2] == 0x63) && (header[3] == 0x66);
        // Any other first four bytes, such as a single TrueType font, make check return false;
        // typeOfFont, the count and the offsets are left untouched.
        if (isTtc) {
            this.typeOfFont = FontType.TrueTypeCollection;
            isFontSupported = true;

        } else {
            return false;
        }
            
        // Bytes 4 to 7 hold the version, which is skipped so that the next read lands on the font
        // count at bytes 8 to 11.
        this.reader.readBytes(4); //reading version-4 bytes
        this.numOfFontsInCollection = this.reader.readUnsignedInt();
        // each offset takes four bytes after the 12-byte header
        long maxFontsInFile = (this.reader.length() - 12) / 4;
        // Rejects counts that could not fit after the header. For example, a 100-byte file allows
        // (100 - 12) / 4 = 22 offsets, so a count of 23 returns false before any array is
        // allocated.
        if (this.numOfFontsInCollection < 0 || this.numOfFontsInCollection > maxFontsInFile) {
            return false;
        }
        // The bound check above keeps the count within the file size, so the array size is derived
        // from a value the file can actually hold.
        this.tableOffsets = new long[ (int) this.numOfFontsInCollection];

        // Offsets are read back to back straight after the count, so entry i comes from bytes 12 +
        // 4i to 15 + 4i.
        for ( int i = 0; i < this.tableOffsets.length; i++) {
            this.tableOffsets[i] = this.reader.readUnsignedInt();
        }

        // Runs once per header entry, in order. The list index of an added font is the number of
        // earlier entries that passed, not i.
        for ( int i = 0; i < this.numOfFontsInCollection; i++) {
            ITrueTypeFont temp = null;
            long trailingOffset = this.tableOffsets[i] & ~0L;
            // Each entry gets its own handler, so the member fonts keep separate parsed state
            // while sharing one reader.
            TrueTypeHandler ttFontHandler = new TrueTypeHandler();
            // Before each member check, the whole stream is read again from position 0, which
            // leaves the reader at the end of the data when the handler is called.
            byte[] tempGtFontData = new byte[(int) this.reader.length()];            
            this.reader.seek(0L);
            this.reader.read(tempGtFontData, 0, tempGtFontData.length);
            // The handler receives the shared reader and this entry's offset. Only a handler whose
            // check returns true is appended, so a failing member is skipped silently rather than
            // aborting the collection.
            if (ttFontHandler.check(reader, trailingOffset)){
                temp = ttFontHandler;
                fonts.add(temp);
            } 
        }

        // True here means the tag and count were accepted. Callers must still look at fonts.size()
        // to know whether any member font is usable.
        return isFontSupported;
    }

    public void setVersion(String version) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Index into fonts, the list of parsed members. It is not a position in the file's offset
     * table.
     */
    public int getSelectedFontIndex() {
        return selectedFontIndex;
    }

    public void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setFontSubFamilyName(String fontSubFamilyName) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Returns the selected member's instruction limit unchanged, or 0 only when fonts is null.
     */
    public int getMaxSizeOfInstructions() {
        int maxSizeOfInstructions = 0;
        if (fonts != null) {
            maxSizeOfInstructions  = fonts.get(selectedFontIndex).getMaxSizeOfInstructions();
        }
        return maxSizeOfInstructions;
    }

    public void setMaxComponentElements(int maxComponentElements) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setNumberOfGlyphs(int numberOfGlyphs) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    /**
     * Returns the selected member's sample text, or null when fonts is null.
     */
    public String getSampleText() {
        String sampleText = null;
        if (fonts != null) {
            sampleText  = fonts.get(selectedFontIndex).getSampleText();
        }
        return sampleText;
    }

    public void setTrademark(String trademark) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setMaxZones(int maxZones) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setUnderlinePosition(short underlinePosition) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Embedding data is never produced for a collection. Every call throws XFEException, whatever
     * embeddedType and glyph list are passed.
     */
    public byte[] getStreamforEmbedding(boolean embeddedType, List listOfGlyphs) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setYMaxExtent(short yMaxExtent) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setBBox_yMin(short bBox_yMin) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Unlike most forwarding methods, this one also checks the index against fonts.size(). An
     * empty list therefore returns null here instead of throwing IndexOutOfBoundsException.
     */
    public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encoding) throws XFEException, IOException {
        if (fonts != null && selectedFontIndex < fonts.size()){
            return fonts.get(selectedFontIndex).getOutlineForGlyphID(glyphID, fontSize, dpi, encoding);
        }else{
            return null;
        }
    }

    public String getCompatibleFullName() {
        String compatibleFullName = null;
        if (fonts != null) {
            compatibleFullName  = fonts.get(selectedFontIndex).getCompatibleFullName();
        }
        return compatibleFullName;
    }

    public void setTypoAscender(int typoAscender) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    /**
     * Returns the selected member's zone count, or 0 when fonts is null.
     */
    public int getMaxZones() {
        int maxZones = 0;
        if (fonts != null) {
            maxZones  = fonts.get(selectedFontIndex).getMaxZones();
        }
        return maxZones;
    }

    public void setAvailableTables(String[] availableTables) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public short getMinRightSideBearing() {
        short minRightSideBearing = 0;
        if (fonts != null) {
            minRightSideBearing  = fonts.get(selectedFontIndex).getMinRightSideBearing();
        }
        return minRightSideBearing;
    }

    public void setMaxCompositePoints(int maxCompositePoints) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public int getFirstCharIndex() {
        int firstCharIndex = 0;
        if (fonts != null) {
            firstCharIndex  = fonts.get(selectedFontIndex).getFirstCharIndex();
        }
        return firstCharIndex;
    }

    public short getVerticalLineGap() {
        short verticalLineGap = 0;
        if (fonts != null) {
            verticalLineGap  = fonts.get(selectedFontIndex).getVerticalLineGap();
        }
        return verticalLineGap;
    }

    /**
     * Needs getPropertyCount to have filled propertyMethods; before that, the array is null and
     * indexing it throws NullPointerException. The index follows the name-sorted order, so index 0
     * is the alphabetically first matching getter. The result combines a display name and
     * description, both looked up by the trimmed method name, with the getter's return type and
     * the value it returns for the selected font.
     */
    public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
        FontPropertyInfo fontPropertyInfo;
        Method propertyGetter = propertyMethods[index];
        try {
            // Passing null as the argument array invokes the getter with no arguments. A matched
            // method that needs parameters raises IllegalArgumentException, which is caught below.
            fontPropertyInfo = new FontPropertyInfo(PropertyNames.getString(propertyGetter.getName().trim()), propertyGetter.getReturnType(), propertyGetter.invoke(this, null), PropertyDescriptions.getString(propertyGetter.getName().trim()));
        } catch (IllegalArgumentException ex) {
            // Each reflection failure is turned into an XFEException so that callers handle one
            // exception type; the original exception object is not attached.
            throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
        } catch (IllegalAccessException ex) {
            throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
        } catch (InvocationTargetException ex) {
            throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
        }

        return fontPropertyInfo;
    }

    public void setManufacturer(String manufacturer) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setTypoLineGap(int typoLineGap) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Widens getHorizontalAscent to int, so it inherits that getter's 0 default and its failure on
     * an empty fonts list.
     */
    public int getAscent() {
        return getHorizontalAscent();
    }

    /**
     * There is no range check. An index outside 0 to fonts.size() - 1 throws
     * IndexOutOfBoundsException, and the index counts parsed members, not header entries.
     */
    public ITrueTypeFont getFontAtIndex(int index) {
        return fonts.get(index);
    }

    public short getSubscriptXOffset() {
        short subscriptXOffset = 0;
        if (fonts != null) {
            subscriptXOffset  = fonts.get(selectedFontIndex).getSubscriptXOffset();
        }
        return subscriptXOffset;
    }

    public void setPreferredFamily(String preferredFamily) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public short getHorizontalCaretSlopeRise() {
        short horizontalCaretSlopeRise = 0;
        if (fonts != null) {
            horizontalCaretSlopeRise  = fonts.get(selectedFontIndex).getHorizontalCaretSlopeRise();
        }
        return horizontalCaretSlopeRise;
    }

    public void setType(short type) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setPostscriptName(String postscriptName) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    /**
     * Returns the selected member's license URL string, or null when fonts is null.
     */
    public String getLicenseInfoURL() {
        String licenseInfoURL = null;
        if (fonts != null) {
            licenseInfoURL  = fonts.get(selectedFontIndex).getLicenseInfoURL();
        }
        return licenseInfoURL;
    }

    public int getWeightClass() {
        int weightClass = 0;
        if (fonts != null) {
            weightClass  = fonts.get(selectedFontIndex).getWeightClass();
        }
        return weightClass;
    }

    public short getHorizontalCaretSlopeRun() {
        short horizontalCaretSlopeRun = 0;
        if (fonts != null) {
            horizontalCaretSlopeRun  = fonts.get(selectedFontIndex).getHorizontalCaretSlopeRun();
        }
        return horizontalCaretSlopeRun;
    }

    /**
     * The glyph ID is read in the selected font's own numbering, so the same ID can name different
     * glyphs after setSelectedFontIndex picks another member.
     */
    public String getGlyphName(int glyphID) {
        String glyphName = null;
        if (fonts != null) {
            glyphName  = fonts.get(selectedFontIndex).getGlyphName(glyphID);
        }
        return glyphName;
    }

    public String getCopyrightNotice() {
        String copyrightNotice = null;
        if (fonts != null) {
            copyrightNotice  = fonts.get(selectedFontIndex).getCopyrightNotice();
        }
        return copyrightNotice;
    }

    public void setMaxContours(int maxContours) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Constructs an empty TrueTypeCollectionHandler.
     */    
    public TrueTypeCollectionHandler() {
        // An empty list here lets check append members and lets getters pass their null test; it
        // is not what makes get(0) succeed.
        typeOfFont = FontType.TrueTypeCollection;
        fonts = new ArrayList<ITrueTypeFont>();
    }

    /**
     * Returns the count declared in the header, which can exceed getAllFonts().size() when some
     * members failed to parse.
     */
    public long getNumOfFontsInCollection() {
        return numOfFontsInCollection;
    }

    public int getTypoLineGap() {
        int typoLineGap = 0;
        if (fonts != null) {
            typoLineGap  = fonts.get(selectedFontIndex).getTypoLineGap();
        }
        return typoLineGap;
    }

    public short getStrikeoutSize() {
        short strikeoutSize = 0;
        if (fonts != null) {
            strikeoutSize  = fonts.get(selectedFontIndex).getStrikeoutSize();
        }
        return strikeoutSize;
    }

    public int getWidthClass() {
        int widthClass = 0;
        if (fonts != null) {
            widthClass  = fonts.get(selectedFontIndex).getWidthClass();
        }
        return widthClass;
    }

    public int getMaxCompositeContours() {
        int maxCompositeContours = 0;
        if (fonts != null) {
            maxCompositeContours  = fonts.get(selectedFontIndex).getMaxCompositeContours();
        }
        return maxCompositeContours;
    }

    /**
     * Returns false for every character code and encoding, even when the selected member font
     * could map the code.
     */
    public boolean isGlyphAvailable(int charCode, EncodingType encoding) throws XFEException {
        return false;
    }

    /**
     * Both character codes go to the selected font unchanged. Kerning between glyphs of different
     * member fonts is not available through this method.
     */
    public int getKern(int charCode1, int charCode2) {
        int kern = 0;
        if (fonts != null) {
            kern  = fonts.get(selectedFontIndex).getKern(charCode1, charCode2);
        }
        return kern;
    }

    public short getBBox_yMin() {
        short bBox_yMin = 0;
        if (fonts != null) {
            bBox_yMin  = fonts.get(selectedFontIndex).getBBox_yMin();
        }
        return bBox_yMin;
    }

    public void setXMaxExtent(short xMaxExtent) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setCopyrightNotice(String copyrightNotice) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public String getDescription() {
        String description = null;
        if (fonts != null) {
            description  = fonts.get(selectedFontIndex).getDescription();
        }
        return description;
    }

    public short getYMaxExtent() {
        short yMaxExtent = 0;
        if (fonts != null) {
            yMaxExtent  = fonts.get(selectedFontIndex).getYMaxExtent();
        }
        return yMaxExtent;
    }

    /**
     * Returns the selected member's family name. Members of one collection can report different
     * families, so the value depends on selectedFontIndex.
     */
    public String getFontFamilyName() {
        String fontFamilyName = null;
        if (fonts != null) {
            fontFamilyName  = fonts.get(selectedFontIndex).getFontFamilyName();
        }
        return fontFamilyName;
    }

    public String getPostscriptName() {
        String postscriptName = null;
        if (fonts != null) {
            postscriptName  = fonts.get(selectedFontIndex).getPostscriptName();
        }
        return postscriptName;
    }

    public int getMaxStackElements() {
        int maxStackElements = 0;
        if (fonts != null) {
            maxStackElements  = fonts.get(selectedFontIndex).getMaxStackElements();
        }
        return maxStackElements;
    }

    public int getMaxInstructionDefs() {
        int maxInstructionDefs = 0;
        if (fonts != null) {
            maxInstructionDefs  = fonts.get(selectedFontIndex).getMaxInstructionDefs();
        }
        return maxInstructionDefs;
    }

    public void setBBox_xMin(short bBox_xMin) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setSubscriptXOffset(short subscriptXOffset) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setFirstCharIndex(int firstCharIndex) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setDesignerURL(String designerURL) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public short getBBox_xMin() {
        short bBox_xMin = 0;
        if (fonts != null) {
            bBox_xMin  = fonts.get(selectedFontIndex).getBBox_xMin();
        }
        return bBox_xMin;
    }

    /**
     * The type is fixed by construction and by check, so attempts to change it throw.
     */
    public void setFontType(FontType typeOfFont) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public int getMaxComponentElements() {
        int maxComponentElements = 0;
        if (fonts != null) {
            maxComponentElements  = fonts.get(selectedFontIndex).getMaxComponentElements();
        }
        return maxComponentElements;
    }

    /**
     * Returns the member's encoding list object as obtained, so it reflects the selected font
     * only; null only when fonts is null.
     */
    public List<EncodingType> getSupportedEncodings() {
        List<EncodingType> supportedEncodings = null;
        if (fonts != null) {
            supportedEncodings  = fonts.get(selectedFontIndex).getSupportedEncodings();
        }
        return supportedEncodings;
    }

    public int getMaxComponentDepth() {
        int maxComponentDepth = 0;
        if (fonts != null) {
            maxComponentDepth  = fonts.get(selectedFontIndex).getMaxComponentDepth();
        }
        return maxComponentDepth;
    }

    public String getPreferredFamily() {
        String preferredFamily = null;
        if (fonts != null) {
            preferredFamily  = fonts.get(selectedFontIndex).getPreferredFamily();
        }
        return preferredFamily;
    }

    /**
     * The long return type is kept from the member's getter, and 0 is returned only when fonts is
     * null.
     */
    public long getFixedPitch() {
        long fixedPitch = 0;
        if (fonts != null) {
            fixedPitch  = fonts.get(selectedFontIndex).getFixedPitch();
        }
        return fixedPitch;
    }

    public short getAvgCharWidth() {
        short avgCharWidth = 0;
        if (fonts != null) {
            avgCharWidth  = fonts.get(selectedFontIndex).getAvgCharWidth();
        }
        return avgCharWidth;
    }

    public String getVendorURL() {
        String vendorURL = null;
        if (fonts != null) {
            vendorURL  = fonts.get(selectedFontIndex).getVendorURL();
        }
        return vendorURL;
    }

    public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Out-of-range values are ignored without an exception, unlike the setters that throw. With
     * three parsed fonts, 3 and -1 leave the index unchanged while 2 is stored.
     */
    public void setSelectedFontIndex(int selectedFontIndex) {
        if (selectedFontIndex < 0 || selectedFontIndex >= fonts.size()) {
            return;
        }
        this.selectedFontIndex = selectedFontIndex;
    }

    public void setUnits_per_em(int units_per_em) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setFontFamilyName(String fontFamilyName) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setTypoDescender(int typoDescender) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public int getMaxStorage() {
        int maxStorage = 0;
        if (fonts != null) {
            maxStorage  = fonts.get(selectedFontIndex).getMaxStorage();
        }
        return maxStorage;
    }

    public String getFontSubFamilyName() {
        String fontSubFamilyName = null;
        if (fonts != null) {
            fontSubFamilyName  = fonts.get(selectedFontIndex).getFontSubFamilyName();
        }
        return fontSubFamilyName;
    }

    public short getUnderlineThickness() {
        short underlineThickness = 0;
        if (fonts != null) {
            underlineThickness  = fonts.get(selectedFontIndex).getUnderlineThickness();
        }
        return underlineThickness;
    }

    public short getHorizontalDescent() {
        short horizontalDescent = 0;
        if (fonts != null) {
            horizontalDescent  = fonts.get(selectedFontIndex).getHorizontalDescent();
        }
        return horizontalDescent;
    }

    public short getAdvanceWidthMax() {
        short advanceWidthMax = 0;
        if (fonts != null) {
            advanceWidthMax  = fonts.get(selectedFontIndex).getAdvanceWidthMax();
        }
        return advanceWidthMax;
    }

    /**
     * Returns 0 for any glyph ID and size without consulting the member fonts.
     */
    public float getAdvanceWidthX(int gid, int fontSize) {
        return 0;
    }

    public int getMaxFunctionDefs() {
        int maxFunctionDefs = 0;
        if (fonts != null) {
            maxFunctionDefs  = fonts.get(selectedFontIndex).getMaxFunctionDefs();
        }
        return maxFunctionDefs;
    }

    public void setMinRightSideBearing(short minRightSideBearing) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Lists the declared methods of the class named by the looked-up string and keeps those whose
     * names start with a looked-up prefix. It sorts them by trimmed name, stores the result in
     * both arrays and returns how many there are. Each call rebuilds the arrays, so indexes used
     * with getPropertyInfo stay valid only until the class's methods change.
     */
    public int getPropertyCount() throws XFEException {


        try {
            // A security refusal or an unknown class name is turned into an XFEException below,
            // and propertyMethods keeps whatever it held before.
            propertyMethods = Class.forName("").getDeclaredMethods();
        } catch (SecurityException ex) {
            throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
        } catch (ClassNotFoundException ex) {
            throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
        }

        List<Method> allPropertyMethods = new java.util.ArrayList();
        List<Method> propertyGetters = new java.util.ArrayList();

        allPropertyMethods.addAll(Arrays.asList(propertyMethods));
        // keep only the methods whose names carry the property prefix
        for ( int i = 0; i < allPropertyMethods.size(); i++) {
            Method currentMethod = allPropertyMethods.get(i);
            if (currentMethod.getName().startsWith(IllegalFormatException_.A(""))) {
                propertyGetters.add(currentMethod);
            }
        }

        // Sorting by name gives a fixed order, because getDeclaredMethods promises none.
        // String.compareTo is case-sensitive, so for example getAscent sorts before getBBox, since
        // 'A' comes before 'B'.
        Collections.sort(propertyGetters, new java.util.Comparator() {

            public int compare(Object o1, Object o2) {
                return ((Method) o1).getName().trim().compareTo(((Method) o2).getName().trim());
            }
        });

        // Copies the sorted list, so sortedPropertyMethods[i] and propertyMethods[i] name the same
        // method.
        sortedPropertyMethods = new Method[propertyGetters.size()];
        for (int i = 0; i < sortedPropertyMethods.length; i++) {
            sortedPropertyMethods[i] = (Method) propertyGetters.get(i);
        }

        // Replaces the unfiltered method array that was read at the start, so getPropertyInfo can
        // only reach getters that passed the prefix filter.
        propertyMethods = null;
        propertyMethods = new Method[propertyGetters.size()];
        for ( int i = 0; i < propertyGetters.size(); i++) {
            propertyMethods[i] = (Method) propertyGetters.get(i);
        }


        // The count equals the number of matched getters, which is the valid index range for
        // getPropertyInfo: 0 to count - 1.
        return propertyMethods.length;
    }

    public String getPreferredSubFamily() {
        String preferredSubFamily = null;
        if (fonts != null) {
            preferredSubFamily  = fonts.get(selectedFontIndex).getPreferredSubFamily();
        }
        return preferredSubFamily;
    }

    public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Returns the selected font's glyph data for this ID, or null when fonts is null.
     */
    public GlyphData getGlyphInfo(int glyphID) {
        GlyphData glyphInfo  = null;
        if (fonts != null) {
            glyphInfo  = fonts.get(selectedFontIndex).getGlyphInfo(glyphID);
        }
        return glyphInfo;
    }

    public short getType() {
        short type = 0;
        if (fonts != null) {
            type  = fonts.get(selectedFontIndex).getType();
        }
        return type;
    }

    public void setHorizontalLineGap(short horizontalLineGap) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setDesigner(String designer) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setPreferredSubFamily(String preferredSubFamily) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public short getSubscriptXSize() {
        short subscriptXSize = 0;
        if (fonts != null) {
            subscriptXSize  = fonts.get(selectedFontIndex).getSubscriptXSize();
        }
        return subscriptXSize;
    }

    public String getDesignerURL() {
        String designerURL = null;
        if (fonts != null) {
            designerURL  = fonts.get(selectedFontIndex).getDesignerURL();
        }
        return designerURL;
    }

    public void setSubscriptXSize(short subscriptXSize) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * The count comes only from the file header through check, so external writes are refused.
     */
    public void setNumOfFontsInCollection(long numOfFontsInCollection) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public String getFullFontName() {
        String fullFontName = null;
        if (fonts != null) {
            fullFontName  = fonts.get(selectedFontIndex).getFullFontName();
        }
        return fullFontName;
    }

    public short getHorizontalAscent() {
        short horizontalAscent = 0;
        if (fonts != null) {
            horizontalAscent  = fonts.get(selectedFontIndex).getHorizontalAscent();
        }
        return horizontalAscent;
    }

    public short getUnderlinePosition() {
        short underlinePosition = 0;
        if (fonts != null) {
            underlinePosition  = fonts.get(selectedFontIndex).getUnderlinePosition();
        }
        return underlinePosition;
    }

    public short getSuperscriptYOffset() {
        short superscriptYOffset = 0;
        if (fonts != null) {
            superscriptYOffset  = fonts.get(selectedFontIndex).getSuperscriptYOffset();
        }
        return superscriptYOffset;
    }

    public void setLastCharIndex(int lastCharIndex) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public int getLastCharIndex() {
        int lastCharIndex = 0;
        if (fonts != null) {
            lastCharIndex  = fonts.get(selectedFontIndex).getLastCharIndex();
        }
        return lastCharIndex;
    }

    public void setBBox(int[] bBox) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setWeightClass(int weightClass) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public short getVerticalDescent() {
        short verticalDescent = 0;
        if (fonts != null) {
            verticalDescent  = fonts.get(selectedFontIndex).getVerticalDescent();
        }
        return verticalDescent;
    }

    public void setHorizontalCaretSlopeRise(short horizontalCaretSlopeRise) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setStrikeoutPosition(short strikeoutPosition) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    /**
     * Returns the selected member's italic angle as a double, with 0 only when fonts is null.
     */
    public double getItalicAngle() {
        double italicAngle = 0;
        if (fonts != null) {
            italicAngle  = fonts.get(selectedFontIndex).getItalicAngle();
        }
        return italicAngle;
    }

    public String getManufacturer() {
        String manufacturer = null;
        if (fonts != null) {
            manufacturer  = fonts.get(selectedFontIndex).getManufacturer();
        }
        return manufacturer;
    }

    public void setMinMemType1(long minMemType1) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setHorizontalAscent(short horizontalAscent) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setLicenseDescription(String licenseDescription) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setMaxStorage(int maxStorage) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setBBox_xMax(short bbox_xMax) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public short getBBox_yMax() {
        short bBox_yMax = 0;
        if (fonts != null) {
            bBox_yMax  = fonts.get(selectedFontIndex).getBBox_yMax();
        }
        return bBox_yMax;
    }

    public void setMinTopSideBearing(short minTopSideBearing) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setMaxInstructionDefs(int maxInstructionDefs) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public String[] getAvailableTables() {
        String[] availableTables  = null;
        if (fonts != null) {
            availableTables  = fonts.get(selectedFontIndex).getAvailableTables();
        }
        return availableTables;
    }

    public void setVerticalDescent(short verticalDescent) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setSuperscriptYOffset(short superscriptYOffset) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setMinLeftSideBearing(short minLeftSideBearing) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Returns the selected member's units per em. Glyph coordinates from that member are measured
     * in these units, so switching members can change the scale.
     */
    public int getUnits_per_em() {
        int units_per_em = 0;
        if (fonts != null) {
            units_per_em  = fonts.get(selectedFontIndex).getUnits_per_em();
        }
        return units_per_em;
    }

    /**
     * Unlike getOutlineForGlyphID, this method has no size check, so an empty fonts list throws
     * IndexOutOfBoundsException instead of returning null.
     */
    public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encoding) throws XFEException, IOException {

        if (fonts != null){
            return fonts.get(selectedFontIndex).getOutlineForCharcode(charCode, fontSize, dpi, encoding);
        }else{
            return null;
        }
    }

    public void setFixedPitch(long fixedPitch) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public long getMaxMemType1() {
        long maxMemType1 = 0;
        if (fonts != null) {
            maxMemType1  = fonts.get(selectedFontIndex).getMaxMemType1();
        }
        return maxMemType1;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to this list change what
     * every forwarding getter and setSelectedFontIndex see.
     */
    public List<ITrueTypeFont> getAllFonts() {
        return fonts;
    }

    /**
     * The encoding is passed through unchanged. The returned ID belongs to the selected member and
     * is only meaningful with that same member's outline and glyph methods.
     */
    public int getGlyphID(int charCode, EncodingType encoding) throws XFEException {
        int glyphID = 0;
        if (fonts != null) {
            glyphID  = fonts.get(selectedFontIndex).getGlyphID(charCode, encoding);
        }
        return glyphID;
    }

    public void setVerticalLineGap(short verticalLineGap) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public String getDesigner() {
        String designer = null;
        if (fonts != null) {
            designer  = fonts.get(selectedFontIndex).getDesigner();
        }
        return designer;
    }

    public short getStrikeoutPosition() {
        short strikeoutPosition = 0;
        if (fonts != null) {
            strikeoutPosition  = fonts.get(selectedFontIndex).getStrikeoutPosition();
        }
        return strikeoutPosition;
    }

    /**
     * Reports TrueTypeCollection for the container rather than the format of the selected member
     * font.
     */
    public FontType getFontType() {
        return this.typeOfFont;
    }

    public int getWinAscent() {
        int winAscent = 0;
        if (fonts != null) {
            winAscent  = fonts.get(selectedFontIndex).getWinAscent();
        }
        return winAscent;
    }

    /**
     * Returns the member's bounding-box array as obtained, or null when fonts is null.
     */
    public int[] getBBox() {
        int[] bBox = null;
        if (fonts != null) {
            bBox  = fonts.get(selectedFontIndex).getBBox();
        }
        return bBox;
    }

    public int getWinDescent() {
        int winDescent = 0;
        if (fonts != null) {
            winDescent  = fonts.get(selectedFontIndex).getWinDescent();
        }
        return winDescent;
    }

    public int getMaxTwilightPoints() {
        int maxTwilightPoints = 0;
        if (fonts != null) {
            maxTwilightPoints  = fonts.get(selectedFontIndex).getMaxTwilightPoints();
        }
        return maxTwilightPoints;
    }

    public void setMaxMemType42(long maxMemType42) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public int getNumberOfGlyphs() {
        int numberOfGlyphs = 0;
        if (fonts != null) {
            numberOfGlyphs  = fonts.get(selectedFontIndex).getNumberOfGlyphs();
        }
        return numberOfGlyphs;
    }

    public int getMaxCompositePoints() {
        int maxCompositePoints = 0;
        if (fonts != null) {
            maxCompositePoints  = fonts.get(selectedFontIndex).getMaxCompositePoints();
        }
        return maxCompositePoints;
    }

    public long getMaxMemType42() {
        long maxMemType42 = 0;
        if (fonts != null) {
            maxMemType42  = fonts.get(selectedFontIndex).getMaxMemType42();
        }
        return maxMemType42;
    }

    public void setMaxStackElements(int maxStackElements) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public int getMaxPoints() {
        int maxPoints = 0;
        if (fonts != null) {
            maxPoints  = fonts.get(selectedFontIndex).getMaxPoints();
        }
        return maxPoints;
    }

    public void setVerticalAscent(short verticalAscent) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    /**
     * Returns the table count of the selected member font, not a count of the tables in the
     * collection file.
     */
    public int getTableCount() {
        int tableCount = 0;
        if (fonts != null) {
            tableCount  = fonts.get(selectedFontIndex).getTableCount();
        }
        return tableCount;
    }

    public void setWinDescent(int winDescent) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Closes only the selected member font; other members are not closed here. An empty fonts list
     * throws IndexOutOfBoundsException.
     */
    public void close() throws IOException {
        fonts.get(selectedFontIndex).close();
    }

    public short getMinLeftSideBearing() {
        short minLeftSideBearing = 0;
        if (fonts != null) {
            minLeftSideBearing  = fonts.get(selectedFontIndex).getMinLeftSideBearing();
        }
        return minLeftSideBearing;
    }

    public void setMaxMemType1(long maxMemType1) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setWinAscent(int winAscent) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setVendorURL(String vendorURL) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    /**
     * Returns the selected member's glyph ID to name map, or null when fonts is null; the map is
     * not merged across members.
     */
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
        TreeMap<Integer, String> GlyphIdNameMap = null; 
        if (fonts != null) {

            GlyphIdNameMap = fonts.get(selectedFontIndex).getGlyphIDNameMap();
        }
        return GlyphIdNameMap;
    }

    /**
     * Returns the selected member's glyph ID dictionary for this encoding, or null when fonts is
     * null.
     */
    public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
        TreeMap<Integer, Integer> glyphIdDict = null; 
        
        if (fonts != null) {
            glyphIdDict = fonts.get(selectedFontIndex).getGlyphIdDict(encoding);
        }
        return glyphIdDict;
    }

    public String getTrademark() {
        String trademark = null;
        if (fonts != null) {
            trademark  = fonts.get(selectedFontIndex).getTrademark();
        }
        return trademark;
    }

    public void setMaxCompositeContours(int maxCompositeContours) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public void setSubscriptYSize(short subscriptYSize) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public int getTypoAscender() {
        int typoAscender = 0;
        if (fonts != null) {
            typoAscender  = fonts.get(selectedFontIndex).getTypoAscender();
        }
        return typoAscender;
    }

    public void setDescription(String description) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public short getSuperscriptYSize() {
        short superscriptYSize = 0;
        if (fonts != null) {
            superscriptYSize  = fonts.get(selectedFontIndex).getSuperscriptYSize();
        }
        return superscriptYSize;
    }

    public short getSuperscriptXOffset() {
        short superscriptXOffset = 0;
        if (fonts != null) {
            superscriptXOffset  = fonts.get(selectedFontIndex).getSuperscriptXOffset();
        }
        return superscriptXOffset;
    }

    public void setMaxPoints(int maxPoints) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    /**
     * Returns the selected member's unique identifier, which tells member fonts of the same file
     * apart.
     */
    public String getUniqueFontIdentifier() {
        String uniqueFontIdentifier = null;
        if (fonts != null) {
            uniqueFontIdentifier  = fonts.get(selectedFontIndex).getUniqueFontIdentifier();
        }
        return uniqueFontIdentifier;
    }

    public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    public void setHorizontalCaretSlopeRun(short horizontalCaretSlopeRun) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }

    public String getLicenseDescription() {
        String licenseDescription = null;
        if (fonts != null) {
            licenseDescription  = fonts.get(selectedFontIndex).getLicenseDescription();
        }
        return licenseDescription;
    }

    public void setCompatibleFullName(String compatibleFullName) throws XFEException {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }

    /**
     * Rejects the write with an XFEException; the selected member's italic angle stays as read
     * from the file.
     */
    public void setItalicAngle(double italicAngle) throws XFEException {
        throw new XFEException(ErrorMessages.getString(FontPropertyInfo.decodeKey("")));
    }
}
