/*
 * Recognises an OpenType font in a FontFileStream and loads its tables, reading the CFF table
 * itself and handing every other table to the superclass readers. check(stream, tableStart) parses
 * the table directory into tableDirectory. It accepts the font when any one of four looked-up tags
 * is present, then calls readAllTables, which reads each record whose tag is in getTableNameArray
 * and dispatches it by tag. A CFF record goes to readCffTable, which builds cffHandler from that
 * table's bytes; the outline lookups and getGlyphIDNameMap use cffHandler, while most other public
 * methods pass straight to TrueTypeHandler. The stream given to check is kept in the stream field
 * and reused by readCffTable, so those cffHandler calls work only after a check that read a CFF
 * record.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * A handler for OpenType font, this is extended from TrueTypeHandler
 *
 */
public class OTFHandler extends TrueTypeHandler{

    /**
     * Header and table records of the font last passed to check; rebuilt on each call past the
     * empty-stream test, and walked by readAllTables to find where each table lives.
     */
    private OffsetTable tableDirectory;
    /**
     * Parser for the CFF table, created by readCffTable; null until a check reads a CFF record,
     * and replaced each time another CFF record is read.
     */
    private CFFHandler cffHandler;
    /**
     * Stream given to the latest check call; readCffTable seeks within it using record offsets as
     * absolute positions.
     */
    private FontFileStream stream;

    public short getBBox_yMax() {
        return super.getBBox_yMax();
    }

    public int getDescent() {
        return super.getDescent();
    }

    public void setMinRightSideBearing(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMinRightSideBearing(value);
    }

    public short getAdvanceWidthMax() {
        return super.getAdvanceWidthMax();
    }

    public int getMaxZones() {
        return super.getMaxZones();
    }

    public String getCopyrightNotice() {
        return super.getCopyrightNotice();
    }

    public FontPropertyInfo getPropertyInfo(int propertyID) throws XFEException {
        return super.getPropertyInfo(propertyID);
    }

    public void setBBox_xMin(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setBBox_xMin(value);
    }

    public void setMinBottomSideBearing(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMinBottomSideBearing(value);
    }

    public int getWinAscent() {
        return super.getWinAscent();
    }

    public short getSuperscriptYOffset() {
        return super.getSuperscriptYOffset();
    }

    public void setMinTopSideBearing(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMinTopSideBearing(value);
    }

    public int getTableCount() {
        return super.getTableCount();
    }

    public void setFontFamilyName(String family) throws com.brinemex.xtremefontengine.XFEException {
        super.setFontFamilyName(family);
    }

    public short getSubscriptXOffset() {
        return super.getSubscriptXOffset();
    }

    public int getPropertyCount() throws com.brinemex.xtremefontengine.XFEException {
        return super.getPropertyCount();
    }

    public void setTypoAscender(int ascend) throws com.brinemex.xtremefontengine.XFEException {
        super.setTypoAscender(ascend);
    }

    public OffsetTable getTableDirectory() {
        return super.getTableDirectory();
    }

    public void setMaxInstructionDefs(int value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxInstructionDefs(value);
    }

    public String getPreferredSubFamily() {
        return super.getPreferredSubFamily();
    }

    public void setDesigner(String designer) throws com.brinemex.xtremefontengine.XFEException {
        super.setDesigner(designer);
    }

    public void setHorizontalDescent(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setHorizontalDescent(value);
    }

    public void setType(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setType(value);
    }

    public short getXMaxExtent() {
        return super.getXMaxExtent();
    }

