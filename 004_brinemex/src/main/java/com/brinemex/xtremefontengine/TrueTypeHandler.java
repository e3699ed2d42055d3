/*
 * Parses a TrueType font from a FontStreamReader into one object per table and answers metric,
 * name, character-mapping, kerning and glyph-outline queries from those objects. check reads the
 * table directory at a given offset and, when any of the four tags it searches for is present,
 * calls loadTables, which passes each directory entry whose tag appears in tableTags to a loader
 * that seeks to the table and fills a field. Several loaders read fields set by others (loca needs
 * head, hmtx needs hhea, glyf needs maxp and loca, post format 3 and cmap formats 2, 4 and 6 need
 * maxp), so tableTags order is load order. Most getters return zero or null for absent tables, and
 * outlines are decoded on demand by getShapeForGlyphIndex through the same shared reader.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.util._Arrays;

/**
 * Decoding state lives in fields (the reader position, simpleGlyph, compositeOffsetX and
 * compositeOffsetY, compositeGlyphsInProgress), so two calls running at once on one instance would
 * interleave their seeks and reads on the single reader.
 */
class TrueTypeHandler implements ITrueTypeFont {
    private GaspTable gaspTable;
    /**
     * Maps Macintosh (platform 1) encoding IDs to EncodingType; built as a TrueTypeHandlerClosure5
     * in the constructor and read by loadNameTable and loadCmapTable.
     */
    HashMap<Integer, EncodingType> macEncodings;
    /**
     * Holds every pair from every format-0 kern subtable, in file order across subtables; getKern
     * scans it from the front, so the earliest duplicate pair wins.
     */
    LinkedList<KernPair> kernPairs;
    private KernTable kernTable;
    private FontStreamReader fontReader;
    private TableDirectory tableDirectory;
    /**
     * Replaced with a fresh holder for each composite glyph; the composite outline itself is
     * collected in a local PathHolder inside getShapeForGlyphIndex.
     */
    private PathHolder compositeShapeBuilder;
    /**
     * Component offset in font units for the component being placed, paired with compositeOffsetX;
     * both are added to before the recursive call, read back after it and then reset to zero.
     */
    private int compositeOffsetY;
    /**
     * Ids of composite glyphs whose components are being expanded right now; getShapeForGlyphIndex
     * adds the composite's id before recursing into a component and removes it in a finally block,
     * so meeting an id that is already present means a reference cycle.
     */
    private final Set<Integer> compositeGlyphsInProgress = new HashSet<>();
    private DataInputStream dataStream;
    /**
     * Sorted copy of the selected property getters, made by getPropertyCount in the same order as
     * propertyMethods; close drops it.
     */
    private Method[] sortedPropertyMethods;
    private LinearThresholdTable linearThreshold;
    private HorizontalMetricsTable horizontalMetrics;
    private HeadTable fontHeader;
    private HheaTable horizontalHeader;
    private PcltTable panoseInfo;
    /**
     * Glyph id to header info (offset, name, contour count, bounding box), kept in ascending id
     * order and filled once by loadGlyphs; getGlyphID(String) relies on that order to return the
     * lowest matching id.
     */
    TreeMap<Integer, GlyphInfo> glyphInfos;
    /**
     * Static, so it is assigned (here and in the static block) before any instance exists; each
     * instance copies its value and tagNameB's into tableTags when built, whatever the declaration
     * order of the fields.
     */
    private static String tagNameA;
    /**
     * Tags loadTables looks for, in the order their tables are loaded; positions 4 and 5 take the
     * two static tag fields. close sets it to null, so a later check that reaches loadTables
     * throws NullPointerException.
     */
    private String[] tableTags = {"", "", "", "", TrueTypeHandler.tagNameB, TrueTypeHandler.tagNameA, "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", ""};
    /**
     * Reused by getSupportedEncodings, which clears and refills it on every call, so a list a
     * caller obtained earlier changes under it on the next call.
     */
    LinkedList<EncodingType> supportedEncodings;
    /**
     * Absolute stream offset of the glyf table, set by loadGlyphs; every glyph read seeks to this
     * value plus the glyph's loca offset, so it must be set before readGlyph or
     * getShapeForGlyphIndex runs.
     */
    private long glyphDataOffset;
    private MaxpTable maxProfile;
    public FontType typeOfFont;
    HashMap<Integer, EncodingType> windowsEncodings;
    /**
     * Post format 2 name indexes below 258 select entries of this array by position.
     */
    private String[] standardGlyphNames;
    private PrepTable controlProgram;
    private LocaTable glyphLocations;
    /**
     * Glyph id to name, filled by loadGlyphs with the first name seen for each id;
     * getGlyphIDNameMap hands out this same map and close clears it.
     */
    TreeMap<Integer, String> glyphIdNameMap;
    private Hashtable cache;
    private static String tagNameB = "";
    /**
     * Property getters found by getPropertyCount, in comparator order; getPropertyInfo indexes
     * into it and triggers getPropertyCount when it is still null.
     */
    private Method[] propertyMethods;
    private CvtTable controlValues;
    private Os2Table os2Table;
    private VheaTable verticalHeader;
    /**
     * Parsed cmap; its encoding tables drive getGlyphID, getGlyphIdDict and getSupportedEncodings,
     * each of which walks them in subtable file order.
     */
    private CmapTable characterMap;
    private SimpleGlyph simpleGlyph;
    private RandomAccessFile fontFile;
    /**
     * Start of the font within the stream, set by check; the directory header is read from here.
     */
    long fileOffset;
    private HdmxTable deviceMetrics;
    private int compositeOffsetX = 0;
    private VmtxTable verticalMetrics;
    private PostTable postTable;
    private NameTable nameTable;
    private FpgmTable fontProgram;
    /**
     * Maps Unicode (platform 0) encoding IDs to EncodingType; built as a TrueTypeHandlerClosure4
     * and used by the name and cmap loaders.
     */
    HashMap<Integer, EncodingType> unicodeEncodings;

    static {
        tagNameA = "";
    }

