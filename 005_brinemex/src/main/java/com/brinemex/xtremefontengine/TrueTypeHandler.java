/*
 * Parses a TrueType font from a FontDataReader into one object per table, then answers questions
 * about names, metrics, character-to-glyph mapping, kerning and glyph outlines from those objects.
 * check reads the table directory. If it finds any of the tags it looks for, it calls readTables,
 * which hands each directory entry to a read*Table method in the order set by tableNames. All
 * readers share one reader and seek before reading, and later readers depend on earlier ones: hmtx
 * on hhea and maxp, loca on head, glyf on maxp and loca. Outlines are decoded on demand by
 * getShapeForGlyphIndex from glyfOffset plus a loca offset, recursing into composite glyphs. Most
 * getters return 0 or null when their table was not read, every set method except setGtsr throws
 * XFEException, and close releases the streams and the parsed state.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.Shape;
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

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;
import net.sf.retrotranslator.runtime.java.util._Arrays;

/**
 * Keeps the parsed tables in fields, so an instance describes one font at a time. Calling check
 * again overwrites the table fields. It keeps existing entries in glyphs and glyphIdNames and
 * appends to kerningPairs; those collections are emptied only by close.
 */
class TrueTypeHandler implements ITrueTypeFont {

    /**
     * Shared by every read method and the outline decoder. Each reader seeks to its own table
     * first, so no method relies on the position another left behind. The exception is
     * getShapeForGlyphIndex, which saves and restores the position itself around recursive
     * component reads.
     */
    private FontDataReader reader;

    /**
     * Position of the table directory in the stream, set by check. The table offsets read from the
     * directory are used as stream positions as they are; they are not added to this value.
     */
    long tableOffset = 0;

    /**
     * Start of the glyf table, set by readGlyfTable. Header and outline reads seek to this plus a
     * loca offset, so it must be set before any glyph is read.
     */
    private long glyfOffset;

    private TableDirectory tableDirectory;

    /**
     * Holds the cmap subtables whose character-code-to-glyph maps feed getGlyphID, getGlyphIdDict
     * and getSupportedEncodings.
     */
    private CmapTable cmapTable;

    private NameTable nameTable;

    /**
     * Glyph names for readGlyphData and getShapeForGlyphIndex come from here. When it is absent,
     * or its name array is too short, names fall back to a fixed prefix plus the glyph ID.
     */
    private PostTable postTable;

    /**
     * Its numGlyphs sizes the hmtx, vmtx and hdmx reads, bounds the glyf loop, fills format 3 post
     * names and drives isFlaggedGlyph, so maxp has to be read before those.
     */
    private MaxProfileTable maxProfile;

    /**
     * numberOfHMetrics from this table decides how many full metric pairs readHmtxTable reads, so
     * hhea must be read before hmtx.
     */
    private HorizontalHeader hheaTable;

    /**
     * Byte offsets of each glyph's data relative to glyfOffset, indexed by glyph ID. An entry
     * equal to Long.MAX_VALUE marks a glyph without outline data.
     */
    private LocaTable locaTable;

    /**
     * unitsPerEm from this table divides every outline coordinate and advance width.
     * indexToLocFormat chooses the loca entry size, so head must be read before loca and before
     * any outline is requested.
     */
    private FontHeaderTable headTable;

    private HorizontalMetrics hmtxTable;

    private DeviceMetricsTable deviceMetrics;

    private OS2Table os2Table;

    private ControlValueTable cvtTable;

    private FontProgramTable fontProgram;

    private GlyphInstructions prepInstructions;

    /**
     * The format 0 pairs kept here are also copied into kerningPairs, and getKern searches only
     * that list.
     */
    private KernTable kernTable;

    private GaspTable gaspTable;

    /**
     * numOfLongVerMetrics from this table sizes the first loop of readVmtxTable, so vhea must be
     * read before vmtx.
     */
    private VheaTable vheaTable;

    private VerticalHeader verticalMetrics;

    private PclFontHeader pclHeader;

    private HdmxTable hdmxTable;

    /**
     * Scratch holder for the points of the most recently decoded simple glyph. It is replaced on
     * every simple-glyph decode, including the nested ones done for composite components.
     */
    private MyGlyphOutline glyphOutline;

    private static String tagNameA = "";

    private static String tagNameB = "";

    /**
     * Set to TrueType by the constructor and again by a successful check; close sets it to null.
     */
    public FontType typeOfFont;

    private int unusedCounter;