    /**
     * Copies the CFF table's bytes out of stream and builds a new cffHandler over them; tableStart
     * is a position in the stream and tableSize a byte count, both taken from the table record by
     * readAllTables.
     */
    private void readCffTable(long tableSize, long tableStart) throws IOException {
        long streamLength = stream.length();
        // The size is compared with the room left after tableStart, so start plus size is never
        // computed and cannot overflow a long. For a 1000-byte stream, start 900 with size 200
        // fails since 200 > 100, while size 100 passes. The Integer.MAX_VALUE limit guards the int
        // cast below.
        if (tableStart < 0 || tableSize < 0 || tableStart > streamLength
                || tableSize > streamLength - tableStart || tableSize > Integer.MAX_VALUE) {
            throw new IOException("CFF table lies outside the font data");
        }
        // Positions the stream at the table start so readBytes takes exactly this table's bytes,
        // wherever earlier reads stopped.
        stream.seek(tableStart);
        // The int cast keeps the exact size because sizes above Integer.MAX_VALUE were rejected
        // above.
        byte[] cffStream = stream.readBytes((int)tableSize);
        FontDataReader fontDataReader = new FontDataReader(cffStream);
        // A new handler on every call, so a later CFF record replaces the parser built from an
        // earlier one.
        cffHandler = new CFFHandler();
        Boolean b = cffHandler.check(fontDataReader);
    }

    public void setVerticalCaretSlopeRun(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setVerticalCaretSlopeRun(value);
    }

    public void setMaxMemType1(long value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxMemType1(value);
    }

    public int getWeightClass() {
        return super.getWeightClass();
    }

    public int getLastCharIndex() {
        return super.getLastCharIndex();
    }

    public void setMaxContours(int value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxContours(value);
    }

    public String[] getAvailableTables() {
        return super.getAvailableTables();
    }

    public void setStrikeoutSize(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setStrikeoutSize(value);
    }

    public void setPreferredFamily(String family) throws com.brinemex.xtremefontengine.XFEException {
        super.setPreferredFamily(family);
    }

    public void setSampleText(String sampletext) throws com.brinemex.xtremefontengine.XFEException {
        super.setSampleText(sampletext);
    }

    public String getLicenseInfoURL() {
        return super.getLicenseInfoURL();
    }

    public void setUnderlinePosition(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setUnderlinePosition(value);
    }

    public String getLicenseDescription() {
        return super.getLicenseDescription();
    }

    @Override
    public boolean check(FontFileStream stream) throws IOException {
        // Treats the table directory as starting at byte 0 of the stream, the layout of a single
        // font file.
        return check(stream, 0);
    }

    @Override
    public FontType getFontType() {
        // Returns the typeOfFont field, which the constructor sets to OTF and check sets again
        // when it accepts a font.
        return typeOfFont;
    }

    public long getMaxMemType42() {
        return super.getMaxMemType42();
    }

    public void setAvgCharWidth(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setAvgCharWidth(value);
    }

    public void setWeightClass(int weight) throws com.brinemex.xtremefontengine.XFEException {
        super.setWeightClass(weight);
    }

    public String getFullFontName() {
        return super.getFullFontName();
    }

    public short getHorizontalLineGap() {
        return super.getHorizontalLineGap();
    }

    public String getVersion() {
        return super.getVersion();
    }

    public void setMaxComponentElements(int value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxComponentElements(value);
    }

    public void setFullFontName(String value) throws com.brinemex.xtremefontengine.XFEException {
        super.setFullFontName(value);
    }

    public boolean isGlyphAvailable(int charCode, EncodingType encodingLocal) throws XFEException {
        return super.isGlyphAvailable(charCode, encodingLocal);
    }

    public short getMinTopSideBearing() {
        return super.getMinTopSideBearing();
    }

    public int getMaxFunctionDefs() {
        return super.getMaxFunctionDefs();
    }

    public short getSubscriptYSize() {
        return super.getSubscriptYSize();
    }

    public short getHorizontalAscent() {
        return super.getHorizontalAscent();
    }

    /**
     * Needs cffHandler, which only readCffTable assigns; before a check reads a CFF record the
     * field is null and this throws NullPointerException. The glyph id, size, resolution and
     * encoding pass through unchanged.
     */
    public GeneralPath getOutlineForGlyphID(int glyphId, float fontSize, int fontPpi, EncodingType encodingLocal) throws IOException, XFEException {
        return this.cffHandler.getOutlineForGlyphID(glyphId, fontSize, fontPpi, encodingLocal);
    }

    public short getBBox_xMin() {
        return super.getBBox_xMin();
    }

    public TreeMap getGlyphIdDict(EncodingType encodingLocal) {
        return super.getGlyphIdDict(encodingLocal);
    }

    public short getVerticalDescent() {
        return super.getVerticalDescent();
    }