    /**
     * Reads the post header and, for formats 2 and 3, a name for each glyph into postTable;
     * readGlyph and getShapeForGlyphIndex later take glyph names from it by id. Other formats
     * leave glyphNames unset, and those readers then fall back to a generated name.
     */
    private void loadPostTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.postTable = new PostTable();
        // Fixed values are built as the signed high word plus the low word divided by 16384; a
        // high word of 2 and a low word of 0 give 2 + 0/16384 = 2.0, which the format checks below
        // compare against.
        this.postTable.setFormat(this.fontReader.readShort() + (this.fontReader.readUnsignedShort() / 16384.0f));
        this.postTable.setItalicAngle(this.fontReader.readShort() + (this.fontReader.readUnsignedShort() / 16384.0f));
        this.postTable.setUnderlinePosition(this.fontReader.readShort());
        this.postTable.setUnderlineThickness(this.fontReader.readShort());
        this.postTable.setFixedPitch(this.fontReader.readUnsignedInt());
        this.postTable.setMinMemType42(this.fontReader.readUnsignedInt());
        this.postTable.setMaxMemType42(this.fontReader.readUnsignedInt());
        this.postTable.setMinMemType1(this.fontReader.readUnsignedInt());
        this.postTable.setMaxMemType1(this.fontReader.readUnsignedInt());
        // Format 2 lays out a glyph count, one name index per glyph, and then the strings for
        // indexes above 257, which readString takes in one block.
        if (this.postTable.getFormat() == 2.0d) {
            this.postTable.setNumOfGlyphs(this.fontReader.readUnsignedShort());
            this.postTable.setGlyphNameIndex(new int[this.postTable.getNumOfGlyphs()]);
            for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
                this.postTable.getGlyphNameIndex()[i] = this.fontReader.readUnsignedShort();
            }
            // Counts glyphs whose index is above 257, and that many strings are read next; indexes
            // {0, 258, 3, 259} give a count of 2.
            int customNameCount = 0;
            for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
                if (this.postTable.getGlyphNameIndex()[i] > 257) {
                    customNameCount++;
                }
            }
            String[] customNames;
            if (customNameCount > 0) {
                customNames = new String[customNameCount];
                for (int i = 0; i < customNameCount; i++) {
                    customNames[i] = this.fontReader.readString();
                }
            } else {
                customNames = null;
            }
            // An index below 258 selects a standard name, and 258 or above selects
            // customNames[index - 258]; with the example above, glyph 1 gets customNames[0] and
            // glyph 3 gets customNames[1].
            this.postTable.setGlyphNames(new String[this.postTable.getNumOfGlyphs()]);
            for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
                int nameIndex = this.postTable.getGlyphNameIndex()[i];
                if (nameIndex < 258) {
                    this.postTable.getGlyphNames()[i] = this.standardGlyphNames[nameIndex];
                } else if (nameIndex - 258 < customNameCount) {
                    this.postTable.getGlyphNames()[i] = customNames[nameIndex - 258];
                }
            }
        }
        // Format 3 carries no names, so the glyph count comes from maxp (which must already be
        // loaded), name indexes are the identity, and each glyph is named with a fixed prefix
        // followed by its id.
        if (this.postTable.getFormat() == 3.0d) {
            this.postTable.setNumOfGlyphs(this.maxProfile.getNumOfGlyphs());
            this.postTable.setGlyphNameIndex(new int[this.postTable.getNumOfGlyphs()]);
            this.postTable.setGlyphNames(new String[this.postTable.getNumOfGlyphs()]);
            int i = 0;
            while (i < this.postTable.getNumOfGlyphs()) {
                this.postTable.getGlyphNameIndex()[i] = i;
                String[] glyphNames = this.postTable.getGlyphNames();
                StringBuffer stringBuffer = new StringBuffer().insert(0, decryptString(_Arrays.m("")));
                // The id is captured before i advances, so glyph 5 is named with the suffix 5, not
                // 6.
                int glyphIndex = i;
                i++;
                glyphNames[glyphIndex] = stringBuffer.append(glyphIndex).toString();
            }
        }
    }

    /**
     * Returns 0 without a vhea table; the other vhea, hhea, head, maxp, post and OS/2 getters
     * follow the same pattern, except getTypoLineGap, getTypoDescender and getTypoAscender.
     */
    @Override
    public short getAdvanceHeightMax() {
        if (this.verticalHeader != null) {
            return this.verticalHeader.getAdvanceHeightMax();
        }
        return (short) 0;
    }

    @Override
    public short getBBox_yMin() {
        if (this.fontHeader != null) {
            return this.fontHeader.getyMin();
        }
        return (short) 0;
    }

    /**
     * The argument is never used; the thrown message comes from MessageCatalog under a key
     * produced by decryptString, as in the other setters.
     */
    @Override
    public void setNumberOfGlyphs(int NumberOfGlyphs) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Returns the data of the first name record, in file order, whose platform is 0 (Unicode) or 3
     * (Windows) and whose name ID is 6. Language and encoding are not compared, so when several
     * languages are present the earliest record wins. Returns null when nothing matches or no name
     * table was loaded; the other name getters repeat this search with their own ID.
     */
    @Override
    public String getPostscriptName() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 6) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public int getMaxCompositePoints() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxCompositePoints();
        }
        return 0;
    }

    /**
     * Name ID 18, searched as in getPostscriptName.
     */
    @Override
    public String getCompatibleFullName() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 18) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Reads os2Table without a null check, as getTypoDescender and getTypoAscender do, so it needs
     * an OS/2 table to have been loaded.
     */
    @Override
    public int getTypoLineGap() {
        return this.os2Table.getTypoLineGap();
    }

    @Override
    public void setHorizontalDescent(short horizontalDescent) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public short getMinBottomSideBearing() {
        if (this.verticalHeader != null) {
            return this.verticalHeader.getMinBottomSideBearing();
        }
        return (short) 0;
    }

    @Override
    public void setMinRightSideBearing(short minRightSideBearing) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setSubscriptYSize(short subscriptYSize) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public short getXMaxExtent() {
        if (this.horizontalHeader != null) {
            return this.horizontalHeader.getxMaxExtent();
        }
        return (short) 0;
    }

    @Override
    public void setSuperscriptYOffset(short superscriptYOffset) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Loads tables in tableTags order: for each tag it walks the whole directory and sends each
     * entry whose tag matches, ignoring case, to that table's loader. Loaders read earlier
     * results, so in that array head must precede loca; hhea and maxp must precede hmtx; vhea must
     * precede vmtx; maxp must precede post and cmap; and maxp, loca and (for names) post must
     * precede glyf.
     */
    private void loadTables() throws IOException {
        String[] tags = this.tableTags;
        for (String str : tags) {
            List tableEntries = this.tableDirectory.getTableEntries();
            Iterator it = tableEntries.iterator();
            while (it.hasNext()) {
                TableEntry entry = (TableEntry) it.next();
                // walks the whole directory once per entry without using the result
                Iterator it2 = tableEntries.iterator();
                while (it2.hasNext()) {
                    TableEntry other = (TableEntry) it2.next();
                }
                if (entry == null || !entry.getTag().equalsIgnoreCase(str)) {
                    continue;
                }
                long offset = entry.getOffset() & ~0L;
                if (this.fileOffset != 0L) {
                }
                String tag = entry.getTag();
                if (tag.equals("")) {
                    tag = decryptString(_Arrays.m(""));
                }
                if (tag.equals("")) {
                    tag = decryptString(_Arrays.m(""));
                }
                // Enum.valueOf throws IllegalArgumentException for a name that is not a TagNames
                // constant, so each tag reaching here must spell a constant exactly; each case
                // passes the directory length and offset to its loader.
                switch (TagNames.valueOf(tag)) {
                    case cmap:
                        loadCmapTable(entry.getLength(), offset);
                        break;
                    case glyf:
                        loadGlyphs(entry.getLength(), offset);
                        break;
                    case head:
                        loadHeadTable(entry.getLength(), offset);
                        break;
                    case hhea:
                        loadHheaTable(entry.getLength(), offset);
                        break;
                    case hmtx:
                        loadHorizontalMetrics(entry.getLength(), offset);
                        break;
                    case loca:
                        loadLocaTable(entry.getLength(), offset);
                        break;
                    case maxp:
                        loadMaxpTable(entry.getLength(), offset);
                        break;
                    case name:
                        loadNameTable(entry.getLength(), offset);
                        break;
                    case post:
                        loadPostTable(entry.getLength(), offset);
                        break;
                    case OS_2:
                        loadOs2Table(entry.getLength(), offset);
                        break;
                    case cvt:
                        loadControlValues(entry.getLength(), offset);
                        break;
                    // EBDT, EBLC, EBSC and VDMX go to methods with empty bodies, so these tables
                    // are recognised but nothing is read from them.
                    case EBDT:
                        skipTableFour(entry.getLength(), offset);
                        break;
                    case EBLC:
                        skipTableOne(entry.getLength(), offset);
                        break;
                    case EBSC:
                        skipTableTwo(entry.getLength(), offset);
                        break;
                    case fpgm:
                        loadFontProgram(entry.getLength(), offset);
                        break;
                    case gasp:
                        loadGaspTable(entry.getLength(), offset);
                        break;
                    case hdmx:
                        loadDeviceMetrics(entry.getLength(), offset);
                        break;
                    case kern:
                        loadKernTable(entry.getLength(), offset);
                        break;
                    case LTSH:
                        loadLinearThresholdTable(entry.getLength(), offset);
                        break;
                    case prep:
                        loadControlProgram(entry.getLength(), offset);
                        break;
                    case PCLT:
                        loadPanoseTable(entry.getLength(), offset);
                        break;
                    case VDMX:
                        skipTableThree(entry.getLength(), offset);
                        break;
                    case vhea:
                        loadVheaTable(entry.getLength(), offset);
                        break;
                    case vmtx:
                        loadVmtxTable(entry.getLength(), offset);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public int getTypoDescender() {
        return this.os2Table.getTypoDescender();
    }

    @Override
    public void setYMaxExtent(short yMaxExtent) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public int getMaxPoints() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxPoints();
        }
        return 0;
    }

    @Override
    public void setXMaxExtent(short xMaxExtent) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    private void skipTableOne(long length, long offset) {
    }

    @Override
    public short getVerticalCaretOffset() {
        if (this.verticalHeader != null) {
            return this.verticalHeader.caretOffset;
        }
        return (short) 0;
    }

    @Override
    public void setLicenseDescription(String licenseDescription) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Reads the name table header and each record's fields into nameTable, fetching each record's
     * string from the storage area and then returning to the next record. Encodings are looked up
     * per platform, and records on other platforms keep no encoding.
     */
    private void loadNameTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.nameTable = new NameTable();
        this.nameTable.setFormat(this.fontReader.readUnsignedShort());
        this.nameTable.setNumOfNameRecords(this.fontReader.readUnsignedShort());
        this.nameTable.setOffset(this.fontReader.readUnsignedShort());
        int i = 0;
        while (i < this.nameTable.getNumOfNameRecords()) {
            NameRecord record = new NameRecord();
            record.setPlatformID(this.fontReader.readUnsignedShort());
            record.setSpecificEncodingID(this.fontReader.readUnsignedShort());
            // The platform picks the map: 0 Unicode, 1 Macintosh, 3 Windows. An ID missing from
            // the map gives a null encoding, because HashMap.get returns null.
            switch (record.getPlatformID()) {
                case 0:
                    record.setEncoding(this.unicodeEncodings.get(Integer.valueOf(record.getSpecificEncodingID())));
                    break;
                case 1:
                    record.encoding = this.macEncodings.get(Integer.valueOf(record.getSpecificEncodingID()));
                    break;
                case 3:
                    record.encoding = this.windowsEncodings.get(Integer.valueOf(record.getSpecificEncodingID()));
                    break;
                default:
                    break;
            }
            record.setLanguageID(this.fontReader.readUnsignedShort());
            record.setNameID(this.fontReader.readUnsignedShort());
            record.setLength(this.fontReader.readUnsignedShort());
            record.setOffset(this.fontReader.readUnsignedShort());
            // String storage sits at the table start plus the storage offset from the header, and
            // each record's offset is relative to that; a table at 1000 with storage offset 126
            // and record offset 20 reads from 1146.
            this.fontReader.seek(offset + this.nameTable.getOffset() + record.getOffset());
            byte[] buffer = new byte[record.getLength()];
            byte[] readBytes = this.fontReader.readBytes(record.getLength());
            // new String decodes the bytes with the platform default charset; every occurrence of
            // a fixed string is then removed and the result trimmed.
            record.setData(new String(readBytes).replace(decryptString(_Arrays.m("")), "").trim());
            this.nameTable.getNameRecords().add(record);
            // Returns to the record list, taking records as 12 bytes after a 6-byte header. i++ +
            // 1 uses the old i, so after record 0 it seeks to offset + 6 + 12 = offset + 18, the
            // start of record 1, and i becomes 1.
            this.fontReader.seek(offset + 6L + (i++ + 1) * 12);
        }
    }

    /**
     * Full name, name ID 4, from the first platform 0 or 3 record.
     */
    @Override
    public String getFullFontName() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.getNameID() == 4) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Name ID 19, same search.
     */
    @Override
    public String getSampleText() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 19) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public int getMaxCompositeContours() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxCompositeContours();
        }
        return 0;
    }

    @Override
    public short getStrikeoutPosition() {
        if (this.os2Table != null) {
            return this.os2Table.getStrikeoutPosition();
        }
        return (short) 0;
    }

    private void skipTableTwo(long length, long offset) {
    }

    /**
     * Reads the version, the range count and that many (max PPEM, behaviour) pairs into gaspTable,
     * in file order.
     */
    private void loadGaspTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.gaspTable = new GaspTable();
        this.gaspTable.setVersion(this.fontReader.readUnsignedShort());
        this.gaspTable.setNumRanges(this.fontReader.readUnsignedShort());
        for (int i = 0; i < this.gaspTable.getNumRanges(); i++) {
            GaspRange range = new GaspRange();
            range.setRangeMaxPPEM(this.fontReader.readUnsignedShort());
            range.setRangeGaspBehavior(this.fontReader.readUnsignedShort());
            this.gaspTable.getGaspRange().add(range);
        }
    }

    @Override
    public short getVerticalLineGap() {
        if (this.verticalHeader != null) {
            return this.verticalHeader.getLineGap();
        }
        return (short) 0;
    }

    /**
     * Name ID 14.
     */
    @Override
    public String getLicenseInfoURL() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 14) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Reads the PCLT fields in their fixed order; the typeface, character complement and file name
     * are 16, 8 and 6 single bytes, each widened to a char by read() without any charset decoding.
     */
    private void loadPanoseTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.panoseInfo = new PcltTable();
        // The version uses the same high word plus low word / 16384 reading as the post table.
        this.panoseInfo.setVersion(this.fontReader.readShort() + (this.fontReader.readUnsignedShort() / 16384.0f));
        this.panoseInfo.setFontNumber(this.fontReader.readUnsignedInt());
        this.panoseInfo.setPitch(this.fontReader.readUnsignedShort());
        this.panoseInfo.setxHeight(this.fontReader.readUnsignedShort());
        this.panoseInfo.setStyle(this.fontReader.readUnsignedShort());
        this.panoseInfo.setTypeFamily(this.fontReader.readUnsignedShort());
        this.panoseInfo.setCapHeight(this.fontReader.readUnsignedShort());
        this.panoseInfo.setSymbolSet(this.fontReader.readUnsignedShort());
        char[] typeFace = new char[16];
        for (int i = 0; i < typeFace.length; i++) {
            typeFace[i] = (char) this.fontReader.read();
        }
        this.panoseInfo.setTypeFace(typeFace);
        char[] characterComplement = new char[8];
        for (int i = 0; i < characterComplement.length; i++) {
            characterComplement[i] = (char) this.fontReader.read();
        }
        this.panoseInfo.setCharacterComplement(characterComplement);
        char[] fileName = new char[6];
        for (int i = 0; i < fileName.length; i++) {
            fileName[i] = (char) this.fontReader.read();
        }
        this.panoseInfo.setFileName(fileName);
        this.panoseInfo.setStrokeWeight((char) this.fontReader.read());
        this.panoseInfo.setWidthType((char) this.fontReader.read());
        this.panoseInfo.setSerifStyle(this.fontReader.readUnsignedByte());
        this.panoseInfo.setReserved(this.fontReader.readUnsignedByte());
    }

    private void skipTableThree(long length, long offset) {
    }

    @Override
    public void setCopyrightNotice(String copyRight) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setMaxContours(int maxContours) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setWeightClass(int weightClass) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Returns the tags in directory order, one per entry, so the array length equals the entry
     * count read by check; needs tableDirectory, which check builds and close drops.
     */
    @Override
    public String[] getAvailableTables() {
        int count = this.tableDirectory.getTableEntries().size();
        String[] tags = new String[count];
        int i = 0;
        while (i < count) {
            TableEntry entry = new TableEntry();
            entry = (TableEntry) this.tableDirectory.getTableEntries().get(i);
            tags[i++] = entry.getTag();
        }
        return tags;
    }

    @Override
    public short getSubscriptXSize() {
        if (this.os2Table != null) {
            return this.os2Table.getSubscriptXSize();
        }
        return (short) 0;
    }

    /**
     * The angle was stored as the signed high word plus the low word / 16384 when post was read.
     */
    @Override
    public double getItalicAngle() {
        if (this.postTable != null) {
            return this.postTable.getItalicAngle();
        }
        return 0.0d;
    }

    @Override
    public short getMinRightSideBearing() {
        if (this.horizontalHeader != null) {
            return this.horizontalHeader.getMinRightSideBearing();
        }
        return (short) 0;
    }

    @Override
    public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setDescription(String description) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Reads the head fields in their fixed order. unitsPerEm becomes the divisor for every pixel
     * conversion, and indexToLocFormat decides how loadLocaTable reads offsets, so head must be
     * loaded before loca and before any outline or width query.
     */
    private void loadHeadTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.fontHeader = new HeadTable();
        this.fontHeader.setVersion(this.fontReader.readShort() + (this.fontReader.readUnsignedShort() / 16384.0f));
        this.fontHeader.setFontRevision(this.fontReader.readShort() + (this.fontReader.readUnsignedShort() / 16384.0f));
        this.fontHeader.setCheckSumAdjustment(this.fontReader.readUnsignedInt());
        this.fontHeader.setMagicNumber(this.fontReader.readUnsignedInt());
        this.fontHeader.setFlags(this.fontReader.readUnsignedShort());
        this.fontHeader.setUnitsPerEm(this.fontReader.readUnsignedShort());
        // The created and modified stamps are kept as 8 raw unsigned bytes each.
        this.fontHeader.setCreated(this.fontReader.readUnsignedBytes(8));
        this.fontHeader.setModified(this.fontReader.readUnsignedBytes(8));
        this.fontHeader.setxMin(this.fontReader.readShort());
        this.fontHeader.setyMin(this.fontReader.readShort());
        this.fontHeader.setxMax(this.fontReader.readShort());
        this.fontHeader.setyMax(this.fontReader.readShort());
        this.fontHeader.setMacStyle(this.fontReader.readUnsignedShort());
        this.fontHeader.setLowestRecPPEM(this.fontReader.readUnsignedShort());
        this.fontHeader.setFontDirectionHint(this.fontReader.readShort());
        this.fontHeader.setIndexToLocFormat(this.fontReader.readShort());
        this.fontHeader.setGlyphDataFormat(this.fontReader.readShort());
    }

    @Override
    public short getVerticalAscent() {
        if (this.verticalHeader != null) {
            return this.verticalHeader.getAscent();
        }
        return (short) 0;
    }

    @Override
    public int getMaxComponentElements() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxComponentElements();
        }
        return 0;
    }

    @Override
    public short getVerticalDescent() {
        if (this.verticalHeader != null) {
            return this.verticalHeader.getDescent();
        }
        return (short) 0;
    }

    @Override
    public FontType getFontType() {
        return this.typeOfFont;
    }

    /**
     * Builds the lookup data that loaders need before check runs: the standard glyph names, the
     * three platform encoding maps (HashMap subclasses given this instance), empty glyph and kern
     * collections, and the font type.
     */
    public TrueTypeHandler() {
        this.compositeOffsetY = 0;
        this.fileOffset = 0L;
        this.glyphIdNameMap = new TreeMap<>();
        // Post format 2 indexes below 258 select names from this array by position, so its order
        // must follow those indexes.
        this.standardGlyphNames = new String[]{decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(""), decryptString(_Arrays.m("")), decryptString(""), decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(""),
                decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(_Arrays.m("")), decryptString(""), decryptString(""), decryptString(""),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(""),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(""), decryptString(_Arrays.m("")), decryptString(""),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(""), decryptString(_Arrays.m("")),
                decryptString(""), decryptString(""), decryptString(_Arrays.m("")), decryptString(""), decryptString(""), decryptString(""), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(""), decryptString(""),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m("")),
                decryptString(_Arrays.m("")), decryptString(_Arrays.m(""))};
        // Platform 0, 1 and 3 encoding maps used by loadNameTable and loadCmapTable; close clears
        // them and nothing here rebuilds them.
        this.unicodeEncodings = new TrueTypeHandlerClosure4(this);
        this.macEncodings = new TrueTypeHandlerClosure5(this);
        this.windowsEncodings = new TrueTypeHandlerClosure2(this);
        this.glyphInfos = new TreeMap<>();
        this.kernPairs = new LinkedList<>();
        this.supportedEncodings = new LinkedList<>();
        this.typeOfFont = FontType.TrueType;
    }

    /**
     * True when glyphID lies in the upper half of the id range, from getNumberOfGlyphs()/2
     * (integer division) up to the count minus one. With 7 glyphs the split is at 3, so ids 3 to 6
     * give true and ids 2 or 7 give false; without maxp the count is 0 and every id gives false.
     */
    boolean isSecondHalfGlyph(int glyphID) {
        List firstHalf = new ArrayList<>();
        List secondHalf = new ArrayList<>();
        int i = 0;
        while (i < getNumberOfGlyphs()) {
            if (i < getNumberOfGlyphs() / 2) {
                firstHalf.add(Integer.valueOf(i));
            } else {
                secondHalf.add(Integer.valueOf(i));
            }
            i++;
        }
        if (secondHalf.contains(Integer.valueOf(glyphID))) {
            return true;
        }
        return false;
    }

    @Override
    public long getMaxMemType42() {
        if (this.postTable != null) {
            return this.postTable.getMaxMemType42();
        }
        return 0L;
    }

    /**
     * Order is xMin, yMin, xMax, yMax from head; the array holds four zeros without head.
     */
    @Override
    public int[] getBBox() {
        if (this.fontHeader != null) {
            return new int[]{this.fontHeader.getxMin(), this.fontHeader.getyMin(), this.fontHeader.getxMax(), this.fontHeader.getyMax()};
        }
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public void setWidthClass(int widthClass) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Name ID 3.
     */
    @Override
    public String getUniqueFontIdentifier() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.platformID == 0 || record.platformID == 3)) {
                    if (record.nameID == 3) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public long getFixedPitch() {
        if (this.postTable != null) {
            return this.postTable.getFixedPitch();
        }
        return 0L;
    }

    /**
     * Copies the table as one unsigned value per byte; the length comes from the directory and is
     * narrowed to int.
     */
    private void loadFontProgram(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.fontProgram = new FpgmTable();
        this.fontProgram.setInstructions(new int[(int) length]);
        int i = 0;
        while (i < ((int) length)) {
            this.fontProgram.getInstructions()[i++] = this.fontReader.readUnsignedByte();
        }
    }

    @Override
    public void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Name ID 17.
     */
    @Override
    public String getPreferredSubFamily() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 17) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void setVersion(String version) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public int getMaxStackElements() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxStackElements();
        }
        return 0;
    }

    /**
     * Reads the version and glyph count, then one unsigned byte per glyph as the yPels array.
     */
    private void loadLinearThresholdTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.linearThreshold = new LinearThresholdTable();
        this.linearThreshold.setVersion(this.fontReader.readUnsignedShort());
        this.linearThreshold.setNumOfGlyphs(this.fontReader.readUnsignedShort());
        this.linearThreshold.setyPels(new int[this.linearThreshold.getNumOfGlyphs()]);
        this.linearThreshold.setyPels(this.fontReader.readUnsignedBytes(this.linearThreshold.getNumOfGlyphs()));
    }

    /**
     * Delegates to the hhea ascender, so it is 0 without hhea.
     */
    @Override
    public int getAscent() {
        return getHorizontalAscent();
    }

    @Override
    public void setMaxPoints(int maxPoints) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public short getAdvanceWidthMax() {
        if (this.horizontalHeader != null) {
            return this.horizontalHeader.getAdvanceWidthMax();
        }
        return (short) 0;
    }

    @Override
    public short getAvgCharWidth() {
        if (this.os2Table != null) {
            return this.os2Table.getAvgCharWidth();
        }
        return (short) 0;
    }

    /**
     * Null for ids that loadGlyphs did not store, which is every id when no glyf table was loaded.
     */
    @Override
    public GlyphInfo getGlyphInfo(int glyphID) {
        GlyphInfo glyphInfo = this.glyphInfos.get(Integer.valueOf(glyphID));
        if (glyphInfo != null) {
            return glyphInfo;
        }
        return null;
    }

    /**
     * Treats the font as starting at stream offset 0.
     */
    @Override
    public boolean check(FontStreamReader gtStReader) throws IOException {
        return check(gtStReader, 0L);
    }

    @Override
    public short getHorizontalAscent() {
        if (this.horizontalHeader != null) {
            return this.horizontalHeader.getAscender();
        }
        return (short) 0;
    }

    /**
     * Scales the advance in font units to fontSize as advance / unitsPerEm * fontSize, in float
     * because the advance is cast first; 1229 units at 2048 per em and size 12 gives about 7.2.
     * gid indexes the hMetrics list directly, so it must be below the hhea metric count, and a
     * unitsPerEm of 0 (no head) gives infinity or NaN.
     */
    public float getAdvanceWidthX(int gid, int fontSize) {
        return (float) ((HorizontalMetric) this.horizontalMetrics.gethMetrics().get(gid)).getAdvanceWidth() / getUnits_per_em() * fontSize;
    }

    /**
     * Name ID 13.
     */
    @Override
    public String getLicenseDescription() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 13) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Closes the file, data stream and reader that are set, then drops the parsed tables and
     * clears the collections. The encoding maps are cleared rather than rebuilt and tableTags
     * becomes null, so the instance cannot load another font afterwards; null-checked getters
     * return zero or null, and glyph lookups find nothing.
     */
    @Override
    public void close() throws IOException {
        if (this.cache != null) {
            this.cache.clear();
        }
        if (this.sortedPropertyMethods != null) {
            this.sortedPropertyMethods = null;
        }
        // Streams are closed before any field is dropped; an IOException from one of them
        // propagates and leaves every later field still set.
        if (this.fontFile != null) {
            this.fontFile.close();
        }
        if (this.dataStream != null) {
            this.dataStream.close();
        }
        if (this.fontReader != null) {
            this.fontReader.close();
        }
        if (this.tableTags != null) {
            this.tableTags = null;
        }
        if (this.tableDirectory != null) {
            this.tableDirectory = null;
        }
        if (this.tableDirectory != null) {
            this.tableDirectory = null;
        }
        if (this.characterMap != null) {
            this.characterMap = null;
        }
        if (this.fontHeader != null) {
            this.fontHeader = null;
        }
        if (this.horizontalHeader != null) {
            this.horizontalHeader = null;
        }
        if (this.horizontalMetrics != null) {
            this.horizontalMetrics = null;
        }
        if (this.glyphLocations != null) {
            this.glyphLocations = null;
        }
        if (this.maxProfile != null) {
            this.maxProfile = null;
        }
        if (this.nameTable != null) {
            this.nameTable = null;
        }
        if (this.postTable != null) {
            this.postTable = null;
        }
        if (this.os2Table != null) {
            this.os2Table = null;
        }
        if (this.controlValues != null) {
            this.controlValues = null;
        }
        if (this.fontProgram != null) {
            this.fontProgram = null;
        }
        if (this.gaspTable != null) {
            this.gaspTable = null;
        }
        if (this.deviceMetrics != null) {
            this.deviceMetrics = null;
        }
        if (this.kernTable != null) {
            this.kernTable = null;
        }
        if (this.linearThreshold != null) {
            this.linearThreshold = null;
        }
        if (this.controlProgram != null) {
            this.controlProgram = null;
        }
        if (this.panoseInfo != null) {
            this.panoseInfo = null;
        }
        if (this.verticalHeader != null) {
            this.verticalHeader = null;
        }
        if (this.verticalMetrics != null) {
            this.verticalMetrics = null;
        }
        if (this.simpleGlyph != null) {
            this.simpleGlyph = null;
        }
        if (this.compositeShapeBuilder != null) {
            this.compositeShapeBuilder = null;
        }
        if (this.typeOfFont != null) {
            this.typeOfFont = null;
        }
        if (this.propertyMethods != null) {
            this.propertyMethods = null;
        }
        if (this.glyphIdNameMap != null) {
            this.glyphIdNameMap.clear();
        }
        if (this.standardGlyphNames != null) {
            this.standardGlyphNames = null;
        }
        if (this.unicodeEncodings != null) {
            this.unicodeEncodings.clear();
        }
        if (this.macEncodings != null) {
            this.macEncodings.clear();
        }
        if (this.windowsEncodings != null) {
            this.windowsEncodings.clear();
        }
        if (this.glyphInfos != null) {
            this.glyphInfos.clear();
        }
        if (this.kernPairs != null) {
            this.kernPairs.clear();
        }
        if (this.supportedEncodings != null) {
            this.supportedEncodings.clear();
        }
    }

    @Override
    public void setMaxMemType1(long maxMemType1) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public long getMinMemType1() {
        if (this.postTable != null) {
            return this.postTable.getMinMemType1();
        }
        return 0L;
    }

    @Override
    public void setMinLeftSideBearing(short minLeftSideBearing) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Describes the property at index, building propertyMethods through getPropertyCount when it
     * is still null. The label and description are looked up by the trimmed method name, and the
     * value comes from calling the method on this instance. An index outside the array throws
     * ArrayIndexOutOfBoundsException rather than XFEException.
     */
    @Override
    public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
        if (this.propertyMethods == null) {
            getPropertyCount();
        }
        Method method = this.propertyMethods[index];
        try {
            // Passing null as the argument array calls the method with no arguments, so every
            // selected method must take none; each reflective failure is rethrown as an
            // XFEException with a catalog message.
            return new FontPropertyInfo(ResourceStrings.getString(method.getName().trim()), method.getReturnType(), method.invoke(this, null), PropertyDescriptions.getString(method.getName().trim()));
        } catch (IllegalArgumentException e) {
            throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
        } catch (IllegalAccessException e) {
            throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
        } catch (InvocationTargetException e) {
            throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
        }
    }

    @Override
    public int getMaxStorage() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxStorage();
        }
        return 0;
    }

    /**
     * Records where glyf starts, then reads the header of every glyph from 0 to the maxp count
     * minus one through readGlyph, storing its info and name. It needs maxp and loca loaded first,
     * and post for real names.
     */
    private void loadGlyphs(long length, long offset) throws IOException {
        this.glyphDataOffset = offset;
        int i = 0;
        while (i < this.maxProfile.getNumOfGlyphs()) {
            new GlyphInfo();
            GlyphInfo glyph = readGlyph(i);
            // containsKey keeps an entry already present for the id instead of overwriting it.
            if (!this.glyphInfos.containsKey(Integer.valueOf(i))) {
                this.glyphInfos.put(Integer.valueOf(i), glyph);
            }
            if (!this.glyphIdNameMap.containsKey(Integer.valueOf(i))) {
                this.glyphIdNameMap.put(Integer.valueOf(i), glyph.getName());
            }
            i++;
        }
    }

    @Override
    public void setMaxMemType42(long maxMemType42) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public short getSubscriptYOffset() {
        if (this.os2Table != null) {
            return this.os2Table.getSubscriptYOffset();
        }
        return (short) 0;
    }

    @Override
    public short getYMaxExtent() {
        if (this.verticalHeader != null) {
            return this.verticalHeader.getYMaxExtent();
        }
        return (short) 0;
    }

    /**
     * Taken from maxp; it is 0 before maxp is loaded, which also makes isSecondHalfGlyph false for
     * every id.
     */
    @Override
    public int getNumberOfGlyphs() {
        if (this.maxProfile != null) {
            return this.maxProfile.getNumOfGlyphs();
        }
        return 0;
    }

    /**
     * Name ID 12.
     */
    @Override
    public String getDesignerURL() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 12) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public short getType() {
        if (this.os2Table != null) {
            return this.os2Table.getType();
        }
        return (short) 0;
    }

    @Override
    public void setSubscriptXSize(short subscriptXSize) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public int getMaxSizeOfInstructions() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxSizeOfInstructions();
        }
        return 0;
    }

    /**
     * Adopts the reader, reads the directory at offset, and loads all tables when any of the four
     * tags it searches for is present. Returns false for an empty stream, and also when the
     * directory holds none of those tags; in that case tableDirectory is set but no table is
     * loaded.
     */
    @Override
    public boolean check(FontStreamReader gtStReader, long offset) throws IOException {
        this.fileOffset = offset;
        boolean isTrueType = false;
        this.fontReader = null;
        this.fontReader = gtStReader;
        byte[] content = new byte[(int) this.fontReader.length()];
        if (content != null && content.length > 0) {
            this.fontReader.read(content, 0, content.length);
            // Reading the whole stream into content moved the pointer, so it is put back at the
            // font start before the header is parsed.
            this.fontReader.seek(this.fileOffset);
            this.tableDirectory = new TableDirectory();
            // The version is the signed high word plus the low word / 16384, followed by table
            // count, search range, entry selector and range shift.
            float versionMajor = this.fontReader.readShort();
            float versionMinor = this.fontReader.readUnsignedShort() / 16384.0f;
            this.tableDirectory.setSfntVersion(versionMajor + versionMinor);
            this.tableDirectory.setNumTables(this.fontReader.readUnsignedShort());
            this.tableDirectory.setSearchRange(this.fontReader.readUnsignedShort());
            this.tableDirectory.setEntrySelector(this.fontReader.readUnsignedShort());
            this.tableDirectory.setRangeShift(this.fontReader.readUnsignedShort());
            byte[] tagBytes = new byte[4];
            int i = 0;
            // Reads one record per table (a 4-byte tag, then checksum, offset and length) and
            // appends it in directory order; the counter is advanced first but only bounds the
            // loop.
            while (i < this.tableDirectory.getNumTables()) {
                i++;
                this.fontReader.read(tagBytes, 0, tagBytes.length);
                // The tag bytes are decoded with the platform default charset.
                String tag = new String(tagBytes);
                TableEntry entry = new TableEntry();
                entry.setTag(tag);
                entry.setCheckSum(this.fontReader.readUnsignedInt());
                entry.setOffset(this.fontReader.readUnsignedInt());
                entry.setLength(this.fontReader.readUnsignedInt());
                this.tableDirectory.getTableEntries().add(entry);
            }
            // Each of the four scans keeps the last entry whose tag matches, ignoring case; only
            // whether any entry was found matters below.
            TableEntry firstTable = null;
            Iterator it = this.tableDirectory.getTableEntries().iterator();
            while (it.hasNext()) {
                TableEntry entry = (TableEntry) it.next();
                if (entry.getTag().equalsIgnoreCase(decryptString(_Arrays.m("")))) {
                    firstTable = entry;
                }
            }
            TableEntry secondTable = null;
            Iterator it2 = this.tableDirectory.getTableEntries().iterator();
            while (it2.hasNext()) {
                TableEntry entry = (TableEntry) it2.next();
                if (entry.getTag().equalsIgnoreCase(decryptString(_Arrays.m("")))) {
                    secondTable = entry;
                }
            }
            TableEntry thirdTable = null;
            Iterator it3 = this.tableDirectory.getTableEntries().iterator();
            while (it3.hasNext()) {
                TableEntry entry = (TableEntry) it3.next();
                if (entry.getTag().equalsIgnoreCase(decryptString(_Arrays.m("")))) {
                    thirdTable = entry;
                }
            }
            TableEntry fourthTable = null;
            Iterator it4 = this.tableDirectory.getTableEntries().iterator();
            while (it4.hasNext()) {
                TableEntry entry = (TableEntry) it4.next();
                if (entry.getTag().equalsIgnoreCase(decryptString(_Arrays.m("")))) {
                    fourthTable = entry;
                }
            }
            // Tables are loaded only when at least one of the four tags is present; otherwise
            // typeFont keeps the value the constructor set.
            if (firstTable != null || secondTable != null || thirdTable != null || fourthTable != null) {
                this.typeOfFont = FontType.TrueType;
                isTrueType = true;
                loadTables();
            }
            return isTrueType;
        }
        return isTrueType;
    }

    @Override
    public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    private void skipTableFour(long length, long offset) {
    }

    @Override
    public void setMinMemType1(long minMemType1) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setVendorURL(String vendorURL) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setAvgCharWidth(short avgCharWidth) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setMaxSizeOfInstructions(int maxSizeOfInstructions) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setTypoAscender(int typoAscender) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setHorizontalCaretSlopeRise() throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Builds a GlyphInfo with id, loca offset and name, and, for glyphs with data, the contour
     * count and bounding box from the glyf header; outlines are not read. glyphID must index
     * glyphLocations.offsets, and glyphDataOffset must already hold glyf's start.
     */
    private GlyphInfo readGlyph(int glyphID) throws IOException {
        GlyphInfo glyph = new GlyphInfo();
        glyph.setId(glyphID);
        glyph.setOffset(this.glyphLocations.offsets[glyphID]);
        long offset = glyph.getOffset();
        // Takes the name from post by id; an id past the names array, or a post table without
        // names, falls back to a fixed prefix followed by the id.
        if (this.postTable != null) {
            try {
                glyph.setName(this.postTable.getGlyphNames()[glyphID]);
            } catch (ArrayIndexOutOfBoundsException e) {
                glyph.setName(new StringBuffer().append(decryptString(_Arrays.m(""))).append(glyphID).toString());
            } catch (NullPointerException e) {
                glyph.setName(new StringBuffer().insert(0, decryptString(_Arrays.m(""))).append(glyphID).toString());
            }
        } else {
            glyph.setName(new StringBuffer().insert(0, decryptString(_Arrays.m(""))).append(glyphID).toString());
        }
        // Long.MAX_VALUE marks a glyph without outline data (see loadLocaTable), so only id,
        // offset and name are set.
        if (glyph.getOffset() == Long.MAX_VALUE) {
            return glyph;
        }
        this.fontReader.seek(this.glyphDataOffset + offset);
        glyph.setNumberOfContours(this.fontReader.readShort());
        glyph.setxMin(this.fontReader.readShort());
        glyph.setyMin(this.fontReader.readShort());
        glyph.setxMax(this.fontReader.readShort());
        glyph.setyMax(this.fontReader.readShort());
        // A negative contour count marks a composite glyph: -1 is composite, and 2 is a simple
        // glyph with two contours.
        if (glyph.getNumberOfContours() < 0) {
            glyph.setComposite(true);
        } else {
            glyph.setComposite(false);
        }
        return glyph;
    }

    @Override
    public void setMaxStackElements(int maxStackElements) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Reads the version, the record count (as a signed short) and the record size; then, for each
     * record, its pixel size, its maximum width and, when maxp is loaded, one width byte per
     * glyph.
     */
    private void loadDeviceMetrics(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.deviceMetrics = new HdmxTable();
        this.deviceMetrics.setVersion(this.fontReader.readUnsignedShort());
        this.deviceMetrics.setNumOfDeviceRecords(this.fontReader.readShort());
        this.deviceMetrics.setSizeOfDeviceRecord(this.fontReader.readInt());
        for (int i = 0; i < this.deviceMetrics.getNumOfDeviceRecords(); i++) {
            DeviceRecord record = new DeviceRecord();
            record.setPixelSize(this.fontReader.readUnsignedByte());
            record.setMaximumWidth(this.fontReader.readUnsignedByte());
            // The width count comes from maxp, so without maxp each record holds only its pixel
            // size and maximum width.
            if (this.maxProfile != null) {
                record.setWidths(new byte[this.maxProfile.getNumOfGlyphs()]);
                record.setWidths(this.fontReader.readBytes(this.maxProfile.getNumOfGlyphs()));
            }
            this.deviceMetrics.getDeviceRecords().add(record);
        }
    }

    @Override
    public short getStrikeoutSize() {
        if (this.os2Table != null) {
            return this.os2Table.getStrikeoutSize();
        }
        return (short) 0;
    }

    @Override
    public Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection,
            boolean[] isFontInstalledInOS) throws XFEException, IOException {
        return null;
    }

    @Override
    public int getWinAscent() {
        if (this.os2Table != null) {
            return this.os2Table.getWinAscent();
        }
        return 0;
    }

    /**
     * Family name, name ID 1.
     */
    @Override
    public String getFontFamilyName() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.platformID == 0 || record.platformID == 3)) {
                    if (record.nameID == 1) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Maps a character code to a glyph id through the cmap subtables tagged with encoding, in file
     * order, and returns the first hit.
     */
    @Override
    public int getGlyphID(int charCode, EncodingType encoding) throws XFEException {
        // None means the first encoding that getSupportedEncodings lists; with no cmap that list
        // is empty and get(0) throws IndexOutOfBoundsException.
        if (encoding == EncodingType.None) {
            encoding = getSupportedEncodings().get(0);
        }
        if (this.characterMap != null) {
            Iterator it = this.characterMap.getEncodingTables().iterator();
            while (it.hasNext()) {
                CmapEncodingTable table = (CmapEncodingTable) it.next();
                if (table != null && table.getEncoding() == encoding) {
                    if (table.getCharacterCodeToGlyphId().containsKey(Integer.valueOf(charCode))) {
                        return table.getCharacterCodeToGlyphId().get(Integer.valueOf(charCode)).intValue();
                    }
                    // For the symbol encoding, codes 0 to 255 are retried shifted by 61440
                    // (0xF000), the range where symbol fonts place such codes: 0x41 becomes
                    // 0xF041.
                    if (encoding == EncodingType.Microsoft_Symbol && charCode >= 0 && charCode <= 255) {
                        charCode += 61440;
                        if (table.getCharacterCodeToGlyphId().containsKey(Integer.valueOf(charCode))) {
                            return table.getCharacterCodeToGlyphId().get(Integer.valueOf(charCode)).intValue();
                        }
                    }
                }
            }
        }
        // 0 is the missing-glyph id in TrueType, so an unmapped code leads to that glyph.
        return 0;
    }

    /**
     * Name ID 9.
     */
    @Override
    public String getDesigner() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 9) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void setMaxInstructionDefs(int maxInstructionDefs) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public int getMaxInstructionDefs() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxInstructionDefs();
        }
        return 0;
    }

    @Override
    public void setPreferredSubFamily(String preferredSubFamily) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public long getMinMemType42() {
        if (this.postTable != null) {
            return this.postTable.getMinMemType42();
        }
        return 0L;
    }

    @Override
    public short getSuperscriptXOffset() {
        if (this.os2Table != null) {
            return this.os2Table.getSuperscriptXOffset();
        }
        return (short) 0;
    }

    @Override
    public int getFirstCharIndex() {
        if (this.os2Table != null) {
            return this.os2Table.getFirstCharIndex();
        }
        return 0;
    }

    @Override
    public void setFixedPitch(long fixedPitch) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Looks the glyph up by name (id 0 when no name matches), then returns its outline at fontSize
     * and dpi; encoding is not used.
     */
    @Override
    public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encoding)
            throws IOException, XFEException {
        GlyphInfo glyph = new GlyphInfo();
        int glyphID;
        boolean isSecondHalf = isSecondHalfGlyph(glyphID = getGlyphID(glyphName));
        // In evaluation mode, glyphs in the upper half of the id range get, in place of their own
        // outline, the outline of a fixed text. The text is set in a fixed font family at (int)
        // fontSize, scaled by 0.5 horizontally and 0.3 vertically, and rotated by 270 degrees.
        if (XtremeFontEngine.isEvaluationMode() && isSecondHalf) {
            String text = decryptString(_Arrays.m(""));
            Font font = new Font(decryptString(_Arrays.m("")), 0, (int) fontSize)
                    .deriveFont(AffineTransform.getScaleInstance(0.5d, 0.3d));
            return (GeneralPath) ((GeneralPath) new TextLayout(text, font,
                    new FontRenderContext(new AffineTransform(), true, true)).getOutline(null))
                    .createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270.0d)));
        }
        if ((glyph = getShapeForGlyphIndex(glyphID, fontSize, dpi)) != null) {
            return glyph.getShape();
        }
        return null;
    }

    @Override
    public void setMaxCompositePoints(int maxCompositePoints) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setMaxZones(int maxZones) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setMinMemType42(long minMemType42) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setFontFamilyName(String fontFamilyName) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setFirstCharIndex(int firstCharIndex) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setBBox_xMax(short bBox_xMax) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public int getWidthClass() {
        if (this.os2Table != null) {
            return this.os2Table.getWidthClass();
        }
        return 0;
    }

    @Override
    public short setSuperscriptYSize(short superscriptYSize) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public short getVerticalCaretSlopeRise() {
        if (this.verticalHeader != null) {
            return this.verticalHeader.caretSlopeRise;
        }
        return (short) 0;
    }

    @Override
    public void setSubscriptXOffset(short subscriptXOffset) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Reads numberOfHMetrics (advance, left side bearing) pairs, then one left side bearing for
     * each remaining glyph; 300 glyphs with 250 metrics reads 250 pairs and 50 bearings. The pair
     * loop uses horizontalHeader directly, so hhea must be loaded first.
     */
    private void loadHorizontalMetrics(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.horizontalMetrics = new HorizontalMetricsTable();
        for (int i = 0; i < this.horizontalHeader.getNumberOfHMetrics(); i++) {
            HorizontalMetric metric = new HorizontalMetric();
            metric.setAdvanceWidth(this.fontReader.readUnsignedShort());
            metric.setLeftSideBearing(this.fontReader.readShort());
            this.horizontalMetrics.gethMetrics().add(metric);
        }
        // The bearing count is the maxp glyph count minus the metric count; a maxp count below
        // numberOfHMetrics makes the size negative, and the allocation throws
        // NegativeArraySizeException.
        if (this.maxProfile != null && this.horizontalHeader != null) {
            this.horizontalMetrics.setLeftSideBearing(new short[this.maxProfile.getNumOfGlyphs() - this.horizontalHeader.getNumberOfHMetrics()]);
            int i = 0;
            while (i < this.maxProfile.getNumOfGlyphs() - this.horizontalHeader.getNumberOfHMetrics()) {
                this.horizontalMetrics.getLeftSideBearing()[i++] = this.fontReader.readShort();
            }
        }
    }

    @Override
    public void setHorizontalAscent(short horizontalAscent) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setTrademark(String trademark) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Name ID 11.
     */
    @Override
    public String getVendorURL() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 11) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void setTypoLineGap(int typoLineGap) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Name ID 16.
     */
    @Override
    public String getPreferredFamily() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 16) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Parses cmap in two passes: the encoding records first, then each record's subtable. Formats
     * 0, 2, 4 and 6 fill the subtable's code-to-glyph map and glyph-to-code array, while other
     * formats keep only their format number. An exception inside one subtable abandons just that
     * subtable.
     */
    private void loadCmapTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.characterMap = new CmapTable();
        this.characterMap.setVersion(this.fontReader.readUnsignedShort());
        this.characterMap.setNumOfEncodingTables(this.fontReader.readUnsignedShort());
        for (int i = 0; i < this.characterMap.getNumOfEncodingTables(); i++) {
            CmapEncodingTable table = new CmapEncodingTable();
            table.setPlatformID(this.fontReader.readUnsignedShort());
            table.setEncodingID(this.fontReader.readUnsignedShort());
            // The subtable offset is relative to the cmap start; the second pass adds it to
            // offset.
            table.setOffset(this.fontReader.readUnsignedInt());
            switch (table.getPlatformID()) {
                case 0:
                    table.setEncoding(this.unicodeEncodings.get(Integer.valueOf(table.getEncodingID())));
                    break;
                case 1:
                    table.setEncoding(this.macEncodings.get(Integer.valueOf(table.getEncodingID())));
                    break;
                case 3:
                    table.setEncoding(this.windowsEncodings.get(Integer.valueOf(table.getEncodingID())));
                    break;
                default:
                    break;
            }
            this.characterMap.getEncodingTables().add(table);
        }
        // Each subtable is parsed from its own seek, so the order of the records does not matter.
        Iterator it = this.characterMap.getEncodingTables().iterator();
        while (it.hasNext()) {
            CmapEncodingTable table = (CmapEncodingTable) it.next();
            try {
                this.fontReader.seek(offset + table.getOffset());
                table.setFormat(this.fontReader.readUnsignedShort());
                // Format 0 holds 256 one-byte glyph ids indexed by codes 0 to 255.
                if (table.getFormat() == 0) {
                    CmapFormat0 format0 = new CmapFormat0();
                    format0.setFormat(table.getFormat());
                    format0.setLength(this.fontReader.readUnsignedShort());
                    format0.setVersion(this.fontReader.readUnsignedShort());
                    for (int i = 0; i < 256; i++) {
                        format0.getGlyphIdArray()[i] = (byte) this.fontReader.readUnsignedByte();
                    }
                    table.setFormat0(format0);
                    table.setGlyphIdToCharacterCode(new int[256]);
                    for (int i = 0; i < format0.getGlyphIdArray().length; i++) {
                        // The stored bytes are signed; (b + 256) % 256 brings them into 0..255, so
                        // -3 becomes 253. The glyph-to-code array keeps the last code seen for
                        // each glyph.
                        int glyphId = (format0.getGlyphIdArray()[i] + 256) % 256;
                        table.getGlyphIdToCharacterCode()[glyphId] = i;
                        table.getCharacterCodeToGlyphId().put(Integer.valueOf(i), Integer.valueOf(glyphId));
                    }
                    continue;
                }
                // Format 2 holds high-byte keys, then subheaders, then the glyph index words.
                if (table.getFormat() == 2) {
                    CmapFormat2 format2 = new CmapFormat2();
                    format2.setFormat(table.getFormat());
                    format2.setLength(this.fontReader.readUnsignedShort());
                    format2.setVersion(this.fontReader.readUnsignedShort());
                    int maxSubHeaderKey = 0;
                    for (int i = 0; i < 256; i++) {
                        format2.getSubHeaderKeys()[i] = this.fontReader.readUnsignedByte();
                        if (format2.getSubHeaderKeys()[i] > maxSubHeaderKey) {
                            maxSubHeaderKey = format2.getSubHeaderKeys()[i];
                        }
                    }
                    // The keys are treated as multiples of 8, so the subheader count is the
                    // largest key / 8 + 1; a largest key of 16 gives 3.
                    int subHeaderCount = (maxSubHeaderKey >> 3) + 1;
                    for (int i = 0; i < subHeaderCount; i++) {
                        CmapSubHeader subHeader = new CmapSubHeader();
                        subHeader.setFirstCode(this.fontReader.readUnsignedShort());
                        subHeader.setEntryCount(this.fontReader.readUnsignedShort());
                        subHeader.setIdDelta(this.fontReader.readShort());
                        subHeader.setIdRangeOffset(this.fontReader.readUnsignedShort());
                        format2.getSubHeaders().add(subHeader);
                    }
                    // The glyph index word count comes from the cmap length passed in, as (length
                    // - 518 - 8 per subheader) / 2; a length of 600 with 3 subheaders gives 29.
                    int glyphIndexCount = (int) (length - 518L - subHeaderCount * 8) / 2;
                    format2.setGlyphIndexArray(new int[glyphIndexCount]);
                    for (int i = 0; i < glyphIndexCount; i++) {
                        format2.getGlyphIndexArray()[i] = this.fontReader.readUnsignedShort();
                    }
                    table.setFormat2(format2);
                    long filePointer = this.fontReader.getFilePointer();
                    table.setGlyphIdToCharacterCode(new int[this.maxProfile.getNumOfGlyphs()]);
                    for (int i = 0; i <= maxSubHeaderKey; i++) {
                        CmapSubHeader subHeader = (CmapSubHeader) format2.getSubHeaders().get(i);
                        int firstCode = subHeader.getFirstCode();
                        for (int j = 0; j < subHeader.getEntryCount(); j++) {
                            int highByte = i * 8;
                            // The code is ((i * 8) << 8) + firstCode + j; for i = 1, firstCode
                            // 0x40 and j = 0 that is 2048 + 64 = 2112.
                            int charCode = (highByte << 8) + (firstCode + j);
                            this.fontReader.seek(filePointer + subHeader.getIdRangeOffset() + j * 2);
                            int readUnsignedShort = this.fontReader.readUnsignedShort();
                            // % binds tighter than +, so the modulus applies to idDelta alone
                            // before it is added to the value read.
                            int glyphId = readUnsignedShort + subHeader.getIdDelta() % 65536;
                            table.getGlyphIdToCharacterCode()[glyphId] = charCode;
                            table.getCharacterCodeToGlyphId().put(Integer.valueOf(charCode), Integer.valueOf(glyphId));
                        }
                    }
                    continue;
                }
                // Format 4 holds the segment arrays (end codes, a pad word, start codes, deltas
                // and range offsets), then the glyph id array.
                if (table.getFormat() == 4) {
                    CmapFormat4 format4 = new CmapFormat4();
                    format4.setFormat(table.format);
                    format4.setLength(this.fontReader.readUnsignedShort());
                    format4.setVersion(this.fontReader.readUnsignedShort());
                    // The header stores twice the segment count, hence the halving.
                    format4.setSegCount(this.fontReader.readUnsignedShort() / 2);
                    format4.setSearchRange(this.fontReader.readUnsignedShort());
                    format4.setEntrySelector(this.fontReader.readUnsignedShort());
                    format4.setRangeShift(this.fontReader.readUnsignedShort());
                    format4.setEndCount(new int[format4.getSegCount()]);
                    for (int i = 0; i < format4.getSegCount(); i++) {
                        format4.getEndCount()[i] = this.fontReader.readUnsignedShort();
                    }
                    format4.setReservePad(this.fontReader.readUnsignedShort());
                    format4.setStartCount(new int[format4.getSegCount()]);
                    for (int i = 0; i < format4.getSegCount(); i++) {
                        format4.getStartCount()[i] = this.fontReader.readUnsignedShort();
                    }
                    format4.setIdDelta(new int[format4.getSegCount()]);
                    for (int i = 0; i < format4.getSegCount(); i++) {
                        format4.getIdDelta()[i] = this.fontReader.readUnsignedShort();
                    }
                    format4.setIdRangeOffset(new int[format4.getSegCount()]);
                    for (int i = 0; i < format4.getSegCount(); i++) {
                        format4.getIdRangeOffset()[i] = this.fontReader.readUnsignedShort();
                    }
                    // The pointer now sits at the first word of the glyph id array, and the
                    // idRangeOffset lookups below are computed from this position.
                    long filePointer = this.fontReader.getFilePointer();
                    // Counts the words left after the 7-word header, the pad and the four arrays,
                    // as length / 2 - (8 + 4 * segCount); length 64 with 4 segments gives 32 - 24
                    // = 8.
                    format4.setGlyphIdArray(new int[format4.length / 2 - (8 + 4 * format4.getSegCount())]);
                    for (int i = 0; i < format4.getGlyphIdArray().length; i++) {
                        format4.getGlyphIdArray()[i] = this.fontReader.readUnsignedShort();
                    }
                    table.format4 = format4;
                    table.setGlyphIdToCharacterCode(new int[this.maxProfile.getNumOfGlyphs()]);
                    for (int segment = 0; segment < format4.getSegCount(); segment++) {
                        int startCount = format4.getStartCount()[segment];
                        int endCount = format4.getEndCount()[segment];
                        int idDelta = format4.getIdDelta()[segment];
                        int idRangeOffset = format4.getIdRangeOffset()[segment];
                        // A segment whose start or end is 65535 is skipped, which covers the
                        // closing segment for 0xFFFF.
                        if (startCount != 65535 && endCount != 65535) {
                            for (int charCode = startCount; charCode <= endCount; charCode++) {
                                if (idRangeOffset == 0) {
                                    // With idRangeOffset 0 the glyph is (code + delta) % 65536;
                                    // code 65 with delta 65507 gives 65572 % 65536 = 36.
                                    table.getGlyphIdToCharacterCode()[(charCode + idDelta) % 65536] = charCode;
                                    table.getCharacterCodeToGlyphId()
                                            .put(Integer.valueOf(charCode), Integer.valueOf((charCode + idDelta) % 65536));
                                } else {
                                    // Finds the word that lies idRangeOffset bytes past the
                                    // segment's own range-offset word, which sits segCount -
                                    // segment words before filePointer. With 4 segments, segment
                                    // 1, idRangeOffset 8 and code start + 2, this gives (4 + 2 -
                                    // 3) * 2 = 6 bytes past filePointer, which is glyph id array
                                    // entry 3.
                                    long position = filePointer + (idRangeOffset / 2 + (charCode - startCount) + (segment - format4.getSegCount())) * 2;
                                    this.fontReader.seek(position);
                                    int readUnsignedShort = this.fontReader.readUnsignedShort();
                                    // A zero word means the code is unmapped, so no entry is made
                                    // for it.
                                    if (readUnsignedShort != 0) {
                                        int glyphId = (readUnsignedShort + idDelta) % 65536;
                                        // This branch keeps only the first code for a glyph in the
                                        // glyph-to-code array, while the idRangeOffset 0 branch
                                        // above keeps the last.
                                        if (table.getGlyphIdToCharacterCode()[glyphId] == 0) {
                                            table.getGlyphIdToCharacterCode()[glyphId] = charCode;
                                        }
                                        table.getCharacterCodeToGlyphId()
                                                .put(Integer.valueOf(charCode), Integer.valueOf(glyphId));
                                    }
                                }
                            }
                        }
                    }
                    continue;
                }
                // Format 6 is a dense run of entryCount glyph ids starting at firstCode; firstCode
                // 32 with ids [3, 5] maps 32 to 3 and 33 to 5.
                if (table.getFormat() == 6) {
                    CmapFormat6 format6 = new CmapFormat6();
                    format6.setFormat(table.getFormat());
                    format6.setLength(this.fontReader.readUnsignedShort());
                    format6.setVersion(this.fontReader.readUnsignedShort());
                    format6.setFirstCode(this.fontReader.readUnsignedShort());
                    format6.setEntryCount(this.fontReader.readUnsignedShort());
                    format6.setGlyphIdArray(new int[format6.getEntryCount()]);
                    for (int i = 0; i < format6.getEntryCount(); i++) {
                        format6.getGlyphIdArray()[i] = this.fontReader.readUnsignedShort();
                    }
                    table.setFormat6(format6);
                    table.setGlyphIdToCharacterCode(new int[this.maxProfile.getNumOfGlyphs()]);
                    for (int i = 0; i < format6.getEntryCount(); i++) {
                        table.getGlyphIdToCharacterCode()[format6.getGlyphIdArray()[i]] = format6.getFirstCode() + i;
                        table.getCharacterCodeToGlyphId()
                                .put(Integer.valueOf(format6.getFirstCode() + i),
                                Integer.valueOf(format6.getGlyphIdArray()[i]));
                    }
                }
            } catch (Exception e) {
                // a subtable that cannot be read is skipped
            }
        }
    }

    /**
     * 0 without head; the outline and width code divide by this value.
     */
    @Override
    public int getUnits_per_em() {
        if (this.fontHeader != null) {
            return this.fontHeader.getUnitsPerEm();
        }
        return 0;
    }

    @Override
    public void setUnits_per_em(int units_per_em) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Inverse of flagBit: true when the given bit of b is clear.
     */
    public static boolean checkZeroBit(int b, int bit, String name) {
        if (flagBit(b, bit)) {
            return false;
        }
        return true;
    }

    @Override
    public short getSuperscriptXSize() {
        if (this.os2Table != null) {
            return this.os2Table.getSuperscriptXSize();
        }
        return (short) 0;
    }

    /**
     * Null when loadGlyphs stored no entry for the id.
     */
    @Override
    public String getGlyphName(int glyphID) {
        GlyphInfo glyphInfo = this.glyphInfos.get(Integer.valueOf(glyphID));
        if (glyphInfo != null) {
            return glyphInfo.getName();
        }
        return null;
    }

    @Override
    public short getBBox_xMax() {
        if (this.fontHeader != null) {
            return this.fontHeader.getxMax();
        }
        return (short) 0;
    }

    @Override
    public void setMaxComponentElements(int maxComponentElements) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Reads the OS/2 fields in one fixed order through codePageRange2, whatever version was read
     * first; panose is 10 raw bytes, and the vendor ID is 4 bytes each widened to a char.
     */
    private void loadOs2Table(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.os2Table = new Os2Table();
        this.os2Table.setVersion(this.fontReader.readUnsignedShort());
        this.os2Table.setAvgCharWidth(this.fontReader.readShort());
        this.os2Table.setWeightClass(this.fontReader.readShort());
        this.os2Table.setWidthClass(this.fontReader.readShort());
        this.os2Table.setType(this.fontReader.readShort());
        this.os2Table.setSubscriptXSize(this.fontReader.readShort());
        this.os2Table.setSubscriptYSize(this.fontReader.readShort());
        this.os2Table.setSubscriptXOffset(this.fontReader.readShort());
        this.os2Table.setSubscriptYOffset(this.fontReader.readShort());
        this.os2Table.setSuperscriptXSize(this.fontReader.readShort());
        this.os2Table.setSuperscriptYSize(this.fontReader.readShort());
        this.os2Table.setSuperscriptXOffset(this.fontReader.readShort());
        this.os2Table.setSuperscriptYOffset(this.fontReader.readShort());
        this.os2Table.setStrikeoutSize(this.fontReader.readShort());
        this.os2Table.setStrikeoutPosition(this.fontReader.readShort());
        this.os2Table.setFamilyClass(this.fontReader.readShort());
        this.os2Table.setPanose(this.fontReader.readUnsignedBytes(10));
        this.os2Table.setUnicodeRange1(this.fontReader.readUnsignedInt());
        this.os2Table.setUnicodeRange2(this.fontReader.readUnsignedInt());
        this.os2Table.setUnicodeRange3(this.fontReader.readUnsignedInt());
        this.os2Table.setUnicodeRange4(this.fontReader.readUnsignedInt());
        char[] vendorId = new char[4];
        for (int i = 0; i < vendorId.length; i++) {
            vendorId[i] = (char) this.fontReader.read();
        }
        this.os2Table.setVendID(vendorId);
        this.os2Table.setSelection(this.fontReader.readUnsignedShort());
        this.os2Table.setFirstCharIndex(this.fontReader.readUnsignedShort());
        this.os2Table.setLastCharIndex(this.fontReader.readUnsignedShort());
        this.os2Table.setTypoAscender(this.fontReader.readShort());
        this.os2Table.setTypoDescender(this.fontReader.readShort());
        this.os2Table.setTypoLineGap(this.fontReader.readShort());
        this.os2Table.setWinAscent(this.fontReader.readUnsignedShort());
        this.os2Table.setWinDescent(this.fontReader.readUnsignedShort());
        this.os2Table.setCodePageRange1(this.fontReader.readUnsignedInt());
        this.os2Table.setCodePageRange2(this.fontReader.readUnsignedInt());
    }

    /**
     * Returns the count from the directory header, which equals the number of entries check read;
     * it needs check to have run.
     */
    @Override
    public int getTableCount() {
        return this.tableDirectory.getNumTables();
    }

    @Override
    public void setBBox_yMax(short bBox_yMax) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public byte[] getStreamforEmbedding(boolean embeddedType, List listOfGlyphs) throws IOException, XFEException {
        return null;
    }

    @Override
    public int getMaxComponentDepth() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxComponentDepth();
        }
        return 0;
    }

    @Override
    public short getBBox_yMax() {
        if (this.fontHeader != null) {
            return this.fontHeader.getyMax();
        }
        return (short) 0;
    }

    @Override
    public void setVerticalDescent(short verticalDescent) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setFontSubFamilyName(String fontSubFamilyName) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Loads a class by name, keeps its declared methods whose names start with a fixed prefix,
     * sorts them with TrueTypeHandlerClosure, and stores the result in both sortedPropertyMethods
     * and propertyMethods in the same order. It redoes the reflection on every call and returns
     * the number of methods kept.
     */
    @Override
    public int getPropertyCount() throws XFEException {
        new ArrayList<>();
        try {
            this.propertyMethods = Class.forName("").getDeclaredMethods();
        } catch (SecurityException e) {
            throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
        } catch (ClassNotFoundException e) {
            throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
        }
        List<Method> declaredMethods = new ArrayList<>();
        List<Method> selectedMethods = new ArrayList<>();
        declaredMethods.addAll(Arrays.asList(this.propertyMethods));
        for (int i = 0; i < declaredMethods.size(); i++) {
            Method method = declaredMethods.get(i);
            // Selection is by name prefix only, yet getPropertyInfo later calls each selected
            // method with no arguments.
            if (method.getName().startsWith(decryptString(_Arrays.m("")))) {
                selectedMethods.add(method);
            }
        }
        // The comparator fixes the index order that getPropertyInfo exposes.
        Collections.sort(selectedMethods, new TrueTypeHandlerClosure(this));
        this.sortedPropertyMethods = new Method[selectedMethods.size()];
        for (int i = 0; i < this.sortedPropertyMethods.length; i++) {
            this.sortedPropertyMethods[i] = selectedMethods.get(i);
        }
        this.propertyMethods = null;
        this.propertyMethods = new Method[selectedMethods.size()];
        for (int i = 0; i < selectedMethods.size(); i++) {
            this.propertyMethods[i] = selectedMethods.get(i);
        }
        return this.propertyMethods.length;
    }

    /**
     * Checks the encoding, maps the code to a glyph id with getGlyphID, and returns that glyph's
     * outline at fontSize and dpi.
     */
    @Override
    public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encoding)
            throws IOException, XFEException {
        if (encoding == EncodingType.None) {
            encoding = getSupportedEncodings().get(0);
        }
        // An encoding that no cmap subtable uses is rejected before any lookup; an unmapped code
        // in a supported encoding still yields glyph 0's outline.
        if (!getSupportedEncodings().contains(encoding)) {
            throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
        }
        GlyphInfo glyph = new GlyphInfo();
        int glyphID;
        // Applies the same evaluation-mode substitution as getOutlineForGlyphName, tested on the
        // mapped id.
        boolean isSecondHalf = isSecondHalfGlyph(glyphID = getGlyphID(charCode, encoding));
        if (XtremeFontEngine.isEvaluationMode() && isSecondHalf) {
            String text = decryptString(_Arrays.m(""));
            Font font = new Font(decryptString(_Arrays.m("")), 0, (int) fontSize)
                    .deriveFont(AffineTransform.getScaleInstance(0.5d, 0.3d));
            return (GeneralPath) ((GeneralPath) new TextLayout(text, font,
                    new FontRenderContext(new AffineTransform(), true, true)).getOutline(null))
                    .createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270.0d)));
        }
        if ((glyph = getShapeForGlyphIndex(glyphID, fontSize, dpi)) != null) {
            return glyph.getShape();
        }
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public short getVerticalCaretSlopeRun() {
        if (this.verticalHeader != null) {
            return this.verticalHeader.getCaretSlopeRun();
        }
        return (short) 0;
    }

    /**
     * Name ID 10.
     */
    @Override
    public String getDescription() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 10) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void setWinDescent(int winDescent) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setMinTopSideBearing(short minTopSideBearing) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public short getBBox_xMin() {
        if (this.fontHeader != null) {
            return this.fontHeader.getxMin();
        }
        return (short) 0;
    }

    @Override
    public short getMinLeftSideBearing() {
        if (this.horizontalHeader != null) {
            return this.horizontalHeader.getMinLeftSideBearing();
        }
        return (short) 0;
    }

    @Override
    public void setBBox_yMin(short bBox_yMin) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public int getMaxZones() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxZones();
        }
        return 0;
    }

    @Override
    public void setSuperscriptXOffset(short superscriptXOffset) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setFontType(FontType typeOfFont) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Scans glyphInfos in ascending id order and returns the first id whose stored name equals
     * glyphName; it returns 0 when none does, the same value as for glyph 0 itself.
     */
    @Override
    public int getGlyphID(String glyphName) {
        Iterator it = this.glyphInfos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((GlyphInfo) entry.getValue()).getName().equals(glyphName)) {
                return (Integer) entry.getKey();
            }
        }
        return 0;
    }

    @Override
    public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setAvailableTables(String[] tables) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public short getSubscriptYSize() {
        if (this.os2Table != null) {
            return this.os2Table.getSubscriptYSize();
        }
        return (short) 0;
    }

    @Override
    public void setStrikeoutPosition(short strikeoutPosition) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Delegates to the hhea descender, so it is 0 without hhea.
     */
    @Override
    public int getDescent() {
        return getHorizontalDescent();
    }

    @Override
    public int getMaxTwilightPoints() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxTwilightPoints();
        }
        return 0;
    }

    @Override
    public void setType(short type) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Reads the vhea fields in fixed order; numOfLongVerMetrics, read last, sets how many full
     * records loadVmtxTable reads.
     */
    private void loadVheaTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.verticalHeader = new VheaTable();
        this.verticalHeader.setVersion(this.fontReader.readShort() + (this.fontReader.readUnsignedShort() / 16384.0f));
        this.verticalHeader.setAscent(this.fontReader.readShort());
        this.verticalHeader.setDescent(this.fontReader.readShort());
        this.verticalHeader.setLineGap(this.fontReader.readShort());
        this.verticalHeader.setAdvanceHeightMax(this.fontReader.readShort());
        this.verticalHeader.setMinTopSideBearing(this.fontReader.readShort());
        this.verticalHeader.setMinBottomSideBearing(this.fontReader.readShort());
        this.verticalHeader.setYMaxExtent(this.fontReader.readShort());
        this.verticalHeader.setCaretSlopeRise(this.fontReader.readShort());
        this.verticalHeader.setCaretSlopeRun(this.fontReader.readShort());
        this.verticalHeader.setCaretOffset(this.fontReader.readShort());
        this.verticalHeader.setReserved1(this.fontReader.readShort());
        this.verticalHeader.setReserved2(this.fontReader.readShort());
        this.verticalHeader.setReserved3(this.fontReader.readShort());
        this.verticalHeader.setReserved4(this.fontReader.readShort());
        this.verticalHeader.setMetricDataFormat(this.fontReader.readShort());
        this.verticalHeader.setNumOfLongVerMetrics(this.fontReader.readUnsignedShort());
    }

    @Override
    public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public int getMaxContours() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxContours();
        }
        return 0;
    }

    @Override
    public short getHorizontalCaretSlopeRise() {
        if (this.horizontalHeader != null) {
            return this.horizontalHeader.getCaretSlopeRise();
        }
        return (short) 0;
    }

    @Override
    public void setPreferredFamily(String preferredFamily) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public short getMinTopSideBearing() {
        if (this.verticalHeader != null) {
            return this.verticalHeader.getMinTopSideBearing();
        }
        return (short) 0;
    }

    /**
     * Reads glyph offsets into glyphLocations in the short or long form chosen by head, so head
     * must be loaded first. Within each equal pair of offsets, the earlier entry is replaced by
     * Long.MAX_VALUE, which readGlyph and getShapeForGlyphIndex treat as a glyph without data.
     */
    private void loadLocaTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.glyphLocations = new LocaTable();
        // The short form has length / 2 entries, and each word times 2 gives a byte offset, so a
        // word of 50 is offset 100.
        if (this.fontHeader.getIndexToLocFormat() == 0) {
            int count = (int) length / 2;
            this.glyphLocations.setOffsets(new long[count]);
            // previous starts at Long.MAX_VALUE, which no value read can equal, so the first entry
            // never triggers the i - 1 write. Offsets 0, 100, 100, 180 turn entry 1 into
            // Long.MAX_VALUE, and entry 2 keeps 100.
            long previous = Long.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                long location = this.fontReader.readUnsignedShort() * 2L;
                // a repeated offset marks the previous glyph as having no outline
                if (previous == location) {
                    this.glyphLocations.getOffsets()[i - 1] = Long.MAX_VALUE;
                }
                this.glyphLocations.getOffsets()[i] = location;
                previous = this.glyphLocations.getOffsets()[i];
            }
        } else {
            // The long form has length / 4 entries of 32-bit byte offsets, marked the same way for
            // equal offsets.
            int count = (int) length / 4;
            this.glyphLocations.setOffsets(new long[count]);
            long previous = Long.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                long location = this.fontReader.readUnsignedInt();
                if (previous == location) {
                    this.glyphLocations.offsets[i - 1] = Long.MAX_VALUE;
                }
                this.glyphLocations.getOffsets()[i] = location;
                previous = this.glyphLocations.getOffsets()[i];
            }
        }
    }

    /**
     * Reads the kern header and each subtable header; format-0 subtables add their pairs both to
     * the subtable and to kernPairs, which getKern searches.
     */
    private void loadKernTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.kernTable = new KernTable();
        this.kernTable.setVersion(this.fontReader.readUnsignedShort());
        this.kernTable.setNumOfSubTables(this.fontReader.readUnsignedShort());
        for (int i = 0; i < this.kernTable.getNumOfSubTables(); i++) {
            KernSubTable subTable = new KernSubTable();
            subTable.setVersion(this.fontReader.readUnsignedShort());
            subTable.setLength(this.fontReader.readUnsignedShort());
            subTable.setCoverage(this.fontReader.readUnsignedShort());
            if (subTable.getFormat() == 0) {
                subTable.setSubTableFormat0(new KernFormat0Table());
                subTable.getSubTableFormat0().setNumOfKerningPairs(this.fontReader.readUnsignedShort());
                subTable.getSubTableFormat0().setSearchRange(this.fontReader.readUnsignedShort());
                subTable.getSubTableFormat0().setEntrySelector(this.fontReader.readUnsignedShort());
                subTable.getSubTableFormat0().setRangeShift(this.fontReader.readUnsignedShort());
                for (int j = 0; j < subTable.getSubTableFormat0().getNumOfKerningPairs(); j++) {
                    KernPair kernPair = new KernPair();
                    kernPair.setLeftGlyphIndex(this.fontReader.readUnsignedShort());
                    kernPair.setRightGlyphIndex(this.fontReader.readUnsignedShort());
                    kernPair.setKernValue(this.fontReader.readShort());
                    subTable.getSubTableFormat0().getKernPairValues().add(kernPair);
                    this.kernPairs.add(kernPair);
                }
            }
            this.kernTable.getKernSubTables().add(subTable);
        }
    }

    @Override
    public short getUnderlineThickness() {
        if (this.postTable != null) {
            return this.postTable.getUnderlineThickness();
        }
        return (short) 0;
    }

    @Override
    public void setBBox_xMin(short bBox_xMin) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setMaxStorage(int maxStorage) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * True when bit is set in b. << binds tighter than &, so 0x09 with bit 3 gives 0x09 & 0x08 =
     * 8, which is above 0.
     */
    public static boolean flagBit(int b, int bit) {
        if ((b & 1 << bit) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getWinDescent() {
        if (this.os2Table != null) {
            return this.os2Table.getWinDescent();
        }
        return 0;
    }

    @Override
    public void setTypoDescender(int typoDescender) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setFullFontName(String fullFontName) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Reads the hhea fields in fixed order; numberOfHMetrics, read last, sizes the pair loop in
     * loadHorizontalMetrics, so hhea must precede hmtx.
     */
    private void loadHheaTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.horizontalHeader = new HheaTable();
        this.horizontalHeader.setVersion(this.fontReader.readShort() + (this.fontReader.readUnsignedShort() / 16384.0f));
        this.horizontalHeader.setAscender(this.fontReader.readShort());
        this.horizontalHeader.setDescender(this.fontReader.readShort());
        this.horizontalHeader.setLineGap(this.fontReader.readShort());
        this.horizontalHeader.setAdvanceWidthMax(this.fontReader.readShort());
        this.horizontalHeader.setMinLeftSideBearing(this.fontReader.readShort());
        this.horizontalHeader.setMinRightSideBearing(this.fontReader.readShort());
        this.horizontalHeader.setxMaxExtent(this.fontReader.readShort());
        this.horizontalHeader.setCaretSlopeRise(this.fontReader.readShort());
        this.horizontalHeader.setCaretSlopeRun(this.fontReader.readShort());
        this.horizontalHeader.setReserved1(this.fontReader.readShort());
        this.horizontalHeader.setReserved2(this.fontReader.readShort());
        this.horizontalHeader.setReserved3(this.fontReader.readShort());
        this.horizontalHeader.setReserved4(this.fontReader.readShort());
        this.horizontalHeader.setReserved5(this.fontReader.readShort());
        this.horizontalHeader.setMetricDataFormat(this.fontReader.readShort());
        this.horizontalHeader.setNumberOfHMetrics(this.fontReader.readUnsignedShort());
    }

    @Override
    public String getCopyrightNotice() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.platformID == 0 || record.platformID == 3)) {
                    if (record.nameID == 0) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public short getSuperscriptYSize() {
        if (this.os2Table != null) {
            return this.os2Table.getSuperscriptYSize();
        }
        return (short) 0;
    }

    @Override
    public long getMaxMemType1() {
        if (this.postTable != null) {
            return this.postTable.getMaxMemType1();
        }
        return 0L;
    }

    @Override
    public void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setUnderlinePosition(short underlinePosition) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setStrikeoutSize(short strikeoutSize) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Decodes one glyph into a GeneralPath in pixels at fontSize and dpi, with y pointing down.
     * Simple glyphs are decoded from their flags and delta coordinates; composite glyphs decode
     * each component by recursion, transform it and append it. The method seeks the shared
     * fontReader and writes simpleGlyph and the composite offset fields, so it relies on no other
     * read on this instance running in between.
     */
    @Override
    public GlyphInfo getShapeForGlyphIndex(int glyphID, float fontSize, int dpi) throws IOException, XFEException {
        PathHolder pathHolder = new PathHolder();
        pathHolder.setPath(new GeneralPath());
        // A dpi below 10 is rejected before anything is read.
        if (dpi < 10) {
            throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
        }
        // Pixels per em is fontSize * dpi / 72; size 12 at 96 dpi gives 16, so with 2048 units per
        // em a coordinate of 1024 lands at 8 pixels.
        float scale = fontSize * dpi / 72.0f;
        GlyphInfo glyph = new GlyphInfo();
        glyph.setId(glyphID);
        glyph.setOffset(this.glyphLocations.getOffsets()[glyphID]);
        long glyphOffset = glyph.getOffset();
        // Resolves the name as readGlyph does, except that any exception falls back to the
        // generated name.
        if (this.postTable != null) {
            try {
                glyph.setName(this.postTable.getGlyphNames()[glyphID]);
            } catch (Exception e) {
                glyph.setName(new StringBuffer().insert(0, decryptString(_Arrays.m("")))
                        .append(Integer.toString(glyphID)).toString());
            }
        } else {
            glyph.setName(new StringBuffer().insert(0, decryptString(_Arrays.m(""))).append(Integer.toString(glyphID))
                    .toString());
        }
        // A glyph without outline data is returned with no shape set.
        if (glyph.getOffset() == Long.MAX_VALUE) {
            return glyph;
        }
        this.fontReader.seek(this.glyphDataOffset + glyphOffset);
        glyph.setNumberOfContours(this.fontReader.readShort());
        glyph.setxMin(this.fontReader.readShort());
        glyph.setyMin(this.fontReader.readShort());
        glyph.setxMax(this.fontReader.readShort());
        glyph.setyMax(this.fontReader.readShort());
        // A simple glyph holds its contour end points, its instructions (stored here, not
        // executed), its flags, and then its x and y deltas.
        if (glyph.getNumberOfContours() >= 0) {
            glyph.setComposite(false);
            this.simpleGlyph = new SimpleGlyph();
            this.simpleGlyph.setEndPtsOfContours(new int[glyph.getNumberOfContours()]);
            for (int i = 0; i < this.simpleGlyph.getEndPtsOfContours().length; i++) {
                this.simpleGlyph.getEndPtsOfContours()[i] = this.fontReader.readUnsignedShort();
            }
            this.simpleGlyph.setInstructionLength(this.fontReader.readUnsignedShort());
            this.simpleGlyph.setInstructions(new int[this.simpleGlyph.getInstructionLength()]);
            for (int i = 0; i < this.simpleGlyph.getInstructions().length; i++) {
                this.simpleGlyph.getInstructions()[i] = this.fontReader.readUnsignedByte();
            }
            // The point count is the last contour end index plus one: ends {3, 9} give 10 points,
            // and no contours give 0.
            int pointCount = 0;
            if (this.simpleGlyph.getEndPtsOfContours().length != 0) {
                pointCount = this.simpleGlyph.getEndPtsOfContours()[this.simpleGlyph.getEndPtsOfContours().length - 1] + 1;
            }
            this.simpleGlyph.setFlags(new int[pointCount]);
            this.simpleGlyph.setYCoordinates(new float[pointCount]);
            this.simpleGlyph.setXCoordinates(new float[pointCount]);
            this.simpleGlyph.setOnCurve(new boolean[pointCount]);
            int repeatCount = 0;
            int repeatedFlag = 0;
            // Bit 3 means the next byte repeats this flag that many more times, so flag 0x09
            // followed by 2 covers three points.
            for (int i = 0; i < pointCount; i++) {
                if (repeatCount > 0) {
                    repeatCount--;
                    this.simpleGlyph.getFlags()[i] = (byte) repeatedFlag;
                } else {
                    this.simpleGlyph.getFlags()[i] = this.fontReader.readUnsignedByte();
                    if (flagBit(this.simpleGlyph.getFlags()[i], 3)) {
                        repeatCount = this.fontReader.readUnsignedByte();
                        repeatedFlag = this.simpleGlyph.getFlags()[i];
                    }
                }
                checkZeroBit(this.simpleGlyph.getFlags()[i], 6, decryptString(_Arrays.m("")));
                checkZeroBit(this.simpleGlyph.getFlags()[i], 7, decryptString(_Arrays.m("")));
                // Bit 0 marks a point on the curve.
                this.simpleGlyph.getOnCurve()[i] = flagBit(this.simpleGlyph.getFlags()[i], 0);
            }
            // X deltas accumulate from 0. With bit 1 set, one unsigned byte follows, added when
            // bit 4 is set and subtracted otherwise. With bit 1 clear, bit 4 set repeats the
            // previous x, and otherwise a signed 16-bit delta follows; deltas +10, repeat, -3 give
            // 10, 10, 7.
            float value = 0.0f;
            for (int i = 0; i < pointCount; i++) {
                if (flagBit(this.simpleGlyph.getFlags()[i], 1)) {
                    if (flagBit(this.simpleGlyph.getFlags()[i], 4)) {
                        value = this.simpleGlyph.getXCoordinates()[i] = value + this.fontReader.readUnsignedByte();
                    } else {
                        value = this.simpleGlyph.getXCoordinates()[i] = value - this.fontReader.readUnsignedByte();
                    }
                } else if (flagBit(this.simpleGlyph.getFlags()[i], 4)) {
                    value = this.simpleGlyph.getXCoordinates()[i] = value;
                } else {
                    value = this.simpleGlyph.getXCoordinates()[i] = value + this.fontReader.readShort();
                }
            }
            // Y uses the same scheme with bits 2 and 5, again starting from 0.
            value = 0.0f;
            for (int i = 0; i < pointCount; i++) {
                if (flagBit(this.simpleGlyph.getFlags()[i], 2)) {
                    if (flagBit(this.simpleGlyph.getFlags()[i], 5)) {
                        value = this.simpleGlyph.getYCoordinates()[i] = value + this.fontReader.readUnsignedByte();
                    } else {
                        value = this.simpleGlyph.getYCoordinates()[i] = value - this.fontReader.readUnsignedByte();
                    }
                } else if (flagBit(this.simpleGlyph.getFlags()[i], 5)) {
                    value = this.simpleGlyph.getYCoordinates()[i] = value;
                } else {
                    value = this.simpleGlyph.getYCoordinates()[i] = value + this.fontReader.readShort();
                }
            }
            // Converts font units to pixels; y is negated because Java 2D y grows downward.
            for (int i = 0; i < pointCount; i++) {
                this.simpleGlyph.getXCoordinates()[i] = this.simpleGlyph.getXCoordinates()[i] * scale / this.fontHeader.getUnitsPerEm();
                this.simpleGlyph.getYCoordinates()[i] = -(this.simpleGlyph.getYCoordinates()[i] * scale / this.fontHeader.getUnitsPerEm());
            }
            this.simpleGlyph.setPath(new GeneralPath());
            int point = 0;
            GeneralPath generalPath = new GeneralPath();
            // Each contour starts with moveTo on its first point, which is treated as lying on the
            // curve.
            for (int contour = 0; contour < this.simpleGlyph.getEndPtsOfContours().length; contour++) {
                int start = point;
                float lastX;
                float lastY;
                generalPath.moveTo(this.simpleGlyph.getXCoordinates()[start], this.simpleGlyph.getYCoordinates()[start]);
                point++;
                lastX = this.simpleGlyph.getXCoordinates()[start];
                lastY = this.simpleGlyph.getYCoordinates()[start];
                // Starting as if the previous point were on the curve makes a second on-curve
                // point a straight line.
                boolean previousOnCurve = true;
                for (; point <= this.simpleGlyph.getEndPtsOfContours()[contour]; point++) {
                    if (this.simpleGlyph.getOnCurve()[point]) {
                        if (previousOnCurve) {
                            generalPath.lineTo(this.simpleGlyph.getXCoordinates()[point], this.simpleGlyph.getYCoordinates()[point]);
                            lastX = this.simpleGlyph.getXCoordinates()[point];
                            lastY = this.simpleGlyph.getYCoordinates()[point];
                        } else {
                            // An on-curve point after an off-curve one adds a cubic that uses the
                            // last on-curve position and the off-curve point as controls and ends
                            // at the new point.
                            generalPath.curveTo(lastX, lastY, this.simpleGlyph.getXCoordinates()[point - 1], this.simpleGlyph.getYCoordinates()[point - 1],
                                    this.simpleGlyph.getXCoordinates()[point], this.simpleGlyph.getYCoordinates()[point]);
                            lastX = this.simpleGlyph.getXCoordinates()[point];
                            lastY = this.simpleGlyph.getYCoordinates()[point];
                        }
                        previousOnCurve = true;
                    } else {
                        // Two off-curve points in a row add a curve ending at their midpoint,
                        // which becomes the new last position; (0,10) then (10,10) gives (5,10).
                        if (!previousOnCurve) {
                            float controlX = this.simpleGlyph.getXCoordinates()[point - 1];
                            float controlY = this.simpleGlyph.getYCoordinates()[point - 1];
                            float midX = (float) ((controlX + this.simpleGlyph.getXCoordinates()[point]) / 2.0);
                            float midY = (float) ((controlY + this.simpleGlyph.getYCoordinates()[point]) / 2.0);
                            generalPath.curveTo(lastX, lastY, controlX, controlY, midX, midY);
                            lastX = midX;
                            lastY = midY;
                        }
                        previousOnCurve = false;
                    }
                }
                // A trailing off-curve point closes the contour with a curve through the midpoint
                // of the last two points (truncated to int), that point and the start. Otherwise
                // closePath is added only when the last point differs from the start.
                if (!this.simpleGlyph.getOnCurve()[point - 1]) {
                    int midX = (int) ((this.simpleGlyph.getXCoordinates()[point - 2] + this.simpleGlyph.getXCoordinates()[point - 1]) / 2.0);
                    int midY = (int) ((this.simpleGlyph.getYCoordinates()[point - 2] + this.simpleGlyph.getYCoordinates()[point - 1]) / 2.0);
                    generalPath.curveTo(midX, midY, this.simpleGlyph.getXCoordinates()[point - 1], this.simpleGlyph.getYCoordinates()[point - 1],
                            this.simpleGlyph.getXCoordinates()[start], this.simpleGlyph.getYCoordinates()[start]);
                } else if (this.simpleGlyph.getXCoordinates()[point - 1] != this.simpleGlyph.getXCoordinates()[start]
                        || this.simpleGlyph.getYCoordinates()[point - 1] != this.simpleGlyph.getYCoordinates()[start]) {
                    generalPath.closePath();
                }
            }
            glyph.setShape(generalPath);
            return glyph;
        }
        // Composite glyph: re-seek past the 10-byte header and read components until a flags word
        // has bit 5 clear.
        glyph.setComposite(true);
        long offset = glyph.getOffset();
        this.fontReader.seek(this.glyphDataOffset + offset);
        this.fontReader.readBytes(10);
        this.compositeShapeBuilder = new PathHolder();
        int componentCount = 0;
        boolean moreComponents = true;
        this.compositeShapeBuilder.setPath(new GeneralPath());
        while (moreComponents) {
            componentCount++;
            int flags = this.fontReader.readUnsignedShort();
            // Bit 5 set means another component follows this one.
            moreComponents = flagBit(flags, 5);
            int componentGlyph = this.fontReader.readUnsignedShort();
            int argument1 = 0;
            int argument2 = 0;
            // Bit 0 selects two signed 16-bit arguments, and otherwise two signed bytes are read.
            if (flagBit(flags, 0)) {
                argument1 = this.fontReader.readShort();
                argument2 = this.fontReader.readShort();
            } else {
                argument1 = this.fontReader.readByte();
                argument2 = this.fontReader.readByte();
            }
            float xScale = 0.0f;
            float scale01 = 0.0f;
            float scale10 = 0.0f;
            float yScale = 0.0f;
            float dx = 0.0f;
            float dy = 0.0f;
            float firstScale;
            // Bit 3 gives one scale for both axes, bit 6 gives separate x and y scales, and bit 7
            // gives a full 2x2 matrix, each value in F2Dot14; when none is set the matrix is the
            // identity.
            if (flagBit(flags, 3)) {
                xScale = yScale = f2Dot14ToFloat(this.fontReader.readShort());
                scale10 = 0.0f;
                scale01 = 0.0f;
                firstScale = xScale;
            } else if (flagBit(flags, 6)) {
                xScale = f2Dot14ToFloat(this.fontReader.readShort());
                yScale = f2Dot14ToFloat(this.fontReader.readShort());
                scale10 = 0.0f;
                scale01 = 0.0f;
                firstScale = xScale;
            } else if (flagBit(flags, 7)) {
                xScale = f2Dot14ToFloat(this.fontReader.readShort());
                scale01 = f2Dot14ToFloat(this.fontReader.readShort());
                scale10 = f2Dot14ToFloat(this.fontReader.readShort());
                yScale = f2Dot14ToFloat(this.fontReader.readShort());
                firstScale = xScale;
            } else {
                yScale = 1.0f;
                xScale = 1.0f;
                scale10 = 0.0f;
                scale01 = 0.0f;
                firstScale = xScale;
            }
            // The offset scale for x is the larger of |xScale| and |scale01|, and for y the larger
            // of |scale10| and |yScale|, doubled when the two values are within 33/65536
            // (0.0005035400390625). The identity gives 1, since |1 - 0| exceeds the tolerance; 0.5
            // and 0.5 give 0.5, doubled to 1.
            float xFactor = Math.max(Math.abs(firstScale), Math.abs(scale01));
            float yFactor = Math.max(Math.abs(scale10), Math.abs(yScale));
            if (Math.abs(Math.abs(xScale) - Math.abs(scale01)) <= 0.0005035400390625) {
                xFactor *= 2.0f;
            }
            if (Math.abs(Math.abs(scale10) - Math.abs(yScale)) <= 0.0005035400390625) {
                yFactor *= 2.0f;
            }
            // With bit 1 set, the arguments are x and y offsets in font units, scaled by the
            // factors; with it clear, the component is placed with no offset.
            if (flagBit(flags, 1)) {
                dx = xFactor * argument1;
                dy = yFactor * argument2;
            } else {
                dy = 0.0f;
                dx = 0.0f;
            }
            GeneralPath componentPath = new GeneralPath();
            long filePointer = this.fontReader.getFilePointer();
            GlyphInfo component = new GlyphInfo();
            // Offsets are truncated to int and added to the shared fields before the recursive
            // call; they are read back after it and then reset to zero.
            this.compositeOffsetX += (int) dx;
            this.compositeOffsetY += (int) dy;
            // A component id outside the loca offsets fails with an IOException before any
            // recursion.
            if (componentGlyph >= this.glyphLocations.getOffsets().length) {
                throw new IOException("Composite glyph " + glyphID + " refers to unknown glyph " + componentGlyph);
            }
            // Adds this composite's id for the duration of the recursive call; if the id is
            // already present, the composite is being expanded further up the call chain, so it
            // refers back to itself through its components.
            if (!this.compositeGlyphsInProgress.add(Integer.valueOf(glyphID))) {
                throw new IOException("Composite glyph " + glyphID + " refers to itself");
            }
            // The finally removes the id even when the component fails, so sibling components and
            // later calls can expand this glyph again.
            try {
                component = getShapeForGlyphIndex(componentGlyph, fontSize, dpi);
            } finally {
                this.compositeGlyphsInProgress.remove(Integer.valueOf(glyphID));
            }
            componentPath = component.getShape();
            // Converts the offset from font units with the same scale as the points and negates y;
            // 100 units at 16 px per em and 2048 per em gives 0.78125 pixels.
            float translateX = this.compositeOffsetX * scale / this.fontHeader.getUnitsPerEm();
            float translateY = -(this.compositeOffsetY * scale / this.fontHeader.getUnitsPerEm());
            // AffineTransform takes m00, m10, m01, m11, m02, m12, giving the component matrix plus
            // the pixel offset, applied to the already scaled component path.
            AffineTransform affineTransform = new AffineTransform(xScale, scale10, scale01, yScale, translateX, translateY);
            componentPath.transform(affineTransform);
            this.compositeOffsetX = 0;
            this.compositeOffsetY = 0;
            // append with connect set to false keeps each component's contours as separate
            // subpaths.
            pathHolder.getPath().append(componentPath, false);
            // The recursive call moved the shared reader, so the saved position is restored and
            // the next component header is read where this one ended.
            this.fontReader.seek(this.glyphDataOffset + offset);
            this.fontReader.setFilePointer(filePointer);
        }
        glyph.setShape(pathHolder.getPath());
        return glyph;
    }

    /**
     * Returns s with each char XORed, walking from the last char back: the last with 23 ((2 << 3)
     * ^ (2 ^ 5) = 16 ^ 7), the one before with 8, and so on alternately. Applying it twice returns
     * the input, and an empty string gives an empty string; a char of 98 in the last position
     * becomes 98 ^ 23 = 117.
     */
    public static String decryptString(String s) {
        int length = s.length();
        char[] cs = new char[length];
        int secondKey = 1 << 3;
        int i = length - 1;
        int firstKey = 2 << 3 ^ (2 ^ 5);
        // characters are taken from the end, alternating between the two keys
        while (i >= 0) {
            cs[i] = (char) (s.charAt(i) ^ firstKey);
            i--;
            if (i < 0) {
                break;
            }
            cs[i] = (char) (s.charAt(i) ^ secondKey);
            i--;
        }
        return new String(cs);
    }

    public void setVerticalAscent(short verticalAscent) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    public void setTableCount(int tableCount) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Rebuilds the list from the cmap subtables in file order, one entry per subtable, so an
     * encoding used by two subtables appears twice and an encoding ID missing from the maps
     * appears as null; the list is empty without cmap.
     */
    public List<EncodingType> getSupportedEncodings() {
        this.supportedEncodings.clear();
        if (this.characterMap != null) {
            Iterator it = this.characterMap.getEncodingTables().iterator();
            while (it.hasNext()) {
                CmapEncodingTable table = (CmapEncodingTable) it.next();
                this.supportedEncodings.add(table.encoding);
            }
        }
        return this.supportedEncodings;
    }

    public void setLastCharIndex(int lastCharIndex) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    public short getSuperscriptYOffset() {
        if (this.os2Table != null) {
            return this.os2Table.getSuperscriptYOffset();
        }
        return (short) 0;
    }

    public void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    public void setBBox(int[] bBox) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    public void setPostscriptName(String postscriptName) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    public void setManufacturer(String manufacturer) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    public short getHorizontalLineGap() {
        if (this.horizontalHeader != null) {
            return this.horizontalHeader.getLineGap();
        }
        return (short) 0;
    }

    public void setCompatibleFullName(String compatibleFullName) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Reads length / 2 signed values, so a 10-byte table gives 5, and an odd last byte is not
     * read.
     */
    private void loadControlValues(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.controlValues = new CvtTable();
        int count = (int) length / 2;
        this.controlValues.setControlValues(new short[count]);
        for (int i = 0; i < count; i++) {
            this.controlValues.getControlValues()[i] = this.fontReader.readShort();
        }
    }

    @Override
    public int getWeightClass() {
        if (this.os2Table != null) {
            return this.os2Table.getWeightClass();
        }
        return 0;
    }

    @Override
    public void setDesigner(String designer) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Returns the code-to-glyph map of the first subtable with that encoding, or null if there is
     * none; characterMap is used without a check, so cmap must have been loaded.
     */
    @Override
    public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
        Iterator it = this.characterMap.getEncodingTables().iterator();
        while (it.hasNext()) {
            CmapEncodingTable table = (CmapEncodingTable) it.next();
            if (table != null && table.getEncoding() == encoding) {
                return table.getCharacterCodeToGlyphId();
            }
        }
        return null;
    }

    @Override
    public short getUnderlinePosition() {
        if (this.postTable != null) {
            return this.postTable.getUnderlinePosition();
        }
        return (short) 0;
    }

    @Override
    public int getMaxFunctionDefs() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxFunctionDefs();
        }
        return 0;
    }

    @Override
    public void setUnderlineThickness(short underlineThickness) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Returns the field itself, which loadGlyphs fills and close clears.
     */
    @Override
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
        return this.glyphIdNameMap;
    }

    @Override
    public void setWinAscent(int winAscent) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public short getSubscriptXOffset() {
        if (this.os2Table != null) {
            return this.os2Table.getSubscriptXOffset();
        }
        return (short) 0;
    }

    @Override
    public void setItalicAngle(double italicAngle) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setVerticalLineGap(short verticalLineGap) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setSampleText(String sampleText) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public int getLastCharIndex() {
        if (this.os2Table != null) {
            return this.os2Table.getLastCharIndex();
        }
        return 0;
    }

    @Override
    public void setMaxCompositeContours(int maxCompositeContours) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Decodes signed 2.14 fixed point: value >> 14 (arithmetic) gives the integer part -2..1, and
     * the low 14 bits / 16384 give the fraction. 16384 gives 1.0, 28672 gives 1 + 12288/16384 =
     * 1.75, and -8192 gives -1 + 8192/16384 = -0.5.
     */
    private float f2Dot14ToFloat(short value) {
        return (float) ((value >> 14) + (value & 0x3fff) / 16384.0);
    }

    /**
     * Subfamily, name ID 2.
     */
    @Override
    public String getFontSubFamilyName() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.platformID == 0 || record.platformID == 3)) {
                    if (record.nameID == 2) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Name ID 8.
     */
    @Override
    public String getManufacturer() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 8) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    /**
     * Reads numOfLongVerMetrics (advance height, top side bearing) pairs, then one top side
     * bearing per remaining glyph, as loadHorizontalMetrics does for hmtx; the pair loop reads
     * verticalHeader directly, so vhea must be loaded first.
     */
    private void loadVmtxTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.verticalMetrics = new VmtxTable();
        for (int i = 0; i < this.verticalHeader.numOfLongVerMetrics; i++) {
            VerticalMetric metric = new VerticalMetric();
            metric.setAdvanceHeight(this.fontReader.readUnsignedShort());
            metric.setTopSideBearing(this.fontReader.readShort());
            this.verticalMetrics.getvMetrics().add(metric);
        }
        if (this.maxProfile != null && this.verticalHeader != null) {
            this.verticalMetrics.setTopSideBearing(new short[this.maxProfile.getNumOfGlyphs() - this.verticalHeader.getNumOfLongVerMetrics()]);
            int i = 0;
            while (i < this.maxProfile.getNumOfGlyphs() - this.verticalHeader.getNumOfLongVerMetrics()) {
                this.verticalMetrics.getTopSideBearing()[i++] = this.fontReader.readShort();
            }
        }
    }

    /**
     * Reads the maxp fields in fixed order; numOfGlyphs sizes the glyph loop, the post format 3
     * names, the cmap reverse arrays, the hdmx widths and both bearing arrays.
     */
    private void loadMaxpTable(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.maxProfile = new MaxpTable();
        this.maxProfile.setVersion(this.fontReader.readShort() + (this.fontReader.readUnsignedShort() / 16384.0f));
        this.maxProfile.setNumOfGlyphs(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxPoints(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxContours(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxCompositePoints(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxCompositeContours(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxZones(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxTwilightPoints(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxStorage(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxFunctionDefs(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxInstructionDefs(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxStackElements(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxSizeOfInstructions(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxComponentElements(this.fontReader.readUnsignedShort());
        this.maxProfile.setMaxComponentDepth(this.fontReader.readUnsignedShort());
    }

    /**
     * Needs an OS/2 table, like getTypoLineGap.
     */
    @Override
    public int getTypoAscender() {
        return this.os2Table.getTypoAscender();
    }

    @Override
    public short getHorizontalDescent() {
        if (this.horizontalHeader != null) {
            return this.horizontalHeader.getDescender();
        }
        return (short) 0;
    }

    /**
     * Returns the outline of glyphID directly; encoding is not used, and the evaluation-mode
     * substitution of getOutlineForGlyphName applies.
     */
    @Override
    public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encoding)
            throws IOException, XFEException {
        GlyphInfo glyph = new GlyphInfo();
        boolean isSecondHalf = isSecondHalfGlyph(glyphID);
        if (XtremeFontEngine.isEvaluationMode() && isSecondHalf) {
            String text = decryptString(_Arrays.m(""));
            Font font = new Font(decryptString(_Arrays.m("")), 0, (int) fontSize)
                    .deriveFont(AffineTransform.getScaleInstance(0.5d, 0.3d));
            return (GeneralPath) ((GeneralPath) new TextLayout(text, font,
                    new FontRenderContext(new AffineTransform(), true, true)).getOutline(null))
                    .createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270.0d)));
        }
        if ((glyph = getShapeForGlyphIndex(glyphID, fontSize, dpi)) != null) {
            return glyph.getShape();
        }
        return null;
    }

    /**
     * Copies length bytes, one read() at a time, into the instruction array.
     */
    private void loadControlProgram(long length, long offset) throws IOException {
        this.fontReader.seek(offset);
        this.controlProgram = new PrepTable();
        this.controlProgram.setInstructions(new int[(int) length]);
        int i = 0;
        while (i < ((int) length)) {
            this.controlProgram.getInstructions()[i++] = this.fontReader.read();
        }
    }

    /**
     * Returns the value of the first pair in kernPairs whose left and right glyph indexes equal
     * the two arguments, in that order, so the arguments are compared as glyph ids. Returns 0 when
     * no pair matches, after a linear scan over all pairs.
     */
    @Override
    public int getKern(int charCode1, int charCode2) {
        Iterator<KernPair> it = this.kernPairs.iterator();
        while (it.hasNext()) {
            KernPair next = it.next();
            if (next != null && next.getLeftGlyphIndex() == charCode1 && next.getRightGlyphIndex() == charCode2) {
                return next.getKernValue();
            }
        }
        return 0;
    }

    /**
     * Name ID 7.
     */
    @Override
    public String getTrademark() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 7) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Version string, name ID 5.
     */
    @Override
    public String getVersion() {
        if (this.nameTable != null) {
            Iterator it = this.nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord record = (NameRecord) it.next();
                if (record != null && (record.getPlatformID() == 0 || record.getPlatformID() == 3)) {
                    if (record.nameID == 5) {
                        return record.getData();
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void setHorizontalLineGap(short horizontalLineGap) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }

    @Override
    public void setDesignerURL(String designerURL) throws XFEException {
        throw new XFEException(MessageCatalog.getString(decryptString(_Arrays.m(""))));
    }
}