    /**
     * Visiting order for readTables. Each entry is compared with every directory entry, so this
     * order is the read order. It must keep head before loca, maxp and hhea before hmtx, loca
     * before glyf, vhea before vmtx and maxp before post. Post should also come before glyf if
     * glyph names are to come from post rather than the fallback.
     */
    private String[] tableNames = new String[] { "", "", "", "", tagNameA, tagNameB, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
	 * Holds the string names of the glyphs in the font
	 */
    TreeMap<Integer, String> glyphIdNames = new TreeMap<Integer, String>();

    /**
	 * Holds the standard Macintosh glyph names
	 */
    private String[] macGlyphNames = new String[]{IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""), "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), "", "", "", _Arrays.i(""), "", "", "", "", "", "", "",
            "", "", IllegalFormatException_.i(""), _Arrays.i(""), "", IllegalFormatException_.i(""), "",
            _Arrays.i(""), IllegalFormatException_.i(""), "", "", _Arrays.i(""), "",
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), "", _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""), IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""),
            _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i(""),
            IllegalFormatException_.i(""), _Arrays.i("")};

    /**
	 * Holds the supported Unicode encodings
	 */
    HashMap<Integer, EncodingType> unicodeEncodings = new TrueTypeHandlerClosure3(this);

    /**
	 * Holds the supported Mac encodings
	 */
    HashMap<Integer, EncodingType> macEncodings = new TrueTypeHandlerClosure2(this);

    /**
	 * Holds the supported Microsoft encodings
	 */
    HashMap<Integer, EncodingType> windowsEncodings = new TrueTypeHandlerClosure(this);

    /**
	 * Holds the glyph ids and their corresponding glyph data
	 */
    TreeMap<Integer, GlyphData> glyphs = new TreeMap<Integer, GlyphData>();

    /**
	 * Holds the kerning pair values used by getKern()
	 */
    LinkedList<KerningPair> kerningPairs = new LinkedList<KerningPair>();

    /**
	 * Holds the property methods after sorting.
	 */
    private Method[] sortedMethods;

    /**
	 * Holds the array of methods fetched
	 */
    private Method[] propertyMethods;

    /**
	 * Holds the supported encodings that the font supports
	 */
    LinkedList<EncodingType> supportedEncodings = new LinkedList<EncodingType>();

    /**
     * Filled once by isFlaggedGlyph with the glyph IDs below half the glyph count. Together with
     * secondHalfGlyphs it is reused on later calls instead of being rebuilt.
     */
    private ArrayList<Integer> firstHalfGlyphs;

    /**
     * Glyph IDs from half the glyph count up to the count. Membership in this list is exactly what
     * isFlaggedGlyph reports in evaluation mode.
     */
    private ArrayList<Integer> secondHalfGlyphs;

    /**
     * Closed by close when set; nothing shown here opens it.
     */
    private RandomAccessFile randomAccessFile;

    private DataInputStream dataStream;

    private Hashtable cache;

    /**
     * Recreated for every composite glyph decode. The composite's own result is built in the local
     * accumulator sa inside getShapeForGlyphIndex.
     */
    private ShapeAccumulator compositePath;

    /**
     * Translation of the current composite component in font units, taken from its arguments.
     * getShapeForGlyphIndex adds to it, converts it to pixels after the component is decoded and
     * then resets it to 0. Nested composite decodes use the same field.
     */
    private int compositeOffsetX = 0;

    /**
     * Vertical counterpart of compositeOffsetX, with the same life cycle. It is negated when
     * converted to pixels.
     */
    private int compositeOffsetY = 0;

    /**
	 * Holds the ids of the composite glyphs whose components are being read
	 */
    private final Set<Integer> glyphsInProgress = new HashSet<Integer>();

    /**
     * All tables stay null until check reads them, so on a fresh instance the guarded getters
     * return their 0 or null defaults.
     */
    public TrueTypeHandler() {
        this.typeOfFont = FontType.TrueType;
    }

    /**
     * Returns 0 when no hhea table was read. The same default applies to the other hhea, vhea,
     * OS/2, head, maxp and post getters that test their table for null.
     */
    public short getHorizontalCaretSlopeRise() {
        if (hheaTable != null) {
            return this.hheaTable.getCaretSlopeRise();
        }
        return 0;
    }

    /**
	 * Returns true if the specified bit of the specified flag is set,
	 * otherwise false
	 * 
	 * @param b	flag to be checked
	 * @param bit	index of the bit to be checked for
	 */
    public static boolean flagBit(int b, int bit) {
        // Example: b = 0x09 with bit 3 gives bitValue 8, and 0x09 & 8 = 8, so the result is true.
        // With bit 1, 0x09 & 2 = 0, so it is false.
        int bitValue = 1 << bit;
        if ((b & bitValue) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the glyph from the first subtable with the requested encoding that maps the code,
     * trying the subtables in cmap order. It returns 0 when none does, and 0 is also what
     * isGlyphAvailable treats as missing.
     */
    public int getGlyphID(int charCode, EncodingType encoding) throws XFEException {
        int charCodesentered = charCode;
        if (encoding == EncodingType.None) {
            // EncodingType.None falls back to the first encoding in cmap order. Without a cmap the
            // list is empty and LinkedList.get(0) throws IndexOutOfBoundsException.
            encoding = this.getSupportedEncodings().get(0);//default encoding
        }
        if (this.cmapTable != null) {
            List<EncodingTable> encodingTables = this.cmapTable.getEncodingTables();
            for (EncodingTable eT : encodingTables) {
                if (eT != null && eT.getEncoding() == encoding) {
                    if (eT.getCharacterCodeToGlyphId().containsKey(charCode)) {
                        return eT.getCharacterCodeToGlyphId().get(charCode);
                    } else if (encoding == EncodingType.Microsoft_Symbol) {
                        if (charCode >= 0 && charCode <= 255) {
                            charCode += 61440;
                            if (eT.getCharacterCodeToGlyphId().containsKey(charCode)) {
                                return eT.getCharacterCodeToGlyphId().get(charCode);
                            }
                        }
                    }
                }

            }
        }
        return 0;
    }

    /**
     * The order is xMin, yMin, xMax, yMax in font units. Without a head table all four values are
     * 0.
     */
    public int[] getBBox() {
        if (this.headTable != null) {
            return new int[] { this.headTable.getxMin(), this.headTable.getyMin(), this.headTable.getxMax(), this.headTable.getyMax() };
        }
        return new int[] { 0, 0, 0, 0 };
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setSubscriptXOffset(short subscriptXOffset) throws XFEException {
        // Like every set method in this class except setGtsr, this always throws XFEException with
        // a localized message. Property values come only from the parsed tables.
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    /**
	 * Not applicable for True Type font
	 */
    public void setTypoLineGap(int typoLineGap) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public void setPreferredFamily(String preferredFamily) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    /**
     * Returns the data of the first name record, in table order, whose platform is 0 (Unicode) or
     * 3 (Windows) and whose name ID is 6. Platform 1 records are never consulted, and null means
     * no such record exists. The other name getters use the same scan with their own ID.
     */
    public String getPostscriptName() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 6) {
                            return nr.getData();
                        }
                    }
                }
            }
        }

        return null;
    }
    
    /**
	 * Not applicable for True Type font
	 */
    public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setTableCount(int tableCount) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
     * Unlike the guarded OS/2 getters, this reads os2Table without a null check, so an OS/2 table
     * must have been read. getTypoAscender and getTypoLineGap behave the same way.
     */
    public int getTypoDescender() {
        return this.os2Table.getTypoDescender();
    }

    public int getWinDescent() {
        if (this.os2Table != null) {
            return this.os2Table.getWinDescent();
        }
        return 0;
    }

    public short getHorizontalAscent() {
        if (this.hheaTable != null) {
            return this.hheaTable.getAscender();
        }
        return 0;
    }


    /**
     * Only the first matching record counts. If the font carries this string for several
     * languages, the one earliest in the name table is returned, whatever its language.
     */
    public String getFontSubFamilyName() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.platformID == 0 || nr.platformID == 3)) {
                        if (nr.nameID == 2) {
                            return nr.getData();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setLicenseDescription(String licenseDescription) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxStorage(int maxStorage) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setFontType(FontType typeOfFont) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setWinDescent(int winDescent) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
     * Reads numberOfHMetrics pairs of advance width and left side bearing, then one left side
     * bearing for each remaining glyph. For example, 100 glyphs with 90 metrics read 90 pairs and
     * then 10 bearings.
     */
    protected void readHmtxTable(long tableLength, long tableOffsetcount) throws IOException {

        this.reader.seek(tableOffsetcount);
        this.hmtxTable = new HorizontalMetrics();

        // hheaTable is used here without a null check, so hhea must have been read first.
        for (int i = 0; i < this.hheaTable.getNumberOfHMetrics(); i++) {
            HorizontalMetric hMetric = new HorizontalMetric();
            hMetric.setAdvanceWidth(this.reader.readUnsignedShort());
            hMetric.setLeftSideBearing(this.reader.readShort());
            this.hmtxTable.gethMetrics().add(hMetric);

        }
        if (this.maxProfile != null && this.hheaTable != null) {
            // If numberOfHMetrics exceeds numGlyphs, this size is negative and the allocation
            // throws NegativeArraySizeException.
            this.hmtxTable.setLeftSideBearing(new short[this.maxProfile.getNumOfGlyphs() - this.hheaTable.getNumberOfHMetrics()]);
            for (int i = 0; i < (this.maxProfile.getNumOfGlyphs() - this.hheaTable.getNumberOfHMetrics()); i++) {
                this.hmtxTable.getLeftSideBearing()[i] = this.reader.readShort();
            }
        }
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setBBox(int[] bBox) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
     * Only glyphs loaded by readGlyfTable are known, so this returns null for other IDs and before
     * check.
     */
    public String getGlyphName(int glyphID) {
        GlyphData glyphData;

        if ((glyphData = glyphs.get(glyphID)) != null) {
            return glyphData.getName();
        }
        return null;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxMemType42(long maxMemType42) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
     * Same as check with the table directory at stream position 0.
     */
    public boolean check(FontDataReader gtStReader) throws IOException {
        return check(gtStReader, 0L);
    }

    /**
     * Reads the kern header and each subtable header: version, length and coverage. Only format 0
     * subtables have their pair lists read. Each pair is a left glyph, a right glyph and a signed
     * value, and every pair is also appended to kerningPairs.
     */
    protected void readKernTable(long tableLength, long tableOffsetcount) throws IOException {

        this.reader.seek(tableOffsetcount);
        this.kernTable = new KernTable();

        this.kernTable.setVersion(this.reader.readUnsignedShort());
        this.kernTable.setNumOfSubTables(this.reader.readUnsignedShort());

        for (int i = 0; i < this.kernTable.getNumOfSubTables(); i++) {
            LookupSubtable lookup = new LookupSubtable();
            lookup.setVersion(this.reader.readUnsignedShort());
            lookup.setLength(this.reader.readUnsignedShort());
            lookup.setCoverage(this.reader.readUnsignedShort());

            // For any other format the subtable body is not read here.
            if (lookup.getFormat() == 0) { // format0
                lookup.setSubTableFormat0(new KernTable2());
                lookup.getSubTableFormat0().setNumOfKerningPairs(this.reader.readUnsignedShort());
                lookup.getSubTableFormat0().setSearchRange(this.reader.readUnsignedShort());
                lookup.getSubTableFormat0().setEntrySelector(this.reader.readUnsignedShort());
                lookup.getSubTableFormat0().setRangeShift(this.reader.readUnsignedShort());

                for (int j = 0; j < lookup.getSubTableFormat0().getNumOfKerningPairs(); j++) {
                    KerningPair kerningPair = new KerningPair();
                    kerningPair.setLeftGlyphIndex(this.reader.readUnsignedShort());
                    kerningPair.setRightGlyphIndex(this.reader.readUnsignedShort());
                    kerningPair.setKernValue(this.reader.readShort());
                    lookup.getSubTableFormat0().getKernPairValues().add(kerningPair);
                    // Pairs from all format 0 subtables go into this one list in read order. When
                    // two subtables contain the same pair, getKern returns the value from the
                    // earlier one.
                    kerningPairs.add(kerningPair);
                }
            }
            this.kernTable.getKernSubTables().add(lookup);
        }
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setFontSubFamilyName(String fontSubFamilyName) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public void setStrikeoutSize(short strikeoutSize) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setFullFontName(String fullFontName) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setHorizontalDescent(short horizontalDescent) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }


    /**
	 * Refer {@link #getHorizontalAscent()}
	 */
    public int getAscent() {
        return getHorizontalAscent();

    }

    /**
     * Linear scan over kerningPairs. The arguments are compared with the stored left and right
     * glyph indices as they are, without any cmap mapping, and 0 is returned when no pair matches.
     * Each call costs time in proportion to the number of pairs.
     */
    public int getKern(int charCode1, int charCode2) {
        for (KerningPair kPair : this.kerningPairs) {
            if (kPair != null) {
                if (kPair.getLeftGlyphIndex() == charCode1 && kPair.getRightGlyphIndex() == charCode2) {
                    return kPair.getKernValue();
                }
            }
        }

        return 0;
    }

    /**
	 * Returns the map of glyph ids and their respective glyph names.
	 * 
	 * @return TreeMap - returns the map containing glyph ids and their respective glyph  names
	 */
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
        // Returns the map filled by readGlyfTable itself, not a copy, so changes made by a caller
        // show up in later calls.
        return this.glyphIdNames;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMinTopSideBearing(short minTopSideBearing) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public int getLastCharIndex() {
        if (this.os2Table != null) {
            return this.os2Table.getLastCharIndex();
        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public short setSuperscriptYSize(short superscriptYSize) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
	 * In evaluation mode, returns whether the glyph lies in the second half
	 * of the font's glyphs.
	 */
    boolean isFlaggedGlyph(int glyphCode) {
        // Outside evaluation mode the result is always false, and the lists are never built.
        if (XtremeFontEngine.isEvaluation()) {
            if (this.firstHalfGlyphs == null) {
                this.firstHalfGlyphs = new ArrayList<Integer>();
            }
            if (this.secondHalfGlyphs == null) {
                this.secondHalfGlyphs = new ArrayList<Integer>();
            }
            // The lists are built once from getNumberOfGlyphs. With 10 glyphs, IDs 0 to 4 go to
            // the first half and 5 to 9 to the second, so glyph 7 is flagged. With 0 glyphs both
            // lists stay empty, the build repeats on every call, and nothing is flagged.
            if (this.firstHalfGlyphs.isEmpty() && this.secondHalfGlyphs.isEmpty()) {
                for (int i = 0; i < getNumberOfGlyphs(); i++) {
                    if (i < getNumberOfGlyphs() / 2) {
                        this.firstHalfGlyphs.add(i);
                    } else {
                        this.secondHalfGlyphs.add(i);
                    }
                }
            }
            // ArrayList.contains is linear in the glyph count, so this check costs time in
            // proportion to the font size on each outline request.
            if (this.secondHalfGlyphs.contains(glyphCode)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Name ID 4, with the same platform filter and first-match rule as getPostscriptName.
     */
    public String getFullFontName() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.getNameID() == 4) {
                            return nr.getData();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * For each name in tableNames, scans all directory entries and passes case-insensitive tag
     * matches to the matching read method, with the entry's length and offset. A name that matches
     * no entry reads nothing. A name listed twice is read twice.
     */
    @SuppressWarnings("unchecked")
    private void readTables() throws IOException {
        long offset;

        for (String tag : this.tableNames) {

            Iterator i;
            List<TableDirectoryEntry> tempTableList;

            for (TableDirectoryEntry tableDirectoryEntry : tempTableList = this.tableDirectory.getTableEntries()) {
                for (i = tempTableList.iterator(); i.hasNext(); ) {
                    TableDirectoryEntry tde = (TableDirectoryEntry) i.next();
                }
                if (tableDirectoryEntry != null) {
                    if (tableDirectoryEntry.getTag().equalsIgnoreCase(tag)) {
                        offset = tableDirectoryEntry.getOffset() & 0xFFFFFFFF;
                        if (this.tableOffset != 0) {
                        }

                        String t = tableDirectoryEntry.getTag();
                        if (t.equals("")) {
                            t = IllegalFormatException_.i("");
                        }
                        if (t.equals("")) {
                            t = _Arrays.i("");
                        }
                        // TableType.valueOf throws IllegalArgumentException for a tag without a
                        // matching constant. That exception leaves readTables and check at that
                        // entry, so later tables are not read.
                        switch (TableType.valueOf(t)) {
                            case head:
                                // head table
                                readHeadTable(tableDirectoryEntry.getLength(), offset);
                                break;

                            case glyf:
                                // glyf table
                                readGlyfTable(tableDirectoryEntry.getLength(), offset);
                                break;

                            case cmap:
                                // cmap table
                                readCmapTable(tableDirectoryEntry.getLength(), offset);
                                break;

                            case loca:
                                // loca table
                                readLocaTable(tableDirectoryEntry.getLength(), offset);
                                break;

                            case post:
                                // post table
                                readPostTable(tableDirectoryEntry.getLength(), offset);
                                break;

                            case maxp:
                                // maxp table
                                readMaxpTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case hhea:
                                // hhea table
                                readHheaTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case hmtx:
                                // hmtx table
                                readHmtxTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case name:
                                // name table
                                readNameTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case OS_slash_2:
                                // OS/2 table
                                readOs2Table(tableDirectoryEntry.getLength(), offset);
                                break;
                            case VDMX:
                                readVdmxTable(tableDirectoryEntry.getLength(), offset);
                                break;

                            case vhea:
                                // vhea table
                                readVheaTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case vmtx:
                                // vmtx table
                                readVmtxTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case cvt_:
                                // cvt  table
                                readCvtTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case prep:
                                // prep table
                                readPrepTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case fpgm:
                                // fpgm table
                                readFpgmTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case LTSH:
                                //LTSH table
                                readLtshTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case gasp:
                                //gasp table
                                readGaspTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case kern:
                                //kern table
                                readKernTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case hdmx:
                                //hdmx table
                                readHdmxTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case PCLT:
                                //PCL5 table
                                readPcltTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case EBDT:
                                //EBDT table
                                readEbdtTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case EBLC:
                                //EBLC table
                                readEblcTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            case EBSC:
                                //EBSC table
                                readEbscTable(tableDirectoryEntry.getLength(), offset);
                                break;
                            // Tags that have a TableType constant but no case here are passed over
                            // without reading.
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setXMaxExtent(short xMaxExtent) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public String getTrademark() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 7) {
                            return nr.getData();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
	 * Reads the Maximum Profile Table
	 */
    protected void readMaxpTable(long tableLength, long tableOffsetcount) throws IOException {

        // Fields are read in the fixed maxp order. The version is a signed integer part plus the
        // next unsigned short divided by 16384, which gives 1.0 for 0x00010000.
        this.reader.seek(tableOffsetcount);
        this.maxProfile = new MaxProfileTable();

        this.maxProfile.setVersion(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0f);
        // numGlyphs bounds the glyf loop and sizes the hmtx, vmtx and hdmx reads.
        this.maxProfile.setNumOfGlyphs(this.reader.readUnsignedShort());
        this.maxProfile.setMaxPoints(this.reader.readUnsignedShort());
        this.maxProfile.setMaxContours(this.reader.readUnsignedShort());
        this.maxProfile.setMaxCompositePoints(this.reader.readUnsignedShort());
        this.maxProfile.setMaxCompositeContours(this.reader.readUnsignedShort());
        this.maxProfile.setMaxZones(this.reader.readUnsignedShort());
        this.maxProfile.setMaxTwilightPoints(this.reader.readUnsignedShort());
        this.maxProfile.setMaxStorage(this.reader.readUnsignedShort());
        this.maxProfile.setMaxFunctionDefs(this.reader.readUnsignedShort());
        this.maxProfile.setMaxInstructionDefs(this.reader.readUnsignedShort());
        this.maxProfile.setMaxStackElements(this.reader.readUnsignedShort());
        this.maxProfile.setMaxSizeOfInstructions(this.reader.readUnsignedShort());
        this.maxProfile.setMaxComponentElements(this.reader.readUnsignedShort());
        this.maxProfile.setMaxComponentDepth(this.reader.readUnsignedShort());
    }

    /**
     * Maps the character code to a glyph through cmap and decodes that glyph at fontSize points
     * and dpi. An unmapped code yields glyph 0, and so glyph 0's outline.
     */
    public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException {
        if(encoding == EncodingType.None)
            encoding = this.getSupportedEncodings().get(0);//default encoding
        // An encoding that no cmap subtable carries is rejected before any lookup.
        if(!this.getSupportedEncodings().contains(encoding)){
            throw new XFEException(Messages.getString(_Arrays.i("")));
        }
        GlyphData glyphData = new GlyphData();
        int glyphId = getGlyphID(charCode, encoding);
        
        boolean isFlagged = isFlaggedGlyph(glyphId);
        // In evaluation mode, a glyph in the second half of the font is replaced by the outline of
        // a fixed text. The text is laid out with a java.awt Font of size fontSize, squeezed to
        // 50% width and 30% height and rotated by 270 degrees.
        if (XtremeFontEngine.isEvaluation() && isFlagged) {
            String s = IllegalFormatException_.i("");
            Font f = new Font(_Arrays.i(""), Font.PLAIN, (int) (fontSize));
            f = f.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));
            TextLayout layout = new TextLayout(s, f, new FontRenderContext(new AffineTransform(), true, true));
            Shape shape = layout.getOutline(null);
            GeneralPath gp = (GeneralPath) shape;
            gp = (GeneralPath) gp.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270.0d)));
            return gp;
        } else {
            glyphData = getShapeForGlyphIndex(glyphId, fontSize, dpi);
            if (glyphData != null) {
                return glyphData.getShape();
            }
            // Here a null result from getShapeForGlyphIndex (ID out of loca's range, or already
            // being decoded) becomes an exception. getOutlineForGlyphID returns null in that case
            // instead.
            throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
        }
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }


    /**
     * Closes the streams and reader, sets the tables to null and empties the collections. The
     * instance cannot parse again afterwards: tableNames and macGlyphNames are null and the
     * encoding maps are empty, and readTables, readPostTable and readCmapTable depend on them.
     */
    public void close() throws IOException {
        if (this.cache != null) {
            this.cache.clear();
        }
        if (this.sortedMethods != null) {
            this.sortedMethods = null;
        }
        // The streams are closed before the reader. An IOException from any of these close calls
        // ends the method before the remaining state is cleared.
        if (this.randomAccessFile != null) {
            this.randomAccessFile.close();
        }
        if (this.dataStream != null) {
            this.dataStream.close();
        }
        if (this.reader != null) {
            this.reader.close();
        }
        if (this.tableNames != null) {
            this.tableNames = null;
        }
        if (this.tableDirectory != null) {
            this.tableDirectory = null;
        }
        if (this.tableDirectory != null) {
            this.tableDirectory = null;
        }
        if (this.cmapTable != null) {
            this.cmapTable = null;
        }
        if (this.headTable != null) {
            this.headTable = null;
        }
        if (this.hheaTable != null) {
            this.hheaTable = null;
        }
        if (this.hmtxTable != null) {
            this.hmtxTable = null;
        }
        if (this.locaTable != null) {
            this.locaTable = null;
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
        if (this.cvtTable != null) {
            this.cvtTable = null;
        }
        if (this.fontProgram != null) {
            this.fontProgram = null;
        }
        if (this.gaspTable != null) {
            this.gaspTable = null;
        }
        if (this.hdmxTable != null) {
            this.hdmxTable = null;
        }
        if (this.kernTable != null) {
            this.kernTable = null;
        }
        if (this.deviceMetrics != null) {
            this.deviceMetrics = null;
        }
        if (this.prepInstructions != null) {
            this.prepInstructions = null;
        }
        if (this.pclHeader != null) {
            this.pclHeader = null;
        }
        if (this.vheaTable != null) {
            this.vheaTable = null;
        }
        if (this.verticalMetrics != null) {
            this.verticalMetrics = null;
        }
        if (this.glyphOutline != null) {
            this.glyphOutline = null;
        }
        if (this.compositePath != null) {
            this.compositePath = null;
        }
        if (this.typeOfFont != null) {
            this.typeOfFont = null;
        }
        if (this.propertyMethods != null) {
            this.propertyMethods = null;
        }
        if (this.glyphIdNames != null) {
            this.glyphIdNames.clear();
        }
        if (this.macGlyphNames != null) {
            this.macGlyphNames = null;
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
        if (this.glyphs != null) {
            this.glyphs.clear();
        }

        if (this.kerningPairs != null) {
            this.kerningPairs.clear();
        }
        if (this.supportedEncodings != null) {
            this.supportedEncodings.clear();
        }
    }

    protected void readEbdtTable(long tableLength, long tableOffsetcount) {

    }

    /**
     * Name ID 13, matched like the other name getters. A record whose string trims to nothing
     * still matches and yields an empty string, not null.
     */
    public String getLicenseDescription() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 13) {
                            return nr.getData();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setSubscriptYSize(short subscriptYSize) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxCompositePoints(int maxCompositePoints) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public int getMaxStorage() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxStorage();

        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setStrikeoutPosition(short strikeoutPosition) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public String getManufacturer() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 8) {
                            return nr.getData();
                        }
                    }
                }
            }
        }
        return null;
    }

    public short getSuperscriptXSize() {
        if (this.os2Table != null) {
            return this.os2Table.getSuperscriptXSize();
        }
        return 0;
    }

    public short getMinRightSideBearing() {
        if (this.hheaTable != null) {
            return this.hheaTable.getMinRightSideBearing();
        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public short getMinBottomSideBearing() {
        if (this.vheaTable != null) {
            return this.vheaTable.getMinBottomSideBearing();
        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setAvailableTables(String[] tables) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
     * Name ID 18; like the other name getters, Macintosh-platform records are never searched.
     */
    public String getCompatibleFullName() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 18) {
                            return nr.getData();
                        }
                    }
                }
            }
        }
        return null;
    }

    public short getSubscriptXOffset() {
        if (this.os2Table != null) {
            return this.os2Table.getSubscriptXOffset();
        }
        return 0;
    }

    protected void readEbscTable(long tableLength, long tableOffsetcount) {

    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxMemType1(long maxMemType1) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public int getTypoAscender() {
        return this.os2Table.getTypoAscender();
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setBBox_yMin(short bBox_yMin) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    public void setCopyrightNotice(String copyRight) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public short getBBox_yMin() {
        if (this.headTable != null) {
            return this.headTable.getyMin();
        }
        return 0;
    }

    public void setLastCharIndex(int lastCharIndex) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public short getVerticalCaretSlopeRun() {
        if (this.vheaTable != null) {
            return this.vheaTable.getCaretSlopeRun();
        }
        return 0;
    }

    public int getMaxSizeOfInstructions() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxSizeOfInstructions();
        }
        return 0;
    }

    public short getYMaxExtent() {
        if (this.vheaTable != null) {
            return this.vheaTable.getYMaxExtent();
        }
        return 0;
    }

    public String getUniqueFontIdentifier() {

        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.platformID == 0 || nr.platformID == 3)) {
                        if (nr.nameID == 3) {
                            return nr.getData();
                        }
                    }
                }
            }
        }
        return null;
    }

    public int getMaxComponentDepth() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxComponentDepth();

        }
        return 0;
    }

    public short getSubscriptYSize() {
        if (this.os2Table != null) {
            return this.os2Table.getSubscriptYSize();

        }
        return 0;
    }

    /**
	 * Reads the cmap table and builds the character code to glyph id maps
	 * of the encoding subtables in formats 0, 2, 4 and 6.
	 */
    protected void readCmapTable(long tableLength, long tableOffsetcount) throws IOException {

        // Works in two passes. The first reads every encoding record (platform, encoding ID,
        // 32-bit offset) and resolves its EncodingType from the map for its platform. The second
        // seeks to each subtable at table start plus its offset and decodes it. A platform other
        // than 0, 1 or 3, or an ID absent from its map, leaves that subtable's encoding null.
        this.reader.seek(tableOffsetcount);
        this.cmapTable = new CmapTable();

        this.cmapTable.setVersion(this.reader.readUnsignedShort());
        this.cmapTable.setNumOfEncodingTables(this.reader.readUnsignedShort());

        EncodingTable encTable;
        for (int i = 0; i < this.cmapTable.getNumOfEncodingTables(); i++) {

            encTable = new EncodingTable();
            encTable.setPlatformID(this.reader.readUnsignedShort());
            encTable.setEncodingID(this.reader.readUnsignedShort());
            encTable.setOffset(this.reader.readUnsignedInt());

            switch (encTable.getPlatformID()) {
                case 0:
                    // unicode
                    encTable.setEncoding(this.unicodeEncodings.get(encTable.getEncodingID()));
                    break;
                case 1:
                    // mac
                    encTable.setEncoding(this.macEncodings.get(encTable.getEncodingID()));
                    break;
                case 3:
                    // windows
                    encTable.setEncoding(this.windowsEncodings.get(encTable.getEncodingID()));
                    break;
                default:
                    break;
            }
            this.cmapTable.getEncodingTables().add(encTable);

        }

        long formatOffset;
        int entryCount;
        CmapFormat6 format6;
        CmapFormat4 format4;
        CmapFormat2 format2;
        CmapFormat0 format0;
        CmapSegment segmentRec;

        for (EncodingTable encTab : this.cmapTable.getEncodingTables()) {
            // Any exception while decoding one subtable is swallowed. That subtable keeps whatever
            // map entries were filled before the failure, and the loop continues with the next
            // one.
            try {
                this.reader.seek(tableOffsetcount + encTab.getOffset());
                encTab.setFormat(this.reader.readUnsignedShort());
                if (encTab.getFormat() == 0) {
                    format0 = new CmapFormat0();

                    format0.setFormat(encTab.getFormat());
                    format0.setLength(this.reader.readUnsignedShort());
                    format0.setVersion(this.reader.readUnsignedShort());
                    // Format 0 is 256 one-byte glyph IDs, one for each code from 0 to 255.
                    for (int i = 0; i < 256; i++) {
                        format0.getGlyphIdArray()[i] = (byte) this.reader.readUnsignedByte();
                    }

                    encTab.setFormat0(format0);
                    for (int i = 0; i < format0.getGlyphIdArray().length; i++) {
                        // The bytes are stored signed; adding 256 and taking the remainder
                        // restores 0 to 255, so a stored -1 becomes glyph 255.
                        int glyphId = (format0.getGlyphIdArray()[i] + 256) % 256;
                        encTab.getCharacterCodeToGlyphId().put(i, glyphId);
                    }

                } else if (encTab.getFormat() == 2) {
                    format2 = new CmapFormat2();
                    format2.setFormat(encTab.getFormat());
                    format2.setLength(this.reader.readUnsignedShort());
                    format2.setVersion(this.reader.readUnsignedShort());

                    int subHeaderKey;
                    int maxSubHeaderKey = 0;
                    for (int i = 0; i < 256; i++) {
                        subHeaderKey = this.reader.readUnsignedByte();
                        format2.getSubHeaderKeys()[i] = subHeaderKey;
                        if (subHeaderKey > maxSubHeaderKey) {
                            maxSubHeaderKey = subHeaderKey;

                        }
                    }
                    // Sub-header keys are read as multiples of 8, so the largest key divided by 8,
                    // plus one, is the sub-header count. A largest key of 16 gives 3 sub-headers
                    // of 8 bytes each.
                    int subHeaderCount = (maxSubHeaderKey >> 3) + 1;

                    for (int i = 0; i < subHeaderCount; i++) {
                        segmentRec = new CmapSegment();
                        segmentRec.setFirstCode(this.reader.readUnsignedShort());
                        segmentRec.setEntryCount(this.reader.readUnsignedShort());
                        segmentRec.setIdDelta(this.reader.readShort());
                        segmentRec.setIdRangeOffset(this.reader.readUnsignedShort());
                        format2.getSubHeaders().add(segmentRec);
                    }
                    // The glyph index array is taken to fill the rest of tableLength, which here
                    // is the whole cmap table's length. That is what remains after the 6-byte
                    // header, the 512 bytes of keys and the sub-headers.
                    entryCount = (int) (tableLength - 518L - (subHeaderCount * 8)) / 2;
                    format2.setGlyphIndexArray(new int[entryCount]);
                    for (int i = 0; i < entryCount; i++) {
                        format2.getGlyphIndexArray()[i] = this.reader.readUnsignedShort();
                    }
                    encTab.setFormat2(format2);
                    formatOffset = this.reader.getFilePointer();
                    int charCode;
                    for (int i = 0; i <= maxSubHeaderKey; i++) {
                        segmentRec = (CmapSegment) format2.getSubHeaders().get(i);
                        int firstCode = segmentRec.getFirstCode();
                        for (int j = 0; j < segmentRec.getEntryCount(); j++) {
                            // The code is (i * 8) shifted left by 8, plus firstCode plus j.
                            // Sub-header 1 with firstCode 0x40 therefore maps its first entry to
                            // 0x840.
                            charCode = (i * 8 << 8) + (firstCode + j);
                            // Each entry is read at formatOffset, the position after the glyph
                            // index array, plus the sub-header's idRangeOffset plus 2 bytes per
                            // entry. The reader is moved for every entry.
                            this.reader.seek(formatOffset + segmentRec.getIdRangeOffset() + j * 2);
                            int glyphId = this.reader.readUnsignedShort();
                            // % binds tighter than +, so only idDelta is reduced modulo 65536
                            // before the add. A stored 10 with idDelta -3 gives 7.
                            glyphId = glyphId + segmentRec.getIdDelta() % 65536;
                            encTab.getCharacterCodeToGlyphId().put(charCode, glyphId);
                        }
                    }

                } else if (encTab.getFormat() == 4) {
                    format4 = new CmapFormat4();
                    format4.setFormat(encTab.format);
                    format4.setLength(this.reader.readUnsignedShort());
                    format4.setVersion(this.reader.readUnsignedShort());
                    // The stored value is segCount times 2, so halving it gives the real number of
                    // segments.
                    format4.setSegCount(this.reader.readUnsignedShort() / 2);
                    format4.setSearchRange(this.reader.readUnsignedShort());
                    format4.setEntrySelector(this.reader.readUnsignedShort());
                    format4.setRangeShift(this.reader.readUnsignedShort());
                    format4.setEndCount(new int[format4.getSegCount()]);
                    for (int i = 0; i < format4.getSegCount(); i++) {
                        format4.getEndCount()[i] = this.reader.readUnsignedShort();
                    }
                    format4.setReservePad(this.reader.readUnsignedShort());
                    format4.setStartCount(new int[format4.getSegCount()]);
                    for (int i = 0; i < format4.getSegCount(); i++) {
                        format4.getStartCount()[i] = this.reader.readUnsignedShort();
                    }
                    format4.setIdDelta(new int[format4.getSegCount()]);
                    for (int i = 0; i < format4.getSegCount(); i++) {
                        format4.getIdDelta()[i] = this.reader.readUnsignedShort();
                    }
                    format4.setIdRangeOffset(new int[format4.getSegCount()]);
                    for (int i = 0; i < format4.getSegCount(); i++) {
                        format4.getIdRangeOffset()[i] = this.reader.readUnsignedShort();
                    }
                    // Stream position of the start of glyphIdArray; the idRangeOffset lookups
                    // below are computed from it.
                    long beginOffset = this.reader.getFilePointer();
                    // length is in bytes, so halving it gives words. The fixed fields and the four
                    // per-segment arrays take 8 + 4 * segCount words. With length 48 and segCount
                    // 2 this leaves 24 - 16 = 8 glyph IDs.
                    format4.setGlyphIdArray(new int[format4.length / 2 - (8 + (4 * format4.getSegCount()))]);

                    for (int i = 0; i < format4.getGlyphIdArray().length; i++) {
                        format4.getGlyphIdArray()[i] = this.reader.readUnsignedShort();
                    }
                    encTab.format4 = format4;

                    int startCharCode;
                    int endCharCode;
                    int delta;
                    int offset;
                    for (int i = 0; i < format4.getSegCount(); i++) {
                        startCharCode = format4.getStartCount()[i];
                        endCharCode = format4.getEndCount()[i];
                        delta = format4.getIdDelta()[i];
                        offset = format4.getIdRangeOffset()[i];
                        // A segment starting or ending at 65535 is skipped entirely, which drops
                        // the final 0xFFFF terminator segment and code 65535 itself.
                        if (startCharCode != 65535 && endCharCode != 65535) {
                            for (int charCode1 = startCharCode; charCode1 <= endCharCode; charCode1++) {
                                int glyphId;
                                if (offset == 0) {
                                    // idDelta is kept as an unsigned 16-bit value, so adding it
                                    // and reducing modulo 65536 subtracts for large deltas. Code
                                    // 70 with delta 65533 gives (70 + 65533) % 65536 = 67.
                                    glyphId = (charCode1 + delta) % 65536;
                                    encTab.getCharacterCodeToGlyphId().put(charCode1, glyphId);
                                } else {

                                    // idRangeOffset counts bytes from its own slot, which lies
                                    // segCount - i words before beginOffset. The word index is
                                    // therefore (code - start) + (i - segCount) + offset / 2. With
                                    // segCount 2, i 0, offset 4, start 65 and code 66 this is 1 -
                                    // 2 + 2 = 1, the second entry of glyphIdArray.
                                    formatOffset = beginOffset + (charCode1 - startCharCode + (i - format4.getSegCount()) + (offset / 2)) * 2;
                                    this.reader.seek(formatOffset);

                                    glyphId = this.reader.readUnsignedShort();
                                    // A zero read from the array means the code is unmapped, so it
                                    // is left out of the map. The delta is applied only to
                                    // non-zero IDs.
                                    if (glyphId != 0) {
                                        glyphId = (glyphId + delta) % 65536;
                                        encTab.getCharacterCodeToGlyphId().put(charCode1, glyphId);
                                    }

                                }

                            }
                        }

                    }

                } else if (encTab.getFormat() == 6) { //format 6
                    format6 = new CmapFormat6();
                    format6.setFormat(encTab.getFormat());
                    format6.setLength(this.reader.readUnsignedShort());
                    format6.setVersion(this.reader.readUnsignedShort());

                    format6.setFirstCode(this.reader.readUnsignedShort());
                    format6.setEntryCount(this.reader.readUnsignedShort());
                    format6.setGlyphIdArray(new int[format6.getEntryCount()]);

                    for (int i = 0; i < format6.getEntryCount(); i++) {
                        format6.getGlyphIdArray()[i] = this.reader.readUnsignedShort();
                    }

                    encTab.setFormat6(format6);

                    entryCount = 0;
                    // Format 6: entry k maps code firstCode + k, so firstCode 32 with three
                    // entries covers codes 32 to 34.
                    while (entryCount < format6.getEntryCount()) {
                        encTab.getCharacterCodeToGlyphId().put(format6.getFirstCode() + entryCount, format6.getGlyphIdArray()[entryCount++]);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    public long getMaxMemType1() {
        if (this.postTable != null) {
            return this.postTable.getMaxMemType1();
        }
        return 0;

    }

    public String getDesigner() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 9) {
                            return nr.getData();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Loads a class by name, keeps its declared methods whose names start with a fixed prefix and
     * sorts them with the TrueTypeHandlerClosure5 comparator. The result goes into both
     * sortedMethods and propertyMethods. The returned count is the range of valid indexes for
     * getPropertyInfo, and reflection failures are turned into XFEException.
     */
    public int getPropertyCount() throws XFEException {

        Class fi;

        List<Method> methodObjList = new ArrayList<Method>();
        List<Method> sortedmetList = new ArrayList<Method>();

        try {
            fi = Class.forName("");
            this.propertyMethods = fi.getDeclaredMethods();
        } catch (SecurityException e) {
            throw new XFEException(Messages.getString(_Arrays.i("")));
        } catch (ClassNotFoundException e) {
            throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
        }
        methodObjList.addAll(Arrays.asList(this.propertyMethods));
        int count = 0;
        // count advances in step with i, so every declared method is examined exactly once.
        for (int i = 0; i < methodObjList.size(); i++) {

            Method metObj = methodObjList.get(count);
            if (metObj.getName().startsWith(_Arrays.i(""))) {
                sortedmetList.add(metObj);
            }
            count++;
        }
        Collections.sort(sortedmetList, new TrueTypeHandlerClosure5(this));

        this.sortedMethods = new Method[sortedmetList.size()];
        for (int m = 0; m < this.sortedMethods.length; m++) {
            Method methodInstance = sortedmetList.get(m);
            this.sortedMethods[m] = methodInstance;
        }

        // sorted methods are copied to the private method variable
        this.propertyMethods = null;
        this.propertyMethods = new Method[sortedmetList.size()];
        for (int j = 0; j < sortedmetList.size(); j++) {
            Method mObj = sortedmetList.get(j);
            this.propertyMethods[j] = mObj;
        }
        return this.propertyMethods.length;
    }

    /**
	 * control value table used to store TrueType instruction values.
	 * The Control Value Table is a table of values (keys) that are saved in a TrueType font.
	 * Each key is assigned a value that indicates an instruction.
	 * This table is used by the TrueType interpreter to process instructions by 
	 * reading values from the table.
	 */
    protected void readCvtTable(long tableLength, long tableOffsetcount) throws IOException {

        // The table is a plain run of signed 16-bit values, so half its length in bytes is the
        // entry count. 10 bytes give 5 values, and an odd trailing byte is not read.
        this.reader.seek(tableOffsetcount);
        this.cvtTable = new ControlValueTable();
        int entriesCount = (int) tableLength / 2;
        this.cvtTable.setControlValues(new short[entriesCount]);
        for (int i = 0; i < entriesCount; i++) {
            this.cvtTable.getControlValues()[i] = this.reader.readShort();
        }
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setDescription(String description) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public void setFirstCharIndex(int firstCharIndex) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public short getSubscriptYOffset() {
        if (this.os2Table != null) {
            return this.os2Table.getSubscriptYOffset();
        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setBBox_xMin(short bBox_xMin) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public short getAvgCharWidth() {
        if (this.os2Table != null) {
            return this.os2Table.getAvgCharWidth();
        }
        return 0;
    }

    public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * @param charCode character code to look up
	 * @param encoding encoding of the character code
	 * @return Returns the availability of the specified charCode in the font.
	 * @throws XFEException 
	 */
    public boolean isGlyphAvailable(int charCode, EncodingType encoding) throws XFEException {

        // Relies on glyph 0 meaning unmapped, so a code that cmap maps explicitly to glyph 0 is
        // also reported as unavailable.
        if (getGlyphID(charCode, encoding) == 0) {
            return false;
        } else {
            return true;
        }
    }

    public int getMaxComponentElements() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxComponentElements();

        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setItalicAngle(double italicAngle) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxPoints(int maxPoints) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public String getSampleText() {

        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 19) {
                            return nr.getData();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setTypoAscender(int typoAscender) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public String getVersion() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 5) {
                            return nr.getData();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMinLeftSideBearing(short minLeftSideBearing) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    /**
     * Name ID 1. The first Unicode or Windows record in table order wins, whatever its language.
     */
    public String getFontFamilyName() {

        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.platformID == 0 || nr.platformID == 3)) {
                        if (nr.nameID == 1) {
                            return nr.getData();
                        }
                    }
                }
            }
        }

        return null;

    }

    /**
	 * Not applicable for True Type font
	 */
    public void setFontFamilyName(String fontFamilyName) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    public short getSuperscriptXOffset() {
        if (this.os2Table != null) {
            return this.os2Table.getSuperscriptXOffset();

        }
        return 0;
    }

    /**
     * Returns tags in directory order. tableDirectory is used without a null check, so check must
     * have run.
     */
    public String[] getAvailableTables() {
        int count = this.tableDirectory.getTableEntries().size();
        String[] returningTagArray = new String[count];

        for (int pos = 0; pos < count; pos++) {
            TableDirectoryEntry tde = new TableDirectoryEntry();
            tde = (TableDirectoryEntry) this.tableDirectory.getTableEntries().get(pos);
            returningTagArray[pos] = tde.getTag();
        }
        return returningTagArray;
    }

    public long getFixedPitch() {
        if (this.postTable != null) {
            return this.postTable.getFixedPitch();
        }
        return 0;

    }

    public void setTypoDescender(int typoDescender) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setVerticalDescent(short verticalDescent) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    public short getStrikeoutSize() {
        if (this.os2Table != null) {
            return this.os2Table.getStrikeoutSize();
        }
        return 0;
    }

    public short getUnderlinePosition() {
        if (this.postTable != null) {
            return this.postTable.getUnderlinePosition();
        }
        return 0;
    }

    public String getDesignerURL() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 12) {
                            return nr.getData();
                        }
                    }
                }
            }
        }

        return null;
    }

    public int getWeightClass() {
        if (this.os2Table != null) {
            return this.os2Table.getWeightClass();
        }
        return 0;
    }

    public String getPreferredFamily() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 16) {
                            return nr.getData();
                        }
                    }
                }
            }
        }
        return null;
    }

    public short getUnderlineThickness() {
        if (this.postTable != null) {
            return this.postTable.getUnderlineThickness();
        }
        return 0;
    }

    public int getMaxContours() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxContours();

        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setUnderlineThickness(short underlineThickness) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    protected void readPostTable(long tableLength, long tableOffsetcount) throws IOException {

        // The fixed header (format, italic angle, underline position and thickness, fixed pitch,
        // four memory fields) is read for every format. Only formats 2.0 and 3.0 produce glyph
        // names here. The format is decoded as a signed integer part plus the next unsigned short
        // over 16384, so 0x00020000 gives 2.0 and 0x00030000 gives 3.0, the values tested below.
        this.reader.seek(tableOffsetcount);
        this.postTable = new PostTable();

        // Format
        this.postTable.setFormat(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0f);
        // The italic angle uses the same integer-plus-fraction decoding as the format, with the
        // fraction taken as the unsigned short divided by 16384.
        this.postTable.setItalicAngle(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0f);
        // Underline position
        this.postTable.setUnderlinePosition(this.reader.readShort());
        // Underline thickness
        this.postTable.setUnderlineThickness(this.reader.readShort());
        // Fixed pitch
        this.postTable.setFixedPitch(this.reader.readUnsignedInt());
        // Min memory type 42
        this.postTable.setMinMemType42(this.reader.readUnsignedInt());
        // Max memory type 42
        this.postTable.setMaxMemType42(this.reader.readUnsignedInt());
        // min memory type 1
        this.postTable.setMinMemType1(this.reader.readUnsignedInt());
        // max memory type 1
        this.postTable.setMaxMemType1(this.reader.readUnsignedInt());
        // Counts how many names are stored as strings after the index array, which decides how
        // many strings are read next.
        int extraGlyphs = 0;

        if (this.postTable.getFormat() == 2.0) {

            this.postTable.setNumOfGlyphs(this.reader.readUnsignedShort());
            this.postTable.setGlyphNameIndex(new int[this.postTable.getNumOfGlyphs()]);
            for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
                this.postTable.getGlyphNameIndex()[i] = this.reader.readUnsignedShort();
            }

            for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
                // Each index above 257 is counted as one more string to read.
                if (this.postTable.getGlyphNameIndex()[i] > 257) {
                    extraGlyphs++;
                }
            }
            String[] extraGlyphsArray = null;
            if (extraGlyphs > 0) {
                extraGlyphsArray = new String[extraGlyphs];
            }
            for (int j = 0; j < extraGlyphs; j++) {
                extraGlyphsArray[j] = this.reader.readString();
            }
            this.postTable.setGlyphNames(new String[this.postTable.getNumOfGlyphs()]);
            int numOfGlyphsArray;
            for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
                numOfGlyphsArray = this.postTable.getGlyphNameIndex()[i];
                // Indices below 258 take the standard Macintosh names from macGlyphNames, and
                // index 258 + k takes the k-th extra string. For example, indices 0, 3, 258 and
                // 259 read two strings, and glyph 2 gets the first of them. An index outside both
                // ranges leaves that glyph's name null.
                if (numOfGlyphsArray < 258) {
                    this.postTable.getGlyphNames()[i] = this.macGlyphNames[numOfGlyphsArray];
                } else if (numOfGlyphsArray - 258 < extraGlyphs) {
                    this.postTable.getGlyphNames()[i] = extraGlyphsArray[numOfGlyphsArray - 258];
                }
            }
        }

        if (this.postTable.getFormat() == 3.0) {

            // Format 3.0 stores no names, so one is built per glyph from a fixed prefix and the
            // glyph ID. maxProfile is used here without a null check, so maxp must be read before
            // post.
            this.postTable.setNumOfGlyphs(this.maxProfile.getNumOfGlyphs());
            this.postTable.setGlyphNameIndex(new int[this.postTable.getNumOfGlyphs()]);
            this.postTable.setGlyphNames(new String[this.postTable.getNumOfGlyphs()]);
            for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
                this.postTable.getGlyphNameIndex()[i] = i;
                this.postTable.getGlyphNames()[i] = _Arrays.i("") + i;
            }
        }
    }

    public FontType getFontType() {
        return this.typeOfFont;
    }

    public void setPostscriptName(String postscriptName) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * Refer {@link #getHorizontalDescent()}
	 */
    public int getDescent() {
        return getHorizontalDescent();
    }

    /**
     * Uses the same evaluation-mode substitution as getOutlineForCharcode. Otherwise it returns
     * null when the ID is outside loca's range or already being decoded.
     */
    public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException {
        GlyphData glyphData = new GlyphData();
        boolean isFlagged = isFlaggedGlyph(glyphID);
        if (XtremeFontEngine.isEvaluation() && isFlagged) {
            String s = _Arrays.i("");
            Font f = new Font(IllegalFormatException_.i(""), Font.PLAIN, (int) (fontSize));
            f = f.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));
            TextLayout layout = new TextLayout(s, f, new FontRenderContext(new AffineTransform(), true, true));
            Shape shape = layout.getOutline(null);
            GeneralPath gp = (GeneralPath) shape;
            gp = (GeneralPath) gp.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270.0d)));
            return gp;
        } else {
            glyphData = getShapeForGlyphIndex(glyphID, fontSize, dpi);
            if (glyphData != null) {
                return glyphData.getShape();
            } else {
                return null;
            }
        }
    }

    /**
	 * Reads the table directory at the given offset and, when it holds one of
	 * the expected tables, reads the font's tables.
	 */
    public boolean check(FontDataReader gtStReader, long offset) throws IOException {

        // Stores the directory position and the reader that every later table and glyph read uses.
        this.tableOffset = offset;
        this.reader = null;
        this.reader = gtStReader;

        boolean isValidFile = false;
        // A zero-length stream gives an empty buffer, and the method returns false without reading
        // anything. Otherwise the whole stream is read once and the reader is moved back to the
        // directory.
        byte[] buffer = new byte[(int) this.reader.length()];

        if (buffer != null && buffer.length > 0) {
            this.reader.read(buffer, 0, buffer.length);
            this.reader.seek(this.tableOffset);
            this.tableDirectory = new TableDirectory();

            // Directory header: the sfnt version as an integer part plus the next unsigned short
            // over 16384, then numTables, searchRange, entrySelector and rangeShift.
            float f = this.reader.readShort();
            float divisor = this.reader.readUnsignedShort() / 16384.0f;
            float sfntVersion = f + divisor;
            this.tableDirectory.setSfntVersion(sfntVersion);

            this.tableDirectory.setNumTables(this.reader.readUnsignedShort());
            this.tableDirectory.setSearchRange(this.reader.readUnsignedShort());
            this.tableDirectory.setEntrySelector(this.reader.readUnsignedShort());
            this.tableDirectory.setRangeShift(this.reader.readUnsignedShort());

            TableDirectoryEntry tableRec;
            byte[] tagBuffer = new byte[4];
            // Each directory record is 16 bytes: a 4-byte tag decoded with the platform default
            // charset, then the checksum, offset and length as unsigned 32-bit values.
            for (int i = 0; i < this.tableDirectory.getNumTables(); i++) {
                this.reader.read(tagBuffer, 0, tagBuffer.length);
                String tag = new String(tagBuffer);

                tableRec = new TableDirectoryEntry();
                tableRec.setTag(tag);
                tableRec.setCheckSum(this.reader.readUnsignedInt());
                tableRec.setOffset(this.reader.readUnsignedInt());
                tableRec.setLength(this.reader.readUnsignedInt());
                this.tableDirectory.getTableEntries().add(tableRec);
            }

            TableDirectoryEntry firstKnownTable = null, secondKnownTable = null, thirdKnownTable = null, fourthKnownTable = null;
            List tabEntriesList = this.tableDirectory.getTableEntries();

            // Remembers the last entry matching each of the four tags it looks for. Only whether
            // any of them was found is used afterwards.
            for (Iterator i = tabEntriesList.iterator(); i.hasNext(); ) {
                TableDirectoryEntry tableDire = (TableDirectoryEntry) i.next();
                if (tableDire.getTag().equalsIgnoreCase(_Arrays.i(""))) {
                    firstKnownTable = tableDire;
                }

                if (tableDire.getTag().equalsIgnoreCase(IllegalFormatException_.i(""))) {
                    secondKnownTable = tableDire;
                }

                if (tableDire.getTag().equalsIgnoreCase(_Arrays.i(""))) {
                    thirdKnownTable = tableDire;
                }

                if (tableDire.getTag().equalsIgnoreCase(IllegalFormatException_.i(""))) {
                    fourthKnownTable = tableDire;
                }
            }

            // With none of them present the file is rejected and no table is read. Otherwise every
            // table is read and the font is typed as TrueType.
            if (firstKnownTable == null && secondKnownTable == null && thirdKnownTable == null && fourthKnownTable == null) {
                isValidFile = false;
            } else {
                this.typeOfFont = FontType.TrueType;
                isValidFile = true;
                readTables();
            }
        }
        return isValidFile;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setHorizontalCaretSlopeRise() throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public int getWinAscent() {
        if (this.os2Table != null) {
            return this.os2Table.getWinAscent();

        }
        return 0;
    }

    public void setBBox_yMax(short bBox_yMax) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public int getMaxPoints() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxPoints();

        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxStackElements(int maxStackElements) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    /**
     * Returns 0 without maxp, which also makes isFlaggedGlyph flag nothing.
     */
    public int getNumberOfGlyphs() {
        if (this.maxProfile != null) {
            return this.maxProfile.getNumOfGlyphs();
        }
        return 0;
    }

    public short getVerticalLineGap() {
        if (this.vheaTable != null) {
            return this.vheaTable.getLineGap();

        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxComponentElements(int maxComponentElements) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxContours(int maxContours) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    /**
	 * Not applicable for True Type font
	 */
    public void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
     * Decodes one glyph into a GeneralPath in pixels. A simple glyph is built from its contour
     * points; a composite glyph decodes each component recursively, transforms it and appends it.
     * Returns null for an ID outside loca or one already being decoded higher up a composite
     * chain. A glyph with no data is returned without a shape being set.
     */
    public GlyphData getShapeForGlyphIndex(int glyphID, float fontSize, int dpi) throws IOException, XFEException {

        ShapeAccumulator sa = new ShapeAccumulator();
        sa.setPath(new GeneralPath());
        // A dpi below 10 is rejected before anything is read.
        if(dpi<10)
            throw new XFEException(Messages.getString(_Arrays.i("")));
        // Pixels per em. 12 points at 96 dpi gives 12 * 96 / 72 = 16, so with unitsPerEm 2048 a
        // coordinate of 1024 becomes 8 pixels.
        float factor = fontSize * dpi / 72f; 
        // glyphsInProgress holds the composites whose components are being decoded. A glyph that
        // refers back to itself, directly or through other composites, gets null instead of
        // recursing without end.
        if (glyphID < 0 || glyphID >= this.locaTable.getOffsets().length || this.glyphsInProgress.contains(glyphID)) {
            return null;
        }
        GlyphData glyphData = new GlyphData();
        glyphData.setId(glyphID);
        glyphData.setOffset(this.locaTable.getOffsets()[glyphID]);
        long glyphOffset = glyphData.getOffset();
        if (this.postTable != null) {
            try {
                // A missing post table, a null name array or an ID past its end gives a name made
                // of a fixed prefix and the ID.
                glyphData.setName(this.postTable.getGlyphNames()[glyphID]);
            } catch (Exception ex) {
                glyphData.setName(IllegalFormatException_.i("") + Integer.toString(glyphID));
            }
        } else {
            glyphData.setName(_Arrays.i("") + Integer.toString(glyphID));
        }
        // Long.MAX_VALUE is the mark readLocaTable leaves for a glyph whose data is empty, so
        // nothing is read for it.
        if (glyphData.getOffset() == Long.MAX_VALUE) {
            return glyphData;
        }
        this.reader.seek(this.glyfOffset + glyphOffset);
        // Glyph header: the contour count, then the bounding box as signed shorts. A negative
        // contour count marks a composite glyph.
        glyphData.setNumberOfContours(this.reader.readShort());
        glyphData.setxMin(this.reader.readShort());
        glyphData.setyMin(this.reader.readShort());
        glyphData.setxMax(this.reader.readShort());
        glyphData.setyMax(this.reader.readShort());
        if (glyphData.getNumberOfContours() >= 0) {
            // simple glyph
            glyphData.setComposite(false);
            this.glyphOutline = new MyGlyphOutline();
            // Flag bit numbers. Bits 4 and 5 mean "same as previous" when the matching
            // short-vector bit is clear, and "positive" when it is set.
            int onCurve = 0;
            int xShortVector = 1;
            int yShortVector = 2;
            int repeatFlag = 3;
            int xIsSame = 4;
            int yIsSame = 5;
            int xIsPositive = 4; //(only if xShortVector is set)
            int yIsPositive = 5; //(only if yShortVector is set)
            this.glyphOutline.setContourEnds(new int[glyphData.getNumberOfContours()]);

            for (int i = 0; i < this.glyphOutline.getContourEnds().length; i++) {
                this.glyphOutline.getContourEnds()[i] = this.reader.readUnsignedShort();

            }
            // The value stored through setNumberOfContours sits where the glyf format puts the
            // instruction length, and the bytes read into CharCodes are those instructions. They
            // are not used for the outline, but reading them moves the stream on to the flags.
            this.glyphOutline.setNumberOfContours(this.reader.readUnsignedShort());
            this.glyphOutline.setCharCodes(new int[this.glyphOutline.getNumberOfContours()]);
            for (int i = 0; i < this.glyphOutline.getCharCodes().length; i++) {
                this.glyphOutline.getCharCodes()[i] = this.reader.readUnsignedByte();
            }

            int transPointsSize = 0;
            if (this.glyphOutline.getContourEnds().length != 0) {
                // The point count is the last contour end plus one, so ends 3 and 7 give 8 points.
                // A glyph with zero contours gives 0 points.
                transPointsSize = this.glyphOutline.getContourEnds()[this.glyphOutline.getContourEnds().length - 1] + 1;
            }
            this.glyphOutline.setGlyphCodes(new int[transPointsSize]);
            this.glyphOutline.setYCoords(new float[transPointsSize]);
            this.glyphOutline.setXCoords(new float[transPointsSize]);
            this.glyphOutline.setOnCurveFlags(new boolean[transPointsSize]);
            int repeatCount = 0;
            int repeatCode = 0;
            for (int i = 0; i < transPointsSize; i++) {
                // A flag with bit 3 set is followed by a count of how many more points reuse it.
                // Flag 0x09 with count 2 applies to three points while only two bytes are read.
                if (repeatCount > 0) {
                    this.glyphOutline.getGlyphCodes()[i] = (byte) repeatCode;
                    repeatCount--;
                } else {
                    this.glyphOutline.getGlyphCodes()[i] = this.reader.readUnsignedByte();
                    if (flagBit(this.glyphOutline.getGlyphCodes()[i], repeatFlag)) {
                        repeatCount = this.reader.readUnsignedByte();
                        repeatCode = this.glyphOutline.getGlyphCodes()[i];
                    }
                }

                checkZeroBit(this.glyphOutline.getGlyphCodes()[i], 6, IllegalFormatException_.i(""));
                checkZeroBit(this.glyphOutline.getGlyphCodes()[i], 7, _Arrays.i(""));

                this.glyphOutline.getOnCurveFlags()[i] = flagBit(this.glyphOutline.getGlyphCodes()[i], onCurve);

            }

            // X coordinates come first and are delta-encoded. A short vector is an unsigned byte,
            // added or subtracted according to bit 4; otherwise bit 4 repeats the previous value
            // or a signed short delta follows. From 100, a short positive byte of 10 gives 110.
            // The x values are stored in the YCoords array and the y values in XCoords, and the
            // path code reads them in the same order, so both parts must change together.
            float xvalue_tmp = 0;
            for (int i = 0; i < transPointsSize; i++) {
                if (flagBit(this.glyphOutline.getGlyphCodes()[i], xShortVector)) {
                    if (flagBit(this.glyphOutline.getGlyphCodes()[i], xIsPositive)) {
                        this.glyphOutline.getYCoords()[i] = xvalue_tmp + this.reader.readUnsignedByte();
                        xvalue_tmp = this.glyphOutline.getYCoords()[i];
                    } else {
                        this.glyphOutline.getYCoords()[i] = xvalue_tmp - this.reader.readUnsignedByte();
                        xvalue_tmp = this.glyphOutline.getYCoords()[i];
                    }
                } else {
                    if (flagBit(this.glyphOutline.getGlyphCodes()[i], xIsSame)) {
                        this.glyphOutline.getYCoords()[i] = xvalue_tmp;
                    } else {
                        this.glyphOutline.getYCoords()[i] = xvalue_tmp + this.reader.readShort();
                        xvalue_tmp = this.glyphOutline.getYCoords()[i];
                    }
                }
            }
            // Same decoding for y with bits 2 and 5, continuing from where the x data ended in the
            // stream.
            xvalue_tmp = 0;
            for (int i = 0; i < transPointsSize; i++) {
                if (flagBit(this.glyphOutline.getGlyphCodes()[i], yShortVector)) {
                    if (flagBit(this.glyphOutline.getGlyphCodes()[i], yIsPositive)) {
                        this.glyphOutline.getXCoords()[i] = xvalue_tmp + this.reader.readUnsignedByte();
                        xvalue_tmp = this.glyphOutline.getXCoords()[i];
                    } else {
                        this.glyphOutline.getXCoords()[i] = xvalue_tmp - this.reader.readUnsignedByte();
                        xvalue_tmp = this.glyphOutline.getXCoords()[i];
                    }

                } else {
                    if (flagBit(this.glyphOutline.getGlyphCodes()[i], yIsSame)) {
                        this.glyphOutline.getXCoords()[i] = xvalue_tmp;
                    } else {
                        this.glyphOutline.getXCoords()[i] = xvalue_tmp + this.reader.readShort();
                        xvalue_tmp = this.glyphOutline.getXCoords()[i];
                    }
                }
            }

            /*
			 * the coordinates are scaled to the requested size and the y-axis is inverted
			 */
            for (int i = 0; i < transPointsSize; i++) {
                // With 16 pixels per em and unitsPerEm 2048, an x of 1024 becomes 8 and a y of
                // 1024 becomes -8. headTable is used without a null check here.
                this.glyphOutline.getYCoords()[i] = this.glyphOutline.getYCoords()[i] * factor / this.headTable.getUnitsPerEm();

                this.glyphOutline.getXCoords()[i] = -(this.glyphOutline.getXCoords()[i] * factor / this.headTable.getUnitsPerEm());

            }
            this.glyphOutline.setPath(new GeneralPath());

            /*
			 * creating path. off-curve points are used as control points of the
			 * curves; two consecutive off-curve points imply an on-curve point
			 * midway between them.
			 */
            int countNow3 = 0;
            // countNow3 runs over all points of all contours; each contour starts at the index
            // after the previous contour's end.
            GeneralPath gp = new GeneralPath();

            float startX;
            float startY;
            boolean lastOnc;
            int contourStart;

            for (int n3 = 0; n3 < this.glyphOutline.getContourEnds().length; n3++) {
                contourStart = countNow3;
                // Each contour begins with a moveTo to its first point, which is treated as the
                // on-curve start of the first segment.
                gp.moveTo(this.glyphOutline.getYCoords()[contourStart], this.glyphOutline.getXCoords()[contourStart]);
                countNow3++;
                startX = this.glyphOutline.getYCoords()[contourStart];
                startY = this.glyphOutline.getXCoords()[contourStart];

                lastOnc = true; // used for determining straight line

                for (; countNow3 <= this.glyphOutline.getContourEnds()[n3]; countNow3++) {

                    // An on-curve point after an on-curve point is a straight line. An on-curve
                    // point after an off-curve one becomes a cubic whose control points are the
                    // current start and that off-curve point.
                    if (this.glyphOutline.getOnCurveFlags()[countNow3]) {
                        if (lastOnc) {
                            //straight line
                            gp.lineTo(this.glyphOutline.getYCoords()[countNow3], this.glyphOutline.getXCoords()[countNow3]);
                            startX = this.glyphOutline.getYCoords()[countNow3];
                            startY = this.glyphOutline.getXCoords()[countNow3];
                        } else {
                            gp.curveTo(startX, startY, this.glyphOutline.getYCoords()[countNow3 - 1],
                                    this.glyphOutline.getXCoords()[countNow3 - 1], this.glyphOutline.getYCoords()[countNow3],
                                    this.glyphOutline.getXCoords()[countNow3]);
                            startX = this.glyphOutline.getYCoords()[countNow3];
                            startY = this.glyphOutline.getXCoords()[countNow3];
                        }
                        lastOnc = true;

                    } else {
                        if (!lastOnc) {
                            float controlX1 = this.glyphOutline.getYCoords()[countNow3 - 1];
                            float controlY1 = this.glyphOutline.getXCoords()[countNow3 - 1];
                            // Two off-curve points in a row produce a cubic that ends at their
                            // midpoint. For off points at x 10 and 20 the segment ends at 15,
                            // which then becomes the new start.
                            float endX = (float) ((controlX1 + this.glyphOutline.getYCoords()[countNow3]) / 2.0);
                            float endY = (float) ((controlY1 + this.glyphOutline.getXCoords()[countNow3]) / 2.0);
                            gp.curveTo(startX, startY, controlX1, controlY1, endX, endY);
                            startX = endX;
                            startY = endY;
                        }
                        lastOnc = false; // mentioning last was not an on curvePoint.

                    }
                }
                // all points for a particular contour seen
                if (!this.glyphOutline.getOnCurveFlags()[countNow3 - 1]) {
                    // When a contour ends on an off-curve point, a closing cubic runs from the
                    // midpoint of the last two points, through the last point, back to the
                    // contour's first point.
                    float midX = (float) ((this.glyphOutline.getYCoords()[countNow3 - 2]
                            + this.glyphOutline.getYCoords()[countNow3 - 1]) / 2.0);
                    float midY = (float) ((this.glyphOutline.getXCoords()[countNow3 - 2]
                            + this.glyphOutline.getXCoords()[countNow3 - 1]) / 2.0);
                    gp.curveTo(midX, midY, this.glyphOutline.getYCoords()[countNow3 - 1],
                            this.glyphOutline.getXCoords()[countNow3 - 1], this.glyphOutline.getYCoords()[contourStart],
                            this.glyphOutline.getXCoords()[contourStart]);

                } else if (this.glyphOutline.getYCoords()[countNow3 - 1] != this.glyphOutline.getYCoords()[contourStart]
                        || this.glyphOutline.getXCoords()[countNow3 - 1] != this.glyphOutline.getXCoords()[contourStart]) {
                    // When the contour ends on-curve at a different position, closePath adds the
                    // straight closing edge. When it ends exactly on the start point, no close is
                    // issued.
                    gp.closePath();
                }

            }
            // The result is the local path. The glyphOutline field keeps this glyph's points until
            // the next simple glyph is decoded.
            glyphData.setShape(gp);
            return glyphData;
        }

        // composite glyph: the component outlines are transformed and appended
        glyphData.setComposite(true);
        // When the absolute values of a and b, or of c and d, differ by no more than this
        // threshold, the matching scale applied to the offsets is doubled.
        float scaleThresold = 0.0005035400390625f;
        long offset = glyphData.getOffset();
        this.reader.seek(this.glyfOffset + offset);
        // Skips the 10-byte glyph header read above to reach the first component record.
        this.reader.readBytes(10);
        this.compositePath = new ShapeAccumulator();
        // Component flag bit numbers; bit 5 says that another component record follows this one.
        int arg_1_and_2_are_words = 0;
        int args_are_xy_values = 1;
        int we_have_a_scale = 3;
        int we_have_an_x_and_y_scale = 6;
        int we_have_a_two_by_two = 7;
        int more_components = 5;
        int count = 0;
        Boolean flag = true;
        this.compositePath.setPath(new GeneralPath());

        while (flag) {
            FontDataReader temp = this.reader;
            count++;

            int flags;
            // The loop ends after the record whose more-components bit is clear.
            flag = flagBit(flags = temp.readUnsignedShort(), more_components);

            int gid = this.reader.readUnsignedShort();

            float arg1;
            float arg2;

            // Bit 0 selects signed 16-bit arguments; otherwise they are signed bytes.
            if (flagBit(flags, arg_1_and_2_are_words)) {
                arg1 = this.reader.readShort();
                arg2 = this.reader.readShort();
            } else {
                arg1 = this.reader.readByte();
                arg2 = this.reader.readByte();
            }
            float a;
            float b;
            float c;
            float d;
            // Bits 3, 6 and 7 select one uniform scale, separate x and y scales, or a full 2x2
            // matrix, all in 2.14 fixed point. With none of them set the component is
            // untransformed.
            if (flagBit(flags, we_have_a_scale)) {
                a = d = toF2Dot14(this.reader.readShort());
                b = c = 0;
            } else if (flagBit(flags, we_have_an_x_and_y_scale)) {
                a = toF2Dot14(this.reader.readShort());
                d = toF2Dot14(this.reader.readShort());
                b = c = 0;
            } else if (flagBit(flags, we_have_a_two_by_two)) {
                a = toF2Dot14(this.reader.readShort());
                b = toF2Dot14(this.reader.readShort());
                c = toF2Dot14(this.reader.readShort());
                d = toF2Dot14(this.reader.readShort());
            }
            else{
                a = d = 1;
                b = c = 0;
            }
            // The largest absolute entry in each row scales the offset. a = 1, b = 0 keeps scaleX
            // at 1, while a = b = 0.5 differ by 0, so scaleX becomes 0.5 * 2 = 1.
            float scaleX = Math.max(Math.abs(a),Math.abs(b));
            float scaleY = Math.max(Math.abs(c),Math.abs(d));

            if(Math.abs(Math.abs(a)-Math.abs(b))<=scaleThresold){
                scaleX *=2;
            }
            if(Math.abs(Math.abs(c)-Math.abs(d))<=scaleThresold){
                scaleY *=2;
            }
            // Only with bit 1 set are the arguments an x/y offset; otherwise the component is
            // placed with no offset.
            if (flagBit(flags, args_are_xy_values)) {
                arg1 = arg1 * scaleX;
                arg2 = arg2 * scaleY;
            } else {
                arg1 = 0f;
                arg2 = 0f;
            }

            GeneralPath cPath = new GeneralPath();
            // The stream position after this record is saved because the recursive decode seeks
            // elsewhere.
            long currentOffset = this.reader.getFilePointer();
            GlyphData predictedCompositeGlyphData = new GlyphData();
            this.compositeOffsetX += (int) arg1;
            this.compositeOffsetY += (int) arg2;
            // Marking this glyph before the recursive call and unmarking it in finally keeps the
            // guard set correct even when the component's decode throws.
            this.glyphsInProgress.add(glyphID);
            try {
                predictedCompositeGlyphData = getShapeForGlyphIndex(gid, fontSize, dpi);
            } finally {
                this.glyphsInProgress.remove(glyphID);
            }
            cPath = predictedCompositeGlyphData != null ? predictedCompositeGlyphData.getShape() : null;
            // The offset is converted like the outline points. 100 units at 16 pixels per em and
            // 2048 units per em is 0.78125 pixels, with y negated. The offset fields are shared
            // with nested composite decodes, which reset them to 0 after each of their own
            // components.
            float x = this.compositeOffsetX * factor / this.headTable.getUnitsPerEm();
            float y = -(this.compositeOffsetY * factor / this.headTable.getUnitsPerEm());

            // AffineTransform takes m00, m10, m01, m11, m02, m12. So a and d are the diagonal, c
            // goes to m10, b goes to m01, and x and y are the translation. The offsets are then
            // zeroed so the next component starts fresh.
            AffineTransform afft = new AffineTransform(a, c, b, d, x, y);
            this.compositeOffsetX = 0;
            this.compositeOffsetY = 0;
            // A component that decodes to null (out of range, or part of a cycle) is skipped, and
            // the remaining components still draw.
            if (cPath != null) {
                cPath.transform(afft);
                (sa.getPath()).append(cPath, false);
            }

            // Moves the stream back to the next component record after the recursive read.
            this.reader.seek(this.glyfOffset + offset);
            this.reader.setFilePointer(currentOffset);
        }
        glyphData.setShape(sa.getPath());
        return glyphData;
    }

    public short getAdvanceHeightMax() {
        if (this.vheaTable != null) {
            return this.vheaTable.getAdvanceHeightMax();

        }
        return 0;
    }

    public short getMinTopSideBearing() {
        if (this.vheaTable != null) {
            return this.vheaTable.getMinTopSideBearing();

        }
        return 0;
    }

    /**
     * Returns the array that fixes readTables' order itself, not a copy; it is null after close.
     */
    public String[] getTableNameArray() {
        return this.tableNames;
    }

    public short getStrikeoutPosition() {
        if (this.os2Table != null) {
            return this.os2Table.getStrikeoutPosition();

        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxSizeOfInstructions(int maxSizeOfInstructions) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMinMemType1(long minMemType1) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public short getVerticalAscent() {
        if (this.vheaTable != null) {
            return this.vheaTable.getAscent();

        }
        return 0;
    }

    public short getHorizontalDescent() {
        if (this.hheaTable != null) {
            return this.hheaTable.getDescender();
        }
        return 0;
    }

    public short getBBox_xMin() {
        if (this.headTable != null) {
            return this.headTable.getxMin();
        }
        return 0;
    }

    public long getMaxMemType42() {
        if (this.postTable != null) {
            return this.postTable.getMaxMemType42();

        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setSuperscriptXOffset(short superscriptXOffset) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public long getMinMemType1() {
        if (this.postTable != null) {
            return this.postTable.getMinMemType1();
        }
        return 0;

    }

    /**
	 * Returns the List of character encodings of the font's cmap subtables.
	 * @return List of EncodingType
	 */
    public List<EncodingType> getSupportedEncodings() {
        // Rebuilds the shared list from cmap on every call and returns that same list, so a list a
        // caller holds changes on the next call. It can contain null for unmapped encoding IDs,
        // and the same value twice when several subtables share an encoding.
        this.supportedEncodings.clear();
        if (this.cmapTable != null) {
            List<EncodingTable> encodingTables = this.cmapTable.getEncodingTables();
            for (EncodingTable encodingTable : encodingTables) {
                this.supportedEncodings.add(encodingTable.encoding);
            }
        }
        return this.supportedEncodings;
    }

    public byte[] getStreamforEmbedding(boolean embeddedType, List listOfGlyphs) throws IOException, XFEException {
        return null;
    }

    public int getTableCount() {
        // numTables from the directory header. tableDirectory is used without a null check, so
        // check must have run.
        return this.tableDirectory.getNumTables();
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setCompatibleFullName(String compatibleFullName) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
     * All fields are read in the fixed hhea order. numberOfHMetrics, read last, sizes the hmtx
     * read.
     */
    protected void readHheaTable(long tableLength, long tableOffsetcount) throws IOException {
        this.reader.seek(tableOffsetcount);
        this.hheaTable = new HorizontalHeader();
        float f = this.reader.readShort();
        float divisor = this.reader.readUnsignedShort() / 16384.0f;
        float sfntVersion = f + divisor;
        this.hheaTable.setVersion(sfntVersion);
        this.hheaTable.setAscender(this.reader.readShort());
        this.hheaTable.setDescender(this.reader.readShort());
        this.hheaTable.setLineGap(this.reader.readShort());
        this.hheaTable.setAdvanceWidthMax(this.reader.readShort());
        this.hheaTable.setMinLeftSideBearing(this.reader.readShort());
        this.hheaTable.setMinRightSideBearing(this.reader.readShort());
        this.hheaTable.setxMaxExtent(this.reader.readShort());
        this.hheaTable.setCaretSlopeRise(this.reader.readShort());
        this.hheaTable.setCaretSlopeRun(this.reader.readShort());
        this.hheaTable.setReserved1(this.reader.readShort());
        this.hheaTable.setReserved2(this.reader.readShort());
        this.hheaTable.setReserved3(this.reader.readShort());
        this.hheaTable.setReserved4(this.reader.readShort());
        this.hheaTable.setReserved5(this.reader.readShort());
        this.hheaTable.setMetricDataFormat(this.reader.readShort());
        this.hheaTable.setNumberOfHMetrics(this.reader.readUnsignedShort());
    }

    /**
     * Same layout handling as readHheaTable. numOfLongVerMetrics, read last, sizes the first vmtx
     * loop.
     */
    protected void readVheaTable(long tableLength, long tableOffsetcount) throws IOException {
        this.reader.seek(tableOffsetcount);
        this.vheaTable = new VheaTable();

        float f = this.reader.readShort();
        float divisor = this.reader.readUnsignedShort() / 16384.0f;
        float sfntVersion = f + divisor;
        this.vheaTable.setVersion(sfntVersion);

        this.vheaTable.setAscent(this.reader.readShort());
        this.vheaTable.setDescent(this.reader.readShort());
        this.vheaTable.setLineGap(this.reader.readShort());
        this.vheaTable.setAdvanceHeightMax(this.reader.readShort());
        this.vheaTable.setMinTopSideBearing(this.reader.readShort());
        this.vheaTable.setMinBottomSideBearing(this.reader.readShort());
        this.vheaTable.setYMaxExtent(this.reader.readShort());
        this.vheaTable.setCaretSlopeRise(this.reader.readShort());
        this.vheaTable.setCaretSlopeRun(this.reader.readShort());
        this.vheaTable.setCaretOffset(this.reader.readShort());
        this.vheaTable.setReserved1(this.reader.readShort());
        this.vheaTable.setReserved2(this.reader.readShort());
        this.vheaTable.setReserved3(this.reader.readShort());
        this.vheaTable.setReserved4(this.reader.readShort());
        this.vheaTable.setMetricDataFormat(this.reader.readShort());
        this.vheaTable.setNumOfLongVerMetrics(this.reader.readUnsignedShort());
    }

    public Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection, boolean[] isFontInstalledInOS) throws XFEException, IOException {
        return null;
    }

    /**
     * Reads the fields through codePageRange2 in a fixed order, whatever the table's version. The
     * four vendor ID bytes are taken one per char.
     */
    protected void readOs2Table(long tableLength, long tableOffsetcount) throws IOException {
        this.reader.seek(tableOffsetcount);
        this.os2Table = new OS2Table();

        this.os2Table.setVersion(this.reader.readUnsignedShort());
        this.os2Table.setAvgCharWidth(this.reader.readShort());
        this.os2Table.setWeightClass(this.reader.readShort());
        this.os2Table.setWidthClass(this.reader.readShort());
        this.os2Table.setType(this.reader.readShort());
        this.os2Table.setSubscriptXSize(this.reader.readShort());
        this.os2Table.setSubscriptYSize(this.reader.readShort());
        this.os2Table.setSubscriptXOffset(this.reader.readShort());
        this.os2Table.setSubscriptYOffset(this.reader.readShort());
        this.os2Table.setSuperscriptXSize(this.reader.readShort());
        this.os2Table.setSuperscriptYSize(this.reader.readShort());
        this.os2Table.setSuperscriptXOffset(this.reader.readShort());
        this.os2Table.setSuperscriptYOffset(this.reader.readShort());
        this.os2Table.setStrikeoutSize(this.reader.readShort());
        this.os2Table.setStrikeoutPosition(this.reader.readShort());
        this.os2Table.setFamilyClass(this.reader.readShort());
        this.os2Table.setPanose(this.reader.readUnsignedBytes(10));
        this.os2Table.setUnicodeRange1(this.reader.readUnsignedInt());
        this.os2Table.setUnicodeRange2(this.reader.readUnsignedInt());
        this.os2Table.setUnicodeRange3(this.reader.readUnsignedInt());
        this.os2Table.setUnicodeRange4(this.reader.readUnsignedInt());
        char[] vendID = new char[4];
        for (int i = 0; i < vendID.length; i++) {
            vendID[i] = (char) this.reader.read();

        }
        this.os2Table.setVendID(vendID);
        this.os2Table.setSelection(this.reader.readUnsignedShort());
        this.os2Table.setFirstCharIndex(this.reader.readUnsignedShort());
        this.os2Table.setLastCharIndex(this.reader.readUnsignedShort());
        this.os2Table.setTypoAscender(this.reader.readShort());
        this.os2Table.setTypoDescender(this.reader.readShort());
        this.os2Table.setTypoLineGap(this.reader.readShort());
        this.os2Table.setWinAscent(this.reader.readUnsignedShort());
        this.os2Table.setWinDescent(this.reader.readUnsignedShort());
        this.os2Table.setCodePageRange1(this.reader.readUnsignedInt());
        this.os2Table.setCodePageRange2(this.reader.readUnsignedInt());
    }

    public int getFirstCharIndex() {
        if (this.os2Table != null) {
            return this.os2Table.getFirstCharIndex();
        }
        return 0;

    }

    public short getMinLeftSideBearing() {
        if (this.hheaTable != null) {
            return this.hheaTable.getMinLeftSideBearing();
        }
        return 0;

    }

    public long getMinMemType42() {
        if (this.postTable != null) {
            return this.postTable.getMinMemType42();
        }
        return 0;
    }

    public int getMaxCompositePoints() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxCompositePoints();
        }
        return 0;

    }

    public short getHorizontalLineGap() {
        if (this.hheaTable != null) {
            return this.hheaTable.getLineGap();
        }
        return 0;

    }

    /**
	 * Not applicable for True Type font
	 */
    public void setHorizontalLineGap(short horizontalLineGap) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setYMaxExtent(short yMaxExtent) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setWidthClass(int widthClass) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    /**
	 * Not applicable for True Type font
	 */
    public void setHorizontalAscent(short horizontalAscent) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public short getSubscriptXSize() {
        if (this.os2Table != null) {
            return this.os2Table.getSubscriptXSize();
        }
        return 0;

    }

    public FontDataReader getGtsr() {
        return this.reader;
    }

    /**
     * The first array set below only has the glyph count as its size. It is replaced at once by
     * the numGlyphs bytes read next.
     */
    protected void readLtshTable(long tableLength, long tableOffsetcount) throws IOException {
        this.reader.seek(tableOffsetcount);
        this.deviceMetrics = new DeviceMetricsTable();

        this.deviceMetrics.setVersion(this.reader.readUnsignedShort());
        this.deviceMetrics.setNumOfGlyphs(this.reader.readUnsignedShort());
        this.deviceMetrics.setyPels(new int[this.deviceMetrics.getNumOfGlyphs()]);
        this.deviceMetrics.setyPels(this.reader.readUnsignedBytes(this.deviceMetrics.getNumOfGlyphs()));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public void setBBox_xMax(short bBox_xMax) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public void setPreferredSubFamily(String preferredSubFamily) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    /**
	 * Not applicable for True Type font
	 */
    public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
     * Linear scan over glyphs in ascending ID order, returning the first glyph with an equal name.
     * It returns 0 when none matches, which is the same value as glyph 0.
     */
    public int getGlyphID(String glyphName) {

        GlyphData glyphData;
        Iterator it = this.glyphs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            glyphData = (GlyphData) entry.getValue();
            if (glyphData.getName().equals(glyphName)) {
                return (Integer) entry.getKey();
            }
        }
        return 0;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMinMemType42(long minMemType42) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    /**
     * Each device record is a pixel size, a maximum width and then one width byte per glyph.
     * Without maxp, the widths are not read.
     */
    protected void readHdmxTable(long tableLength, long tableOffsetcount) throws IOException {
        this.reader.seek(tableOffsetcount);
        this.hdmxTable = new HdmxTable();

        this.hdmxTable.setVersion(this.reader.readUnsignedShort());
        this.hdmxTable.setNumOfDeviceRecords(this.reader.readShort());
        // The record size is read as a signed 32-bit value and stored.
        this.hdmxTable.setSizeOfDeviceRecord(this.reader.readInt());
        for (int i = 0; i < this.hdmxTable.getNumOfDeviceRecords(); i++) {
            HdmxDeviceRecord hdmxDR = new HdmxDeviceRecord();
            hdmxDR.setPixelSize(this.reader.readUnsignedByte());
            hdmxDR.setMaximumWidth(this.reader.readUnsignedByte());
            if (this.maxProfile != null) {
                hdmxDR.setWidths(new byte[this.maxProfile.getNumOfGlyphs()]);
                hdmxDR.setWidths(this.reader.readBytes(this.maxProfile.getNumOfGlyphs()));
            }
            this.hdmxTable.getDeviceRecords().add(hdmxDR);
        }
    }

    /**
     * Scales the glyph's advance from font units: 1024 units at 2048 units per em and size 12
     * gives 6. gid must be below numberOfHMetrics, since only the full metric pairs are in the
     * list; larger IDs make get throw. Without head the divisor is 0, and the float division gives
     * infinity or NaN.
     */
    public float getAdvanceWidthX(int gid, int fontSize) {

        HorizontalMetric hMetric;
        hMetric = (HorizontalMetric) (hmtxTable.gethMetrics().get(gid));

        int widthInEms = hMetric.getAdvanceWidth();
        float x = (float) widthInEms / (getUnits_per_em()) * fontSize;
        return x;
    }

    public String getPreferredSubFamily() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 17) {
                            return nr.getData();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
	 * gives the table directory of the font.
	 * @return TableDirectory
	 */
    public TableDirectory getTableDirectory() {
        return this.tableDirectory;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxZones(int maxZones) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    public int getMaxFunctionDefs() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxFunctionDefs();
        }
        return 0;

    }

    public void setUnderlinePosition(short underlinePosition) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setVersion(String version) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    public int getWidthClass() {
        if (this.os2Table != null) {
            return this.os2Table.getWidthClass();
        }
        return 0;

    }

    public String getVendorURL() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 11) {
                            return nr.getData();
                        }
                    }
                }
            }
        }
        return null;
    }

    public int getMaxTwilightPoints() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxTwilightPoints();
        }
        return 0;

    }

    public int getMaxInstructionDefs() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxInstructionDefs();
        }
        return 0;

    }

    public int getMaxZones() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxZones();
        }
        return 0;

    }

    public int getMaxCompositeContours() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxCompositeContours();
        }
        return 0;

    }

    /**
	 * Reserved flag bits have to be zero. Returns true if the specified bit
	 * of the flag is zero, the inverse of <code>flagBit</code>.
	 */
    public static boolean checkZeroBit(int b, int bit, String name) {
        // Example: b = 0x40 gives false for bit 6 and true for bit 7.
        if (flagBit(b, bit)) {
            return false;
        }
        return true;
    }

    public void setTrademark(String trademark) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    /**
     * Each 12-byte record is read, then its string is fetched from storage, then the reader is
     * moved back to the next record, all in one loop. The next record lies at table start + 6 + (i
     * + 1) * 12, so after record 0 the reader returns to byte 18.
     */
    protected void readNameTable(long tableLength, long tableOffsetcount) throws IOException {
        this.reader.seek(tableOffsetcount);
        this.nameTable = new NameTable();

        this.nameTable.setFormat(this.reader.readUnsignedShort());
        this.nameTable.setNumOfNameRecords(this.reader.readUnsignedShort());
        this.nameTable.setOffset(this.reader.readUnsignedShort());

        for (int i = 0; i < this.nameTable.getNumOfNameRecords(); i++) {

            NameRecord nr = new NameRecord();
            nr.setPlatformID(this.reader.readUnsignedShort());
            nr.setSpecificEncodingID(this.reader.readUnsignedShort());

            // The encoding comes from the map for the record's platform. Other platforms, or IDs
            // absent from the map, leave it unset.
            switch (nr.getPlatformID()) {
                case 0:
                    // unicode
                    nr.setEncoding(this.unicodeEncodings.get(nr.getSpecificEncodingID()));
                    break;
                case 1:
                    // mac
                    nr.encoding = this.macEncodings.get(nr.getSpecificEncodingID());
                    break;
                case 3:
                    // windows
                    nr.encoding = this.windowsEncodings.get(nr.getSpecificEncodingID());
                    break;
                default:
                    break;
            }
            nr.setLanguageID(this.reader.readUnsignedShort());
            nr.setNameID(this.reader.readUnsignedShort());
            nr.setLength(this.reader.readUnsignedShort());
            nr.setOffset(this.reader.readUnsignedShort());

            // The string lies at table start, plus the storage offset from the header, plus the
            // record's own offset.
            this.reader.seek(tableOffsetcount + this.nameTable.getOffset() + nr.getOffset());

            byte[] data = new byte[nr.getLength()];
            data = this.reader.readBytes(nr.getLength());
            // Bytes are decoded with the platform default charset; a fixed substring is then
            // removed and the result trimmed before it is stored.
            String temp = new String(data);

            String result = temp.replace(_Arrays.i(""), "");
            nr.setData(result.trim());

            //always add nr object to list
            this.nameTable.getNameRecords().add(nr);

            // back to the start of the next name record
            this.reader.seek(tableOffsetcount + 2 * 3 + (i + 1) * 6 * 2);
        }
    }

    public short getSuperscriptYOffset() {
        if (this.os2Table != null) {
            return this.os2Table.getSuperscriptYOffset();
        }
        return 0;

    }

    /**
	 * Returns an instance of FontPropertyInfo which contains the
	 * property name, property type, property value and description.
	 */
    public FontPropertyInfo getPropertyInfo(int index) throws XFEException {

        // propertyMethods is filled by getPropertyCount on first use. index must be below the
        // count that method returns, or the array access throws. The chosen getter is invoked on
        // this with no arguments, and its value is wrapped with a localized name and description
        // keyed by the method name.
        if (this.propertyMethods == null) {
            getPropertyCount();
        }
        Method methodObject = this.propertyMethods[index];

        try {
            return new FontPropertyInfo(Messages2.getString(methodObject.getName().trim()), methodObject.getReturnType(),
                    methodObject.invoke(this, null), PropertyDescriptions.getString(methodObject.getName().trim()));

        } catch (IllegalArgumentException e) {
            // Reflection failures, including an exception thrown inside the invoked getter, become
            // XFEException.
            throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
        } catch (IllegalAccessException e) {
            throw new XFEException(Messages.getString(_Arrays.i("")));
        } catch (InvocationTargetException e) {
            throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
        }
    }

    public short getAdvanceWidthMax() {
        if (this.hheaTable != null) {
            return this.hheaTable.getAdvanceWidthMax();

        }
        return 0;
    }

    public short getSuperscriptYSize() {
        if (this.os2Table != null) {
            return this.os2Table.getSuperscriptYSize();

        }
        return 0;

    }

    public short getVerticalDescent() {
        if (this.vheaTable != null) {
            return this.vheaTable.getDescent();

        }
        return 0;

    }

    protected void readHeadTable(long tableLength, long tableOffsetcount) throws IOException {

        // Read in head field order. The 8-byte created and modified stamps are kept as raw
        // unsigned bytes.
        this.reader.seek(tableOffsetcount);

        this.headTable = new FontHeaderTable();
        this.headTable.setVersion(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0f);
        this.headTable.setFontRevision(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0f);
        this.headTable.setCheckSumAdjustment(this.reader.readUnsignedInt());
        this.headTable.setMagicNumber(this.reader.readUnsignedInt());
        this.headTable.setFlags(this.reader.readUnsignedShort());
        // unitsPerEm is the divisor for every outline coordinate and advance width.
        this.headTable.setUnitsPerEm(this.reader.readUnsignedShort());
        this.headTable.setCreated(this.reader.readUnsignedBytes(8));
        this.headTable.setModified(this.reader.readUnsignedBytes(8));
        this.headTable.setxMin(this.reader.readShort());
        this.headTable.setyMin(this.reader.readShort());
        this.headTable.setxMax(this.reader.readShort());
        this.headTable.setyMax(this.reader.readShort());
        this.headTable.setMacStyle(this.reader.readUnsignedShort());
        this.headTable.setLowestRecPPEM(this.reader.readUnsignedShort());
        this.headTable.setFontDirectionHint(this.reader.readShort());
        // indexToLocFormat 0 makes readLocaTable use 16-bit entries; any other value selects
        // 32-bit ones.
        this.headTable.setIndexToLocFormat(this.reader.readShort());
        this.headTable.setGlyphDataFormat(this.reader.readShort());
    }

    /**
	 * Each loca table entry is an offset (in bytes) from the start of the
	 * glyf table to the start of the data for the glyph. When an entry equals
	 * the next one, the glyph has no data and its offset is marked with
	 * Long.MAX_VALUE.
	 */
    protected void readLocaTable(long tableLength, long tableOffsetcount) throws IOException {
        // Short form: entries = length / 2, and each value is doubled, so a stored 0x0010 means
        // byte 32. Long form: entries = length / 4, with values used as stored.
        this.reader.seek(tableOffsetcount);
        this.locaTable = new LocaTable();
        int entriesCount;
        long value;
        // Starting at Long.MAX_VALUE keeps entry 0 from matching, since no value read can reach
        // it.
        long tmpValue = Long.MAX_VALUE; // holds the Last Inserted Value
        // headTable is used without a null check, so head must be read before loca.
        if (this.headTable.getIndexToLocFormat() == 0) {
            // Short version: offsets devided by 2
            entriesCount = (int) tableLength / 2;
            this.locaTable.setOffsets(new long[entriesCount]);
            for (int i = 0; i < entriesCount; i++) {
                value = this.reader.readUnsignedShort() * 2L;
                // When two neighbouring entries are equal, the earlier glyph has no data. Offsets
                // 0, 40, 40, 90 become 0, MAX, 40, 90, which marks glyph 1 as empty.
                if (tmpValue == value) {
                    this.locaTable.getOffsets()[i - 1] = Long.MAX_VALUE;
                }
                this.locaTable.getOffsets()[i] = value;
                tmpValue = this.locaTable.getOffsets()[i];
            }
        } else {
            // Long version
            entriesCount = (int) tableLength / 4;
            this.locaTable.setOffsets(new long[entriesCount]);

            for (int i = 0; i < entriesCount; i++) {
                value = this.reader.readUnsignedInt();
                if (tmpValue == value) {
                    this.locaTable.offsets[i - 1] = Long.MAX_VALUE;
                }
                this.locaTable.getOffsets()[i] = value;
                tmpValue = this.locaTable.getOffsets()[i];
            }
        }
    }

    public void setVendorURL(String vendorURL) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public void setSampleText(String sampleText) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    public double getItalicAngle() {
        if (this.postTable != null) {
            return this.postTable.getItalicAngle();
        }
        return 0.0;
    }

    /** 
	 * Fetches the glyf data from the font into a GlyphData object 
	 */
    private GlyphData readGlyphData(int i) throws IOException {
        // Follows the same header steps as getShapeForGlyphIndex but stops after the bounding box.
        // It records only the name, offset, contour count and composite flag. locaTable must
        // already be read.
        GlyphData glyphData = new GlyphData();
        glyphData.setId(i);
        glyphData.setOffset(this.locaTable.offsets[i]);

        long offset = glyphData.getOffset();
        if (this.postTable != null) {
            try {
                // A name array that is too short or missing gives a fixed prefix plus the ID.
                glyphData.setName(this.postTable.getGlyphNames()[i]);
            } catch (ArrayIndexOutOfBoundsException e) {
                glyphData.setName(_Arrays.i("") + i);
            } catch (NullPointerException e) {
                glyphData.setName(IllegalFormatException_.i("") + i);
            }
        } else {
            glyphData.setName(_Arrays.i("") + i);
        }
        if (glyphData.getOffset() == Long.MAX_VALUE) {
            return glyphData;
        }

        this.reader.seek(this.glyfOffset + offset);
        glyphData.setNumberOfContours(this.reader.readShort());
        glyphData.setxMin(this.reader.readShort());
        glyphData.setyMin(this.reader.readShort());
        glyphData.setxMax(this.reader.readShort());
        glyphData.setyMax(this.reader.readShort());
        if (glyphData.getNumberOfContours() >= 0) {
            glyphData.setComposite(false);
        } else {
            glyphData.setComposite(true);
        }
        return glyphData;
    }

    protected void readEblcTable(long tableLength, long tableOffsetcount) {

    }

    public String getLicenseInfoURL() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 14) {
                            return nr.getData();
                        }
                    }
                }
            }
        }

        return null;

    }

    public void setManufacturer(String manufacturer) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public void setVerticalAscent(short verticalAscent) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    public void setSuperscriptYOffset(short superscriptYOffset) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public void setWeightClass(int weightClass) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    /**
     * Replaces the reader without reparsing. Tables already read keep their values, and later
     * outline reads use the new reader with the old offsets.
     */
    public void setGtsr(FontDataReader gtsr) {
        this.reader = gtsr;
    }

    public void setDesigner(String designer) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    /**
     * Name ID 0. A record whose string trims to nothing still matches and returns an empty string.
     */
    public String getCopyrightNotice() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.platformID == 0 || nr.platformID == 3)) {
                        if (nr.nameID == 0) {
                            return nr.getData();
                        }
                    }
                }
            }
        }

        return null;

    }

    public int getMaxStackElements() {
        if (this.maxProfile != null) {
            return this.maxProfile.getMaxStackElements();
        }
        return 0;

    }

    public short getBBox_xMax() {
        if (this.headTable != null) {
            return this.headTable.getxMax();
        }
        return 0;

    }

    public short getType() {
        if (this.os2Table != null) {
            return this.os2Table.getType();
        }
        return 0;

    }

    /**
     * Looks up the ID by name first, so an unknown name falls back to glyph 0's outline.
     */
    public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException {

        GlyphData glyphData = new GlyphData();
        int glyphId = getGlyphID(glyphName);
        boolean isFlagged = isFlaggedGlyph(glyphId);
        if (XtremeFontEngine.isEvaluation() && isFlagged) {
            String s = _Arrays.i("");
            Font f = new Font(IllegalFormatException_.i(""), Font.PLAIN, (int) (fontSize));
            f = f.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));
            TextLayout layout = new TextLayout(s, f, new FontRenderContext(new AffineTransform(), true, true));
            Shape shape = layout.getOutline(null);
            GeneralPath gp = (GeneralPath) shape;
            gp = (GeneralPath) gp.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270.0d)));
            return gp;
        } else {
            glyphData = getShapeForGlyphIndex(glyphId, fontSize, dpi);
            if (glyphData != null) {
                return glyphData.getShape();
            } else {
                return null;
            }
        }
    }

    public void setWinAscent(int winAscent) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public short getXMaxExtent() {
        if (this.hheaTable != null) {
            return this.hheaTable.getxMaxExtent();
        }
        return 0;
    }

    public void setDesignerURL(String designerURL) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    protected void readGlyfTable(long tableLength, long tableOffsetcount) throws IOException {
        // Records where glyf starts for later outline reads. It then reads the header of each
        // glyph from 0 to numGlyphs - 1 into glyphs and its name into glyphIdNames, keeping
        // entries already present so the first load wins. Needs maxp and loca, and post for the
        // names.
        this.glyfOffset = tableOffsetcount;
        int glyphDataLoc = 0;
        for (int i = 0; i < this.maxProfile.getNumOfGlyphs(); i++) {
            GlyphData glyphData = new GlyphData();
            glyphData = readGlyphData(glyphDataLoc);
            if (!this.glyphs.containsKey(glyphDataLoc)) {
                this.glyphs.put(glyphDataLoc, glyphData);
            }
            if (!this.glyphIdNames.containsKey(glyphDataLoc)) {
                this.glyphIdNames.put(glyphDataLoc, glyphData.getName());

            }
            glyphDataLoc++;
        }
    }

    /**
     * Fields are read in PCLT order. The typeface, character complement and file name are read
     * byte by byte into char arrays of 16, 8 and 6.
     */
    protected void readPcltTable(long tableLength, long tableOffsetcount) throws IOException {
        this.reader.seek(tableOffsetcount);
        this.pclHeader = new PclFontHeader();

        this.pclHeader.setVersion(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0f);
        this.pclHeader.setFontNumber(this.reader.readUnsignedInt());

        this.pclHeader.setPitch(this.reader.readUnsignedShort());
        this.pclHeader.setxHeight(this.reader.readUnsignedShort());
        this.pclHeader.setStyle(this.reader.readUnsignedShort());
        this.pclHeader.setTypeFamily(this.reader.readUnsignedShort());
        this.pclHeader.setCapHeight(this.reader.readUnsignedShort());
        this.pclHeader.setSymbolSet(this.reader.readUnsignedShort());
        char[] typeFace = new char[16];
        for (int i = 0; i < typeFace.length; i++) {
            typeFace[i] = (char) this.reader.read();
        }
        this.pclHeader.setTypeFace(typeFace);
        char[] characterComplement = new char[8];
        for (int i = 0; i < characterComplement.length; i++) {
            characterComplement[i] = (char) this.reader.read();
        }
        this.pclHeader.setCharacterComplement(characterComplement);
        char[] char6 = new char[6];

        for (int i = 0; i < char6.length; i++) {
            char6[i] = (char) this.reader.read();
        }
        this.pclHeader.setFileName(char6);
        this.pclHeader.setStrokeWeight((char) this.reader.read());
        this.pclHeader.setWidthType((char) this.reader.read());
        this.pclHeader.setSerifStyle(this.reader.readUnsignedByte());
        this.pclHeader.setReserved(this.reader.readUnsignedByte());
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));
    }

    public short getVerticalCaretSlopeRise() {
        if (this.vheaTable != null) {
            return this.vheaTable.caretSlopeRise;
        }
        return 0;
    }

    public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public void setSubscriptXSize(short subscriptXSize) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    /**
     * 
     * @param encoding
     * @return TreeMap - containing the character code and glyph id pair based on the
     * encoding passed. returns null if the encoding is not found
     */
    public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
        // Returns the map of the first subtable with the encoding itself, not a copy. cmapTable is
        // used without a null check, so cmap must have been read.
        List<EncodingTable> encodingTables = this.cmapTable.getEncodingTables();
        for (EncodingTable eT : encodingTables) {
            if (eT != null) {
                if (eT.getEncoding() == encoding) {
                    return eT.getCharacterCodeToGlyphId();
                }
            }
        }
        return null;
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setMaxInstructionDefs(int maxInstructionDefs) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setFixedPitch(long fixedPitch) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    public String getDescription() {
        if (this.nameTable != null) {
            for (NameRecord nr : this.nameTable.getNameRecords()) {
                if (nr != null) {
                    if ((nr.getPlatformID() == 0 || nr.getPlatformID() == 3)) {
                        if (nr.nameID == 10) {
                            return nr.getData();
                        }
                    }
                }
            }
        }

        return null;

    }

    /**
     * Holds the header-only data from readGlyfTable with no outline attached; returns null for IDs
     * that were not loaded.
     */
    public GlyphData getGlyphInfo(int glyphID) {
        GlyphData returnVal = null;
        GlyphData glyphData;

        if ((glyphData = this.glyphs.get(glyphID)) != null) {
            returnVal = glyphData;
        }
        return returnVal;
    }

    protected void readFpgmTable(long tableLength, long tableOffsetcount) throws IOException {
        this.reader.seek(tableOffsetcount);
        this.fontProgram = new FontProgramTable();
        // Stores the whole table as unsigned instruction bytes, one entry per byte of length.
        this.fontProgram.setInstructions(new int[(int) tableLength]);
        for (int i = 0; i < (int) tableLength; i++) {
            this.fontProgram.getInstructions()[i] = this.reader.readUnsignedByte();
        }
    }

    /**
	 * Not applicable for True Type font
	 */
    public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public void setType(short type) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
     * Returns 0 without a head table; getAdvanceWidthX divides by this value.
     */
    public int getUnits_per_em() {
        if (this.headTable != null) {
            return this.headTable.getUnitsPerEm();
        }
        return 0;

    }

    public void setNumberOfGlyphs(int NumberOfGlyphs) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    public void setVerticalLineGap(short verticalLineGap) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    public void setMaxCompositeContours(int maxCompositeContours) throws XFEException {

        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    protected void readPrepTable(long tableLength, long tableOffsetcount) throws IOException {
        this.reader.seek(tableOffsetcount);
        this.prepInstructions = new GlyphInstructions();
        // Same layout as the fpgm read, but each byte is fetched with read().
        this.prepInstructions.setInstructions(new int[(int) tableLength]);
        for (int i = 0; i < (int) tableLength; i++) {
            this.prepInstructions.getInstructions()[i] = this.reader.read();
        }
    }

    public void setMinRightSideBearing(short minRightSideBearing) throws XFEException {
        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));
    }

    /**
	 * Converts a 2.14 fixed point value to float.
	 */
    private float toF2Dot14(short value) {
        // The top two bits are the signed integer part and the low 14 bits the fraction. 0x4000
        // gives 1 + 0 = 1.0, 0x2000 gives 0 + 8192/16384 = 0.5, and -16384 (0xC000) gives -1 + 0 =
        // -1.0.
        return (float) ((value >> 14) + (value & 0x3FFF) / 16384.0);
    }

    public short getVerticalCaretOffset() {
        if (this.vheaTable != null) {
            return this.vheaTable.caretOffset;
        }
        return 0;

    }

    public void setAvgCharWidth(short avgCharWidth) throws XFEException {
        throw new XFEException(Messages.getString(_Arrays.i("")));

    }

    protected void readVdmxTable(long tableLength, long tableOffsetcount) {

    }

    /**
     * Reads numOfLongVerMetrics pairs of advance height and top side bearing, then a top side
     * bearing for each remaining glyph. vheaTable is used without a check in the first loop, so
     * vhea must be read first.
     */
    protected void readVmtxTable(long tableLength, long tableOffsetcount) throws IOException {
        this.reader.seek(tableOffsetcount);
        this.verticalMetrics = new VerticalHeader();
        for (int i = 0; i < this.vheaTable.numOfLongVerMetrics; i++) {
            VerticalMetric vMetric = new VerticalMetric();
            vMetric.setAdvanceHeight(this.reader.readUnsignedShort());
            vMetric.setTopSideBearing(this.reader.readShort());
            this.verticalMetrics.getvMetrics().add(vMetric);
        }
        if (this.maxProfile != null && this.vheaTable != null) {
            this.verticalMetrics.setTopSideBearing(new short[this.maxProfile.getNumOfGlyphs() - this.vheaTable.getNumOfLongVerMetrics()]);
            for (int i = 0; i < (this.maxProfile.getNumOfGlyphs() - this.vheaTable.getNumOfLongVerMetrics()); i++) {
                this.verticalMetrics.getTopSideBearing()[i] = this.reader.readShort();
            }
        }
    }

    public void setUnits_per_em(int units_per_em) throws XFEException {

        throw new XFEException(Messages.getString(IllegalFormatException_.i("")));

    }

    public short getBBox_yMax() {
        if (this.headTable != null) {
            return this.headTable.getyMax();
        }
        return 0;

    }

    protected void readGaspTable(long tableLength, long tableOffsetcount) throws IOException {

        // Each range is a maximum ppem followed by its behavior flags, numRanges of them in table
        // order.
        this.reader.seek(tableOffsetcount);
        this.gaspTable = new GaspTable();

        this.gaspTable.setVersion(this.reader.readUnsignedShort());
        this.gaspTable.setNumRanges(this.reader.readUnsignedShort());
        for (int i = 0; i < this.gaspTable.getNumRanges(); i++) {
            GaspRange gaspRange = new GaspRange();
            gaspRange.setRangeMaxPPEM(this.reader.readUnsignedShort());
            gaspRange.setRangeGaspBehavior(this.reader.readUnsignedShort());

            this.gaspTable.getGaspRange().add(gaspRange);
        }
    }

    public int getTypoLineGap() {
        return this.os2Table.getTypoLineGap();
    }

}
