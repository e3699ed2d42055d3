/*
 * Parses a TrueType (sfnt) font from a CffDataInput reader and exposes its name strings, metrics,
 * character-to-glyph maps, kerning pairs and glyph outlines as Java2D paths. check() reads the
 * table directory and, once it accepts the data, loadTables() sends each table record to a read*
 * method in the order given by tableTags. Several readers need tables read before them: loca needs
 * head, glyf needs maxp and loca, hmtx needs hhea, vmtx needs vhea. The getters read the parsed
 * tables and mostly return zero or null when a table is absent, while every setter throws
 * XFEException, so the handler is read-only. Outlines are decoded on demand by
 * getShapeForGlyphIndex, which moves the shared reader into glyf, scales points by size, dpi and
 * unitsPerEm, and recurses into composite components.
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
* <p>Provides the necessary methods to process TrueType fonts.</p>
*/

class TrueTypeHandler implements ITrueTypeFont {

    private static final String EMPTY_TEXT_1 = "";
    private static final String EMPTY_TEXT_2 = "";
    private static final String EMPTY_TEXT_3 = "";
    private static final String EMPTY_TEXT_4 = "";
    private static final String EMPTY_TEXT_5 = "";
    private static final String EMPTY_TEXT_6 = "";
    private static final String EMPTY_TEXT_7 = "";
    private static final String EMPTY_TEXT_8 = "";
    private static final String EMPTY_TEXT_9 = "";
    private static final String EMPTY_TEXT_10 = "";
    private static final String EMPTY_TEXT_11 = "";
    private static final String EMPTY_TEXT_12 = "";
    private static final String EMPTY_TEXT_13 = "";
    private static final String EMPTY_TEXT_14 = "";
    private static final String EMPTY_TEXT_15 = "";
    private static final String EMPTY_TEXT_16 = "";
    private static final String EMPTY_TEXT_17 = "";
    private static final String EMPTY_TEXT_18 = "";
    private static final String EMPTY_TEXT_19 = "";
    private static final String EMPTY_TEXT_20 = "";
    private static final String EMPTY_TEXT_21 = "";
    private static final String EMPTY_TEXT_22 = "";

    /**
     * Closed by close() when set; parsing itself reads through fontReader.
     */
    private DataInputStream inputStream;
    private RandomAccessFile fontFile;
    /* stream used for parsing */
    private CffDataInput fontReader;
    private static String staticBlankText;
    private static String blankText6 = "";
    /**
     * Tags of the tables loadTables() reads, visited in this array's order; because
     * readIndexToLocation uses head, readGlyphs uses maxp and loca (and post for names),
     * readHorizontalMetrics uses hhea and readVerticalMetrics uses vhea, reordering entries
     * changes what those readers find already loaded.
     */
    private String[] tableTags = {
            "", "", "", "", blankText6, staticBlankText, "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", ""
    };

    static {
        staticBlankText = "";
    }

    /// table directory data
    private TableDirectory tableDirectory;
    /// TrueType fonts specific tables
    private HeadTable fontHeader;
    /**
     * Parsed name records; every name getter scans this list for the first Unicode- or
     * Windows-platform record with a given name ID.
     */
    private NameTableHeader nameTable;
    private MaxpTable maxProfile;
    /**
     * Per-glyph offsets into glyf; an entry of Long.MAX_VALUE marks a glyph with no outline data,
     * as set by readIndexToLocation, and outline readers return early for it.
     */
    private LocaTable indexToLocation;
    private ControlValueTable controlValueTable;
    /**
     * Encoding subtables with their code-to-glyph maps; getGlyphID, getGlyphIdDict and
     * getSupportedEncodings all walk its subtable list in directory order.
     */
    private CmapTable cmapTable;
    /**
     * Supplies numberOfHMetrics, which readHorizontalMetrics reads before anything else, so hhea
     * must be loaded before hmtx.
     */
    private HorizontalHeader horizontalHeader;
    /** It stores the horizontalWidths of glyphs */
    private HorizontalMetricsTable horizontalMetrics;
    /** It stores the verticalWidths of glyphs */
    private VerticalMetrics verticalMetrics;
    /**
     * Source of glyph names for outline and glyph-info lookups; a missing table, a missing name
     * array or too few names all lead to synthetic names built from the glyph index.
     */
    private PostTable postTable;
    /**
     * OS/2 metrics; most OS/2 getters test it for null, but getTypoAscender, getTypoDescender and
     * getTypoLineGap read it directly and need it loaded.
     */
    private FontDescriptor os2Table;
    private Instructions fontProgram;

    /** Vertical header table. *
     */
    private VerticalHeader verticalHeader;

    /**
     * Holds the LTSH per-glyph pixel thresholds filled by readLinearThreshold.
     */
    private DeviceMetricsTable linearThreshold;
    /**
     * Holds the prep bytecode filled by readControlProgram.
     */
    private InstructionHolder controlProgram;
    private PcltTable pclTable;
    /// TrueType optional tables
    private GaspTable gaspTable;

    /** An array of device metrics for horizontal text.
     * When using outline fonts, glyph outlines must be scaled to a particular pixel size,
     * in order to grid-fit them. When they are rendered to a pixel size that is nearly or
     * exactly a multiple of 8 pixels, serious funkiness ensues. Optionally including a
     * device metrics data table suppresses this phenomenon.
     * If present, this table contains integer widths for each glyph in the typeface at
     * particular pixel sizes. This table must be present if direct hinting of the widths
     * is desired.  This is because there is no way for a typical program to derive
     * grid-fitted widths that are guaranteed to match those in the 'hdmx' table.
     */
    private HdmxTable hdmxTable;

    /** The Kerning table. */
    private KernTable2 kernTable;

    /** controls parsing flow for simple glyph */
    private SimpleGlyph simpleGlyph;
    /**
     * Reset at the start of each composite glyph read; the composite's finished path is assembled
     * in a local holder inside getShapeForGlyphIndex and returned through GlyphInfo2.
     */
    private CompositeTrueTypeGlyphs compositeGlyphPath;
/** Specifies the type of font */
    public FontType typeOfFont;

    private int reservedInt;
    /**
     * Component offset in font units, parked between reading a composite component's arguments and
     * transforming its finished path; getShapeForGlyphIndex zeroes both offsets after every
     * component.
     */
    private int compositeOffsetX = 0;
    private int compositeOffsetY;

    /**
     * Property getters found by reflection, filtered and sorted by getPropertyCount();
     * getPropertyInfo indexes into it and builds it lazily when it is still null.
     */
    private Method[] declaredMethods;

    /**
     * The same filtered, sorted getters as declaredMethods; close() drops the array.
     */
    private Method[] sortedMethods;

    /**
     * Absolute position of the glyf table, recorded by readGlyphs; every outline and glyph-info
     * read seeks to this plus a loca offset, so glyf must be loaded before outlines are requested.
     */
    private long glyfTableOffset;

    private Hashtable cacheTable;
    /**
     * Start of this font inside the reader's data, set by check(); the table directory is read
     * from this position.
     */
    long fontOffset;

    // map of glyph id and glyph names
    TreeMap<Integer, String> glyphNameMap;