    public void setAdvanceHeightMax(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setAdvanceHeightMax(value);
    }

    public void setHorizontalCaretSlopeRise() throws com.brinemex.xtremefontengine.XFEException {
        super.setHorizontalCaretSlopeRise();
    }

    public double getItalicAngle() {
        return super.getItalicAngle();
    }

    public void setTableCount(int count) throws com.brinemex.xtremefontengine.XFEException {
        super.setTableCount(count);
    }

    public short getSuperscriptYSize() {
        return super.getSuperscriptYSize();
    }

    public short getAvgCharWidth() {
        return super.getAvgCharWidth();
    }

    /**
     * Same cffHandler precondition as getOutlineForGlyphID; the character code goes to the CFF
     * parser rather than through this class's getGlyphID.
     */
    public GeneralPath getOutlineForCharcode(int charCodeInt, float fontSize, int fontPPI, EncodingType encodingLocal) throws IOException, XFEException {
        return this.cffHandler.getOutlineForCharcode(charCodeInt, fontSize, fontPPI, encodingLocal);
    }

    public String getPostscriptName() {
        return super.getPostscriptName();
    }

    public int getMaxComponentElements() {
        return super.getMaxComponentElements();
    }

    public void setDescription(String value) throws com.brinemex.xtremefontengine.XFEException {
        super.setDescription(value);
    }

    public void setMaxCompositePoints(int value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxCompositePoints(value);
    }

    public int getWinDescent() {
        return super.getWinDescent();
    }

    public void setStrikeoutPosition(short pos) throws com.brinemex.xtremefontengine.XFEException {
        super.setStrikeoutPosition(pos);
    }

    public short getHorizontalDescent() {
        return super.getHorizontalDescent();
    }

    public String getPreferredFamily() {
        return super.getPreferredFamily();
    }

    public List getSupportedEncodings() {
        return super.getSupportedEncodings();
    }

    public short getMinBottomSideBearing() {
        return super.getMinBottomSideBearing();
    }

    public void setBBox(int[] bbox) throws com.brinemex.xtremefontengine.XFEException {
        super.setBBox(bbox);
    }

    public void setWinAscent(int ascent) throws com.brinemex.xtremefontengine.XFEException {
        super.setWinAscent(ascent);
    }

    public int getGlyphID(int charCode, EncodingType encodingLocal) throws XFEException {
        return super.getGlyphID(charCode, encodingLocal);
    }

    public void setVerticalLineGap(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setVerticalLineGap(value);
    }

    public String getFontSubFamilyName() {
        return super.getFontSubFamilyName();
    }

    public String getFontFamilyName() {
        return super.getFontFamilyName();
    }

    public void setMaxPoints(int value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxPoints(value);
    }

    public Glyph getGlyphInfo(int charCode) {
        return super.getGlyphInfo(charCode);
    }

    public void setXMaxExtent(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setXMaxExtent(value);
    }

    public Glyph getShapeForGlyphIndex(final int charCode, final float fontSize, final int fontPPI) throws IOException, XFEException {
        return super.getShapeForGlyphIndex(charCode, fontSize, fontPPI);
    }

    public short getBBox_xMax() {
        return super.getBBox_xMax();
    }

    public void setVerticalCaretOffset(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setVerticalCaretOffset(value);
    }

    public short getType() {
        return super.getType();
    }

    public OTFHandler() {
        // Sets the type up front so getFontType reports OTF even before any check call.
        typeOfFont = FontType.OTF;
    }

    public void setLicenseInfoURL(String value) throws com.brinemex.xtremefontengine.XFEException {
        super.setLicenseInfoURL(value);
    }

    public short getSuperscriptXSize() {
        return super.getSuperscriptXSize();
    }

    public void setMaxStackElements(int value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxStackElements(value);
    }

    public void setMaxMemType42(long value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxMemType42(value);
    }

    public short setSuperscriptYSize(short size) throws com.brinemex.xtremefontengine.XFEException {
        return super.setSuperscriptYSize(size);
    }

    public int getMaxStorage() {
        return super.getMaxStorage();
    }

    public short getSubscriptYOffset() {
        return super.getSubscriptYOffset();
    }

    public void setSuperscriptYOffset(short offset) throws com.brinemex.xtremefontengine.XFEException {
        super.setSuperscriptYOffset(offset);
    }

    public void setItalicAngle(double angle) throws com.brinemex.xtremefontengine.XFEException {
        super.setItalicAngle(angle);
    }

    public void setYMaxExtent(short maxExtent) throws com.brinemex.xtremefontengine.XFEException {
        super.setYMaxExtent(maxExtent);
    }

    public short getYMaxExtent() {
        return super.getYMaxExtent();
    }

    public int getMaxComponentDepth() {
        return super.getMaxComponentDepth();
    }

    /**
     * Reads the offset table at tableStart: a 4-byte signature, four unsigned 16-bit header
     * fields, then one 16-byte record per table. Returns false for an empty stream or an unmatched
     * signature. Returns true once any of four looked-up tags appears, and in that case it also
     * loads the listed tables before returning.
     */
    public boolean check(FontFileStream stream, long tableStart) throws IOException {
        boolean isOpenTypeFont = false;
        // Records where the directory starts; the seek after the whole-stream read returns to this
        // position.
        tableOffset = tableStart;
        this.stream = null;
        // Kept in the field so readCffTable can later seek in the same stream.
        this.stream = stream;
        int ttfTableIndex = 0;
        byte[] fileContents;

        // The stream length sizes a buffer for the whole file. A zero-length stream gives an empty
        // buffer, and the method returns false before tableDirectory is rebuilt, so the previous
        // directory stays in place.
        if ((fileContents = new byte[(int)this.stream.length()]) != null && fileContents.length > 0) {
            // Reading the whole buffer moves the stream position, so the seek that follows is what
            // puts the reader back at the directory start.
            this.stream.read(fileContents, 0, fileContents.length);
            this.stream.seek(tableOffset);
        } else {
            return isOpenTypeFont;
        }
        // A fresh directory per call, so records from an earlier font are not mixed with this
        // one's.
        tableDirectory = new OffsetTable();
        // The first 4 bytes are the signature, turned into a String with the platform default
        // charset and compared whole against the decoded value.
        byte[] opentypeBytes = stream.readBytes(4);
        String hexfontType = FontPropertyInfo.decodeString("");
        String streamName = new String(opentypeBytes);
        if (streamName.equals(hexfontType)) {
            // Only this one signature is accepted; any other 4 bytes end the check with false and
            // leave the new directory with no records.
            tableDirectory.sfntVersion = 2.0F;
        } else {
            return false;
        }
        // Header fields follow the signature in file order, two bytes each, so the first table
        // record starts 12 bytes after tableStart (4 + 4 × 2).
        tableDirectory.setNumTables(this.stream.readUnsignedShort());
        tableDirectory.setSearchRange(this.stream.readUnsignedShort());
        tableDirectory.setEntrySelector(this.stream.readUnsignedShort());
        tableDirectory.setRangeShift(this.stream.readUnsignedShort());
        ttfTableIndex = 0;
        byte[] currentTag = new byte[4];
        // Each pass consumes a 16-byte record: a 4-byte tag, then checksum, offset and length as
        // 32-bit unsigned values. With numTables 10 the records span 160 bytes, ending 172 bytes
        // past tableStart. A count of 0 leaves the list empty, no tag can match, and the check
        // returns false.
        while (ttfTableIndex < tableDirectory.getNumTables()) {
            // The tag buffer is reused, but each new String copies the bytes, so tags already
            // stored keep their values.
            this.stream.read(currentTag, 0, currentTag.length);
            String tableTagName = new String(currentTag);
            TableEntry tableEntry = new TableEntry();
            tableEntry.setTag(tableTagName);
            tableEntry.setCheckSum(this.stream.readUnsignedInt());
            tableEntry.setOffset(this.stream.readUnsignedInt());
            tableEntry.setLength(this.stream.readUnsignedInt());
            tableDirectory.getTableEntries().add(tableEntry);
            ttfTableIndex++;
        }
        // Finds the four tags by case-insensitive compare. If a tag appears in two records, the
        // later record wins because each match overwrites the variable.
        List allTableEntries = tableDirectory.getTableEntries();
        TableEntry cmapTableEntry = null;
        TableEntry headTableEntry = null;
        TableEntry nameTableEntry = null;
        TableEntry cffTableEntry = null;
        Iterator tableEntryIterator = allTableEntries.iterator();
        while (tableEntryIterator.hasNext()) {
            TableEntry temp = (TableEntry) tableEntryIterator.next();
            if (temp.getTag().equalsIgnoreCase(FontPropertyInfo.decodeString("") )) {
                cmapTableEntry = temp;
            }
            if (temp.getTag().equalsIgnoreCase(FontPropertyInfo.decodeString("") )) {
                headTableEntry = temp;
            }
            if (temp.getTag().equalsIgnoreCase(FontPropertyInfo.decodeString("") )) {
                nameTableEntry = temp;
            }
            if (temp.getTag().equalsIgnoreCase(FontPropertyInfo.decodeString("") )) {
                cffTableEntry = temp;
            }
        }
        // Any one of the looked-up tables is enough to accept the font
        if (cmapTableEntry != null || headTableEntry != null || nameTableEntry != null || cffTableEntry != null){
            // On acceptance the type is set again, the stream is passed to setGtsr, and the tables
            // are read. An IOException from any table reader propagates out of check instead of
            // producing false.
            isOpenTypeFont = true;
            typeOfFont = FontType.OTF;
            setGtsr(stream);
            this.readAllTables();
        }
        return isOpenTypeFont;
    }