    /**
     * Creates the empty collections, the standard glyph name table used by post format 2 and the
     * three platform encoding maps; the type starts as TrueType before any data has been read, and
     * check() sets it again when it accepts a font.
     */
    public TrueTypeHandler() {
        super();
        compositeOffsetY = 0;
        fontOffset = 0L;
        glyphNameMap = new TreeMap<Integer, String>();
        // Standard glyph names, addressed by post-table name indices below 258 in readPostTable.
        standardGlyphNames = new String[]{IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""), "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), FormatterClosedException_.d(""),
                IllegalFormatException_.d(""), "", "", "", FormatterClosedException_.d(""), "", "", "", "",
                "", "", "", "", "", IllegalFormatException_.d(""), FormatterClosedException_.d(""), "",
                IllegalFormatException_.d(""), "", FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                "", "", FormatterClosedException_.d(""), "", IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""), "",
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d(""), IllegalFormatException_.d(""),
                FormatterClosedException_.d("")};
        // The three maps translate a cmap or name record's encoding ID into an EncodingType for
        // Unicode (platform 0), Macintosh (1) and Windows (3) records; their entries come from the
        // closure classes, which receive this handler.
        unicodeEncodings = new TrueTypeHandlerClosure4(this);
        macEncodings = new TrueTypeHandlerClosure(this);
        windowsEncodings = new TrueTypeHandlerClosure2(this);
        // Filled by readGlyphs with one header-only entry per glyph index; getGlyphID(String),
        // getGlyphName and getGlyphInfo read it.
        glyphInfoMap = new TreeMap<Integer, GlyphInfo2>();
        // Kerning pairs from every format 0 kern subtable, appended in file order by readKernTable
        // and scanned by getKern.
        kernPairs = new LinkedList<KerningPair2>();
        // Emptied and refilled by each getSupportedEncodings call; the same list object is handed
        // out every time.
        supportedEncodings = new LinkedList<EncodingType>();
        typeOfFont = FontType.TrueType;
    }

    /**
     * Describes the paramID-th property getter: the method table is built on first use by
     * getPropertyCount, then the getter is invoked on this handler with no arguments and its
     * trimmed name keys both the description and the message lookups. paramID must lie in 0 to
     * getPropertyCount()-1, otherwise the array access throws ArrayIndexOutOfBoundsException;
     * reflection failures are rewrapped as XFEException.
     */
    public FontPropertyInfo getPropertyInfo(int paramID) throws XFEException {        
    	// Builds the filtered, sorted method table that paramID indexes; later calls reuse it
    	// until close() drops it.
    	if(declaredMethods == null)
    		getPropertyCount();
    	       
        Method m = declaredMethods[paramID];
        FontPropertyInfo fpinfo;
        try {
            // A getter that throws is reported by Method.invoke as InvocationTargetException,
            // which the third catch turns into XFEException.
            fpinfo = new FontPropertyInfo(DescriptionResources.getString(m.getName().trim()), 
                    m.getReturnType(), m.invoke(this, (Object[]) null), Messages.getString(m.getName().trim()));
        } catch (IllegalArgumentException e) {
            throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
        } catch (IllegalAccessException e) {
            throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
        } catch (InvocationTargetException e) {
            throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
        }

        return fpinfo;
    }

    /**
     * Loads a class by name, keeps its declared methods whose names start with a fixed prefix,
     * sorts them with TrueTypeHandlerClosure5 and stores the result in both sortedMethods and
     * declaredMethods, returning the count. Each call rebuilds both arrays, so an index passed to
     * getPropertyInfo means the same getter only while the comparator and the method set stay
     * unchanged.
     */
    public int getPropertyCount() throws XFEException {
    	List<Method> methodList = new ArrayList<Method>();
        List<Method> prefixRemovedMethodList = new ArrayList<Method>();
        try {
            Class objClass = Class.forName("");
            this.declaredMethods = objClass.getDeclaredMethods();
        } catch (SecurityException e) {
            throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
        } catch (ClassNotFoundException e) {
            throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
        }

        // Filtering works on a list copy of the reflected array because that array field is
        // replaced further down.
        methodList.addAll(Arrays.asList(this.declaredMethods));
        int i = 0;
        for (; i < methodList.size(); ++i) {
            Method tempMethod = methodList.get(i);
            if (tempMethod.getName().startsWith(FormatterClosedException_.d(""))) {
                prefixRemovedMethodList.add(tempMethod);
            }

        }

        // Sorting comes before both arrays are filled, so property indexes follow the comparator
        // rather than the reflection order, which the JVM leaves unspecified.
        Collections.sort(prefixRemovedMethodList, new TrueTypeHandlerClosure5(this));
        sortedMethods = new Method[prefixRemovedMethodList.size()];
        int h = 0;
        for (; h < sortedMethods.length; ++h) {
            sortedMethods[h] = prefixRemovedMethodList.get(h);

        }

        // From here declaredMethods holds only the filtered, sorted getters, which is the layout
        // getPropertyInfo indexes into.
        this.declaredMethods = null;
        this.declaredMethods = new Method[prefixRemovedMethodList.size()];
        int j = 0;
        for (; j < prefixRemovedMethodList.size(); ++j) {
            this.declaredMethods[j] = prefixRemovedMethodList.get(j);

        }

        return this.declaredMethods.length;
    }

    /**
     * Returns the text of the first name record, in record order, with name ID 5 (version string)
     * on the Unicode (0) or Windows (3) platform; Macintosh and other platforms are skipped, and
     * null means no name table or no such record.
     */
    public String getVersion() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 5) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search as getVersion for name ID 8, the manufacturer name.
     */
    public String getManufacturer() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 8) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 6, the PostScript name.
     */
    public String getPostscriptName() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 6) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 1, the family name, comparing the platformID field directly.
     */
    public String getFontFamilyName() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.platformID == 0 || rec.platformID == 3)) {
                    if (rec.nameID == 1) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 2, the subfamily (style) name.
     */
    public String getFontSubFamilyName() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.platformID == 0 || rec.platformID == 3)) {
                    if (rec.nameID == 2) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 4, the full font name.
     */
    public String getFullFontName() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.getNameID() == 4) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 3, the unique font identifier.
     */
    public String getUniqueFontIdentifier() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.platformID == 0 || rec.platformID == 3)) {
                    if (rec.nameID == 3) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 18, the compatible full name; since only platforms 0 and 3 are
     * examined, records for this ID stored only on other platforms give null.
     */
    public String getCompatibleFullName() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 18) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 10, the description.
     */
    public String getDescription() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 10) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    public String getCopyrightNotice() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.platformID == 0 || rec.platformID == 3)) {
                    if (rec.nameID == 0) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 7, the trademark.
     */
    public String getTrademark() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 7) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 14, the license info URL.
     */
    public String getLicenseInfoURL() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 14) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 11, the vendor URL.
     */
    public String getVendorURL() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 11) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 12, the designer URL.
     */
    public String getDesignerURL() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 12) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 9, the designer.
     */
    public String getDesigner() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 9) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 13, the license description.
     */
    public String getLicenseDescription() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 13) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 19, the sample text.
     */
    public String getSampleText() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 19) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 16, the preferred (typographic) family.
     */
    public String getPreferredFamily() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 16) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for name ID 17, the preferred (typographic) subfamily.
     */
    public String getPreferredSubFamily() {
        if (nameTable != null) {
            Iterator it = nameTable.getNameRecords().iterator();
            while (it.hasNext()) {
                NameRecord rec = (NameRecord) it.next();
                if (rec != null && (rec.getPlatformID() == 0 || rec.getPlatformID() == 3)) {
                    if (rec.nameID == 17) {
                        return rec.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns {xMin, yMin, xMax, yMax} from head in font units, or four zeros when head was not
     * read; a new array is built on each call.
     */
    public int[] getBBox() {
        if (fontHeader != null) {
            int[] bbox = {
                    fontHeader.getxMin(), fontHeader.getyMin(), fontHeader.getxMax(), fontHeader.getyMax()
            };

            return bbox;
        } else {
            int[] bbox = {
                    0, 0, 0, 0
            };

            return bbox;
        }
    }

    /**
     * One bounding-box edge from head in font units; zero without a head table, as with the three
     * edge getters that follow.
     */
    public short getBBox_xMin() {
        if (fontHeader != null) {
            return fontHeader.getxMin();
        }

        return 0;
    }

    public short getBBox_yMax() {
        if (fontHeader != null) {
            return fontHeader.getyMax();
        }

        return 0;
    }

    public short getBBox_xMax() {
        if (fontHeader != null) {
            return fontHeader.getxMax();
        }

        return 0;
    }

    public short getBBox_yMin() {
        if (fontHeader != null) {
            return fontHeader.getyMin();
        }

        return 0;
    }

    /**
     * Italic angle as combined by readPostTable from the two halves of the post field; 0.0 without
     * a post table.
     */
    public double getItalicAngle() {
        if (postTable != null) {
            return postTable.getItalicAngle();
        }

        return 0.0;
    }

    /**
     * Underline position and thickness are in font units, read from post; both getters return 0
     * without post.
     */
    public short getUnderlinePosition() {
        if (postTable != null) {
            return postTable.getUnderlinePosition();
        }

        return 0;
    }

    public short getUnderlineThickness() {
        if (postTable != null) {
            return postTable.getUnderlineThickness();
        }

        return 0;
    }

    /**
     * maxp limits; this getter and the maxp getters after it return 0 when maxp was not read.
     */
    public int getMaxPoints() {
        if (maxProfile != null) {
            return maxProfile.getMaxPoints();
        }

        return 0;
    }

    public int getMaxContours() {
        if (maxProfile != null) {
            return maxProfile.getMaxContours();
        }

        return 0;
    }

    public int getMaxCompositePoints() {
        if (maxProfile != null) {
            return maxProfile.getMaxCompositePoints();
        }

        return 0;
    }

    public int getMaxCompositeContours() {
        if (maxProfile != null) {
            return maxProfile.getMaxCompositeContours();
        }

        return 0;
    }

    public int getMaxZones() {
        if (maxProfile != null) {
            return maxProfile.getMaxZones();
        }

        return 0;
    }

    public int getMaxTwilightPoints() {
        if (maxProfile != null) {
            return maxProfile.getMaxTwilightPoints();
        }

        return 0;
    }

    public int getMaxStorage() {
        if (maxProfile != null) {
            return maxProfile.getMaxStorage();
        }

        return 0;
    }

    public int getMaxFunctionDefs() {
        if (maxProfile != null) {
            return maxProfile.getMaxFunctionDefs();
        }

        return 0;
    }

    public int getMaxInstructionDefs() {
        if (maxProfile != null) {
            return maxProfile.getMaxInstructionDefs();
        }

        return 0;
    }

    public int getMaxStackElements() {
        if (maxProfile != null) {
            return maxProfile.getMaxStackElements();
        }

        return 0;
    }

    public int getMaxSizeOfInstructions() {
        if (maxProfile != null) {
            return maxProfile.getMaxSizeOfInstructions();
        }

        return 0;
    }

    public int getMaxComponentElements() {
        if (maxProfile != null) {
            return maxProfile.getMaxComponentElements();
        }

        return 0;
    }

    public int getMaxComponentDepth() {
        if (maxProfile != null) {
            return maxProfile.getMaxComponentDepth();
        }

        return 0;
    }

    /**
     * Glyph count from maxp; the same value bounds readGlyphs, sizes the trailing bearing arrays
     * of hmtx and vmtx and defines the halves in isInSecondHalf.
     */
    public int getNumberOfGlyphs() {
        if (maxProfile != null) {
            return maxProfile.getNumOfGlyphs();
        }

        return 0;
    }

    /**
     * OS/2 fsType field, kept as a signed short.
     */
    public short getType() {
        if (os2Table != null) {
            return os2Table.getType();
        }

        return 0;
    }

    /**
     * Rebuilds the shared supportedEncodings list from the cmap subtables in directory order and
     * returns that same list object, so a reference obtained earlier is cleared and refilled by
     * the next call. When several subtables carry the same EncodingType it appears more than once;
     * without a cmap the list is empty.
     */
    public List<EncodingType> getSupportedEncodings() {
        supportedEncodings.clear();
        if (cmapTable != null) {
        	Iterator it = cmapTable.getEncodingTables().iterator();
        	while (it.hasNext()) {
        		CmapSubtable cmapSubTable = (CmapSubtable) it.next();
        		supportedEncodings.add(cmapSubTable.encoding);
        	}
        }
        return supportedEncodings;
    }

    /**
     * Returns the code-to-glyph map of the first subtable whose encoding equals encoding, or null
     * when none matches; a parsed cmap is required because cmapTable is dereferenced without a
     * check.
     */
    public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
        Iterator it = cmapTable.getEncodingTables().iterator();
        while (it.hasNext()) {
            CmapSubtable cmapSubTable = (CmapSubtable) it.next();
            if (cmapSubTable != null && cmapSubTable.getEncoding() == encoding) {
                return cmapSubTable.getCharacterCodeToGlyphId();
            }
        }
        return null;
    }

    /**
     * Looks the code up in each subtable whose encoding matches, returning the first hit; glyph 0
     * is returned when nothing matches or no cmap was read. EncodingType.None selects the first
     * supported encoding, which needs at least one cmap subtable, since get(0) on an empty list
     * throws.
     */
    public int getGlyphID(int charCode, EncodingType encoding) throws XFEException {
        if (encoding == EncodingType.None) {
            encoding = getSupportedEncodings().get(0);
        }
        if (cmapTable != null) {
            Iterator it = cmapTable.getEncodingTables().iterator();
            while (it.hasNext()) {
                CmapSubtable cmapSubTable = (CmapSubtable) it.next();
                if (cmapSubTable != null && cmapSubTable.getEncoding() == encoding) {
                    if (cmapSubTable.getCharacterCodeToGlyphId().containsKey(charCode)) {
                        return (Integer) cmapSubTable.getCharacterCodeToGlyphId().get(charCode);
                    }
                    // symbol fonts map single-byte codes into the 0xF000 range
                    if (encoding == EncodingType.Microsoft_Symbol && charCode >= 0 && charCode <= 255) {
                        // Example: code 0x41 becomes 0xF041 (61505) before the second lookup; the
                        // shifted value is also what any later matching subtable in the loop sees.
                        charCode += 61440;
                        if (cmapSubTable.getCharacterCodeToGlyphId().containsKey(charCode)) {
                            return (Integer) cmapSubTable.getCharacterCodeToGlyphId().get(charCode);
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Linear scan of kernPairs for the first pair whose left and right indices equal the
     * arguments; the values compared are the glyph indices stored by readKernTable, so callers
     * pass glyph IDs, and 0 is returned when no pair matches.
     */
    public int getKern(int charCode1, int charCode2) {
        Iterator it = kernPairs.iterator();
        while (it.hasNext()) {
            KerningPair2 kp = (KerningPair2) it.next();
            if (kp != null && kp.getLeftGlyphIndex() == charCode1
                    && kp.getRightGlyphIndex() == charCode2) {
                return kp.getKernValue();
            }
        }
        return 0;
    }

    LinkedList<EncodingType> supportedEncodings;

    LinkedList<KerningPair2> kernPairs;

    private String[] standardGlyphNames;
    HashMap<Integer, EncodingType> unicodeEncodings;
    HashMap<Integer, EncodingType> macEncodings;

    HashMap<Integer, EncodingType> windowsEncodings;
    TreeMap<Integer, GlyphInfo2> glyphInfoMap;

    /**
     * Reads vmtx at absolute offset n: numOfLongVerMetrics (advanceHeight, topSideBearing) pairs,
     * then one bare top side bearing for each remaining glyph. verticalHeader must already be
     * parsed because the first loop reads its count; the trailing array has numGlyphs minus that
     * count entries, e.g. 300 glyphs with 280 long metrics leave 20 bearings, and it is read only
     * when maxp is loaded.
     */
    private void readVerticalMetrics(long length, long n) throws IOException {
        fontReader.seek(n);
        verticalMetrics = new VerticalMetrics();
        int i = 0;
        for (; i < verticalHeader.numOfLongVerMetrics; ++i) {
            VerticalMetrics2 hmetric = new VerticalMetrics2();
            hmetric.setAdvanceHeight(fontReader.readUnsignedShort());
            hmetric.setTopSideBearing(fontReader.readShort());

            verticalMetrics.getvMetrics().add(hmetric);
        }

        if (maxProfile != null && verticalHeader != null) {
            int j = 0;
            verticalMetrics.setTopSideBearing((new short[maxProfile.getNumOfGlyphs()
                                                         - verticalHeader.getNumOfLongVerMetrics()]));
            for (; j < maxProfile.getNumOfGlyphs() - verticalHeader.getNumOfLongVerMetrics(); ++j) {
                verticalMetrics.getTopSideBearing()[j] = fontReader.readShort();
            }
        }
    }

    /**
     * Like every set* method in this class, refuses the change by throwing XFEException; all
     * values come only from the parsed font data.
     */
    public void setFontType(FontType typeOfFont) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setVersion(String version) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setFullFontName(String fullFontName) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setPostscriptName(String postscriptName) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setManufacturer(String manufacturer) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setFontFamilyName(String fontFamilyName) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setFontSubFamilyName(String fontSubFamilyName) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setCompatibleFullName(String compatibleFullName) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setDescription(String description) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setCopyrightNotice(String copyRight) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setTrademark(String trademark) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setVendorURL(String vendorURL) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setDesignerURL(String designerURL) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setDesigner(String designer) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setLicenseDescription(String licenseDescription) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setSampleText(String sampleText) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setPreferredFamily(String preferredFamily) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setPreferredSubFamily(String preferredSubFamily) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    /**
     * Bounding-box values are read-only as well; head is never rewritten by this handler.
     */
    public void setBBox_xMin(short bBox_xMin) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setBBox_yMin(short bBox_yMin) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setBBox_xMax(short bBox_xMax) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setBBox_yMax(short bBox_yMax) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setBBox(int[] bBox) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setFixedPitch(long fixedPitch) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setItalicAngle(double italicAngle) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMaxPoints(int maxPoints) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setMaxContours(int maxContours) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMaxCompositePoints(int maxCompositePoints) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMaxCompositeContours(int maxCompositeContours) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMaxZones(int maxZones) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMaxStorage(int maxStorage) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setMaxInstructionDefs(int maxInstructionDefs) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setMaxStackElements(int maxStackElements) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setMaxSizeOfInstructions(int maxSizeOfInstructions) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMaxComponentElements(int maxComponentElements) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setType(short type) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setAvailableTables(String[] availableTables) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    /**
     * Maps the code through the cmap subtable for enc and returns the glyph outline in pixels for
     * size points at dpi. None picks the first supported encoding, an encoding no subtable
     * provides raises XFEException, and an unmapped code resolves to glyph 0, whose outline is
     * returned. When the static isEnabled() switch is on and the glyph lies in the upper half of
     * the glyph range, a substitute outline drawn from a default AWT font is returned instead of
     * the font's glyph.
     */
    public GeneralPath getOutlineForCharcode(int charCode, float size, int dpi, EncodingType enc) throws IOException, XFEException {
        
        if(enc == EncodingType.None) {
        	enc = getSupportedEncodings().get(0);
        }
        
        GlyphInfo2 gi = new GlyphInfo2();
        int gid = 0;
        boolean isInSecondHalf = false;
        
        /* check if the encoding is supported */
        if(!getSupportedEncodings().contains(enc)) throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
        
    	// Codes missing from the subtable give 0 here, which is then decoded like any other glyph.
    	gid = getGlyphID(charCode, enc);
    	
    	// True for glyph IDs from numGlyphs/2 up to numGlyphs-1; see isInSecondHalf for the exact
    	// bounds.
    	isInSecondHalf = isInSecondHalf(gid);
    	
    	// Substitute outline: a fixed text laid out in a default AWT font at (int) size points,
    	// scaled to half width and 0.3 height, then rotated 270 degrees about the origin.
    	if(XtremeFontEngine.isEnabled() && isInSecondHalf){    		
    		// create a dummy shape to return  	
    		TextLayout textLayout = null;
    		String text = IllegalFormatException_.d("");
    		double scx = 0.5;
    		double scy = 0.3;
    		AffineTransform at = AffineTransform.getScaleInstance(scx, scy);
    		// The int cast truncates fractional sizes, e.g. 10.5 points becomes 10.
    		Font dflt_font = new Font(FormatterClosedException_.d(""), Font.PLAIN, (int) size);

    		Font f = dflt_font.deriveFont(at);

    		// Identity transform with antialiasing and fractional metrics on, so the outline does
    		// not depend on any device.
    		FontRenderContext frc = new FontRenderContext(
    				new AffineTransform(), true, true);

    		textLayout = new TextLayout(text, f, frc);

    		// getOutline(null) applies no extra transform; the cast expects the returned Shape to
    		// be a GeneralPath.
    		GeneralPath gp = (GeneralPath) textLayout.getOutline(null);
    		
        	// rotate the text
        	AffineTransform rotationAT  = AffineTransform.getRotateInstance(Math.toRadians(270));
        	GeneralPath transformedPath = (GeneralPath) gp.createTransformedShape(rotationAT);
    		
    		return transformedPath; 
    	}

    	// Shared outline decoder; composite glyphs are resolved inside it, with the cycle guard
    	// started empty.
    	gi = getShapeForGlyphIndex(gid, size, dpi);
    		
    	GlyphInfo2 glyphInfo = gi;
        if (glyphInfo != null) {
            return gi.getShape();
        }

        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    /**
     * Public entry to outline decoding; begins with an empty ancestor list so that composite
     * references back to an ancestor are detected.
     */
    public GlyphInfo2 getShapeForGlyphIndex(int gid,
            float size, int dpi) throws IOException, XFEException {
        return getShapeForGlyphIndex(gid, size, dpi, new ArrayList<Integer>());
    }

    /**
     * Decodes glyph gid from glyf into a GeneralPath scaled to pixels with y flipped for Java2D.
     * Simple glyphs (non-negative contour count) are decoded point by point; composites read each
     * component record, recurse for the component, transform its path and append it. parentGlyphs
     * holds the chain of composites being expanded; a gid already in it, a gid outside loca, dpi
     * below 10 or a missing loca table raise XFEException. The shared fontReader is left at an
     * arbitrary position.
     */
    private GlyphInfo2 getShapeForGlyphIndex(int gid,
            float size, int dpi, List<Integer> parentGlyphs) throws IOException, XFEException {
        // Collects the composite's component paths; for simple glyphs it is created but not
        // returned.
        CompositeTrueTypeGlyphs compositeShape = new CompositeTrueTypeGlyphs();
        compositeShape.setPath(new GeneralPath());
        if (dpi < 10) {
            throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
        }
        // A gid already on the ancestor chain means a composite refers to itself directly or
        // through other components; stopping here ends what would be endless recursion.
        if (indexToLocation == null || gid < 0 || gid >= indexToLocation.getOffsets().length
                || parentGlyphs.contains(Integer.valueOf(gid))) {
            throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
        }
        /* font size in pixels at the given resolution */
        float scaledSize = size * dpi / 72.0F;
        // scaledSize is the em size in pixels: 12 points at 96 dpi gives 12 * 96 / 72 = 16, so one
        // font unit becomes 16 / unitsPerEm pixels.
        GlyphInfo2 gi = new GlyphInfo2();
        gi.setId(gid);
        // The loca offset is relative to the start of glyf, not to the file.
        gi.setOffset(indexToLocation.getOffsets()[gid]);
        long glyphOffset = gi.getOffset();

        // Names come from post when it exists; a short or missing name array lands in the catch
        // and gets a synthetic name with the gid appended.
        if (postTable != null) {
            try {
                gi.setName(postTable.getGlyphNames()[gid]);
            } catch (Exception e) {
                gi.setName(IllegalFormatException_.d("") + Integer.toString(gid));
            }
        } else {
            gi.setName(FormatterClosedException_.d("") + Integer.toString(gid));
        }

        // Long.MAX_VALUE marks a zero-length glyph (see readIndexToLocation), such as a space; it
        // has no header to read, so the info is returned without a shape being set here.
        if (gi.getOffset() == Long.MAX_VALUE) {
            return gi;
        }

        // Glyph header: numberOfContours, then xMin, yMin, xMax, yMax, five signed 16-bit values,
        // 10 bytes in all.
        fontReader.seek(glyfTableOffset + glyphOffset);
        gi.setNumberOfContours(fontReader.readShort());
        gi.setxMin(fontReader.readShort());
        gi.setyMin(fontReader.readShort());
        gi.setxMax(fontReader.readShort());
        gi.setyMax(fontReader.readShort());

        // A non-negative contour count means a simple glyph; a negative one means a composite,
        // handled after this block.
        if (gi.getNumberOfContours() >= 0) {
            gi.setComposite(false);
            // Kept in the shared simpleGlyph field, so each decode overwrites the previous glyph's
            // point data.
            this.simpleGlyph = new SimpleGlyph();

            /* bit positions of the simple glyph flags */
            int onCurveBit = 0;
            int xShortBit = 1;
            int yShortBit = 2;
            int repeatBit = 3;
            int xSameBit = 4;
            int ySameBit = 5;
            // Bits 4 and 5 carry two meanings: with the matching short bit set they give the sign
            // of a one-byte delta, otherwise they mean the coordinate repeats the previous one.
            int xPositiveBit = 4;
            int yPositiveBit = 5;

            /* read endPtcIndex array */
            this.simpleGlyph.setEndPtsOfContours(new int[gi.getNumberOfContours()]);

            // endPtsOfContours holds the index of each contour's last point; e.g. {3, 7} means
            // points 0-3 form the first contour and 4-7 the second.
            for (int i = 0; i < this.simpleGlyph.getEndPtsOfContours().length; ++i) {
                this.simpleGlyph.getEndPtsOfContours()[i] = fontReader.readUnsignedShort();
            }

            // The hinting instructions are stored but not run anywhere in this class; reading them
            // puts the stream at the flag bytes.
            this.simpleGlyph.setInstructionLength(fontReader.readUnsignedShort());

            /*
             *  read instruction for glyph
             */
            this.simpleGlyph.setInstructions(new int[this.simpleGlyph.getInstructionLength()]);

            for (int i = 0; i < this.simpleGlyph.getInstructions().length; ++i) {
                this.simpleGlyph.getInstructions()[i] = fontReader.readUnsignedByte();
            }

            // Point count is the last end index plus one; zero contours give zero points and an
            // empty path.
            int terminalEndPtcIndex = 0;

            if (this.simpleGlyph.getEndPtsOfContours().length != 0) {
                terminalEndPtcIndex = this.simpleGlyph.getEndPtsOfContours()[this.simpleGlyph.getEndPtsOfContours().length - 1] + 1;
            }

            this.simpleGlyph.setFlags(new int[terminalEndPtcIndex]);
            this.simpleGlyph.setXCoordinates(new float[terminalEndPtcIndex]);
            this.simpleGlyph.setYCoordinates(new float[terminalEndPtcIndex]);

            this.simpleGlyph.setOnCurve(new boolean[terminalEndPtcIndex]);

            // currentTimes counts how many more points reuse currentFlag.
            int currentTimes = 0;

            int currentFlag = 0;

            // Flags are run-length coded: a flag with the repeat bit set is followed by a count
            // byte, and that flag is reused for that many following points. Example: bytes 0x09,
            // 0x02 give three points with flag 0x09, after which the next byte is read as a fresh
            // flag.
            for (int resultX = 0; resultX < terminalEndPtcIndex; ++resultX) {
                if (currentTimes > 0) {
                    --currentTimes;
                    // The byte cast keeps the low 8 bits, so bits 0 to 5 tested later are
                    // unchanged.
                    this.simpleGlyph.getFlags()[resultX] =
                        (byte) currentFlag;
                } else {
                    this.simpleGlyph.getFlags()[resultX] =
                    	fontReader.readUnsignedByte();
                    if (flagBit(simpleGlyph.getFlags()[resultX], repeatBit)) {
                        currentTimes =
                        	fontReader.readUnsignedByte();
                        currentFlag = simpleGlyph.getFlags()[resultX];
                    }
                }

                checkZeroBit(
                        this.simpleGlyph.getFlags()[resultX], 6,
                        IllegalFormatException_.d(""));

                checkZeroBit(
                        this.simpleGlyph.getFlags()[resultX], 7,
                        FormatterClosedException_.d(""));

                // Bit 0 decides whether the point is on the curve or a quadratic control point.
                this.simpleGlyph.getOnCurve()[resultX] = flagBit(this.simpleGlyph.getFlags()[resultX], onCurveBit);
            }

            // Coordinates are deltas from the previous point, starting from 0; all x values are
            // stored in the file before all y values, so the two loops must run in this order.
            float x = 0.0F;

            for (int resultX = 0; resultX < terminalEndPtcIndex; ++resultX) {
                // Example: flag 0x13 (bits 0, 1, 4) reads one unsigned byte and adds it; 0x03
                // reads one and subtracts it; 0x11 repeats the previous x; 0x01 reads a signed
                // 16-bit delta.
                if (flagBit(this.simpleGlyph.getFlags()[resultX], xShortBit)) {
                    if (flagBit(this.simpleGlyph.getFlags()[resultX], xPositiveBit)) {
                        this.simpleGlyph.getXCoordinates()[resultX] = x +
                                fontReader.readUnsignedByte();
                    } else {
                        this.simpleGlyph.getXCoordinates()[resultX] = x -
                                fontReader.readUnsignedByte();
                    }
                } else if (flagBit(this.simpleGlyph.getFlags()[resultX], xSameBit)) {
                    this.simpleGlyph.getXCoordinates()[resultX] = x;
                } else {
                    this.simpleGlyph.getXCoordinates()[resultX] = x +
                    	fontReader.readShort();
                }

                x = this.simpleGlyph.getXCoordinates()[resultX];
            }

            float y = 0.0F;

            // Same decoding for y, using bit 2 for the short form and bit 5 for sign or repeat.
            for (int resultX = 0; resultX < terminalEndPtcIndex; ++resultX) {
                if (flagBit(this.simpleGlyph.getFlags()[resultX], yShortBit)) {
                    if (flagBit(this.simpleGlyph.getFlags()[resultX], yPositiveBit)) {
                        this.simpleGlyph.getYCoordinates()[resultX] = y +
                                fontReader.readUnsignedByte();
                    } else {
                        this.simpleGlyph.getYCoordinates()[resultX] = y -
                                fontReader.readUnsignedByte();
                    }
                } else if (flagBit(this.simpleGlyph.getFlags()[resultX], ySameBit)) {
                    this.simpleGlyph.getYCoordinates()[resultX] = y;
                } else {
                    this.simpleGlyph.getYCoordinates()[resultX] = y +
                    	fontReader.readShort();
                }

                y = this.simpleGlyph.getYCoordinates()[resultX];
            }

            /* scaling x and y */
            for (int i = 0; i < terminalEndPtcIndex; ++i) {
                // Font units to pixels: x * scaledSize / unitsPerEm, e.g. 1024 units at 16 px with
                // 2048 units per em is 8 px; y is negated because glyph y grows upward while
                // Java2D y grows downward.
                this.simpleGlyph.getXCoordinates()[i] =
                    this.simpleGlyph.getXCoordinates()[i] * scaledSize /
                    this.fontHeader.getUnitsPerEm();
                this.simpleGlyph.getYCoordinates()[i] =
                    -(this.simpleGlyph.getYCoordinates()[i] * scaledSize /
                        this.fontHeader.getUnitsPerEm());
            }

            this.simpleGlyph.setPath(new GeneralPath());

            int resultX = 0;
            // All contours go into this one path; each begins with moveTo, so they remain separate
            // subpaths.
            GeneralPath currentPath = new GeneralPath();

            // resultX walks the points across contours; after the inner loop it stands on the
            // first point of the next contour.
            for (int contour = 0; contour < this.simpleGlyph.getEndPtsOfContours().length; ++contour) {
                int ptsIndex = resultX;
                float endX = 0.0F;
                float endY = 0.0F;
                // The first point of each contour becomes the start; endX and endY always hold the
                // last point the path has reached.
                currentPath.moveTo(this.simpleGlyph.getXCoordinates()[resultX++], this.simpleGlyph.getYCoordinates()
                    [ptsIndex]);

                endX = this.simpleGlyph.getXCoordinates()[ptsIndex];
                endY = this.simpleGlyph.getYCoordinates()[ptsIndex];

                // onCurv records whether the previous point was on the curve; the first point is
                // treated as on-curve.
                boolean onCurv = true;

                for (; resultX <= this.simpleGlyph.getEndPtsOfContours()[contour]; ++resultX) {
                    // An on-curve point after an on-curve point gives a straight segment; after an
                    // off-curve point it ends a cubic whose control points are the last reached
                    // point and that off-curve point.
                    if (this.simpleGlyph.getOnCurve()[resultX]) {
                        if (onCurv) {
                            currentPath.lineTo(this.simpleGlyph.getXCoordinates()[resultX],
                                this.simpleGlyph.getYCoordinates()[resultX]);
                            endX = this.simpleGlyph.getXCoordinates()[resultX];
                            endY = this.simpleGlyph.getYCoordinates()[resultX];
                        } else {
                            currentPath.curveTo(endX, endY, this.simpleGlyph.getXCoordinates()[resultX - 1],
                                this.simpleGlyph.getYCoordinates()[resultX - 1],
                                this.simpleGlyph.getXCoordinates()[resultX],
                                this.simpleGlyph.getYCoordinates()[resultX]);
                            endX = this.simpleGlyph.getXCoordinates()[resultX];
                            endY = this.simpleGlyph.getYCoordinates()[resultX];
                        }

                        onCurv = true;
                    } else {
                        // Two off-curve points in a row imply an on-curve point halfway between
                        // them; the curve runs to that midpoint and the current point becomes the
                        // next control. Example: off (0,0) then off (10,4) gives the implied point
                        // (5,2).
                        if (!onCurv) {
                            float onX = this.simpleGlyph.getXCoordinates()[resultX - 1];
                            float onY = this.simpleGlyph.getYCoordinates()[resultX - 1];
                            float midX = (float) ((onX + this.simpleGlyph.getXCoordinates()[resultX]) / 2.0);
                            float midY = (float) ((onY + this.simpleGlyph.getYCoordinates()[resultX]) / 2.0);

                            currentPath.curveTo(endX, endY, onX, onY, midX, midY);
                            endX = midX;
                            endY = midY;
                        }

                        onCurv = false;
                    }
                }

                // Closing the contour: when the last point is off-curve, a curve runs back to the
                // first point with the midpoint of the last two points and the last point as
                // controls; otherwise closePath is added only when the last point differs from the
                // first.
                if (!this.simpleGlyph.getOnCurve()[resultX - 1]) {
                    float cx = (float) ((this.simpleGlyph.getXCoordinates()[resultX - 2] +
                                this.simpleGlyph.getXCoordinates()[resultX - 1]) / 2.0);

                    float cy = (float) ((this.simpleGlyph.getYCoordinates()[resultX - 2] +
                                this.simpleGlyph.getYCoordinates()[resultX - 1]) / 2.0);

                    currentPath.curveTo(cx, cy, this.simpleGlyph.getXCoordinates()[resultX - 1],
                        this.simpleGlyph.getYCoordinates()[resultX - 1],
                        this.simpleGlyph.getXCoordinates()[ptsIndex],
                        this.simpleGlyph.getYCoordinates()[ptsIndex]);
                } else if (this.simpleGlyph.getXCoordinates()[resultX - 1] !=
                            this.simpleGlyph.getXCoordinates()[ptsIndex]
                        || this.simpleGlyph.getYCoordinates()[resultX - 1] !=
                            this.simpleGlyph.getYCoordinates()[ptsIndex]) {
                    currentPath.closePath();
                }
            }

            // Simple glyphs return here; the composite section below is reached only for negative
            // contour counts.
            gi.setShape(currentPath);
            return gi;
        }

        // Composite glyph: the reader is moved past the 10-byte header, then component records are
        // read until one lacks the more-components flag.
        gi.setComposite(true);

        /* Read the composite glyph */
        long afterLoadGlyfRecordPosition = gi.getOffset();
        fontReader.seek(glyfTableOffset + afterLoadGlyfRecordPosition);

        // Skips numberOfContours and the bounding box, already stored in gi.
        fontReader.readBytes(10);
        this.compositeGlyphPath = new CompositeTrueTypeGlyphs();

        /* bit positions of the component flags */
        int wordArgsBit = 0;
        // Component flag bits: 0 word-sized arguments, 1 arguments are x/y offsets rather than
        // point numbers, 3 one uniform scale, 6 separate x and y scales, 7 a 2x2 matrix, 5 more
        // components follow.
        int argsAreXyValuesBit = 1;
        int haveScaleBit = 3;
        int xyScaleBit = 6;
        int twoByTwoBit = 7;
        int moreComponentsBit = 5;

        /* parse for each component */
        int tempCount = 0;
        boolean anotherComponentExists = true;
        compositeGlyphPath.setPath(new GeneralPath());
        // Pushing this gid before recursing lets any nested reference back to it be rejected; it
        // is popped after the last component.
        parentGlyphs.add(Integer.valueOf(gid));
        while (anotherComponentExists) {
            tempCount++;

            // Each record holds flags, a glyph index and two arguments, optionally followed by a
            // scale or matrix.
            int componentFlags = fontReader.readUnsignedShort();

            anotherComponentExists = flagBit(componentFlags, moreComponentsBit);

            int glyphIndex1 =
                fontReader.readUnsignedShort();

            int arg1 = 0;
            int arg2 = 0;
            // Arguments are signed 16-bit words when bit 0 is set, otherwise single bytes read
            // with readByte.
            if (flagBit(componentFlags, wordArgsBit)) {
                arg1 = fontReader.readShort();
                arg2 = fontReader.readShort();
            } else {
                arg1 = fontReader.readByte();
                arg2 = fontReader.readByte();
            }

            float a = 0.0F;
            float b = 0.0F;
            float c = 0.0F;
            float d = 0.0F;
            float dw = 0.0F;
            float dz = 0.0F;

            // Scale values are F2Dot14; the branches are exclusive, tested in the order uniform,
            // x/y, 2x2, so at most one form is read. Without any of them the component is placed
            // unscaled.
            if (flagBit(componentFlags, haveScaleBit)) {
                a = d = f2Dot14ToFloat(fontReader.readShort());
                c = 0.0F;
                b = 0.0F;
            } else if (flagBit(componentFlags, xyScaleBit)) {
                a = f2Dot14ToFloat(fontReader.readShort());
                d = f2Dot14ToFloat(fontReader.readShort());
                c = 0.0F;
                b = 0.0F;
            } else if (flagBit(componentFlags, twoByTwoBit)) {
                a = f2Dot14ToFloat(fontReader.readShort());
                b = f2Dot14ToFloat(fontReader.readShort());
                c = f2Dot14ToFloat(fontReader.readShort());
                d = f2Dot14ToFloat(fontReader.readShort());
            } else {
                d = 1.0F;
                a = 1.0F;
                c = 0.0F;
                b = 0.0F;
            }

            // The offset scale for each axis is the larger magnitude of its matrix entries,
            // doubled when the two magnitudes are within 33/65536 of each other. Example: a=d=1,
            // b=c=0 gives 1, so offsets are used as read; a=b=0.7071 (a 45-degree rotation) gives
            // 0.7071 * 2 = 1.414.
            float lastScaleX = Math.max(Math.abs(a), Math.abs(b));

            float lastScaleY = Math.max(Math.abs(c), Math.abs(d));

            if (Math.abs(Math.abs(a) - Math.abs(b)) <= 0.0005035400390625) {
                lastScaleX *= 2.0F;
            }

            if (Math.abs(Math.abs(c) - Math.abs(d)) <= 0.0005035400390625) {
                lastScaleY *= 2.0F;
            }

            // Only x/y arguments move the component; point-number arguments leave the offset at
            // zero.
            if (flagBit(componentFlags, argsAreXyValuesBit)) {
                dw = lastScaleX * arg1;

                dz = lastScaleY * arg2;
            } else {
                dz = 0.0F;
                dw = 0.0F;
            }

            GeneralPath translatedPath = new GeneralPath();
            /* store to rollback */
            long rollBackPosition = fontReader.getFilePointer();
            // The recursive call below moves the shared reader, which is why its position was
            // saved just above.
            GlyphInfo2 cgi = new GlyphInfo2();
            // Offsets are truncated to whole font units and parked in the shared fields until the
            // component's path comes back.
            compositeOffsetX += (int) dw;
            compositeOffsetY += (int) dz;
            /* generates shape for component */
            translatedPath = (cgi = getShapeForGlyphIndex(glyphIndex1, size, dpi, parentGlyphs)).getShape();

            // Converted to pixels like point coordinates, with y negated; e.g. an offset of 200
            // units at 16 px and 2048 units per em moves the component 1.5625 px right.
            float offsetXx = compositeOffsetX * scaledSize / this.fontHeader.getUnitsPerEm();

            float offsetYy = -(compositeOffsetY * scaledSize / this.fontHeader.getUnitsPerEm());

            // AffineTransform(m00, m10, m01, m11, m02, m12) receives a, c, b, d, so x' = a*x + b*y
            // + offsetXx and y' = c*x + d*y + offsetYy, applied to the component path that is
            // already in pixels.
            AffineTransform translateX =
                new AffineTransform(a, c, b, d, offsetXx, offsetYy);
            translatedPath.transform(translateX);

            compositeOffsetX = 0;
            compositeOffsetY = 0;
            // append with connect set to false keeps each component's contours as separate
            // subpaths.
            compositeShape.getPath().append(translatedPath, false);
            // Restores the reader to the next component record; setFilePointer puts back the
            // position saved before the recursion.
            fontReader.seek(glyfTableOffset + afterLoadGlyfRecordPosition);
            fontReader.setFilePointer(rollBackPosition);
        }

        // Pops this gid so sibling composites may use the same glyph again.
        parentGlyphs.remove(parentGlyphs.size() - 1);
        gi.setShape(compositeShape.getPath());
        return gi;
    }

    /**
     * Resolves the glyph name through glyphInfoMap and decodes that glyph; an unknown name
     * resolves to glyph 0, whose outline is returned.
     */
    public GeneralPath getOutlineForGlyphName(String gid, float size, int dpi, EncodingType enc) throws IOException, XFEException {
        int glyphID;
        GlyphInfo2 gi = new GlyphInfo2();
        boolean isInSecondHalf = false;
        glyphID = getGlyphID(gid);
        
        isInSecondHalf = isInSecondHalf(glyphID);
    	
    	// Same substitute outline as getOutlineForCharcode for upper-half glyph IDs while the
    	// switch is on.
    	if(XtremeFontEngine.isEnabled() && isInSecondHalf){    		
    		// create a dummy shape to return  	
    		TextLayout textLayout = null;
    		String text = FormatterClosedException_.d("");
    		double scx = 0.5;
    		double scy = 0.3;
    		AffineTransform at = AffineTransform.getScaleInstance(scx, scy);
    		Font dflt_font = new Font(IllegalFormatException_.d(""), Font.PLAIN, (int) size);

    		Font f = dflt_font.deriveFont(at);

    		FontRenderContext frc = new FontRenderContext(
    				new AffineTransform(), true, true);

    		textLayout = new TextLayout(text, f, frc);

    		GeneralPath gp = (GeneralPath) textLayout.getOutline(null);
    		
        	// rotate the text
        	AffineTransform rotationAT  = AffineTransform.getRotateInstance(Math.toRadians(270));
        	GeneralPath transformedPath = (GeneralPath) gp.createTransformedShape(rotationAT);
    		
    		return transformedPath; 
    	}
        
        gi = getShapeForGlyphIndex(glyphID, size, dpi);
        if (gi != null) {
            return gi.getShape();
        }

        return null;
    }

    /**
     * Decodes glyph gid directly, without a cmap lookup; out-of-range gids and dpi below 10 raise
     * XFEException from getShapeForGlyphIndex.
     */
    public GeneralPath getOutlineForGlyphID(int gid, float size, int dpi, EncodingType enc) throws IOException, XFEException {
        
        GlyphInfo2 gi = new GlyphInfo2();
        boolean isInSecondHalf = false;
        isInSecondHalf = isInSecondHalf(gid);
    	
    	if(XtremeFontEngine.isEnabled() && isInSecondHalf){    		
    		// create a dummy shape to return  	
    		TextLayout textLayout = null;
    		String text = FormatterClosedException_.d("");
    		double scx = 0.5;
    		double scy = 0.3;
    		AffineTransform at = AffineTransform.getScaleInstance(scx, scy);
    		Font dflt_font = new Font(IllegalFormatException_.d(""), Font.PLAIN, (int) size);

    		Font f = dflt_font.deriveFont(at);

    		FontRenderContext frc = new FontRenderContext(
    				new AffineTransform(), true, true);

    		textLayout = new TextLayout(text, f, frc);

    		GeneralPath gp = (GeneralPath) textLayout.getOutline(null);
    		
        	// rotate the text
        	AffineTransform rotationAT  = AffineTransform.getRotateInstance(Math.toRadians(270));
        	GeneralPath transformedPath = (GeneralPath) gp.createTransformedShape(rotationAT);
    		
    		return transformedPath; 
    	}
        
    	gi = getShapeForGlyphIndex(gid, size, dpi);
        if (gi != null) {
            return gi.getShape();
        }

        return null;
    }

    /**
     * Returns null; this handler produces no embedding stream.
     */
    public byte[] getStreamforEmbedding(boolean subset, List characterRanges) throws IOException, XFEException {
        return null;
    }

    /**
     * Returns null; no AWT Font is built from this handler.
     */
    public Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection,
            boolean[] isFontInstalledInOS) throws XFEException, IOException {
        return null;
    }

    // all set* methods

    public void setMaxMemType42(long maxMemType42) throws XFEException {
        // Post memory fields are read-only too.
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMinMemType42(long minMemType42) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMaxMemType1(long maxMemType1) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMinMemType1(long minMemType1) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setUnderlinePosition(short underlinePosition) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setUnderlineThickness(short underlineThickness) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setTypoAscender(int typoAscender) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setTypoDescender(int typoDescender) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setTypoLineGap(int typoLineGap) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setWinAscent(int winAscent) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setWinDescent(int winDescent) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setAvgCharWidth(short avgCharWidth) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setWeightClass(int weightClass) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setWidthClass(int widthClass) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setSubscriptXSize(short subscriptXSize) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setSubscriptYSize(short subscriptYSize) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setSubscriptXOffset(short subscriptXOffset) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public short setSuperscriptYSize(short superscriptYSize) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setSuperscriptXOffset(short superscriptXOffset) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setSuperscriptYOffset(short superscriptYOffset) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setStrikeoutSize(short strikeoutSize) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setStrikeoutPosition(short strikeoutPosition) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setFirstCharIndex(int firstCharIndex) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setLastCharIndex(int lastCharIndex) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setHorizontalAscent(short horizontalAscent) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setHorizontalDescent(short horizontalDescent) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setHorizontalLineGap(short horizontalLineGap) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMinLeftSideBearing(short minLeftSideBearing) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMinRightSideBearing(short minRightSideBearing) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setXMaxExtent(short xMaxExtent) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setVerticalAscent(short verticalAscent) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setVerticalDescent(short verticalDescent) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setVerticalLineGap(short verticalLineGap) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setMinTopSideBearing(short minTopSideBearing) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setYMaxExtent(short yMaxExtent) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setHorizontalCaretSlopeRise() throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public void setTableCount(int tableCount) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.d("")));
    }

    public void setNumberOfGlyphs(int NumberOfGlyphs) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    /**
     * Units per em from head; outline scaling and getAdvanceWidthX divide by this value.
     */
    public int getUnits_per_em() {
        if (fontHeader != null) {
            return fontHeader.getUnitsPerEm();
        }

        return 0;
    }

    public void setUnits_per_em(int units_per_em) throws XFEException {
        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.d("")));
    }

    public short getSubscriptXSize() {
        if (os2Table != null) {
            return os2Table.getSubscriptXSize();
        }

        return 0;
    }

    public short getSubscriptYSize() {
        if (os2Table != null) {
            return os2Table.getSubscriptYSize();
        }

        return 0;
    }

    public short getSubscriptXOffset() {
        if (os2Table != null) {
            return os2Table.getSubscriptXOffset();
        }

        return 0;
    }

    public short getSubscriptYOffset() {
        if (os2Table != null) {
            return os2Table.getSubscriptYOffset();
        }

        return 0;
    }

    public short getSuperscriptXSize() {
        if (os2Table != null) {
            return os2Table.getSuperscriptXSize();
        }

        return 0;
    }

    public short getSuperscriptYSize() {
        if (os2Table != null) {
            return os2Table.getSuperscriptYSize();
        }

        return 0;
    }

    public short getSuperscriptXOffset() {
        if (os2Table != null) {
            return os2Table.getSuperscriptXOffset();
        }

        return 0;
    }

    public short getSuperscriptYOffset() {
        if (os2Table != null) {
            return os2Table.getSuperscriptYOffset();
        }

        return 0;
    }

    public short getStrikeoutSize() {
        if (os2Table != null) {
            return os2Table.getStrikeoutSize();
        }

        return 0;
    }

    public short getStrikeoutPosition() {
        if (os2Table != null) {
            return os2Table.getStrikeoutPosition();
        }

        return 0;
    }

    public int getFirstCharIndex() {
        if (os2Table != null) {
            return os2Table.getFirstCharIndex();
        }

        return 0;
    }

    public int getLastCharIndex() {
        if (os2Table != null) {
            return os2Table.getLastCharIndex();
        }

        return 0;
    }

    /**
     * Ascent and descent come from hhea, not from the OS/2 typo or win values.
     */
    public int getAscent() {
        return getHorizontalAscent();
    }

    public int getDescent() {
        return getHorizontalDescent();
    }

    public short getHorizontalAscent() {
        if (horizontalHeader != null) {
            return horizontalHeader.getAscender();
        }

        return 0;
    }

    public short getHorizontalDescent() {
        if (horizontalHeader != null) {
            return horizontalHeader.getDescender();
        }

        return 0;
    }

    public short getHorizontalLineGap() {
        if (horizontalHeader != null) {
            return horizontalHeader.getLineGap();
        }

        return 0;
    }

    public short getAdvanceWidthMax() {
        if (horizontalHeader != null) {
            return horizontalHeader.getAdvanceWidthMax();
        }

        return 0;
    }

    public short getMinLeftSideBearing() {
        if (horizontalHeader != null) {
            return horizontalHeader.getMinLeftSideBearing();
        }

        return 0;
    }

    public short getMinRightSideBearing() {
        if (horizontalHeader != null) {
            return horizontalHeader.getMinRightSideBearing();
        }

        return 0;
    }

    public short getXMaxExtent() {
        if (horizontalHeader != null) {
            return horizontalHeader.getxMaxExtent();
        }

        return 0;
    }

    public short getVerticalAscent() {
        if (verticalHeader != null) {
            return verticalHeader.getAscent();
        }

        return 0;
    }

    public short getVerticalDescent() {
        if (verticalHeader != null) {
            return verticalHeader.getDescent();
        }

        return 0;
    }

    public short getVerticalLineGap() {
        if (verticalHeader != null) {
            return verticalHeader.getLineGap();
        }

        return 0;
    }

    public short getAdvanceHeightMax() {
        if (verticalHeader != null) {
            return verticalHeader.getAdvanceHeightMax();
        }

        return 0;
    }

    public short getMinTopSideBearing() {
        if (verticalHeader != null) {
            return verticalHeader.getMinTopSideBearing();
        }

        return 0;
    }

    public short getMinBottomSideBearing() {
        if (verticalHeader != null) {
            return verticalHeader.getMinBottomSideBearing();
        }

        return 0;
    }

    public short getYMaxExtent() {
        if (verticalHeader != null) {
            return verticalHeader.getYMaxExtent();
        }

        return 0;
    }

    public short getVerticalCaretSlopeRise() {
        if (verticalHeader != null) {
            return verticalHeader.caretSlopeRise;
        }

        return 0;
    }

    public short getVerticalCaretSlopeRun() {
        if (verticalHeader != null) {
            return verticalHeader.getCaretSlopeRun();
        }

        return 0;
    }

    public short getHorizontalCaretSlopeRise() {
        if (horizontalHeader != null) {
            return horizontalHeader.getCaretSlopeRise();
        }

        return 0;
    }

    public short getVerticalCaretOffset() {
        if (verticalHeader != null) {
            return verticalHeader.caretOffset;
        }

        return 0;
    }

    public long getMinMemType42() {
        if (postTable != null) {
            return postTable.getMinMemType42();
        }

        return 0L;
    }

    public long getMaxMemType42() {
        if (postTable != null) {
            return postTable.getMaxMemType42();
        }

        return 0L;
    }

    public long getMinMemType1() {
        if (postTable != null) {
            return postTable.getMinMemType1();
        }

        return 0L;
    }

    public long getMaxMemType1() {
        if (postTable != null) {
            return postTable.getMaxMemType1();
        }

        return 0L;
    }

    public long getFixedPitch() {
        if (postTable != null) {
            return postTable.getFixedPitch();
        }

        return 0L;
    }

    /**
     * Reads OS/2 directly, so it needs the OS/2 table loaded; the same holds for the two typo
     * getters below.
     */
    public int getTypoAscender() {
        return os2Table.getTypoAscender();
    }

    public int getTypoDescender() {
        return os2Table.getTypoDescender();
    }

    public int getTypoLineGap() {
        return os2Table.getTypoLineGap();
    }

    public int getWinAscent() {
        if (os2Table != null) {
            return os2Table.getWinAscent();
        }

        return 0;
    }

    public int getWinDescent() {
        if (os2Table != null) {
            return os2Table.getWinDescent();
        }

        return 0;
    }

    public short getAvgCharWidth() {
        if (os2Table != null) {
            return os2Table.getAvgCharWidth();
        }

        return 0;
    }

    public int getWeightClass() {
        if (os2Table != null) {
            return os2Table.getWeightClass();
        }

        return 0;
    }

    public int getWidthClass() {
        if (os2Table != null) {
            return os2Table.getWidthClass();
        }

        return 0;
    }

    /**
     * Advance width scaled to fontSize per em: advanceWidth / unitsPerEm * fontSize, e.g. 1229 /
     * 2048 * 12 is about 7.2. Only gids below numberOfHMetrics have an entry in the list, so
     * larger gids fall outside it.
     */
    public float getAdvanceWidthX(int gid, int fontSize) {
        return (float) ((HorizontalMetric) horizontalMetrics.gethMetrics().get(gid)).getAdvanceWidth()
                / getUnits_per_em() * fontSize;
    }

    public FontType getFontType() {
        return typeOfFont;
    }

    /**
     * Needs the directory built by check().
     */
    public int getTableCount() {
        return tableDirectory.getNumTables();
    }

    /**
     * Clears caches, closes the file handles and the reader, and drops every parsed table;
     * afterwards the null-guarded getters report zeros and nulls, and since tableTags is cleared
     * too, loadTables cannot run again on this instance.
     */
    public void close() throws IOException {
        if (cacheTable != null) {
            cacheTable.clear();
        }

        if (sortedMethods != null) {
            sortedMethods = null;
        }

        if (fontFile != null) {
            // The file, the stream and the reader are each closed under their own null check, in
            // that order.
            fontFile.close();
        }

        if (inputStream != null) {
            inputStream.close();
        }

        if (fontReader != null) {
            fontReader.close();
        }

        if (tableTags != null) {
            tableTags = null;
        }

        if (tableDirectory != null) {
            tableDirectory = null;
        }

        if (tableDirectory != null) {
            tableDirectory = null;
        }

        if (cmapTable != null) {
            cmapTable = null;
        }

        if (fontHeader != null) {
            fontHeader = null;
        }

        if (horizontalHeader != null) {
            horizontalHeader = null;
        }

        if (horizontalMetrics != null) {
            horizontalMetrics = null;
        }

        if (indexToLocation != null) {
            indexToLocation = null;
        }

        if (maxProfile != null) {
            maxProfile = null;
        }

        if (nameTable != null) {
            nameTable = null;
        }

        if (postTable != null) {
            postTable = null;
        }

        if (os2Table != null) {
            os2Table = null;
        }

        if (controlValueTable != null) {
            controlValueTable = null;
        }

        if (fontProgram != null) {
            fontProgram = null;
        }

        if (gaspTable != null) {
            gaspTable = null;
        }


        if (hdmxTable != null) {
            hdmxTable = null;
        }

        if (kernTable != null) {
            kernTable = null;
        }

        if (linearThreshold != null) {
            linearThreshold = null;
        }

        if (controlProgram != null) {
            controlProgram = null;
        }

        if (pclTable != null) {
            pclTable = null;
        }

        if (verticalHeader != null) {
            verticalHeader = null;
        }

        if (verticalMetrics != null) {
            verticalMetrics = null;
        }

        if (simpleGlyph != null) {
            simpleGlyph = null;
        }

        if (compositeGlyphPath != null) {
            compositeGlyphPath = null;
        }

        // getFontType returns null after close.
        if (typeOfFont != null) {
            typeOfFont = null;
        }

        if (declaredMethods != null) {
            declaredMethods = null;
        }

        if (glyphNameMap != null) {
            glyphNameMap.clear();
        }

        if (standardGlyphNames != null) {
            standardGlyphNames = null;
        }

        if (unicodeEncodings != null) {
            unicodeEncodings.clear();
        }

        if (macEncodings != null) {
            macEncodings.clear();
        }

        if (windowsEncodings != null) {
            windowsEncodings.clear();
        }

        if (glyphInfoMap != null) {
            glyphInfoMap.clear();
        }

        if (kernPairs != null) {
            kernPairs.clear();
        }

        if (supportedEncodings != null) {
            supportedEncodings.clear();
        }
    }

    /**
     * Tags in directory order, one per table record read by check().
     */
    public String[] getAvailableTables() {
        int noOfTables = tableDirectory.getTableEntries().size();

        String[] availableTables = new String[noOfTables];
        for (int i = 0; i < noOfTables; i++) {
            TableRecord tempRecord = new TableRecord();
            tempRecord = (TableRecord) tableDirectory.getTableEntries().get(i);
            availableTables[i] = tempRecord.getTag();
        }

        return availableTables;
    }

    /**
     * Parses data whose table directory starts at position 0 of the reader.
     */
    public boolean check(CffDataInput gtStReader) throws IOException {
        return check(gtStReader, 0L);
    }

    /**
     * Checks the integrity of TrueType file by reading the directory table and
     * verifies it. Also loads all the tables specified in the file structure of
     * TrueType document.
     *
     * @param gtStReader reader over the font data
     * @param offset start of the font in the data
     * @return whether the data is a TrueType font
     * @throws IOException
     */
    public boolean check(CffDataInput gtStReader, long offset) throws IOException {
        // fontOffset positions only the table directory; the table offsets read from it are used
        // as they stand when seeking.
        fontOffset = offset;

        boolean isSlopTT = false;
        fontReader = null;
        fontReader = gtStReader;
        byte[] tempBytes = null;

        // The buffer is as long as the reader reports; a zero-length reader skips all parsing and
        // check returns false.
        tempBytes = new byte[(int) fontReader.length()];

        if (tempBytes != null && tempBytes.length > 0) {
            fontReader.read(tempBytes, 0, tempBytes.length);

            /* position to start */
            fontReader.seek(fontOffset);

            // Offset table: sfnt version (two 16-bit halves combined like the other version
            // fields), numTables, then the binary-search fields searchRange, entrySelector and
            // rangeShift.
            tableDirectory = new TableDirectory();
            tableDirectory.setSfntVersion(fontReader.readShort() +
                    fontReader.readUnsignedShort() / 16384.0F);

            tableDirectory.setNumTables(fontReader.readUnsignedShort());
            tableDirectory.setSearchRange(fontReader.readUnsignedShort());
            tableDirectory.setEntrySelector(fontReader.readUnsignedShort());
            tableDirectory.setRangeShift(fontReader.readUnsignedShort());

            // Each table record is 16 bytes: a 4-byte tag, then checksum, offset and length as
            // unsigned 32-bit values.
            byte[] tag = new byte[4];

            for (int ofs = 0; ofs < tableDirectory.getNumTables(); ++ofs) {
                fontReader.read(tag, 0, tag.length);

                // Tag bytes are decoded with the platform default charset.
                String iTag = new String(tag);

                TableRecord table = new TableRecord();
                table.setTag(iTag);
                table.setCheckSum(fontReader.readUnsignedInt());
                table.setOffset(fontReader.readUnsignedInt());
                table.setLength(fontReader.readUnsignedInt());

                tableDirectory.getTableEntries().add(table);
            }

            List<TableRecord> arrTableRecord = tableDirectory.getTableEntries();

            // Any one of the four tags tested below is enough to accept the data as TrueType.
            TableRecord dotsFont = null;
            TableRecord ttCFF = null;
            TableRecord ttTrue = null;
            TableRecord ttHead = null;

            Iterator it = arrTableRecord.iterator();
            while (it.hasNext()) {
                TableRecord tempTableRecord = (TableRecord) it.next();

                // Tags are compared without regard to case.
                if (tempTableRecord.getTag().equalsIgnoreCase(
                            FormatterClosedException_.d(""))) {
                    dotsFont = tempTableRecord;
                }

                if (tempTableRecord.getTag().equalsIgnoreCase(
                            IllegalFormatException_.d(""))) {
                    ttCFF = tempTableRecord;
                }

                if (tempTableRecord.getTag().equalsIgnoreCase(
                            FormatterClosedException_.d(""))) {
                    ttTrue = tempTableRecord;
                }

                if (tempTableRecord.getTag().equalsIgnoreCase(
                            IllegalFormatException_.d(""))) {
                    ttHead = tempTableRecord;
                }
            }

            // Tables are parsed only after acceptance; the return value reports acceptance, while
            // read errors inside loadTables surface as IOException.
            if (dotsFont != null || ttCFF != null || ttTrue != null ||
                    ttHead != null) {
                typeOfFont = FontType.TrueType;
                isSlopTT = true;
                loadTables();
            }
        }

        return isSlopTT;
    }

/* loads all TrueType tables, in the order of tableTags */
    private void loadTables() throws IOException {
        // The outer loop fixes the reading order by tableTags; the inner loop finds directory
        // records with that tag, case-insensitively, so each matching record is read once per
        // listed tag.
        String[] tags = tableTags;

        for (int i = 0; i < tags.length; ++i) {
            String tag = tags[i];
            List<TableRecord> arrTableRecord = tableDirectory.getTableEntries();

            for (TableRecord table : arrTableRecord) {
                Iterator it = arrTableRecord.iterator();
                while (it.hasNext()) {
                    it.next();
                }

                if (table != null && table.getTag().equalsIgnoreCase(tag)) {
                    // The record's offset is passed on as it stands, and each reader seeks
                    // straight to it.
                    long offset = table.getOffset() & ~0L;
                    if (fontOffset != 0) {
                    }

                    String current = table.getTag();

                    if (current.equals("")) {
                        current = IllegalFormatException_.d("");
                    }

                    if (current.equals("")) {
                        current = FormatterClosedException_.d("");
                    }

                    // TableTag.valueOf throws IllegalArgumentException for a name that is not an
                    // enum constant, so each tag reaching this switch must match one.
                    switch (TableTag.valueOf(current)) {
                    case cmap:
                        readCmapTable(table.getLength(), offset);
                        break;
                    // glyf only records its position and reads per-glyph headers; outlines are
                    // decoded later on demand.
                    case glyf:
                        readGlyphs(table.getLength(), offset);
                        break;
                    case head:
                        readFontHeader(table.getLength(), offset);
                        break;
                    case hhea:
                        readHorizontalHeader(table.getLength(), offset);
                        break;
                    case hmtx:
                        readHorizontalMetrics(table.getLength(), offset);
                        break;
                    case loca:
                        readIndexToLocation(table.getLength(), offset);
                        break;
                    case maxp:
                        readMaxProfile(table.getLength(), offset);
                        break;
                    case name:
                        readNameTable(table.getLength(), offset);
                        break;
                    case post:
                        readPostTable(table.getLength(), offset);
                        break;
                    case OS_2:
                        readOs2Table(table.getLength(), offset);
                        break;
                    case cvt:
                        readControlValues(table.getLength(), offset);
                        break;
                    case EBDT:
                        skipEbdtTable(table.getLength(), offset);
                        break;
                    case EBLC:
                        skipEblcTable(table.getLength(), offset);
                        break;
                    case EBSC:
                        skipEbscTable(table.getLength(), offset);
                        break;
                    case fpgm:
                        readFontProgram(table.getLength(), offset);
                        break;
                    case gasp:
                        readGaspTable(table.getLength(), offset);
                        break;
                    case hdmx:
                        readDeviceMetricsTable(table.getLength(), offset);
                        break;
                    case kern:
                        readKernTable(table.getLength(), offset);
                        break;
                    case LTSH:
                        readLinearThreshold(table.getLength(), offset);
                        break;
                    case prep:
                        readControlProgram(table.getLength(), offset);
                        break;
                    case PCLT:
                        readPclTable(table.getLength(), offset);
                        break;
                    case VDMX:
                        skipVdmxTable(table.getLength(), offset);
                        break;
                    case vhea:
                        readVerticalHeader(table.getLength(), offset);
                        break;
                    case vmtx:
                        readVerticalMetrics(table.getLength(), offset);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /* recognised tables that are not parsed */
    private void skipEbdtTable(long l, long n) {
    }

    private void skipEblcTable(long l, long n) {
    }

    private void skipEbscTable(long l, long n) {
    }

    private void skipVdmxTable(long l, long n) {
    }

    /**
     * Read and parse head table.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readFontHeader(long length, long n) throws IOException {
        // Reads head fields in file order; unitsPerEm scales every outline and indexToLocFormat
        // selects the loca entry size.
        fontReader.seek(n);
        fontHeader = new HeadTable();
        // Version value: the signed upper half plus the unsigned lower half divided by 16384, the
        // same conversion used for every version and fixed-point field read in this class.
        fontHeader.setVersion(fontReader.readShort() +
                fontReader.readUnsignedShort() / 16384.0F);

        fontHeader.setFontRevision(fontReader.readShort() +
                fontReader.readUnsignedShort() / 16384.0F);

        fontHeader.setCheckSumAdjustment(fontReader.readUnsignedInt());

        fontHeader.setMagicNumber(fontReader.readUnsignedInt());

        fontHeader.setFlags(fontReader.readUnsignedShort());

        fontHeader.setUnitsPerEm(fontReader.readUnsignedShort());

        // created and modified are 8-byte timestamps kept as raw bytes.
        fontHeader.setCreated(fontReader.readUnsignedBytes(8));

        fontHeader.setModified(fontReader.readUnsignedBytes(8));

        fontHeader.setxMin(fontReader.readShort());

        fontHeader.setyMin(fontReader.readShort());

        fontHeader.setxMax(fontReader.readShort());

        fontHeader.setyMax(fontReader.readShort());

        fontHeader.setMacStyle(fontReader.readUnsignedShort());

        fontHeader.setLowestRecPPEM(fontReader.readUnsignedShort());

        fontHeader.setFontDirectionHint(fontReader.readShort());

        // 0 selects 16-bit loca entries and any other value 32-bit entries, as readIndexToLocation
        // branches.
        fontHeader.setIndexToLocFormat(fontReader.readShort());

        fontHeader.setGlyphDataFormat(fontReader.readShort());
    }

    /**
     * Read and parse name table data.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readNameTable(long length, long n) throws IOException {
        // Reads the 6-byte header (format, count, storage offset), then for each 12-byte record
        // its IDs, length and offset; it jumps into string storage to read the text and jumps back
        // to the next record.
        fontReader.seek(n);
        nameTable = new NameTableHeader();
        nameTable.setFormat(fontReader.readUnsignedShort());
        nameTable.setNumOfNameRecords(fontReader.readUnsignedShort());
        nameTable.setOffset(fontReader.readUnsignedShort());

        for (int i = 0; i < nameTable.getNumOfNameRecords(); ++i) {
            NameRecord nameRecord = new NameRecord();
            nameRecord.setPlatformID(fontReader.readUnsignedShort());


            nameRecord.setSpecificEncodingID(fontReader.readUnsignedShort());

            // Platform 0, 1 and 3 encoding IDs map through the constructor's lookup tables;
            // records on other platforms get no encoding assigned here.
            switch (nameRecord.getPlatformID()) {
            case 0:
                nameRecord.setEncoding(unicodeEncodings.get(nameRecord.getSpecificEncodingID()));
                break;
            case 1:
                nameRecord.encoding = macEncodings.get(nameRecord.getSpecificEncodingID());
                break;
            case 3:
                nameRecord.encoding = windowsEncodings.get(nameRecord.getSpecificEncodingID());
                break;
            }

            nameRecord.setLanguageID(fontReader.readUnsignedShort());

            nameRecord.setNameID(fontReader.readUnsignedShort());
            
            nameRecord.setLength(fontReader.readUnsignedShort());
            nameRecord.setOffset(fontReader.readUnsignedShort());

            // String data lives at table start + storage offset + record offset.
            fontReader.seek(n + nameTable.getOffset() +
                    nameRecord.getOffset());

            byte[] temp = new byte[nameRecord.getLength()];

            temp = fontReader.readBytes(nameRecord.getLength());

            // Bytes are decoded with the platform default charset; a fixed substring is then
            // removed and surrounding whitespace trimmed.
            String record = new String(temp);


            nameRecord.setData(_String.replace(record, FormatterClosedException_.d(""), "").trim());            
            // Example: after record i = 2 the reader returns to n + 6 + 3 * 12 = n + 42, the start
            // of the fourth record.
            nameTable.getNameRecords().add(nameRecord);
            
            /* name records are 12 bytes each, after a 6 byte header */
            fontReader.seek(n + 6L + (i + 1) * 12);
        }
    }

    /**
     * Read and parse max profile for the TT font.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readMaxProfile(long length, long n) throws IOException {
        // Reads maxp fields in order; numOfGlyphs bounds readGlyphs and the trailing bearing
        // arrays, so maxp must be loaded before glyf, hmtx and vmtx.
        fontReader.seek(n);
        maxProfile = new MaxpTable();

        maxProfile.setVersion(fontReader.readShort() +
                fontReader.readUnsignedShort() / 16384.0F);

        maxProfile.setNumOfGlyphs(fontReader.readUnsignedShort());

        maxProfile.setMaxPoints(fontReader.readUnsignedShort());

        maxProfile.setMaxContours(fontReader.readUnsignedShort());

        maxProfile.setMaxCompositePoints(fontReader.readUnsignedShort());
        maxProfile.setMaxCompositeContours(fontReader.readUnsignedShort());

        maxProfile.setMaxZones(fontReader.readUnsignedShort());

        maxProfile.setMaxTwilightPoints(fontReader.readUnsignedShort());

        maxProfile.setMaxStorage(fontReader.readUnsignedShort());

        maxProfile.setMaxFunctionDefs(fontReader.readUnsignedShort());

        maxProfile.setMaxInstructionDefs(fontReader.readUnsignedShort());

        maxProfile.setMaxStackElements(fontReader.readUnsignedShort());

        maxProfile.setMaxSizeOfInstructions(fontReader.readUnsignedShort());

        maxProfile.setMaxComponentElements(fontReader.readUnsignedShort());

        maxProfile.setMaxComponentDepth(fontReader.readUnsignedShort());
    }

    /**
     * Read and parse the index to location table for the TT font.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readIndexToLocation(long length, long n) throws IOException {
        // Holds the previous entry; starting at Long.MAX_VALUE keeps the first entry from ever
        // matching.
        long offset = Long.MAX_VALUE;

        fontReader.seek(n);

        indexToLocation = new LocaTable();

        // Short format stores offset/2 in 16 bits, so each entry is doubled; the table holds
        // length/2 entries, numGlyphs + 1 for a well-formed font.
        if (fontHeader.getIndexToLocFormat() == 0) {
            int newLen = (int) length / 2;
            indexToLocation.setOffsets(new long[newLen]);

            for (int i = 0; i < newLen; ++i) {
                long offs = fontReader.readUnsignedShort() * 2L;

                // Equal consecutive offsets mean the previous glyph has zero length, so it is
                // marked Long.MAX_VALUE for outline readers to skip. Example: entries 0, 100, 100,
                // 240 mark glyph 1.
                if (offset == offs) {
                    indexToLocation.getOffsets()[i - 1] = Long.MAX_VALUE;
                }

                indexToLocation.getOffsets()[i] = offs;
                offset = indexToLocation.getOffsets()[i];
            }
        } else {
            // Long format: length/4 unsigned 32-bit offsets, with the same empty-glyph marking.
            int newLen = (int) length / 4;
            indexToLocation.setOffsets(new long[newLen]);

            for (int i = 0; i < newLen; ++i) {
                long offs = fontReader.readUnsignedInt();

                if (offset == offs) {
                    indexToLocation.offsets[i - 1] = Long.MAX_VALUE;
                }

                indexToLocation.getOffsets()[i] = offs;
                offset = indexToLocation.getOffsets()[i];
            }
        }
    }

    /**
     * Read and parse control values for the TT font.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readControlValues(long length, long n) throws IOException {
        // cvt is a run of signed 16-bit values; length/2 drops an odd trailing byte.
        fontReader.seek(n);
        controlValueTable = new ControlValueTable();

        /* odd size table */
        int noOfControlValues = (int) length / 2;
        controlValueTable.setControlValues(new short[noOfControlValues]);

        for (int i = 0; i < noOfControlValues; ++i) {
            controlValueTable.getControlValues()[i] = fontReader
                .readShort();
        }
    }

    /**
     * Read and parse OS/2 Table for the TT font.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readOs2Table(long length, long n) throws IOException {
        // Reads OS/2 fields up to the two code page ranges; the vendor ID is four single bytes
        // widened to chars.
        fontReader.seek(n);
        os2Table = new FontDescriptor();

        os2Table.setVersion(fontReader.readUnsignedShort());

        os2Table.setAvgCharWidth(fontReader.readShort());

        os2Table.setWeightClass(fontReader.readShort());

        os2Table.setWidthClass(fontReader.readShort());

        // fsType, returned by getType.
        os2Table.setType(fontReader.readShort());

        os2Table.setSubscriptXSize(fontReader.readShort());

        os2Table.setSubscriptYSize(fontReader.readShort());

        os2Table.setSubscriptXOffset(fontReader.readShort());

        os2Table.setSubscriptYOffset(fontReader.readShort());

        os2Table.setSuperscriptXSize(fontReader.readShort());

        os2Table.setSuperscriptYSize(fontReader.readShort());

        os2Table.setSuperscriptXOffset(fontReader.readShort());

        os2Table.setSuperscriptYOffset(fontReader.readShort());

        os2Table.setStrikeoutSize(fontReader.readShort());

        os2Table.setStrikeoutPosition(fontReader.readShort());

        os2Table.setFamilyClass(fontReader.readShort());

        // PANOSE classification, 10 bytes.
        os2Table.setPanose(fontReader.readUnsignedBytes(10));
        os2Table.setUnicodeRange1(fontReader.readUnsignedInt());

        os2Table.setUnicodeRange2(fontReader.readUnsignedInt());

        os2Table.setUnicodeRange3(fontReader.readUnsignedInt());

        os2Table.setUnicodeRange4(fontReader.readUnsignedInt());

        char[] vendId = new char[4];

        for (int i = 0; i < vendId.length; ++i) {
            vendId[i] = (char) fontReader.read();
        }

        os2Table.setVendID(vendId);

        os2Table.setSelection(fontReader.readUnsignedShort());

        os2Table.setFirstCharIndex(fontReader.readUnsignedShort());

        os2Table.setLastCharIndex(fontReader.readUnsignedShort());

        os2Table.setTypoAscender(fontReader.readShort());

        os2Table.setTypoDescender(fontReader.readShort());

        os2Table.setTypoLineGap(fontReader.readShort());

        os2Table.setWinAscent(fontReader.readUnsignedShort());

        os2Table.setWinDescent(fontReader.readUnsignedShort());
        os2Table.setCodePageRange1(fontReader.readUnsignedInt());

        os2Table.setCodePageRange2(fontReader.readUnsignedInt());
    }

    /**
     * Read and parse Font Program.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readFontProgram(long length, long n) throws IOException {
        // Stores the fpgm bytecode one byte per entry; the count comes from the table record's
        // length.
        fontReader.seek(n);
        fontProgram = new Instructions();
        fontProgram.setInstructions(new int[(int) length]);

        for (int terminalIndex = 0; terminalIndex < (int) length; ++terminalIndex) {
            fontProgram.getInstructions()[terminalIndex] = fontReader
                .readUnsignedByte();
        }
    }

    /**
     * Read and parse control program.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readControlProgram(long length, long n) throws IOException {
        // Stores the prep bytecode, length bytes, one per read() call.
        fontReader.seek(n);
        controlProgram = new InstructionHolder();
        controlProgram.setInstructions(new int[(int) length]);

        for (int i = 0; i < (int) length; ++i) {
            controlProgram.getInstructions()[i] = fontReader.read();
        }
    }

    /**
     * Read and parse cmap table data.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readCmapTable(long length, long n) throws IOException {
        // The first pass reads the 4-byte header and every 8-byte encoding record (platform,
        // encoding, offset); the second seeks to each subtable at table start + offset and fills
        // its code-to-glyph map from format 0, 2, 4 or 6 data. Other formats keep only their
        // format number, and an exception inside one subtable is caught so the remaining subtables
        // still load.
        fontReader.seek(n);
        cmapTable = new CmapTable();
        cmapTable.setVersion(fontReader.readUnsignedShort());
        cmapTable.setNumOfEncodingTables(fontReader.readUnsignedShort());

        for (int i = 0; i < cmapTable.getNumOfEncodingTables(); ++i) {
            CmapSubtable encTable = new CmapSubtable();

            encTable.setPlatformID(fontReader.readUnsignedShort());
            encTable.setEncodingID(fontReader.readUnsignedShort());
            
            encTable.setOffset(fontReader.readUnsignedInt());

            // Encoding ID to EncodingType per platform, as for name records.
            switch (encTable.getPlatformID()) {
            case 0:
                encTable.setEncoding(unicodeEncodings.get(encTable.getEncodingID()));
                break;
            case 1:
                encTable.setEncoding(macEncodings.get(encTable.getEncodingID()));
                break;
            case 3:
                encTable.setEncoding(windowsEncodings.get(encTable.getEncodingID()));
                break;
            }

            cmapTable.getEncodingTables().add(encTable);
        }

    	
            // Subtable offsets are relative to the cmap table start n.
            for(CmapSubtable encTable : cmapTable.getEncodingTables()) {

            try {
                fontReader.seek(n + encTable.getOffset());

                encTable.setFormat(fontReader.readUnsignedShort());

                // Format 0: 256 one-byte glyph IDs indexed directly by code.
                if (encTable.getFormat() == 0x0000) {

                    ByteEncodingTable byteEncoding = new ByteEncodingTable();
                    byteEncoding.setFormat(encTable.getFormat());

                    byteEncoding
                            .setLength(fontReader.readUnsignedShort());

                    byteEncoding.setVersion(fontReader
                            .readUnsignedShort());

                    for (int ofs = 0; ofs < 256; ++ofs) {
                        byteEncoding.getGlyphIdArray()[ofs] = (byte) fontReader
                            .readUnsignedByte();
                    }

                    encTable.setFormat0(byteEncoding);

                    for (int i1 = 0; i1 < byteEncoding.getGlyphIdArray().length;
                            ++i1) {
                        // (b + 256) % 256 turns the signed byte back into 0-255; e.g. -1 becomes
                        // 255.
                        int value = (byteEncoding.getGlyphIdArray()[i1] + 256) %
                            256;
                        encTable.getCharacterCodeToGlyphId().put(i1,
                            value);

                    }
                } else if (encTable.getFormat() == 0x0002) {
                    // Format 2: high-byte mapping through subheaders.
                    CmapSubtable2 highByte = new CmapSubtable2();
                    highByte.setFormat(encTable.getFormat());

                    highByte.setLength(fontReader.readUnsignedShort());
                    highByte.setVersion(fontReader.readUnsignedShort());

                    int maxh = 0;

                    // Each key is read as one byte; the largest key decides how many subheaders
                    // follow.
                    for (int x = 0; x < 256; ++x) {
                        highByte.getSubHeaderKeys()[x] =
                            fontReader.readUnsignedByte();

                        if (highByte.getSubHeaderKeys()[x] > maxh) {
                            maxh = highByte.getSubHeaderKeys()[x];
                        }
                    }

                    // One subheader per 8 key units: maxh 16 gives (16 >> 3) + 1 = 3 subheaders.
                    int nsh = (maxh >> 3) + 1;

                    for (int x = 0; x < nsh; ++x) {
                        CmapSegment subHdr = new CmapSegment();
                        subHdr.setFirstCode(fontReader
                                .readUnsignedShort());
                        subHdr.setEntryCount(fontReader
                                .readUnsignedShort());
                        subHdr.setIdDelta(fontReader.readShort());
                        subHdr.setIdRangeOffset(fontReader
                                .readUnsignedShort());

                        highByte.getSubHeaders().add(subHdr);
                    }

                    // The bytes left after the 518-byte fixed part and 8 bytes per subheader are
                    // read as 16-bit glyph indices.
                    int glyphiSize = (int) (length - 518L - nsh * 8) / 2;
                    highByte.setGlyphIndexArray(new int[glyphiSize]);

                    for (int x = 0; x < glyphiSize; ++x) {
                        highByte.getGlyphIndexArray()[x] = fontReader
                            .readUnsignedShort();
                    }

                    encTable.setFormat2(highByte);

                    // Position after the glyph index array; idRangeOffset values below are added
                    // to it.
                    long beforeFilePointer = fontReader.getFilePointer();

                    for (int h = 0; h <= maxh; ++h) {
                        CmapSegment subHdr = (CmapSegment) highByte.getSubHeaders()
                            .get(h);

                        int e1 = subHdr.getFirstCode();

                        for (int x = 0; x < subHdr.getEntryCount(); ++x) {
                            // Code built from the subheader number and its first code; * binds
                            // before <<, so h = 1, firstCode 0x40, x = 2 gives (8 << 8) + 0x42 =
                            // 2114.
                            int charCode = (h * 8 << 8) +
                                (e1 + x);

                            fontReader.seek(beforeFilePointer +
                                subHdr.getIdRangeOffset() +
                                x * 2);

                            // % binds before +, so idDelta % 65536 is added to the raw value.
                            int gdx = fontReader.readUnsignedShort() +
                                subHdr.getIdDelta() % 65536;

                            encTable.getCharacterCodeToGlyphId().put(charCode,
                                gdx);
                        }
                    }
                } else if (encTable.getFormat() == 0x0004) {
                    // Format 4: segments of consecutive codes, each mapped either by a delta or
                    // through glyphIdArray.
                    CmapFormat4Subtable table = new CmapFormat4Subtable();
                    table.setFormat(encTable.format);
                    table.setLength(fontReader.readUnsignedShort());
                    table.setVersion(fontReader.readUnsignedShort());
                    // The file stores segCount * 2, hence the halving.
                    table.setSegCount(fontReader.readUnsignedShort() / 2);
                    table.setSearchRange(fontReader
                            .readUnsignedShort());
                    table.setEntrySelector(fontReader
                            .readUnsignedShort());
                    table.setRangeShift(fontReader.readUnsignedShort());

                    table.setEndCount(new int[table.getSegCount()]);

                    for (int ofs = 0; ofs < table.getSegCount(); ++ofs) {
                        table.getEndCount()[ofs] = fontReader
                            .readUnsignedShort();
                     }

                    // reservedPad sits between the endCount and startCount arrays.
                    table.setReservePad(fontReader.readUnsignedShort());
                    table.setStartCount(new int[table.getSegCount()]);
                    for (int ofs = 0; ofs < table.getSegCount(); ++ofs) {
                        table.getStartCount()[ofs] = fontReader
                            .readUnsignedShort();
                     }

                    table.setIdDelta(new int[table.getSegCount()]);

                    for (int ofs = 0; ofs < table.getSegCount(); ++ofs) {
                        // idDelta is read unsigned; adding it and reducing mod 65536 gives the
                        // same glyph as a signed delta would.
                        table.getIdDelta()[ofs] = fontReader
                            .readUnsignedShort();
                     }

                    table.setIdRangeOffset(new int[table.getSegCount()]);

                    for (int ofs = 0; ofs < table.getSegCount(); ++ofs) {
                        table.getIdRangeOffset()[ofs] = 
                            fontReader.readUnsignedShort();
                    }

                    // Start of glyphIdArray, the base for the idRangeOffset arithmetic below.
                    long beforeFPointer = fontReader.getFilePointer();

                    // Array length in words: length/2 minus 8 header-and-pad words and the four
                    // segment arrays; e.g. length 64 with 4 segments gives 32 - 24 = 8 entries.
                    table.setGlyphIdArray(new int[table.length / 2 -
                            (8 + 4 * table.getSegCount())]);

                    for (int ofs = 0;
                            ofs < table.getGlyphIdArray().length;
                            ++ofs) {
                        table.getGlyphIdArray()[ofs] = fontReader.readUnsignedShort();                        
                    }

                    encTable.format4Table = table;

                    for (int segNo = 0; segNo < table.getSegCount();
                            ++segNo) {
                        int start = table.getStartCount()[segNo];
                        int end = table.getEndCount()[segNo];
                        int idDelta = table.getIdDelta()[segNo];

                        int idRange = table.getIdRangeOffset()[segNo];

                        // Segments whose start or end is 0xFFFF are skipped, which leaves out the
                        // terminating segment.
                        if (start != 65535 && end != 65535) {
                            for (int charCode = start; charCode <= end;
                                    ++charCode) {
                                // glyphCode = rangeOffset index + rangeOffset array position ( [charCode - start] ) + offsetof(IdRangeOffset) [segNo])
                                if (idRange == 0) {
                                    // Direct delta: with idDelta 65507 (that is -29), code 65 maps
                                    // to (65 + 65507) % 65536 = 36.
                                    encTable.getCharacterCodeToGlyphId().put(charCode,
                                        (charCode + idDelta) %
                                        65536);

                                } else {
                                    // Locates glyphIdArray[idRange/2 + (code - start) - (segCount
                                    // - segNo)], the idRangeOffset addressing rebased from the
                                    // segment's own idRangeOffset slot to the array start.
                                    // Example: segCount 4, segNo 1, idRange 8, code - start 2
                                    // gives index 3, read at beforeFPointer + 6.
                                    int finalOffset = (idRange / 2) +
                                        (charCode - start) + (segNo -
                                            table.getSegCount());
                                    long pos = beforeFPointer +
                                        (finalOffset * 2);

                                    fontReader.seek(pos);

                                    int index = fontReader.readUnsignedShort();

                                    // Zero means the code has no glyph, so no entry is added.
                                    if (index != 0) {
                                        index += idDelta;
                                        index = index % 65536;
                                        encTable.getCharacterCodeToGlyphId().put(charCode,
                                            index);

                                    }
                                }
                            }
                        }
                    }
                } else if (encTable.getFormat() == 0x0006) {
                    // Format 6: entryCount glyph IDs for consecutive codes starting at firstCode.
                    CmapFormat6Subtable table6 = new CmapFormat6Subtable();
                    table6.setFormat(encTable.getFormat());

                    table6.setLength(fontReader.readUnsignedShort());
                    table6.setVersion(fontReader.readUnsignedShort());
                    table6.setFirstCode(fontReader
                            .readUnsignedShort());

                    table6.setEntryCount(fontReader
                            .readUnsignedShort());
                    table6.setGlyphIdArray(new int[table6.getEntryCount()]);

                    for (int i1 = 0; i1 < table6.getEntryCount(); ++i1) {
                        table6.getGlyphIdArray()[i1] = fontReader.readUnsignedShort();

                    }

                    encTable.setFormat6(table6);

                    for (int h = 0; h < table6.getEntryCount(); ++h) {
                        // Code firstCode + h maps to the h-th glyph ID.
                        encTable.getCharacterCodeToGlyphId().put(table6.getFirstCode() +
                            h, table6.getGlyphIdArray()[h]);
                    }
                }
            } catch(Exception e) {
                
            }
        }
    }

    /* read horizontal header */
    private void readHorizontalHeader(long length, long n) throws IOException {
        // Reads hhea in order; numberOfHMetrics, read last, sizes the hmtx pair list.
        fontReader.seek(n);
        horizontalHeader = new HorizontalHeader();
        horizontalHeader.setVersion(fontReader.readShort() + fontReader.readUnsignedShort() /
                16384.0F);

        horizontalHeader.setAscender(fontReader.readShort());

        horizontalHeader.setDescender(fontReader.readShort());

        horizontalHeader.setLineGap(fontReader.readShort());

        horizontalHeader.setAdvanceWidthMax(fontReader.readShort());

        horizontalHeader.setMinLeftSideBearing(fontReader.readShort());

        horizontalHeader.setMinRightSideBearing(fontReader.readShort());

        horizontalHeader.setxMaxExtent(fontReader.readShort());

        horizontalHeader.setCaretSlopeRise(fontReader.readShort());

        horizontalHeader.setCaretSlopeRun(fontReader.readShort());

        horizontalHeader.setReserved1(fontReader.readShort());

        horizontalHeader.setReserved2(fontReader.readShort());

        horizontalHeader.setReserved3(fontReader.readShort());

        horizontalHeader.setReserved4(fontReader.readShort());

        horizontalHeader.setReserved5(fontReader.readShort());

        horizontalHeader.setMetricDataFormat(fontReader.readShort());

        horizontalHeader.setNumberOfHMetrics(fontReader.readUnsignedShort());
    }

    /* read horizontal metrics table */
    private void readHorizontalMetrics(long length, long n)
        throws IOException {
        // Reads numberOfHMetrics (advanceWidth, leftSideBearing) pairs, then a bare left side
        // bearing for each glyph beyond them; e.g. 300 glyphs and 250 metrics leave 50 bearings.
        // hhea must be loaded first, and the trailing bearings are read only when maxp is loaded.
        fontReader.seek(n);
        horizontalMetrics = new HorizontalMetricsTable();

        for (int i = 0; i < horizontalHeader.getNumberOfHMetrics(); ++i) {
            HorizontalMetric hmetric = new HorizontalMetric();
            hmetric.setAdvanceWidth(fontReader.readUnsignedShort());

            hmetric.setLeftSideBearing(fontReader.readShort());

            horizontalMetrics.gethMetrics().add(hmetric);
        }

        if (maxProfile != null && horizontalHeader != null) {
            horizontalMetrics
                .setLeftSideBearing(new short[maxProfile.getNumOfGlyphs() -
                    horizontalHeader.getNumberOfHMetrics()]);

            for (int i = 0;
                    i < maxProfile.getNumOfGlyphs() -
                        horizontalHeader.getNumberOfHMetrics(); ++i) {
                horizontalMetrics.getLeftSideBearing()[i] = fontReader
                    .readShort();
            }
        }
    }

    /**
     * Read all glyph in the glyph table
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readGlyphs(long length, long n) throws IOException {
        // Remembers the glyf position for outline decoding, then reads the header of every glyph 0
        // to numGlyphs-1 into glyphInfoMap and its name into glyphNameMap. Requires maxp and loca;
        // post, when loaded earlier, supplies the names. Existing entries are kept, so a second
        // pass does not replace them.
        this.glyfTableOffset = n;

        for (int i = 0; i < maxProfile.getNumOfGlyphs(); ++i) {
            GlyphInfo2 gi = new GlyphInfo2();
            gi = readGlyphInfo(i);

            if (!glyphInfoMap.containsKey(i)) {
                glyphInfoMap.put(i, gi);
            }

            if (!glyphNameMap.containsKey(i)) {
                glyphNameMap.put(i, gi.getName());
            }
        }
    }

    /**
     * Linear search in ascending glyph ID order; the first glyph carrying the name wins and an
     * unknown name gives 0. Names must already have been set by readGlyphs.
     */
    public int getGlyphID(String glyphName) {
        Map.Entry entry;
        Iterator it = glyphInfoMap.entrySet().iterator();        

        while (it.hasNext()) {
            entry = (Map.Entry) it.next();

            GlyphInfo2 gi = (GlyphInfo2) entry.getValue();
            if (gi.getName().equals(glyphName)) {
                return (Integer) entry.getKey();
            }
        }

        return 0;
    }

    /**
     * Null for IDs that readGlyphs never stored.
     */
    public String getGlyphName(int glyphID) {
        GlyphInfo2 gi = glyphInfoMap.get(glyphID);
        if (gi != null) {
            return gi.getName();
        }

        return null;
    }

    /**
     * Returns the map readGlyphs filled, not a new one.
     */
    public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
        return glyphNameMap;
    }

    /**
     * Reads glyph info from the font file.
     * @param glyphIndex
     *
     * @return
     * @throws IOException
     */
    private GlyphInfo2 readGlyphInfo(int glyphIndex) throws IOException {
        // Builds header-only info for one glyph: id, loca offset, name, contour count and bounding
        // box, without decoding any points.
        GlyphInfo2 gi = new GlyphInfo2();
        /* first store information for glyph info */
        gi.setId(glyphIndex);
        gi.setOffset(indexToLocation.offsets[glyphIndex]);

        long currentOffset = gi.getOffset();

        // A post table with fewer names than glyphs lands in the first catch and one without a
        // name array in the second; both give a synthetic name ending in the index.
        try {
            if (postTable != null) {
                gi.setName(postTable.getGlyphNames()[glyphIndex]);
            } else {
                gi.setName(FormatterClosedException_.d("") + glyphIndex);
            }
        } catch (ArrayIndexOutOfBoundsException exp) {
            gi.setName(FormatterClosedException_.d("") + glyphIndex);
        } catch (NullPointerException npexp) {
            gi.setName(IllegalFormatException_.d("") + glyphIndex);
        }

        // Zero-length glyphs stop here without header data.
        if (gi.getOffset() == Long.MAX_VALUE) {
            return gi;
        }

        /* make offset to start from glyf record */
        fontReader.seek(glyfTableOffset + currentOffset);
        gi.setNumberOfContours(fontReader.readShort());
        gi.setxMin(fontReader.readShort());
        gi.setyMin(fontReader.readShort());
        gi.setxMax(fontReader.readShort());
        gi.setyMax(fontReader.readShort());

        // Same simple/composite rule as outline decoding: negative contour counts mark composites.
        if (gi.getNumberOfContours() >= 0) {
            gi.setComposite(false);
        } else {
            gi.setComposite(true);
        }

        return gi;
    }

    /**
     * Read vertical table data.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readVerticalHeader(long length, long n) throws IOException {
        // Reads vhea; numOfLongVerMetrics, read last, drives readVerticalMetrics, so vhea must
        // come before vmtx.
        fontReader.seek(n);
        verticalHeader = new VerticalHeader();
        verticalHeader.setVersion(fontReader.readShort() +
                fontReader.readUnsignedShort() / 16384.0F);

        verticalHeader.setAscent(fontReader.readShort());

        verticalHeader.setDescent(fontReader.readShort());
        verticalHeader.setLineGap(fontReader.readShort());
        verticalHeader.setAdvanceHeightMax(fontReader.readShort());
        verticalHeader.setMinTopSideBearing(fontReader.readShort());
        verticalHeader.setMinBottomSideBearing(fontReader.readShort());
        verticalHeader.setYMaxExtent(fontReader.readShort());
        verticalHeader.setCaretSlopeRise(fontReader.readShort());
        verticalHeader.setCaretSlopeRun(fontReader.readShort());
        verticalHeader.setCaretOffset(fontReader.readShort());
        verticalHeader.setReserved1(fontReader.readShort());
        verticalHeader.setReserved2(fontReader.readShort());
        verticalHeader.setReserved3(fontReader.readShort());
        verticalHeader.setReserved4(fontReader.readShort());
        verticalHeader.setMetricDataFormat(fontReader.readShort());
        verticalHeader.setNumOfLongVerMetrics(fontReader.readUnsignedShort());
    }

    /**
     * Read and parse device metrics.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readDeviceMetricsTable(long length, long n)
        throws IOException {
        // Reads hdmx: version, record count and record size, then per record its pixel size,
        // maximum width and one width byte per glyph when maxp is loaded.
        fontReader.seek(n);
        hdmxTable = new HdmxTable();
        hdmxTable.setVersion(fontReader.readUnsignedShort());
        hdmxTable.setNumOfDeviceRecords(fontReader.readShort());
        hdmxTable.setSizeOfDeviceRecord(fontReader.readInt());

        for (int i = 0; i < hdmxTable.getNumOfDeviceRecords(); i++) {
            DeviceRecord record = new DeviceRecord();
            record.setPixelSize(fontReader.readUnsignedByte());
            record.setMaximumWidth(fontReader.readUnsignedByte());

            if (maxProfile != null) {
                record.setWidths(new byte[maxProfile.getNumOfGlyphs()]);
                record.setWidths(fontReader.readBytes(maxProfile.getNumOfGlyphs()));

            }

            hdmxTable.getDeviceRecords().add(record);
        }
    }

    /**
     * Read and store kerning table data.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readKernTable(long length, long n) throws IOException {
        // Reads the kern header as two 16-bit fields, then each subtable header (version, length,
        // coverage). Format 0 subtables supply pairs of (left glyph, right glyph, signed value), 6
        // bytes each, added both to the subtable and to the shared kernPairs that getKern
        // searches.
        fontReader.seek(n);
        kernTable = new KernTable2();

        kernTable.setVersion(fontReader.readUnsignedShort());

        kernTable.setNumOfSubTables(fontReader.readUnsignedShort());

        for (int i = 0; i < kernTable.getNumOfSubTables(); ++i) {
            KernSubTable subTable = new KernSubTable();
            subTable.setVersion(fontReader.readUnsignedShort());

            subTable.setLength(fontReader.readUnsignedShort());

            subTable.setCoverage(fontReader.readUnsignedShort());

            if (subTable.getFormat() == 0) {
                subTable.setSubTableFormat0(new KernTable());

                subTable.getSubTableFormat0().setNumOfKerningPairs(fontReader.readUnsignedShort());

                subTable.getSubTableFormat0().setSearchRange(fontReader.readUnsignedShort());

                subTable.getSubTableFormat0().setEntrySelector(fontReader.readUnsignedShort());

                subTable.getSubTableFormat0().setRangeShift(fontReader.readUnsignedShort());

                for (int k = 0; k < subTable.getSubTableFormat0().getNumOfKerningPairs();
                        ++k) {
                    KerningPair2 kp = new KerningPair2();
                    kp.setLeftGlyphIndex(fontReader.readUnsignedShort());

                    kp.setRightGlyphIndex(fontReader.readUnsignedShort());

                    kp.setKernValue(fontReader.readShort());

                    subTable.getSubTableFormat0().getKernPairValues().add(kp);
                    kernPairs.add(kp);
                }
            }

            kernTable.getKernSubTables().add(subTable);
        }
    }

    /**
     * Read and parse the linear threshold table.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readLinearThreshold(long length, long n)
        throws IOException {
        // LTSH: version, glyph count, then one byte per glyph giving the pixel size from which
        // that glyph may be scaled linearly.
        fontReader.seek(n);
        linearThreshold = new DeviceMetricsTable();
        linearThreshold.setVersion(fontReader.readUnsignedShort());
        linearThreshold.setNumOfGlyphs(fontReader.readUnsignedShort());
        linearThreshold.setyPels(new int[linearThreshold.getNumOfGlyphs()]);
        linearThreshold.setyPels(fontReader.readUnsignedBytes(linearThreshold.getNumOfGlyphs()));
    }

    /**
     * Read and parse the PCL 5 table.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readPclTable(long length, long n) throws IOException {
        // Reads PCLT fixed-size fields; typeface (16), character complement (8) and file name (6)
        // are single bytes widened to chars.
        fontReader.seek(n);
        pclTable = new PcltTable();
        pclTable.setVersion(fontReader.readShort() + fontReader.readUnsignedShort() / 16384.0F);
        pclTable.setFontNumber(fontReader.readUnsignedInt());
        pclTable.setPitch(fontReader.readUnsignedShort());
        pclTable.setxHeight(fontReader.readUnsignedShort());
        pclTable.setStyle(fontReader.readUnsignedShort());
        pclTable.setTypeFamily(fontReader.readUnsignedShort());
        pclTable.setCapHeight(fontReader.readUnsignedShort());
        pclTable.setSymbolSet(fontReader.readUnsignedShort());

        char[] typeFace = new char[16];
        for (int i = 0; i < typeFace.length; ++i) {
            typeFace[i] = (char) fontReader.read();
        }
        pclTable.setTypeFace(typeFace);

        char[] characterComplement = new char[8];
        for (int i = 0; i < characterComplement.length; ++i) {
            characterComplement[i] = (char) fontReader.read();
        }
        pclTable.setCharacterComplement(characterComplement);

        char[] fileName = new char[6];
        for (int i = 0; i < fileName.length; ++i) {
            fileName[i] = (char) fontReader.read();
        }
        pclTable.setFileName(fileName);

        pclTable.setStrokeWeight((char) fontReader.read());
        pclTable.setWidthType((char) fontReader.read());
        pclTable.setSerifStyle(fontReader.readUnsignedByte());
        pclTable.setReserved(fontReader.readUnsignedByte());
    }

    /**
     * Read and parse gasp table.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readGaspTable(long length, long n) throws IOException {
        // gasp: version, range count, then (rangeMaxPPEM, behaviour flags) pairs in file order.
        fontReader.seek(n);
        gaspTable = new GaspTable();
        gaspTable.setVersion(fontReader.readUnsignedShort());

        gaspTable.setNumRanges(fontReader.readUnsignedShort());

        for (int x = 0; x < gaspTable.getNumRanges(); ++x) {
            GaspRange range = new GaspRange();
            range.setRangeMaxPPEM(fontReader.readUnsignedShort());

            range.setRangeGaspBehavior(fontReader.readUnsignedShort());

            gaspTable.getGaspRange().add(range);
        }
    }

    /**
     * Read and parse post script table.
     * @param length
     * @param n
     *
     * @throws IOException
     */
    private void readPostTable(long length, long n) throws IOException {
        // Reads the 32-byte post header, then glyph names: format 2 maps name indices to standard
        // or embedded names and format 3 builds names from the index; other formats leave the name
        // array unset, and readGlyphInfo then falls back to synthetic names.
        fontReader.seek(n);
        postTable = new PostTable();

        postTable.setFormat(fontReader.readShort() + fontReader.readUnsignedShort() /
                16384.0F);

        postTable.setItalicAngle(fontReader.readShort() + fontReader.readUnsignedShort() /
                16384.0F);
        postTable.setUnderlinePosition(fontReader.readShort());
        postTable.setUnderlineThickness(fontReader.readShort());

        postTable.setFixedPitch(fontReader.readUnsignedInt());

        postTable.setMinMemType42(fontReader.readUnsignedInt());

        postTable.setMaxMemType42(fontReader.readUnsignedInt());

        postTable.setMinMemType1(fontReader.readUnsignedInt());

        postTable.setMaxMemType1(fontReader.readUnsignedInt());

        // Format 2.0 comes out of the version conversion as 2 + 0 / 16384 = 2.0.
        if (postTable.getFormat() == 2.0) { // version 2. 0

            postTable.setNumOfGlyphs(fontReader.readUnsignedShort());

            postTable.setGlyphNameIndex(new int[postTable.getNumOfGlyphs()]);

            for (int w = 0; w < postTable.getNumOfGlyphs(); ++w) {
                postTable.getGlyphNameIndex()[w] = fontReader.readUnsignedShort();
            }

            int maxglyph = 0;

            // Counts indices above 257, the ones that name an embedded string; that many strings
            // are then read in order.
            for (int p = 0; p < postTable.getNumOfGlyphs(); p++) {
                if (postTable.getGlyphNameIndex()[p] > 257) {
                    maxglyph++;
                }
            }

            String[] extraNames = null;

            if (maxglyph > 0) {
                extraNames = new String[maxglyph];

                for (int d = 0; d < maxglyph; ++d) {
                    extraNames[d] = fontReader.readString();                    
                }
            }

            postTable.setGlyphNames(new String[postTable.getNumOfGlyphs()]);

            /* indices below 258 refer to the standard Macintosh glyph names */
            for (int s = 0; s < postTable.getNumOfGlyphs(); ++s) {
                if (postTable.getGlyphNameIndex()[s] < 258) {
                    String defName = this.standardGlyphNames[postTable.getGlyphNameIndex()[s]];
                    postTable.getGlyphNames()[s] = defName;
                } else {
                    // Example: index 300 selects extraNames[42]; an index at or beyond 258 +
                    // maxglyph leaves the name null.
                    int diff = postTable.getGlyphNameIndex()[s] -
                        258;

                    if (diff < maxglyph) {
                        postTable.getGlyphNames()[s] = extraNames[diff];
                    }
                }
            }
        }

        if (postTable.getFormat() == 3.0) { // version 3. 0

            // Format 3 stores no names, so maxp must already be loaded to size the arrays.
            postTable.setNumOfGlyphs(maxProfile.getNumOfGlyphs());
            postTable.setGlyphNameIndex(new int[postTable.getNumOfGlyphs()]);
            postTable.setGlyphNames(new String[postTable.getNumOfGlyphs()]);

            for (int y = 0; y < postTable.getNumOfGlyphs(); ++y) {
                postTable.getGlyphNameIndex()[y] = y;
                postTable.getGlyphNames()[y] = FormatterClosedException_.d("") + y;
            }
        }
    }

    /**
     * Returns whether the given bit is set in the flag.
     * @param glyphFlag
     * @param bitPosition
     *
     * @return
     */
    public static boolean flagBit(int glyphFlag, int bitPosition) {
        // Tests one bit with a mask: flag 0x12 and position 1 gives 0x12 & 0x02 = 2 > 0, so true.
        int a = 1 << bitPosition;

        if ((glyphFlag & a) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the given bit is clear and false when it is set.
     */
    public static boolean checkZeroBit(int glyphFlag, int bitPosition,
        String msg) {
        if (flagBit(glyphFlag, bitPosition)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * F2Dot14 to float: the arithmetic shift gives the signed integer part (-2 to 1) and the low
     * 14 bits the fraction. 0x6000 gives 1 + 0x2000 / 16384 = 1.5; 0xC000 (-16384) gives -1 + 0 =
     * -1.0.
     */
    private float f2Dot14ToFloat(short f2Dot14) {
        return (float) ((f2Dot14 >> 14) +
            ((f2Dot14 & 0x3fff) /
                16384.0));
    }

    /**
     * Looks up the header-only info that readGlyphs stored; null for an unknown code.
     */
    public GlyphInfo2 getGlyphInfo(int glyphCode) {
        GlyphInfo2 gi = glyphInfoMap.get(glyphCode);
        if (gi != null) {
            return gi;
        }

        return null;
    }

    /**
     * True when glyphId lies in [numGlyphs/2, numGlyphs) using integer division: with 7 glyphs,
     * IDs 3 to 6 count as the second half. Negative IDs, IDs at or beyond the glyph count, and
     * every ID when maxp is absent give false. Both lists are rebuilt on each call, so the cost
     * grows with the glyph count.
     */
    boolean isInSecondHalf(int glyphId) {
    	
    	List<Integer> actualSet = new ArrayList<Integer>();
		List<Integer> secondHalfSet = new ArrayList<Integer> ();
	   for(int i=0 ; i<getNumberOfGlyphs() ; i++) {
			if(i<getNumberOfGlyphs()/2) {
				actualSet.add(i);
			} else {
				secondHalfSet.add(i);
			}
		}
		
		if(secondHalfSet.contains((Integer)glyphId)) {
			return true;
		}
		else {
			return false;
		}
    }
}