    public void setHorizontalLineGap(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setHorizontalLineGap(value);
    }

    public void setUnits_per_em(int units) throws com.brinemex.xtremefontengine.XFEException {
        super.setUnits_per_em(units);
    }

    public void setPostscriptName(String psName) throws com.brinemex.xtremefontengine.XFEException {
        super.setPostscriptName(psName);
    }

    public String getGlyphName(int glyphID) {
        return super.getGlyphName(glyphID);
    }

    /**
     * Closes through the superclass only; the stream field and cffHandler keep their values.
     */
    public void close() throws IOException {
        super.close();
    }

    public void setSubscriptYSize(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setSubscriptYSize(value);
    }

    public void setPreferredSubFamily(String subfamily) throws com.brinemex.xtremefontengine.XFEException {
        super.setPreferredSubFamily(subfamily);
    }

    public short getSuperscriptXOffset() {
        return super.getSuperscriptXOffset();
    }

    public void setFontSubFamilyName(String value) throws com.brinemex.xtremefontengine.XFEException {
        super.setFontSubFamilyName(value);
    }

    public String[] getTableNameArray() {
        return super.getTableNameArray();
    }

    public String getDesignerURL() {
        return super.getDesignerURL();
    }

    public void setFixedPitch(long isFixedPitch) throws com.brinemex.xtremefontengine.XFEException {
        super.setFixedPitch(isFixedPitch);
    }

    public void setHorizontalAscent(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setHorizontalAscent(value);
    }

    public int getMaxStackElements() {
        return super.getMaxStackElements();
    }

    public void setUnderlineThickness(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setUnderlineThickness(value);
    }

    public String getManufacturer() {
        return super.getManufacturer();
    }

    public int getTypoLineGap() {
        return super.getTypoLineGap();
    }

    public void setMaxCompositeContours(int composites) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxCompositeContours(composites);
    }

    public int getWidthClass() {
        return super.getWidthClass();
    }

    public short getStrikeoutSize() {
        return super.getStrikeoutSize();
    }

    public String getDesigner() {
        return super.getDesigner();
    }

    public void setMinMemType1(long numBytes) throws com.brinemex.xtremefontengine.XFEException {
        super.setMinMemType1(numBytes);
    }

    public void setSuperscriptXOffset(short offset) throws com.brinemex.xtremefontengine.XFEException {
        super.setSuperscriptXOffset(offset);
    }

    public void setSubscriptXOffset(short offset) throws com.brinemex.xtremefontengine.XFEException {
        super.setSubscriptXOffset(offset);
    }

    public int getMaxPoints() {
        return super.getMaxPoints();
    }

    public void setWinDescent(int winDescent) throws com.brinemex.xtremefontengine.XFEException {
        super.setWinDescent(winDescent);
    }

    public short getAdvanceHeightMax() {
        return super.getAdvanceHeightMax();
    }

    public short getHorizontalCaretSlopeRise() {
        return super.getHorizontalCaretSlopeRise();
    }

    public void setVerticalCaretSlopeRise(short slopeRise) throws com.brinemex.xtremefontengine.XFEException {
        super.setVerticalCaretSlopeRise(slopeRise);
    }

    public short getVerticalAscent() {
        return super.getVerticalAscent();
    }

    public void setTrademark(String value) throws com.brinemex.xtremefontengine.XFEException {
        super.setTrademark(value);
    }

    public void setCopyrightNotice(String copyrightNotice) throws com.brinemex.xtremefontengine.XFEException {
        super.setCopyrightNotice(copyrightNotice);
    }

    public short getMinRightSideBearing() {
        return super.getMinRightSideBearing();
    }

    public short getUnderlinePosition() {
        return super.getUnderlinePosition();
    }

    /**
     * Loads tables in the order of getTableNameArray, not in directory order: for each name it
     * scans every record and reads those whose trimmed tag equals the name, ignoring case. A
     * record whose tag matches no name is never read. A name listed twice, or a tag repeated in
     * the directory, causes repeated reads, and for CFF the last read sets cffHandler.
     */
    private void readAllTables() throws IOException {
        for (String str : getTableNameArray()) {
            for (TableEntry currentTable : tableDirectory.getTableEntries()) {
                for (Iterator it = tableDirectory.getTableEntries().iterator(); it.hasNext();) {
                    TableEntry entry = (TableEntry) it.next();
                }
                if (currentTable == null || !currentTable.getTag().trim().equalsIgnoreCase(str)) {
                    continue;
                }
                // ~0 on a long has all 64 bits set, so the mask leaves the record offset as it is;
                // the result is the table's position in the stream.
                long currentTableOffset = ~0;
                currentTableOffset = currentTable.getOffset() & currentTableOffset;
                int tableOffset2 = 0;
                if (tableOffset != tableOffset2) {
                }
                String currentTabletag = currentTable.getTag().trim();
                if (currentTabletag.equals("")) {
                    currentTabletag = FontPropertyInfo.decodeString("");
                }
                if (currentTabletag.equals("")) {
                    currentTabletag = FontPropertyInfo.decodeString("");
                }
                // Enum.valueOf needs the exact constant name and throws IllegalArgumentException
                // when none matches, which ends the whole load and the check that called it.
                TableTag currentTableValue = com.brinemex.xtremefontengine.TableTag.valueOf(currentTabletag);
                // Each case passes the record's byte length and then its offset to the matching
                // reader. Constants without a case fall through the switch with nothing read.
                // readCffTable is the only reader declared in this class.
                switch (currentTableValue) {
                    case cmap:
                        readCmapTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case cvt:
                        readCvtTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case ebdt:
                        readEbdtTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case eblc:
                        readEblcTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case fpgm:
                        readFpgmTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case glyf:
                        readGlyfTable(currentTable.getLength(), currentTableOffset);
                        break;                        
                    case head:
                        readHeadTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case hhea:
                        readHheaTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case hmtx:
                        readHmtxTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case kern:
                        readKernTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case loca:
                        readLocaTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case maxp:
                        readMaxpTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case name:
                        readNameTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case post:
                        readPostTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case prep:
                        readPrepTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case OS2:
                        readOs2Table(currentTable.getLength(), currentTableOffset);
                        break;
                    case ebsc:
                        readEbscTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case gasp:
                        readGaspTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case hdmx:
                        readHdmxTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case ltsh:
                        readLtshTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case PCLT:
                        readPcltTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case vdmx:
                        readVdmxTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case vhea:
                        readVheaTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case vmtx:
                        readVmtxTable(currentTable.getLength(), currentTableOffset);
                        break;
                    case CFF:
                        // This is the only path that sets cffHandler, which the outline methods
                        // and getGlyphIDNameMap depend on.
                        readCffTable(currentTable.getLength(), currentTableOffset);
                        break;
                }

            }
        }
    }

    public long getMinMemType1() {
        return super.getMinMemType1();
    }

    public int getGlyphID(String glyphName) {
        return super.getGlyphID(glyphName);
    }

    public short getBBox_yMin() {
        return super.getBBox_yMin();
    }

    public short getSubscriptXSize() {
        return super.getSubscriptXSize();
    }

    public int getFirstCharIndex() {
        return super.getFirstCharIndex();
    }

    public int getMaxTwilightPoints() {
        return super.getMaxTwilightPoints();
    }

    public long getMaxMemType1() {
        return super.getMaxMemType1();
    }

    public short getMinLeftSideBearing() {
        return super.getMinLeftSideBearing();
    }

    public int getMaxContours() {
        return super.getMaxContours();
    }

    public void setMaxComponentDepth(int depth) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxComponentDepth(depth);
    }

    public void setTypoDescender(int winDescent) throws com.brinemex.xtremefontengine.XFEException {
        super.setTypoDescender(winDescent);
    }

    public void setBBox_yMin(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setBBox_yMin(value);
    }

    /**
     * Throws NullPointerException when no CFF record has been read, since cffHandler is then null;
     * the map comes from the CFF parser, not from the superclass.
     */
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
        return cffHandler.getGlyphIDNameMap();
    }

    public short getStrikeoutPosition() {
        return super.getStrikeoutPosition();
    }

    public int getMaxCompositePoints() {
        return super.getMaxCompositePoints();
    }

    public void setMinMemType42(long minMemType42) throws com.brinemex.xtremefontengine.XFEException {
        super.setMinMemType42(minMemType42);
    }

    public byte[] getStreamforEmbedding(boolean compress, List tables) throws IOException, XFEException {
        return super.getStreamforEmbedding(compress, tables);
    }

    public void setVerticalAscent(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setVerticalAscent(value);
    }

    public short getVerticalCaretSlopeRise() {
        return super.getVerticalCaretSlopeRise();
    }

    public void setLastCharIndex(int index) throws com.brinemex.xtremefontengine.XFEException {
        super.setLastCharIndex(index);
    }

    public String getTrademark() {
        return super.getTrademark();
    }

    public void setNumberOfGlyphs(int glyphs) throws com.brinemex.xtremefontengine.XFEException {
        super.setNumberOfGlyphs(glyphs);
    }

    public void setSuperscriptXSize(short size) throws com.brinemex.xtremefontengine.XFEException {
        super.setSuperscriptXSize(size);
    }

    public void setCompatibleFullName(String compatibleFullName) throws com.brinemex.xtremefontengine.XFEException {
        super.setCompatibleFullName(compatibleFullName);
    }

    /**
     * Same cffHandler precondition as the other outline lookups; the glyph name is passed to the
     * CFF parser unchanged.
     */
    public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int fontPpi, EncodingType encodingLocal) throws IOException, XFEException {
        return this.cffHandler.getOutlineForGlyphName(glyphName, fontSize, fontPpi, encodingLocal);
    }

    public int getMaxCompositeContours() {
        return super.getMaxCompositeContours();
    }

    public int getMaxInstructionDefs() {
        return super.getMaxInstructionDefs();
    }

    /**
     * check calls this with its own stream after accepting a font and before reading any table.
     */
    public void setGtsr(FontFileStream stream) {
        super.setGtsr(stream);
    }

    public int getAscent() {
        return super.getAscent();
    }

    public void setVersion(String version) throws com.brinemex.xtremefontengine.XFEException {
        super.setVersion(version);
    }

    public void setBBox_yMax(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setBBox_yMax(value);
    }

    public void setMinLeftSideBearing(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMinLeftSideBearing(value);
    }

    public float getAdvanceWidthX(int glyphID, int fontSize) {
        return super.getAdvanceWidthX(glyphID, fontSize);
    }

    public void setLicenseDescription(String desc) throws com.brinemex.xtremefontengine.XFEException {
        super.setLicenseDescription(desc);
    }

    public int getUnits_per_em() {
        return super.getUnits_per_em();
    }

    public String getDescription() {
        return super.getDescription();
    }

    public short getVerticalCaretSlopeRun() {
        return super.getVerticalCaretSlopeRun();
    }

    public void setUniqueFontIdentifier(String identifier) throws com.brinemex.xtremefontengine.XFEException {
        super.setUniqueFontIdentifier(identifier);
    }

    public void setSubscriptXSize(short size) throws com.brinemex.xtremefontengine.XFEException {
        super.setSubscriptXSize(size);
    }

    public void setAvailableTables(String[] tables) throws com.brinemex.xtremefontengine.XFEException {
        super.setAvailableTables(tables);
    }

    public void setDesignerURL(String url) throws com.brinemex.xtremefontengine.XFEException {
        super.setDesignerURL(url);
    }

    public short getVerticalLineGap() {
        return super.getVerticalLineGap();
    }

    public int getKern(int char1, int char2) {
        return super.getKern(char1, char2);
    }

    public java.awt.Font getJavaAWTFont(boolean isStrikethru, boolean isUnderline, boolean[] hasJavaSupport) throws com.brinemex.xtremefontengine.XFEException, IOException {
        return super.getJavaAWTFont(isStrikethru, isUnderline, hasJavaSupport);
    }

    public int[] getBBox() {
        return super.getBBox();
    }

    public int getNumberOfGlyphs() {
        return super.getNumberOfGlyphs();
    }

    public void setAdvanceWidthMax(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setAdvanceWidthMax(value);
    }

    public void setBBox_xMax(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setBBox_xMax(value);
    }

    public void setVendorURL(String vendorURL) throws com.brinemex.xtremefontengine.XFEException {
        super.setVendorURL(vendorURL);
    }

    public String getUniqueFontIdentifier() {
        return super.getUniqueFontIdentifier();
    }

    public void setMaxSizeOfInstructions(int bytes) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxSizeOfInstructions(bytes);
    }

    public void setMaxFunctionDefs(int n) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxFunctionDefs(n);
    }

    public void setWidthClass(int width) throws com.brinemex.xtremefontengine.XFEException {
        super.setWidthClass(width);
    }

    public void setMaxStorage(int storage) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxStorage(storage);
    }

    public int getMaxSizeOfInstructions() {
        return super.getMaxSizeOfInstructions();
    }

    public long getMinMemType42() {
        return super.getMinMemType42();
    }

    public String getVendorURL() {
        return super.getVendorURL();
    }

    public void setTypoLineGap(int value) throws com.brinemex.xtremefontengine.XFEException {
        super.setTypoLineGap(value);
    }

    public void setVerticalDescent(short value) throws com.brinemex.xtremefontengine.XFEException {
        super.setVerticalDescent(value);
    }

    public void setFirstCharIndex(int offset) throws com.brinemex.xtremefontengine.XFEException {
        super.setFirstCharIndex(offset);
    }

    public String getSampleText() {
        return super.getSampleText();
    }

    public int getTypoAscender() {
        return super.getTypoAscender();
    }

    public void setMaxTwilightPoints(int n) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxTwilightPoints(n);
    }

    public void setManufacturer(String value) throws com.brinemex.xtremefontengine.XFEException {
        super.setManufacturer(value);
    }

    public int getTypoDescender() {
        return super.getTypoDescender();
    }

    public void setMaxZones(int value) throws com.brinemex.xtremefontengine.XFEException {
        super.setMaxZones(value);
    }

    public FontFileStream getGtsr() {
        return super.getGtsr();
    }

    public short getUnderlineThickness() {
        return super.getUnderlineThickness();
    }

    public String getCompatibleFullName() {
        return super.getCompatibleFullName();
    }

    public void setFontType(com.brinemex.xtremefontengine.FontType fontType) throws com.brinemex.xtremefontengine.XFEException {
        super.setFontType(fontType);
    }

    public short getVerticalCaretOffset() {
        return super.getVerticalCaretOffset();
    }

    public long getFixedPitch() {
        return super.getFixedPitch();
    }

    public void setSubscriptYOffset(short offset) throws com.brinemex.xtremefontengine.XFEException {
        super.setSubscriptYOffset(offset);
    }
}
