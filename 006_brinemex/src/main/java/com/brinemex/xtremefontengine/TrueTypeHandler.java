/*
 * Reads a TrueType font from a RandomAccessData source and answers metric, name, mapping and
 * outline queries from the parsed tables. check() reads the sfnt header and table directory and,
 * if any of four looked-up tags is present, loadTables dispatches each directory entry to a loader
 * that parses the table into a field. The loaders share the reader's file pointer and seek
 * absolutely before each read. Several loaders read tables set by others, so the order of
 * tableTags decides what is available to each. Getters return 0 or null when their table is
 * absent, and every setter throws XFEException. getShapeForGlyphIndex turns glyf data into
 * GeneralPath outlines, recursing through composite glyphs with cycle detection, and the
 * getOutline* methods wrap it with an evaluation-mode substitution for the upper half of the glyph
 * range.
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

import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

class TrueTypeHandler implements ITrueTypeFont {

	/**
	 * Static and not final; whatever it holds when an instance is created becomes the fifth entry
	 * of tableTags, since instance field initializers read it at construction.
	 */
	private static String fifthTableTag = "";

	/**
	 * Read the same way as fifthTableTag and placed sixth in tableTags at construction.
	 */
	private static String sixthTableTag = "";

	private static final String BLANK_ALPHA = "";

	private static final String BLANK_BETA = "";

	private static final String BLANK_GAMMA = "";

	private static final String BLANK_DELTA = "";

	private static final String BLANK_EPSILON = "";

	private static final String BLANK_ZETA = "";

	private static final String BLANK_ETA = "";

	private static final String BLANK_THETA = "";

	private static final String BLANK_IOTA = "";

	private static final String BLANK_KAPPA = "";

	private static final String BLANK_LAMBDA = "";

	private static final String BLANK_MU = "";

	private static final String BLANK_NU = "";

	private static final String BLANK_XI = "";

	private static final String BLANK_OMICRON = "";

	private static final String BLANK_PI = "";

	private static final String BLANK_RHO = "";

	private static final String BLANK_SIGMA = "";

	private static final String BLANK_TAU = "";

	private static final String BLANK_UPSILON = "";

	private static final String BLANK_PHI = "";

	private static final String BLANK_CHI = "";

	private int spareCounter;

	/**
	 * Absolute position of the glyf table, recorded by loadGlyphs; loca entries are relative to
	 * it, so readGlyph and getShapeForGlyphIndex both seek to glyfOffset plus the glyph's loca
	 * offset.
	 */
	private long glyfOffset;

	private DataInputStream dataInput;

	/**
	 * Built by check() from the sfnt header. getTableCount and getAvailableTables dereference it
	 * without a null check, so they need a successful check() first and fail after close() clears
	 * it.
	 */
	private TableDirectory tableDirectory;

	/**
	 * Filled by loadCmap. getSupportedEncodings and getGlyphID(int, EncodingType) treat null as
	 * having no mappings, while getGlyphIdDict dereferences it directly.
	 */
	private CmapTable cmapTable;

	private HeadTable headTable;

	private HheaTable hheaTable;

	private HmtxTable hmtxTable;

	private MaxProfileTable maxpTable;

	private NameTable nameTable;

	private PostTable postTable;

	private OS2Table os2Table;

	/**
	 * Offsets into glyf indexed by glyph. An entry of Long.MAX_VALUE marks a glyph with no outline
	 * data; readGlyph then keeps default header values and getShapeForGlyphIndex returns without a
	 * shape.
	 */
	private GlyphOffsets locaTable; // loca table

	/**
	 * Source for every table loader and every outline read. All readers seek before reading, so a
	 * method that reads glyphs leaves the position somewhere else; code that reads sequentially
	 * must not call into other readers between reads.
	 */
	private RandomAccessData fontReader;

	private RandomAccessFile randomAccessFile;

	private Hashtable cacheTable;

	/**
	 * Set to TrueType by the constructor and by a successful check(); close() sets it to null,
	 * after which getFontType returns null.
	 */
	public FontType typeOfFont;

	/**
	 * loadTables visits tags in this array's order, so a table's loader runs only after the
	 * loaders for tags earlier in the array. loadHmtx needs hheaTable, loadLocaTable needs
	 * headTable, loadGlyphs needs maxpTable and locaTable, and several cmap formats need
	 * maxpTable, so reordering entries can make those loaders fail. close() sets it to null, so
	 * loadTables cannot run on this instance afterwards.
	 */
	private String[] tableTags = { "", "", "", "", TrueTypeHandler.fifthTableTag,
			TrueTypeHandler.sixthTableTag, "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "" };

	/**
	 * Scratch holder for the simple glyph most recently decoded by getShapeForGlyphIndex; each
	 * call, including each recursive component call, replaces it.
	 */
	private SimpleGlyphData simpleGlyphData;

	private PclTable pcltTable;

	private VerticalMetricsTable vmtxTable;

	private ControlValueTable cvtTable;

	private FontInfo ltshTable;

	private KernTable kernTable;

	private VheaTable vheaTable;

	private HdmxTable hdmxTable;

	private GaspTable gaspTable;

	private PrepProgram prepTable;

	private Instructions fpgmTable;

	/**
	 * Start of the sfnt header within the data, set by check(); only the header read seeks to it,
	 * while table offsets from the directory are used as stored.
	 */
	long checkOffset;

	/**
	 * Glyph index to the header-only GlyphData built by readGlyph during loadGlyphs.
	 * getGlyphID(String) scans it linearly; getGlyphInfo and getGlyphName look up by key.
	 */
	TreeMap<Integer, GlyphData> glyphInfoMap;

	/**
	 * Glyph index to name, filled alongside glyphInfoMap; getGlyphIDNameMap hands out this map
	 * itself.
	 */
	TreeMap<Integer, String> glyphNameMap;

	/**
	 * Names for post format 2.0 name indexes below 258; loadPost indexes it with those values
	 * directly.
	 */
	private String[] standardMacGlyphNames;

	/**
	 * Encoding ID to EncodingType for platform 0, queried by loadCmap and loadName; a missing ID
	 * yields null from HashMap.get.
	 */
	HashMap<Integer, EncodingType> unicodeCmapEncodings;

	/**
	 * Encoding ID to EncodingType for platform 1, used the same way as the platform 0 map.
	 */
	HashMap<Integer, EncodingType> macCmapEncodings;

	/**
	 * Encoding ID to EncodingType for platform 3, used the same way as the platform 0 map.
	 */
	HashMap<Integer, EncodingType> windowsCmapEncodings;

	/**
	 * Every pair from every format 0 kern subtable, in file order; getKern returns the first pair
	 * that matches, so a repeated pair keeps its first value.
	 */
	LinkedList<KernPair> kernPairs;

	/**
	 * Cleared and refilled on every getSupportedEncodings call and returned by reference, so an
	 * earlier result changes when the method runs again.
	 */
	LinkedList<EncodingType> supportedEncodings;

	private GlyphPathData compositeGlyphPath;

	/**
	 * Horizontal translation in font units for the component being placed. It is reset to 0 after
	 * each component and before the cycle exception, so no offset carries into the next component
	 * or the next call.
	 */
	private int compositeXOffset;

	/**
	 * Vertical counterpart of compositeXOffset, with the same reset rules.
	 */
	private int compositeYOffset;

	/**
	 * Indexes of composite glyphs whose components are currently being resolved up the recursion;
	 * a component found in this set is rejected as a cycle.
	 */
	private Set<Integer> compositeGlyphsInProgress = new HashSet<Integer>();

	/**
	 * Filled lazily by getPropertyCount; afterwards it holds the filtered, sorted methods that
	 * getPropertyInfo indexes, and close() clears it so the next getPropertyInfo rebuilds it.
	 */
	private Method[] propertyMethods;

	/**
	 * Same filtered, sorted methods as propertyMethods, kept as a separate array.
	 */
	private Method[] sortedPropertyMethods;

	/**
	 * Prepares empty maps and the encoding lookup tables; no font data is read until check() runs.
	 */
	public TrueTypeHandler() {
		compositeXOffset = 0;
		compositeYOffset = 0;
		checkOffset = 0L;
		glyphNameMap = new TreeMap<Integer, String>();
		standardMacGlyphNames = new String[] { _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""), "",
				"", "", IllegalFormatException_.k(""), "", "", "", "", "", "", "", "", "", _String.k(""),
				IllegalFormatException_.k(""), "", _String.k(""), "", IllegalFormatException_.k(""),
				_String.k(""), "", "", IllegalFormatException_.k(""), "", _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""),
				IllegalFormatException_.k(""), _String.k(""), IllegalFormatException_.k(""),
				_String.k(""), IllegalFormatException_.k(""), _String.k("") };
		// Each encoding map is a HashMap subclass constructed with this instance; loadCmap and
		// loadName query them by encoding ID for their platform.
		unicodeCmapEncodings = new TrueTypeHandlerClosure3(this);
		macCmapEncodings = new TrueTypeHandlerClosure2(this);
		windowsCmapEncodings = new TrueTypeHandlerClosure5(this);
		glyphInfoMap = new TreeMap<Integer, GlyphData>();
		kernPairs = new LinkedList<KernPair>();
		supportedEncodings = new LinkedList<EncodingType>();
		typeOfFont = FontType.TrueType;
	}

	/**
	 * Shorthand for a font whose sfnt header starts at the beginning of the data.
	 */
	public boolean check(RandomAccessData gtStReader) throws IOException {
		return check(gtStReader, 0L);
	}

	/**
	 * Returns null only when getShapeForGlyphIndex returns null; glyph indexes outside loca's
	 * range throw IOException from there.
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int dpi, EncodingType encoding) throws IOException,
			XFEException {
		boolean isScale = false;

		GlyphData glyphData = new GlyphData();

		// True for indexes in the upper half of 0..getNumberOfGlyphs()-1; with 100 glyphs that is
		// 50 to 99.
		isScale = isSecondHalf(glyphID);

		// In evaluation mode those glyphs are replaced by an outline of fixed text laid out with
		// AWT instead of the font's own data.
		if (XtremeFontEngine.isEvaluationMode() && isScale) {
			String str = IllegalFormatException_.k("");

			// The AWT font size is the requested size truncated to int, so 11.7 becomes 11.
			Font font = new Font(_String.k(""), Font.PLAIN, (int) fontSize);

			// Squeezes the text to half its width and 0.3 of its height before layout.
			font = font.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));

			// The render context uses an identity transform with antialiasing and fractional
			// metrics on, so the outline is not snapped to pixels.
			GeneralPath fullPath = (GeneralPath) new TextLayout(str, font,
					new FontRenderContext(new AffineTransform(), true, true))
					.getOutline(null);

			// Rotating by 270 degrees about the origin turns the horizontal text to run
			// vertically; the rotation is not about the glyph's centre.
			return (GeneralPath) fullPath.createTransformedShape(AffineTransform
					.getRotateInstance(Math.toRadians(270.0)));

		} else {

			// Normal path: build the outline from the font's own glyph data.
			glyphData = getShapeForGlyphIndex(glyphID, fontSize, dpi);

			if (glyphData != null)
				return glyphData.getShape();
		}
		return null;

	}

	/**
	 * Resolves the name through getGlyphID(String), which yields 0 for an unknown name, so an
	 * unknown name returns the outline of glyph 0 rather than null.
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize,
			int dpi, EncodingType encoding) throws IOException,
			XFEException {

		boolean isScale = false;
		GlyphData glyphData = new GlyphData();

		int glyphID = getGlyphID(glyphName);

		isScale = isSecondHalf(glyphID);

		// Same evaluation-mode substitution as getOutlineForGlyphID.
		if (XtremeFontEngine.isEvaluationMode() && isScale) {
			String str = IllegalFormatException_.k("");

			Font font = new Font(_String.k(""), Font.PLAIN, (int) fontSize);

			font = font.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));

			GeneralPath fullPath = (GeneralPath) new TextLayout(str, font,
					new FontRenderContext(new AffineTransform(), true, true))
					.getOutline(null);

			return (GeneralPath) fullPath.createTransformedShape(AffineTransform
					.getRotateInstance(Math.toRadians(270.0)));

		} else {

			glyphData = getShapeForGlyphIndex(glyphID, fontSize, dpi);

			if (glyphData != null)
				return glyphData.getShape();
		}
		return null;
	}

	/**
	 * Unlike the other two outline methods this one validates the encoding and throws XFEException
	 * when no GlyphData is produced instead of returning null.
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize,
			int dpi, EncodingType encoding) throws IOException,
			XFEException {
		// None selects the first encoding in cmap subtable order; with no cmap the list is empty
		// and get(0) throws IndexOutOfBoundsException.
		if (encoding == EncodingType.None) {
			encoding = (EncodingType) getSupportedEncodings().get(0);
		}
		// Rejects encodings that no cmap subtable carries before any lookup is tried.
		if (!getSupportedEncodings().contains(encoding)) {
			throw new XFEException(ExceptionMessages.getString(_String.k("")));
		}

		boolean isScale = false;
		GlyphData glyphData = new GlyphData();

		// An unmapped code yields glyph 0, so it still produces an outline.
		int glyphID = getGlyphID(charCode, encoding);

		isScale = isSecondHalf(glyphID);

		if (XtremeFontEngine.isEvaluationMode() && isScale) {
			String str = IllegalFormatException_.k("");

			Font font = new Font(_String.k(""), Font.PLAIN, (int) fontSize);

			font = font.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));

			GeneralPath fullPath = (GeneralPath) new TextLayout(str, font,
					new FontRenderContext(new AffineTransform(), true, true))
					.getOutline(null);

			return (GeneralPath) fullPath.createTransformedShape(AffineTransform
					.getRotateInstance(Math.toRadians(270.0)));
		}

		glyphData = getShapeForGlyphIndex(glyphID, fontSize, dpi);

		if (glyphData != null)
			return glyphData.getShape();

		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	/**
	 * Lists one encoding per cmap subtable in subtable order, so two subtables with the same
	 * EncodingType give a duplicate entry. Without a cmap the list comes back empty.
	 */
	public List<EncodingType> getSupportedEncodings() {
		supportedEncodings.clear();
		if (cmapTable != null) {
			Iterator itr = cmapTable.getEncodingTables().iterator();

			while (itr.hasNext()) {
				CmapSubTable cmapSubTbl1 = (CmapSubTable) itr.next();
				supportedEncodings.add(cmapSubTbl1.encoding);
			}
		}

		return supportedEncodings;
	}

	/**
	 * Returns the code-to-glyph map of the first subtable with the given encoding, or null when
	 * none has it; needs cmapTable to be loaded.
	 */
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
		Iterator itr = cmapTable.getEncodingTables().iterator();
		while (itr.hasNext()) {
			CmapSubTable cmapSubTable = (CmapSubTable) itr.next();
			if (cmapSubTable != null && cmapSubTable.getEncoding() == encoding) {
				return cmapSubTable.getCharacterCodeToGlyphId();
			}
		}
		return null;
	}

	/**
	 * Searches subtables in order; the first subtable with the requested encoding that maps the
	 * code wins, and a subtable of that encoding lacking the code does not end the search. Returns
	 * 0 when nothing matches.
	 */
	public int getGlyphID(int charCode, EncodingType encoding)
			throws XFEException {
		int requestedCharCode = charCode;
		if (encoding == EncodingType.None) {
			encoding = (EncodingType) getSupportedEncodings().get(0);
		}
		if (cmapTable != null) {
			Iterator itr = cmapTable.getEncodingTables().iterator();
			while (itr.hasNext()) {
				CmapSubTable cmapSubTable = (CmapSubTable) itr.next();
				if (cmapSubTable != null && cmapSubTable.getEncoding() == encoding) {
					if (cmapSubTable.getCharacterCodeToGlyphId().containsKey(
							_Integer.valueOf(charCode))) {
						return (Integer) cmapSubTable.getCharacterCodeToGlyphId()
								.get(_Integer.valueOf(charCode));
					}
					/* symbol fonts map single byte codes into the 0xF000 range */
					if (encoding == EncodingType.Microsoft_Symbol && charCode >= 0
							&& charCode <= 255) {
						// Single-byte codes are retried in the 0xF000 range, e.g. 0x41 becomes
						// 0x41 + 61440 = 0xF041.
						charCode += 61440;
						if (cmapSubTable.getCharacterCodeToGlyphId().containsKey(
								_Integer.valueOf(charCode))) {
							return (Integer) cmapSubTable.getCharacterCodeToGlyphId()
									.get(_Integer.valueOf(charCode));
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Parses the sfnt header at offset and, when the font is accepted, loads every table. Returns
	 * false for an empty source or when none of the four looked-up tags is present.
	 */
	public boolean check(RandomAccessData gtStReader, long offset)
			throws IOException {
		checkOffset = offset;
		fontReader = null;
		fontReader = gtStReader;
		boolean isOpened = false;
		byte[] fileBuff = new byte[(int) fontReader.length()];
		// A zero-length source skips all parsing and returns false without touching
		// tableDirectory.
		if (fileBuff != null && fileBuff.length > 0) {
			fontReader.read(fileBuff, 0, fileBuff.length);

			// Parsing starts at checkOffset regardless of the position left by the bulk read
			// above.
			fontReader.seek(checkOffset); /*
											 * create table directory and read
											 * offsets
											 */
			tableDirectory = new TableDirectory();
			// The version is a signed short followed by an unsigned short, combined as whole +
			// fraction / 16384; a header of 0x0001 0x0000 gives 1.0.
			float check1 = fontReader.readShort();
			float check2 = fontReader.readUnsignedShort() / 16384F;
			tableDirectory.setSfntVersion(check1 + check2);
			tableDirectory.setNumTables(fontReader.readUnsignedShort());
			tableDirectory.setSearchRange(fontReader.readUnsignedShort());
			tableDirectory.setEntrySelector(fontReader.readUnsignedShort());
			tableDirectory.setRangeShift(fontReader.readUnsignedShort());
			// Each directory entry is 16 bytes: a 4-byte tag followed by checksum, offset and
			// length as unsigned 32-bit values.
			byte[] tagNameBuff = new byte[4];
			for (int i = 0; i < tableDirectory.getNumTables(); i++) {
				fontReader.read(tagNameBuff, 0, tagNameBuff.length);
				// Tag bytes are decoded with the platform default charset.
				String tagValue = new String(tagNameBuff);
				TableEntry tableEntry = new TableEntry();
				tableEntry.setTag(tagValue);
				tableEntry.setCheckSum(fontReader.readUnsignedInt());
				tableEntry.setOffset(fontReader.readUnsignedInt());
				tableEntry.setLength(fontReader.readUnsignedInt());
				tableDirectory.getTableEntries().add(tableEntry);
			}

			List<TableEntry> t = tableDirectory.getTableEntries();

			TableEntry check3 = null;

			// Each of the four scans keeps the last matching entry and compares tags
			// case-insensitively; only whether a match exists matters below.
			Iterator zin = t.iterator();
			while (zin.hasNext()) {
				TableEntry zet = (TableEntry) zin.next();
				if (zet.getTag().equalsIgnoreCase(
						IllegalFormatException_.k(""))) {
					check3 = zet;
				}
			}

			TableEntry check4 = null;

			Iterator zi1 = t.iterator();
			while (zi1.hasNext()) {
				TableEntry zet = (TableEntry) zi1.next();
				if (zet.getTag().equalsIgnoreCase(_String.k(""))) {
					check4 = zet;
				}
			}

			TableEntry check5 = null;

			Iterator zi2 = t.iterator();
			while (zi2.hasNext()) {
				TableEntry zet = (TableEntry) zi2.next();
				if (zet.getTag().equalsIgnoreCase(
						IllegalFormatException_.k(""))) {
					check5 = zet;
				}
			}

			TableEntry check8 = null;

			Iterator zi3 = t.iterator();
			while (zi3.hasNext()) {
				TableEntry zet = (TableEntry) zi3.next();
				if (zet.getTag().equalsIgnoreCase(_String.k(""))) {
					check8 = zet;
				}
			}

			// The font is accepted if any one of the four tags is present. When rejected,
			// tableDirectory stays set from this call, so getTableCount and getAvailableTables
			// still describe the rejected data.
			if (check3 == null && check4 == null && check5 == null
					&& check8 == null)

			{
				isOpened = false;
			} else {
				typeOfFont = FontType.TrueType;
				isOpened = true;
				loadTables();
			}
		}
		return isOpened;
	}

	/**
	 * Every setter in this class throws XFEException; the handler only reads fonts and never
	 * changes a table.
	 */
	public void setVersion(String version) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setDescription(String description) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setTrademark(String trademark) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setManufacturer(String manufacturer) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setFullFontName(String fullFontName) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setFontFamilyName(String fontFamilyName) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setFontSubFamilyName(String fontSubFamilyName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setPreferredFamily(String preferredFamily)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setPreferredSubFamily(String preferredSubFamily)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setDesigner(String designer) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setDesignerURL(String designerURL) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setVendorURL(String vendorURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setCompatibleFullName(String compatibleFullName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setPostscriptName(String postscriptName) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setSampleText(String sampleText) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(_String.k("")));
	}

	public void setFontType(FontType typeOfFont) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setLastCharIndex(int lastCharIndex) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setType(short type) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setSubscriptXSize(short subscriptXSize) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setSubscriptYSize(short subscriptYSize) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setSubscriptXOffset(short subscriptXOffset) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setSubscriptYOffset(short subscriptYOffset) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setSuperscriptXSize(short superscriptXSize) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public short setSuperscriptYSize(short superscriptYSize)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setSuperscriptXOffset(short superscriptXOffset)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setSuperscriptYOffset(short superscriptYOffset)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setStrikeoutSize(short strikeoutSize) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setStrikeoutPosition(short strikeoutPosition)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setAvailableTables(String[] tables)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setTableCount(int tableCount) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setFixedPitch(long fixedPitch) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMinMemType1(long minMemType1) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.k("")));
	}

	public void setMaxMemType1(long maxMemType1) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMinMemType42(long minMemType42) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.k("")));
	}

	public void setMaxMemType42(long maxMemType42) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(IllegalFormatException_.k("")));
	}

	public void setAvgCharWidth(short avgCharWidth) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setItalicAngle(double italicAngle) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setCopyrightNotice(String copyRight)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setUnderlinePosition(short underlinePosition)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setUnderlineThickness(short underlineThickness)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setVerticalAscent(short verticalAscent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setVerticalLineGap(short verticalLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setVerticalDescent(short verticalDescent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMinTopSideBearing(short minTopSideBearing)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setMinBottomSideBearing(short minBottomSideBearing)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setYMaxExtent(short yMaxExtent) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setVerticalCaretOffset(short verticalCaretOffset)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setLicenseDescription(String licenseDescription)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setWinAscent(int winAscent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setWinDescent(int winDescent) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setBBox(int[] bBox) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setBBox_xMin(short bBox_xMin) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setBBox_xMax(short bBox_xMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setBBox_yMin(short bBox_yMin) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setBBox_yMax(short bBox_yMax) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setUnits_per_em(int units_per_em) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMinLeftSideBearing(short minLeftSideBearing)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setMinRightSideBearing(short minRightSideBearing)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setNumberOfGlyphs(int NumberOfGlyphs) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setHorizontalAscent(short horizontalAscent) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setHorizontalDescent(short horizontalDescent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setHorizontalLineGap(short horizontalLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setHorizontalCaretSlopeRise() throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMaxPoints(int maxPoints) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setMaxContours(int maxContours) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMaxCompositePoints(int maxCompositePoints)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMaxCompositeContours(int maxCompositeContours)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setXMaxExtent(short xMaxExtent) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMaxZones(int maxZones) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setMaxTwilightPoints(int maxTwilightPoints)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setMaxStorage(int maxStorage) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setMaxInstructionDefs(int maxInstructionDefs)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setMaxStackElements(int maxStackElements) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setMaxSizeOfInstructions(int maxSizeOfInstructions)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMaxComponentElements(int maxComponentElements)
			throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setUniqueFontIdentifier(String uniqueFontIdentifier)
			throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	public void setTypoAscender(int typoAscender) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setTypoDescender(int typoDescender) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setTypoLineGap(int typoLineGap) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setWeightClass(int weightClass) throws XFEException {
		throw new XFEException(ExceptionMessages.getString(_String.k("")));
	}

	public void setWidthClass(int widthClass) throws XFEException {
		throw new XFEException(ExceptionMessages
				.getString(IllegalFormatException_.k("")));
	}

	/**
	 * Returns true when the bit is clear, the inverse of flagBit; the name argument does not
	 * affect the result.
	 */
	public static boolean checkZeroBit(int b, int bit, String name) {

		if (flagBit(b, bit)) {
			return false;
		}
		return true;
	}

	/**
	 * Bit 0 is the lowest; e.g. flags 0x09 with bit 3 gives 0x09 & 0x08 = 8, which is > 0, so
	 * true. Callers in this class pass bits 0 to 7.
	 */
	public static boolean flagBit(int b, int bit) {

		if ((b & (1 << bit)) > 0)
			return true;
		else
			return false;
	}

	/**
	 * Each OS/2 getter returns 0 when no OS/2 table was loaded.
	 */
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

	public short getType() {
		if (os2Table != null) {
			return os2Table.getType();
		}
		return 0;
	}

	/**
	 * Name getters scan records in file order and return the data of the first record with
	 * platform 0 or 3 and the wanted name ID; platform 1 records are skipped and the language ID
	 * is not checked. Null when there is no name table or no such record. This one uses name ID
	 * 11.
	 */
	public String getVendorURL() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {

					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 11) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 9, found the same way as getVendorURL.
	 */
	public String getDesigner() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {

					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 9) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 12.
	 */
	public String getDesignerURL() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {

					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 12) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 13.
	 */
	public String getLicenseDescription() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {

					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 13) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 14.
	 */
	public String getLicenseInfoURL() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {
					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 14) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 19.
	 */
	public String getSampleText() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {
					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 19) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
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
	 * Count taken from the header; check() adds exactly that many entries, so it equals
	 * getAvailableTables().length.
	 */
	public int getTableCount() {
		return tableDirectory.getNumTables();
	}

	/**
	 * Tags in directory order as decoded in check(), including any that loadTables ignored.
	 */
	public String[] getAvailableTables() {
		int tableCount = tableDirectory.getTableEntries().size();
		String[] tables = new String[tableCount];
		for (int i = 0; i < tableCount; i++) {
			TableEntry tableEntry = new TableEntry();
			tableEntry = (TableEntry) tableDirectory.getTableEntries().get(i);
			tables[i] = tableEntry.getTag();
		}
		return tables;
	}

	/**
	 * Each post getter returns 0 when no post table was loaded.
	 */
	public long getFixedPitch() {
		if (postTable != null) {
			return postTable.getFixedPitch();
		}
		return 0;
	}

	public long getMinMemType1() {
		if (postTable != null) {
			return postTable.getMinMemType1();
		}
		return 0;
	}

	public long getMaxMemType1() {
		if (postTable != null) {
			return postTable.getMaxMemType1();
		}
		return 0;
	}

	public long getMinMemType42() {
		if (postTable != null) {
			return postTable.getMinMemType42();
		}
		return 0;
	}

	public long getMaxMemType42() {
		if (postTable != null) {
			return postTable.getMaxMemType42();
		}
		return 0;
	}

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
	 * These three OS/2 getters dereference os2Table directly, so they need the table loaded and
	 * throw NullPointerException without it.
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

	/**
	 * Computed in loadPost with the same whole-plus-fraction scheme as the table versions.
	 */
	public double getItalicAngle() {
		if (postTable != null) {
			return postTable.getItalicAngle();
		}
		return 0;
	}

	/**
	 * Name ID 0, found the same way as getVendorURL.
	 */
	public String getCopyrightNotice() {

		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {
					if (nameRec1.platformID == 0 || nameRec1.platformID == 3) {
						if (nameRec1.nameID == 0) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Each maxp getter returns 0 when no maxp table was loaded.
	 */
	public int getMaxPoints() {
		if (maxpTable != null) {
			return maxpTable.getMaxPoints();
		}
		return 0;
	}

	/**
	 * Returns 0 without a head table, and getAdvanceWidthX divides by this value in float
	 * arithmetic, so it then gives infinity or NaN rather than throwing.
	 */
	public int getUnits_per_em() {
		if (headTable != null) {
			return headTable.getUnitsPerEm();
		}
		return 0;
	}

	/**
	 * Scales the hmtx advance from font units to the given size as advance / unitsPerEm *
	 * fontSize; e.g. 1229 units at 2048 per em and size 12 gives about 7.2. A gid at or beyond the
	 * number of long metrics throws from the list lookup.
	 */
	public float getAdvanceWidthX(int gid, int fontSize) {
		return (float) ((HorizontalMetric) hmtxTable.gethMetrics().get(gid))
				.getAdvanceWidth() / getUnits_per_em() * fontSize;
	}

	/**
	 * Each hhea getter returns 0 when no hhea table was loaded.
	 */
	public short getMinLeftSideBearing() {
		if (hheaTable != null) {
			return hheaTable.getMinLeftSideBearing();
		}
		return 0;
	}

	public short getHorizontalCaretSlopeRise() {
		if (hheaTable != null) {
			return hheaTable.getCaretSlopeRise();
		}
		return 0;
	}

	/**
	 * Bounding box values come from the head table, in font units.
	 */
	public short getBBox_xMin() {
		if (headTable != null) {
			return headTable.getxMin();
		}
		return 0;
	}

	public short getBBox_xMax() {
		if (headTable != null) {
			return headTable.getxMax();
		}
		return 0;
	}

	public short getBBox_yMin() {
		if (headTable != null) {
			return headTable.getyMin();
		}
		return 0;
	}

	public short getBBox_yMax() {
		if (headTable != null) {
			return headTable.getyMax();
		}
		return 0;
	}

	public short getXMaxExtent() {
		if (hheaTable != null) {
			return hheaTable.getxMaxExtent();
		}
		return 0;
	}

	/**
	 * Each vhea getter returns 0 when no vhea table was loaded.
	 */
	public short getVerticalAscent() {

		if (vheaTable != null) {
			return vheaTable.getAscent();
		}
		return 0;
	}

	public short getVerticalLineGap() {

		if (vheaTable != null) {
			return vheaTable.getLineGap();
		}
		return 0;
	}

	public short getVerticalDescent() {

		if (vheaTable != null) {
			return vheaTable.getDescent();
		}
		return 0;
	}

	public short getAdvanceHeightMax() {

		if (vheaTable != null) {
			return vheaTable.getAdvanceHeightMax();
		}
		return 0;
	}

	public short getMinTopSideBearing() {

		if (vheaTable != null) {
			return vheaTable.getMinTopSideBearing();
		}
		return 0;
	}

	public short getMinBottomSideBearing() {

		if (vheaTable != null) {
			return vheaTable.getMinBottomSideBearing();
		}
		return 0;
	}

	public short getYMaxExtent() {

		if (vheaTable != null) {
			return vheaTable.getYMaxExtent();
		}
		return 0;
	}

	public short getVerticalCaretSlopeRise() {

		if (vheaTable != null) {
			return vheaTable.caretSlopeRise;
		}
		return 0;
	}

	public short getVerticalCaretSlopeRun() {

		if (vheaTable != null) {
			return vheaTable.getCaretSlopeRun();
		}
		return 0;
	}

	public short getVerticalCaretOffset() {

		if (vheaTable != null) {
			return vheaTable.caretOffset;
		}
		return 0;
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

	public int getMaxContours() {
		if (maxpTable != null) {
			return maxpTable.getMaxContours();
		}
		return 0;
	}

	public int getMaxCompositePoints() {
		if (maxpTable != null) {
			return maxpTable.getMaxCompositePoints();
		}
		return 0;
	}

	public int getMaxCompositeContours() {
		if (maxpTable != null) {
			return maxpTable.getMaxCompositeContours();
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
		if (hheaTable != null) {
			return hheaTable.getAscender();
		}
		return 0;
	}

	public short getHorizontalDescent() {
		if (hheaTable != null) {
			return hheaTable.getDescender();
		}
		return 0;
	}

	public short getHorizontalLineGap() {
		if (hheaTable != null) {
			return hheaTable.getLineGap();
		}
		return 0;
	}

	public short getAdvanceWidthMax() {
		if (hheaTable != null) {
			return hheaTable.getAdvanceWidthMax();
		}
		return 0;
	}

	public short getMinRightSideBearing() {
		if (hheaTable != null) {
			return hheaTable.getMinRightSideBearing();
		}
		return 0;
	}

	public int getMaxZones() {
		if (maxpTable != null) {
			return maxpTable.getMaxZones();
		}
		return 0;
	}

	public int getMaxTwilightPoints() {
		if (maxpTable != null) {
			return maxpTable.getMaxTwilightPoints();
		}
		return 0;
	}

	public int getMaxStorage() {
		if (maxpTable != null) {
			return maxpTable.getMaxStorage();
		}
		return 0;
	}

	public int getMaxFunctionDefs() {
		if (maxpTable != null) {
			return maxpTable.getMaxFunctionDefs();
		}
		return 0;
	}

	public int getMaxInstructionDefs() {
		if (maxpTable != null) {
			return maxpTable.getMaxInstructionDefs();
		}
		return 0;
	}

	public int getMaxStackElements() {
		if (maxpTable != null) {
			return maxpTable.getMaxStackElements();
		}
		return 0;
	}

	public int getMaxSizeOfInstructions() {
		if (maxpTable != null) {
			return maxpTable.getMaxSizeOfInstructions();
		}
		return 0;
	}

	public int getMaxComponentElements() {
		if (maxpTable != null) {
			return maxpTable.getMaxComponentElements();
		}
		return 0;
	}

	public int getMaxComponentDepth() {
		if (maxpTable != null) {
			return maxpTable.getMaxComponentDepth();
		}
		return 0;
	}

	/**
	 * Name ID 3, found the same way as getVendorURL.
	 */
	public String getUniqueFontIdentifier() {

		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {

					if (nameRec1.platformID == 0 || nameRec1.platformID == 3) {
						if (nameRec1.nameID == 3) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 4.
	 */
	public String getFullFontName() {

		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {
					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.getNameID() == 4) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 5.
	 */
	public String getVersion() {

		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {
					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 5) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 6.
	 */
	public String getPostscriptName() {

		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {

					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 6) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 7.
	 */
	public String getTrademark() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {
					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 7) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 8.
	 */
	public String getManufacturer() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {

					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 8) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 10.
	 */
	public String getDescription() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {

					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 10) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 1.
	 */
	public String getFontFamilyName() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {

					if (nameRec1.platformID == 0 || nameRec1.platformID == 3) {
						if (nameRec1.nameID == 1) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 2.
	 */
	public String getFontSubFamilyName() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {
					if (nameRec1.platformID == 0 || nameRec1.platformID == 3) {
						if (nameRec1.nameID == 2) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 16.
	 */
	public String getPreferredFamily() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {
					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 16) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 17.
	 */
	public String getPreferredSubFamily() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {
					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 17) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}

		return fontString;
	}

	/**
	 * Name ID 18.
	 */
	public String getCompatibleFullName() {
		String fontString = null;
		if (nameTable != null) {
			Iterator itr = nameTable.getNameRecords().iterator();

			while (itr.hasNext()) {
				NameRecord nameRec1 = (NameRecord) itr.next();
				if (nameRec1 != null) {

					if (nameRec1.getPlatformID() == 0
							|| nameRec1.getPlatformID() == 3) {
						if (nameRec1.nameID == 18) {
							fontString = nameRec1.getData();
							break;
						}
					}
				}
			}
		}
		return fontString;
	}

	/**
	 * The stored pairs hold left and right glyph indexes read from the kern table, so callers must
	 * pass glyph IDs, not character codes. Linear scan over all pairs, first match wins, 0 when
	 * none matches.
	 */
	public int getKern(int charCode1, int charCode2) {

		Iterator kernItr = kernPairs.iterator();
		while (kernItr.hasNext()) {
			KernPair kernPair = (KernPair) kernItr.next();
			if (kernPair != null) {
				if (kernPair.getLeftGlyphIndex() == charCode1
						&& kernPair.getRightGlyphIndex() == charCode2) {
					return kernPair.getKernValue();
				}
			}
		}

		return 0;
	}

	/**
	 * Builds propertyMethods on first use through getPropertyCount, then invokes the method at
	 * index on this instance with no arguments and pairs its return type and value with a
	 * localized name and description keyed by the method name. An index outside the array throws
	 * ArrayIndexOutOfBoundsException; reflection failures are rethrown as XFEException.
	 */
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
		if (propertyMethods == null) {
			getPropertyCount();
		}

		Method property = propertyMethods[index];
		try {
			FontPropertyInfo fontPropertyInfo = new FontPropertyInfo(
					PropertyNameResources.getString(property.getName().trim()),
					property.getReturnType(), property.invoke(this, null),
					PropertyDescriptionResources.getString(property.getName()
							.trim()));

			return fontPropertyInfo;

		} catch (IllegalArgumentException e) {
			throw new XFEException(ExceptionMessages.getString(_String.k("")));
		} catch (IllegalAccessException e) {
			throw new XFEException(ExceptionMessages
					.getString(IllegalFormatException_.k("")));
		} catch (InvocationTargetException e) {
			throw new XFEException(ExceptionMessages.getString(_String.k("")));
		}

	}

	/**
	 * Linear scan over glyphInfoMap in ascending index order, so with duplicate names the lowest
	 * index wins; 0 when no glyph has the name.
	 */
	public int getGlyphID(String glyphName) {
		Iterator itr = glyphInfoMap.entrySet().iterator();

		while (itr.hasNext()) {
			Map.Entry pairs = (Map.Entry) itr.next();

			if (((GlyphData) pairs.getValue()).getName().equals(glyphName)) {
				/* the key is the glyph index */
				return (Integer) pairs.getKey();
			}
		}
		return 0;
	}

	/**
	 * The returned data carries only the header fields read by readGlyph; outlines come from
	 * getShapeForGlyphIndex.
	 */
	public GlyphData getGlyphInfo(int glyphID) {
		GlyphData glyphData = glyphInfoMap.get(_Integer.valueOf(glyphID));
		if (glyphData != null) {
			return glyphData;
		}
		return null;
	}

	public String getGlyphName(int glyphID) {
		GlyphData glyphData = glyphInfoMap.get(_Integer.valueOf(glyphID));
		if (glyphData != null) {
			return glyphData.getName();
		}
		return null;
	}

	/**
	 * For each tag in tableTags, every directory entry with that tag (compared case-insensitively)
	 * goes to its loader, so load order follows tableTags rather than file order. A tag appearing
	 * twice in the directory is loaded twice and the later entry replaces the earlier table.
	 */
	private void loadTables() throws IOException {

		for (String tag : tableTags) {

			List<TableEntry> tableEntries = tableDirectory.getTableEntries();

			for (TableEntry tableEntry : tableEntries) {

				for (Iterator iter2 = tableEntries.iterator(); iter2.hasNext();) {
					iter2.next();
				}

				if (tableEntry != null
						&& tableEntry.getTag().equalsIgnoreCase(tag)) {

					// The offset is used exactly as stored in the directory.
					long offset = tableEntry.getOffset();

					if (checkOffset != 0) {
					}

					/* tags that are not valid constant names are mapped first */
					String tag1 = tableEntry.getTag();
					if (tag1.equals("")) {
						tag1 = IllegalFormatException_.k("");
					}
					if (tag1.equals("")) {
						tag1 = _String.k("");
					}
					// TableTag.valueOf throws IllegalArgumentException for a name it does not
					// define, so every tag that reaches here from tableTags must map to a TableTag
					// constant.
					switch (TableTag.valueOf(tag1)) {
					case cmap:
						loadCmap(tableEntry.getLength(), offset);
						break;
					case glyf:
						loadGlyphs(tableEntry.getLength(), offset);
						break;
					case head:
						loadHead(tableEntry.getLength(), offset);
						break;
					case hhea:
						loadHhea(tableEntry.getLength(), offset);
						break;
					case hmtx:
						loadHmtx(tableEntry.getLength(), offset);
						break;
					case loca:
						loadLocaTable(tableEntry.getLength(), offset);
						break;
					case maxp:
						loadMaxp(tableEntry.getLength(), offset);
						break;
					case name:
						loadName(tableEntry.getLength(), offset);
						break;
					case post:
						loadPost(tableEntry.getLength(), offset);
						break;
					case OS_2:
						loadOs2(tableEntry.getLength(), offset);
						break;
					case cvt_:
						loadCvt(tableEntry.getLength(), offset);
						break;
					case EBDT:
						loadEbdt(tableEntry.getLength(), offset);
						break;
					case EBLC:
						loadEblc(tableEntry.getLength(), offset);
						break;
					case EBSC:
						loadEbsc(tableEntry.getLength(), offset);
						break;
					case prep:
						loadPrep(tableEntry.getLength(), offset);
						break;
					case gasp:
						loadGasp(tableEntry.getLength(), offset);
						break;
					case hdmx:
						loadHdmx(tableEntry.getLength(), offset);
						break;
					case kern:
						loadKern(tableEntry.getLength(), offset);
						break;
					case LTSH:
						loadLtsh(tableEntry.getLength(), offset);
						break;
					case fpgm:
						loadFpgm(tableEntry.getLength(), offset);
						break;
					case PCLT:
						loadPclt(tableEntry.getLength(), offset);
						break;
					case VDMX:
						loadVdmx(tableEntry.getLength(), offset);
						break;
					case vhea:
						loadVhea(tableEntry.getLength(), offset);
						break;
					case vmtx:
						loadVmtx(tableEntry.getLength(), offset);
						break;
					default:
						break;
					}
				}
			}

		}
	}

	private void loadEblc(long length, long offset) {
	}

	private void loadEbdt(long length, long offset) {
	}

	private void loadVdmx(long length, long offset) {
	}

	private void loadEbsc(long length, long offset) {
	}

	/**
	 * Reads numOfLongVerMetrics pairs of advance height and top side bearing, then one bare top
	 * side bearing for each remaining glyph; e.g. 300 glyphs with 10 long metrics gives 10 pairs
	 * and 290 shorts. Needs vheaTable loaded first.
	 */
	private void loadVmtx(long length, long offset) throws IOException {

		fontReader.seek(offset);
		vmtxTable = new VerticalMetricsTable();

		for (int i = 0; i < vheaTable.numOfLongVerMetrics; i++) {
			VerticalMetric vMetric = new VerticalMetric();
			vMetric.setAdvanceHeight(fontReader.readUnsignedShort());
			vMetric.setTopSideBearing(fontReader.readShort());

			vmtxTable.getvMetrics().add(vMetric);
		}
		// The trailing bearings are read only when maxp is loaded, because the glyph count comes
		// from it.
		if (maxpTable != null && vheaTable != null) {
			vmtxTable.setTopSideBearing(new short[maxpTable.getNumOfGlyphs()
					- vheaTable.getNumOfLongVerMetrics()]);

			for (int i = 0; i < maxpTable.getNumOfGlyphs()
					- vheaTable.getNumOfLongVerMetrics(); i++) {

				vmtxTable.getTopSideBearing()[i] = fontReader.readShort();
			}
		}
	}

	/**
	 * Fields are read in on-disk order; numOfLongVerMetrics comes last and is what loadVmtx
	 * depends on.
	 */
	private void loadVhea(long length, long offset) throws IOException {
		fontReader.seek(offset);
		vheaTable = new VheaTable();

		vheaTable.setVersion(fontReader.readShort()
				+ (fontReader.readUnsignedShort() / 16384F));
		vheaTable.setAscent(fontReader.readShort());
		vheaTable.setDescent(fontReader.readShort());
		vheaTable.setLineGap(fontReader.readShort());
		vheaTable.setAdvanceHeightMax(fontReader.readShort());
		vheaTable.setMinTopSideBearing(fontReader.readShort());
		vheaTable.setMinBottomSideBearing(fontReader.readShort());
		vheaTable.setYMaxExtent(fontReader.readShort());
		vheaTable.setCaretSlopeRise(fontReader.readShort());
		vheaTable.setCaretSlopeRun(fontReader.readShort());
		vheaTable.setCaretOffset(fontReader.readShort());

		vheaTable.setReserved1(fontReader.readShort());
		vheaTable.setReserved2(fontReader.readShort());
		vheaTable.setReserved3(fontReader.readShort());
		vheaTable.setReserved4(fontReader.readShort());

		vheaTable.setMetricDataFormat(fontReader.readShort());
		vheaTable.setNumOfLongVerMetrics(fontReader.readUnsignedShort());
	}

	/**
	 * Reads the PCLT fields in on-disk order; typeface, character complement and file name are 16,
	 * 8 and 6 bytes, each byte widened to a char.
	 */
	private void loadPclt(long length, long offset) throws IOException {

		fontReader.seek(offset);
		pcltTable = new PclTable();

		pcltTable.setVersion(fontReader.readShort()
				+ (fontReader.readUnsignedShort() / 16384F));
		pcltTable.setFontNumber(fontReader.readUnsignedInt());
		pcltTable.setPitch(fontReader.readUnsignedShort());
		pcltTable.setxHeight(fontReader.readUnsignedShort());
		pcltTable.setStyle(fontReader.readUnsignedShort());
		pcltTable.setTypeFamily(fontReader.readUnsignedShort());
		pcltTable.setCapHeight(fontReader.readUnsignedShort());
		pcltTable.setSymbolSet(fontReader.readUnsignedShort());

		char[] typeFace = new char[16];
		for (int i = 0; i < typeFace.length; i++) {

			typeFace[i] = (char) fontReader.read();

		}
		pcltTable.setTypeFace(typeFace);

		char[] characterComplement = new char[8];
		for (int i = 0; i < characterComplement.length; i++) {

			characterComplement[i] = (char) fontReader.read();

		}
		pcltTable.setCharacterComplement(characterComplement);

		char[] fileName = new char[6];
		for (int i = 0; i < fileName.length; i++) {

			fileName[i] = (char) fontReader.read();

		}
		pcltTable.setFileName(fileName);

		pcltTable.setStrokeWeight((char) fontReader.read());
		pcltTable.setWidthType((char) fontReader.read());
		pcltTable.setSerifStyle(fontReader.readUnsignedByte());
		pcltTable.setReserved(fontReader.readUnsignedByte());

	}

	/**
	 * boundedLength trims the declared length to the bytes between offset and the end of the data,
	 * so the instruction array never asks for more than is present.
	 */
	private void loadFpgm(long length, long offset) throws IOException {

		fontReader.seek(offset);
		length = boundedLength(length, offset);
		fpgmTable = new Instructions();

		fpgmTable.setInstructions(new int[(int) length]);

		for (int i = 0; i < (int) length; i++) {
			fpgmTable.getInstructions()[i] = fontReader.read();
		}
	}

	/**
	 * One yPels byte per glyph, using the glyph count stored in LTSH itself rather than the one in
	 * maxp.
	 */
	private void loadLtsh(long length, long offset) throws IOException {
		fontReader.seek(offset);
		ltshTable = new FontInfo();

		ltshTable.setVersion(fontReader.readUnsignedShort());
		ltshTable.setNumOfGlyphs(fontReader.readUnsignedShort());
		ltshTable.setyPels(new int[ltshTable.getNumOfGlyphs()]);

		ltshTable.setyPels(fontReader.readUnsignedBytes(ltshTable
				.getNumOfGlyphs()));

	}

	/**
	 * Reads the kern header and then each subtable header of version, length and coverage.
	 */
	private void loadKern(long length, long offset) throws IOException {
		fontReader.seek(offset);
		kernTable = new KernTable();

		kernTable.setVersion(fontReader.readUnsignedShort());
		kernTable.setNumOfSubTables(fontReader.readUnsignedShort());

		for (int i = 0; i < kernTable.getNumOfSubTables(); i++) {
			KernSubTable kSubTable = new KernSubTable();
			kSubTable.setVersion(fontReader.readUnsignedShort());
			kSubTable.setLength(fontReader.readUnsignedShort());
			kSubTable.setCoverage(fontReader.readUnsignedShort());

			// Only format 0 subtables have their pairs read; each pair is kept in its subtable and
			// also appended to kernPairs for getKern.
			if (kSubTable.getFormat() == 0) {

				kSubTable.setSubTableFormat0(new KernFormat0());

				kSubTable.getSubTableFormat0().setNumOfKerningPairs(
						fontReader.readUnsignedShort());
				kSubTable.getSubTableFormat0().setSearchRange(
						fontReader.readUnsignedShort());
				kSubTable.getSubTableFormat0().setEntrySelector(
						fontReader.readUnsignedShort());
				kSubTable.getSubTableFormat0().setRangeShift(
						fontReader.readUnsignedShort());

				for (int k = 0; k < kSubTable.getSubTableFormat0()
						.getNumOfKerningPairs(); k++) {
					KernPair kPair = new KernPair();
					kPair.setLeftGlyphIndex(fontReader.readUnsignedShort());
					kPair.setRightGlyphIndex(fontReader.readUnsignedShort());
					kPair.setKernValue(fontReader.readShort());

					kSubTable.getSubTableFormat0().getKernPairValues().add(
							kPair);

					kernPairs.add(kPair);
				}
			}
			kernTable.getKernSubTables().add(kSubTable);
		}

	}

	/**
	 * Each device record is a pixel size, a maximum width and, when maxp is loaded, one width byte
	 * per glyph.
	 */
	private void loadHdmx(long length, long offset) throws IOException {

		fontReader.seek(offset);
		this.hdmxTable = new HdmxTable();

		this.hdmxTable.setVersion(fontReader.readUnsignedShort());
		this.hdmxTable.setNumOfDeviceRecords(fontReader.readShort());
		this.hdmxTable.setSizeOfDeviceRecord(fontReader.readInt());

		for (int i = 0; i < this.hdmxTable.getNumOfDeviceRecords(); i++) {
			DeviceRecord deviceRec = new DeviceRecord();
			deviceRec.setPixelSize(fontReader.readUnsignedByte());
			deviceRec.setMaximumWidth(fontReader.readUnsignedByte());
			if (maxpTable != null) {
				deviceRec.setWidths(new byte[maxpTable.getNumOfGlyphs()]);

				deviceRec.setWidths(fontReader.readBytes(maxpTable
						.getNumOfGlyphs()));
			}
			this.hdmxTable.getDeviceRecords().add(deviceRec);

		}
	}

	/**
	 * Reads head in on-disk order. unitsPerEm is the divisor for all outline and advance scaling,
	 * and indexToLocFormat decides whether loadLocaTable reads 2-byte or 4-byte offsets.
	 */
	private void loadHead(long length, long offset) throws IOException {
		fontReader.seek(offset);
		headTable = new HeadTable();

		headTable.setVersion(fontReader.readShort()
				+ (fontReader.readUnsignedShort() / 16384F));
		headTable.setFontRevision(fontReader.readShort()
				+ (fontReader.readUnsignedShort() / 16384F));
		headTable.setCheckSumAdjustment(fontReader.readUnsignedInt());
		headTable.setMagicNumber(fontReader.readUnsignedInt());
		headTable.setFlags(fontReader.readUnsignedShort());
		headTable.setUnitsPerEm(fontReader.readUnsignedShort());
		// Created and modified stamps are kept as 8 raw unsigned bytes each.
		headTable.setCreated(fontReader.readUnsignedBytes(8));
		headTable.setModified(fontReader.readUnsignedBytes(8));
		headTable.setxMin(fontReader.readShort());
		headTable.setyMin(fontReader.readShort());
		headTable.setxMax(fontReader.readShort());
		headTable.setyMax(fontReader.readShort());
		headTable.setMacStyle(fontReader.readUnsignedShort());
		headTable.setLowestRecPPEM(fontReader.readUnsignedShort());
		headTable.setFontDirectionHint(fontReader.readShort());
		headTable.setIndexToLocFormat(fontReader.readShort());
		headTable.setGlyphDataFormat(fontReader.readShort());
	}

	/**
	 * Ranges are kept in file order as pairs of maximum ppem and behaviour flags.
	 */
	private void loadGasp(long length, long offset) throws IOException {
		fontReader.seek(offset);
		gaspTable = new GaspTable();

		gaspTable.setVersion(fontReader.readUnsignedShort());
		gaspTable.setNumRanges(fontReader.readUnsignedShort());

		for (int i = 0; i < gaspTable.getNumRanges(); i++) {
			GaspRange gasprange = new GaspRange();
			gasprange.setRangeMaxPPEM(fontReader.readUnsignedShort());
			gasprange.setRangeGaspBehavior(fontReader.readUnsignedShort());
			gaspTable.getGaspRange().add(gasprange);
		}

	}

	/**
	 * Length is bounded to the data present, then each byte is stored as an unsigned value.
	 */
	private void loadPrep(long length, long offset) throws IOException {
		fontReader.seek(offset);
		length = boundedLength(length, offset);
		prepTable = new PrepProgram();

		prepTable.setInstructions(new int[(int) length]);

		for (int i = 0; i < (int) length; i++) {
			prepTable.getInstructions()[i] = fontReader.readUnsignedByte();
		}

	}

	/**
	 * Format and italic angle use the whole-plus-fraction scheme; the five 32-bit fields follow in
	 * on-disk order.
	 */
	private void loadPost(long length, long offset) throws IOException {

		fontReader.seek(offset);
		postTable = new PostTable();

		postTable.setFormat(fontReader.readShort()
				+ (fontReader.readUnsignedShort() / 16384F));
		postTable.setItalicAngle(fontReader.readShort()
				+ (fontReader.readUnsignedShort() / 16384F));
		postTable.setUnderlinePosition(fontReader.readShort());
		postTable.setUnderlineThickness(fontReader.readShort());
		postTable.setFixedPitch(fontReader.readUnsignedInt());
		postTable.setMinMemType42(fontReader.readUnsignedInt());
		postTable.setMaxMemType42(fontReader.readUnsignedInt());
		postTable.setMinMemType1(fontReader.readUnsignedInt());
		postTable.setMaxMemType1(fontReader.readUnsignedInt());

		// Format 2.0 stores a name index per glyph followed by the Pascal strings for the
		// non-standard names.
		if (postTable.getFormat() == 2.0) {
			postTable.setNumOfGlyphs(fontReader.readUnsignedShort());
			postTable.setGlyphNameIndex(new int[postTable.getNumOfGlyphs()]);

			/*
			 * glyph name indexes above 257 refer to names stored in the
			 * 'post' table itself
			 */
			for (int i = 0; i < postTable.getNumOfGlyphs(); i++) {
				// The whole index array is read first, because the strings that follow it can only
				// be located once all indexes have been consumed.
				postTable.getGlyphNameIndex()[i] = fontReader
						.readUnsignedShort();
			}

			// Counts indexes of 258 or more to know how many strings follow; e.g. indexes 0, 3,
			// 258, 259 give 2 strings, read in order by readString.
			int specialGlyphIndex = 0;
			for (int i = 0; i < postTable.getNumOfGlyphs(); i++) {
				if (postTable.getGlyphNameIndex()[i] > 257) {

					specialGlyphIndex++;
				}
			}

			String[] specialGlyphNames = null;

			if (specialGlyphIndex > 0) {
				specialGlyphNames = new String[specialGlyphIndex];
				for (int j = 0; j < specialGlyphIndex; j++) {
					specialGlyphNames[j] = fontReader.readString();

				}
			}

			postTable.setGlyphNames(new String[postTable.getNumOfGlyphs()]);
			for (int k = 0; k < postTable.getNumOfGlyphs(); k++) {
				int temp = postTable.getGlyphNameIndex()[k];
				// Index 258 selects the first string read, 259 the second, and so on; an index
				// past the strings read leaves that name null.
				if (temp < 258) {
					postTable.getGlyphNames()[k] = standardMacGlyphNames[temp];
				} else if (temp - 258 < specialGlyphIndex) {
					postTable.getGlyphNames()[k] = specialGlyphNames[temp - 258];
				}
			}
		}

		// Format 3.0 has no names, so one is generated per glyph from maxp's count; needs
		// maxpTable loaded first.
		if (postTable.getFormat() == 3.0) {
			postTable.setNumOfGlyphs(maxpTable.getNumOfGlyphs());
			postTable.setGlyphNameIndex(new int[postTable.getNumOfGlyphs()]);
			postTable.setGlyphNames(new String[postTable.getNumOfGlyphs()]);
			for (int index = 0; index < postTable.getNumOfGlyphs(); index++) {
				postTable.getGlyphNameIndex()[index] = index;
				// Each name is a fixed prefix followed by the decimal glyph index.
				postTable.getGlyphNames()[index] = IllegalFormatException_.k("") + index;

			}
		}
	}

	/**
	 * Reads OS/2 fields in on-disk order up to both code page ranges.
	 */
	private void loadOs2(long length, long offset) throws IOException {
		fontReader.seek(offset);
		os2Table = new OS2Table();

		os2Table.setVersion(fontReader.readUnsignedShort());
		os2Table.setAvgCharWidth(fontReader.readShort());
		os2Table.setWeightClass(fontReader.readShort());
		os2Table.setWidthClass(fontReader.readShort());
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
		os2Table.setPanose(fontReader.readUnsignedBytes(10));
		os2Table.setUnicodeRange1(fontReader.readUnsignedInt());
		os2Table.setUnicodeRange2(fontReader.readUnsignedInt());
		os2Table.setUnicodeRange3(fontReader.readUnsignedInt());
		os2Table.setUnicodeRange4(fontReader.readUnsignedInt());

		// The vendor ID is four bytes widened to chars.
		char[] vendorId = new char[4];
		for (int i = 0; i < vendorId.length; i++) {

			vendorId[i] = (char) fontReader.read();

		}
		os2Table.setVendID(vendorId);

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
	 * Each record is 12 bytes after a 6-byte header; for every record the reader jumps to the
	 * string storage and then back to the start of the next record.
	 */
	private void loadName(long length, long offset) throws IOException {

		fontReader.seek(offset);
		nameTable = new NameTable();

		nameTable.setFormat(fontReader.readUnsignedShort());
		nameTable.setNumOfNameRecords(fontReader.readUnsignedShort());
		nameTable.setOffset(fontReader.readUnsignedShort());

		for (int i = 0; i < nameTable.getNumOfNameRecords(); i++) {
			NameRecord nameRec = new NameRecord();
			nameRec.setPlatformID(fontReader.readUnsignedShort());
			nameRec.setSpecificEncodingID(fontReader.readUnsignedShort());
			// The encoding comes from the map for the record's platform; other platforms leave it
			// unset.
			switch (nameRec.getPlatformID()) {
			case 0:

				nameRec.setEncoding(unicodeCmapEncodings.get(_Integer
						.valueOf(nameRec.getSpecificEncodingID())));

				break;

			case 1:
				nameRec.encoding = macCmapEncodings.get(_Integer
						.valueOf(nameRec.getSpecificEncodingID()));
				break;

			case 3:
				nameRec.encoding = windowsCmapEncodings.get(_Integer
						.valueOf(nameRec.getSpecificEncodingID()));
				break;
			default:
				break;
			}

			nameRec.setLanguageID(fontReader.readUnsignedShort());
			nameRec.setNameID(fontReader.readUnsignedShort());
			nameRec.setLength(fontReader.readUnsignedShort());
			nameRec.setOffset(fontReader.readUnsignedShort());

			// String position is table start + storage offset + record offset; e.g. storage offset
			// 0x4A and record offset 0x10 read from table start + 0x5A.
			fontReader.seek(offset + nameTable.getOffset() + nameRec.getOffset());

			byte[] tempBuf = new byte[nameRec.getLength()];

			tempBuf = fontReader.readBytes(nameRec.getLength());
			// Bytes are decoded with the platform default charset, every occurrence of a fixed
			// string is removed, and the result is trimmed.
			nameRec.setData(_String.replace(new String(tempBuf),
					_String.k(""), "").trim());

			// After storing, the reader returns to 6 + 12 * (i + 1) bytes into the table; for i =
			// 0 that is byte 18, where the second record begins.
			nameTable.getNameRecords().add(nameRec);
			/* back to the next 12 byte name record */
			fontReader.seek(offset + 6L + (12 * (i + 1)));

		}
	}

	/**
	 * numGlyphs read here bounds loadGlyphs and sizes the per-glyph arrays of hmtx, vmtx, hdmx,
	 * post format 3 and the cmap glyph-to-code arrays.
	 */
	private void loadMaxp(long length, long offset) throws IOException {
		fontReader.seek(offset);
		maxpTable = new MaxProfileTable();

		maxpTable.setVersion(fontReader.readShort()
				+ (fontReader.readUnsignedShort() / 16384F));
		maxpTable.setNumOfGlyphs(fontReader.readUnsignedShort());
		maxpTable.setMaxPoints(fontReader.readUnsignedShort());
		maxpTable.setMaxContours(fontReader.readUnsignedShort());
		maxpTable.setMaxCompositePoints(fontReader.readUnsignedShort());
		maxpTable.setMaxCompositeContours(fontReader.readUnsignedShort());
		maxpTable.setMaxZones(fontReader.readUnsignedShort());
		maxpTable.setMaxTwilightPoints(fontReader.readUnsignedShort());
		maxpTable.setMaxStorage(fontReader.readUnsignedShort());
		maxpTable.setMaxFunctionDefs(fontReader.readUnsignedShort());
		maxpTable.setMaxInstructionDefs(fontReader.readUnsignedShort());
		maxpTable.setMaxStackElements(fontReader.readUnsignedShort());
		maxpTable.setMaxSizeOfInstructions(fontReader.readUnsignedShort());
		maxpTable.setMaxComponentElements(fontReader.readUnsignedShort());
		maxpTable.setMaxComponentDepth(fontReader.readUnsignedShort());
	}

	/**
	 * Needs headTable for the offset format. Length is bounded to the data present, and the array
	 * holds one entry per offset stored, including the final end offset.
	 */
	private void loadLocaTable(long length, long offset) throws IOException {

		fontReader.seek(offset);
		length = boundedLength(length, offset);
		locaTable = new GlyphOffsets();

		// Short format stores each offset halved as an unsigned short, so values are doubled back
		// into byte offsets.
		if (headTable.getIndexToLocFormat() == 0) {
			int offsetArrLen = (int) length / 2;

			locaTable.setOffsets(new long[offsetArrLen]);

			int i = 0;

			long prevOffset = Long.MAX_VALUE, nextOffset = 0;

			/* a glyph whose offset equals the next one has no outline */
			for (i = 0; i < offsetArrLen;) {

				// e.g. a stored 0x0150 gives byte offset 0x2A0.
				nextOffset = fontReader.readUnsignedShort() * 2L;

				// An offset equal to the previous one means the previous glyph has zero length, so
				// its entry becomes Long.MAX_VALUE; stored offsets 0, 40, 40, 96 end up as 0, MAX,
				// 40, 96.
				if (prevOffset == nextOffset) {
					locaTable.getOffsets()[i - 1] = Long.MAX_VALUE;
				}
				locaTable.getOffsets()[i] = nextOffset;
				prevOffset = locaTable.getOffsets()[i++];
			}
		} else {
			// Long format stores full unsigned 32-bit byte offsets, four bytes each, with the same
			// zero-length marking.
			int offsetArrLen = (int) length / 4;

			locaTable.setOffsets(new long[offsetArrLen]);

			int i = 0;

			long prevOffset = Long.MAX_VALUE, nextOffset = 0;

			for (i = 0; i < offsetArrLen;) {

				nextOffset = fontReader.readUnsignedInt();

				if (prevOffset == nextOffset) {
					locaTable.offsets[i - 1] = Long.MAX_VALUE;
				}
				locaTable.getOffsets()[i] = nextOffset;
				prevOffset = locaTable.getOffsets()[i++];
			}

		}
	}

	/**
	 * Reads numberOfHMetrics pairs of advance width and left side bearing, then bare left side
	 * bearings for the remaining glyphs; e.g. 500 glyphs with 400 metrics gives 400 pairs and 100
	 * shorts. Needs hheaTable loaded first.
	 */
	private void loadHmtx(long length, long offset) throws IOException {
		fontReader.seek(offset);
		hmtxTable = new HmtxTable();

		for (int i = 0; i < hheaTable.getNumberOfHMetrics(); i++) {
			HorizontalMetric hMetric = new HorizontalMetric();
			hMetric.setAdvanceWidth(fontReader.readUnsignedShort());
			hMetric.setLeftSideBearing(fontReader.readShort());

			hmtxTable.gethMetrics().add(hMetric);
		}
		if (maxpTable != null && hheaTable != null) {
			hmtxTable
					.setLeftSideBearing(new short[maxpTable.getNumOfGlyphs()
							- hheaTable.getNumberOfHMetrics()]);

			for (int i = 0; i < maxpTable.getNumOfGlyphs()
					- hheaTable.getNumberOfHMetrics(); i++) {
				hmtxTable.getLeftSideBearing()[i] = fontReader.readShort();
			}
		}
	}

	/**
	 * Fields are read in on-disk order; numberOfHMetrics comes last and sizes the pair list in
	 * loadHmtx.
	 */
	private void loadHhea(long length, long offset) throws IOException {

		fontReader.seek(offset);
		hheaTable = new HheaTable();

		hheaTable.setVersion(fontReader.readShort()
				+ (fontReader.readUnsignedShort() / 16384F));
		hheaTable.setAscender(fontReader.readShort());
		hheaTable.setDescender(fontReader.readShort());
		hheaTable.setLineGap(fontReader.readShort());
		hheaTable.setAdvanceWidthMax(fontReader.readShort());
		hheaTable.setMinLeftSideBearing(fontReader.readShort());
		hheaTable.setMinRightSideBearing(fontReader.readShort());
		hheaTable.setxMaxExtent(fontReader.readShort());
		hheaTable.setCaretSlopeRise(fontReader.readShort());
		hheaTable.setCaretSlopeRun(fontReader.readShort());
		hheaTable.setReserved1(fontReader.readShort());
		hheaTable.setReserved2(fontReader.readShort());
		hheaTable.setReserved3(fontReader.readShort());
		hheaTable.setReserved4(fontReader.readShort());
		hheaTable.setReserved5(fontReader.readShort());
		hheaTable.setMetricDataFormat(fontReader.readShort());
		hheaTable.setNumberOfHMetrics(fontReader.readUnsignedShort());

	}

	/**
	 * One signed short per two bytes of the bounded length; an odd final byte is ignored, e.g.
	 * length 7 gives 3 values.
	 */
	private void loadCvt(long length, long offset) throws IOException {
		fontReader.seek(offset);
		length = boundedLength(length, offset);
		cvtTable = new ControlValueTable();

		int cvtArrLen = (int) length / 2;

		cvtTable.setControlValues(new short[cvtArrLen]);

		for (int i = 0; i < cvtArrLen; i++) {
			cvtTable.getControlValues()[i] = fontReader.readShort();
		}

	}

	/**
	 * Reads the subtable directory of platform, encoding ID and 32-bit offset from the cmap start,
	 * resolves each to an EncodingType through its platform's map, then seeks to each subtable and
	 * fills its code-to-glyph map and glyph-to-code array for formats 0, 2, 4 and 6. An exception
	 * while parsing one subtable is caught and ignored, leaving that subtable's maps partly
	 * filled, and parsing goes on with the next.
	 */
	private void loadCmap(long length, long offset) throws IOException {
		fontReader.seek(offset);
		length = boundedLength(length, offset);
		cmapTable = new CmapTable();

		cmapTable.setVersion(fontReader.readUnsignedShort());
		cmapTable.setNumOfEncodingTables(fontReader.readUnsignedShort());

		for (int i = 0; i < cmapTable.getNumOfEncodingTables(); i++) {
			CmapSubTable cmapSubTable = new CmapSubTable();
			cmapSubTable.setPlatformID(fontReader.readUnsignedShort());
			cmapSubTable.setEncodingID(fontReader.readUnsignedShort());
			cmapSubTable.setOffset(fontReader.readUnsignedInt());

			switch (cmapSubTable.getPlatformID()) {
			case 0:

				cmapSubTable.setEncoding(unicodeCmapEncodings.get(_Integer
						.valueOf(cmapSubTable.getEncodingID())));

				break;

			case 1:
				cmapSubTable.setEncoding(macCmapEncodings.get(_Integer
						.valueOf(cmapSubTable.getEncodingID())));
				break;

			case 3:
				cmapSubTable.setEncoding(windowsCmapEncodings.get(_Integer
						.valueOf(cmapSubTable.getEncodingID())));
				break;
			default:
				break;
			}

			cmapTable.getEncodingTables().add(cmapSubTable);
		}

		for (CmapSubTable cmapSubTable : cmapTable.getEncodingTables()) {

			try {

				fontReader.seek(offset + cmapSubTable.getOffset());

				cmapSubTable.setFormat(fontReader.readUnsignedShort());

				// Format 0 has 256 one-byte glyph IDs, one for each code 0 to 255.
				if (cmapSubTable.getFormat() == 0) {
					CmapFormat0 formatType0 = new CmapFormat0();
					formatType0.setFormat(cmapSubTable.getFormat());

					formatType0.setLength(fontReader.readUnsignedShort());
					formatType0.setVersion(fontReader.readUnsignedShort());

					for (int j = 0; j < 256; j++) {
						formatType0.getGlyphIdArray()[j] = (byte) fontReader
								.readUnsignedByte();
					}

					cmapSubTable.setFormat0(formatType0);

					cmapSubTable.setGlyphIdToCharacterCode(new int[256]);

					for (int i = 0; i < formatType0.getGlyphIdArray().length; i++) {
						// The byte array holds signed values, so (b + 256) % 256 restores 0 to
						// 255; e.g. a stored -3 gives glyph 253. When several codes share a glyph,
						// the glyph-to-code array keeps the last code.
						int tempValue = (formatType0.getGlyphIdArray()[i] + 256) % 256;
						cmapSubTable.getGlyphIdToCharacterCode()[tempValue] = i;
						cmapSubTable.getCharacterCodeToGlyphId().put(
								_Integer.valueOf(i),
								_Integer.valueOf(tempValue));
					}

				} else if (cmapSubTable.getFormat() == 2) {

					CmapFormat2 formatType2 = new CmapFormat2();

					formatType2.setFormat(cmapSubTable.getFormat());
					formatType2.setLength(fontReader.readUnsignedShort());
					formatType2.setVersion(fontReader.readUnsignedShort());

					int maxSubHeaderKeyIndex = 0;

					for (int i = 0; i < 256; i++) {
						formatType2.getSubHeaderKeys()[i] = fontReader
								.readUnsignedByte();

						if (formatType2.getSubHeaderKeys()[i] > maxSubHeaderKeyIndex) {
							maxSubHeaderKeyIndex = formatType2.getSubHeaderKeys()[i];
						}
					}

					// Subheader keys are subheader index times 8, so the largest key shifted right
					// by 3, plus one, is the number of subheaders; e.g. a largest key of 16 gives
					// 3.
					int numOfSubHeaders = (maxSubHeaderKeyIndex >> 3) + 1;

					for (int j = 0; j < numOfSubHeaders; j++) {
						SubHeader subHeader = new SubHeader();
						subHeader.setFirstCode(fontReader.readUnsignedShort());
						subHeader.setEntryCount(fontReader.readUnsignedShort());
						subHeader.setIdDelta(fontReader.readShort());
						subHeader.setIdRangeOffset(fontReader
								.readUnsignedShort());
						formatType2.getSubHeaders().add(subHeader);
					}

					int glyphIndexArrayLength = (int) (length - 518L - numOfSubHeaders
							* 8) / 2;
					formatType2.setGlyphIndexArray(new int[glyphIndexArrayLength]);
					for (int k = 0; k < glyphIndexArrayLength; k++) {
						formatType2.getGlyphIndexArray()[k] = fontReader
								.readUnsignedShort();
					}

					cmapSubTable.setFormat2(formatType2);

					long filePointer = fontReader.getFilePointer();

					cmapSubTable.setGlyphIdToCharacterCode(new int[maxpTable
							.getNumOfGlyphs()]);

					for (int i = 0; i <= maxSubHeaderKeyIndex; i++) {
						SubHeader subHeader = (SubHeader) formatType2
								.getSubHeaders().get(i);
						int firstCode = subHeader.getFirstCode();

						for (int j = 0; j < subHeader.getEntryCount(); j++) {
							int charCode = (i * 8 << 8) + (firstCode + j);

							fontReader.seek(filePointer
									+ subHeader.getIdRangeOffset() + j * 2);

							int gid = fontReader.readUnsignedShort()
									+ subHeader.getIdDelta() % 65536;

							cmapSubTable.getGlyphIdToCharacterCode()[gid] = charCode;
							cmapSubTable.getCharacterCodeToGlyphId().put(
									_Integer.valueOf(charCode),
									_Integer.valueOf(gid));
						}
					}

				} else if (cmapSubTable.getFormat() == 4) {

					CmapFormat4 formatType4 = new CmapFormat4();

					formatType4.setFormat(cmapSubTable.format);
					formatType4.setLength(fontReader.readUnsignedShort());
					formatType4.setVersion(fontReader.readUnsignedShort());
					// segCountX2 is halved here; endCount, reservedPad, startCount, idDelta and
					// idRangeOffset then follow in that order.
					formatType4.setSegCount(fontReader.readUnsignedShort() / 2);
					formatType4.setSearchRange(fontReader.readUnsignedShort());
					formatType4.setEntrySelector(fontReader.readUnsignedShort());
					formatType4.setRangeShift(fontReader.readUnsignedShort());

					formatType4.setEndCount(new int[formatType4.getSegCount()]);
					for (int i = 0; i < formatType4.getSegCount(); i++) {
						formatType4.getEndCount()[i] = fontReader
								.readUnsignedShort();
					}

					formatType4.setReservePad(fontReader.readUnsignedShort());

					formatType4
							.setStartCount(new int[formatType4.getSegCount()]);
					for (int i = 0; i < formatType4.getSegCount(); i++) {
						formatType4.getStartCount()[i] = fontReader
								.readUnsignedShort();
					}

					formatType4.setIdDelta(new int[formatType4.getSegCount()]);
					for (int i = 0; i < formatType4.getSegCount(); i++) {
						formatType4.getIdDelta()[i] = fontReader
								.readUnsignedShort();
					}

					formatType4.setIdRangeOffset(new int[formatType4
							.getSegCount()]);
					for (int i = 0; i < formatType4.getSegCount(); i++) {
						formatType4.getIdRangeOffset()[i] = fontReader
								.readUnsignedShort();
					}

					// Marks the start of the glyph ID array, right after the idRangeOffset array;
					// lookups below compute positions from it.
					long filePointer = fontReader.getFilePointer();

					// length / 2 is the subtable size in 16-bit words, and 8 header words plus 4
					// words per segment precede the glyph ID array; e.g. length 64 with 4 segments
					// gives 32 - (8 + 16) = 8 entries.
					int glyphIndexArrayLength = (formatType4.length / 2)
							- (8 + 4 * formatType4.getSegCount());

					formatType4.setGlyphIdArray(new int[glyphIndexArrayLength]);

					for (int i = 0; i < formatType4.getGlyphIdArray().length; i++) {
						int temp = fontReader.readUnsignedShort();

						formatType4.getGlyphIdArray()[i] = temp;
					}

					cmapSubTable.format4 = formatType4;

					cmapSubTable.setGlyphIdToCharacterCode(new int[maxpTable
							.getNumOfGlyphs()]);
					for (int i = 0; i < formatType4.getSegCount(); i++) {
						int startCode = formatType4.getStartCount()[i];
						int endCode = formatType4.getEndCount()[i];
						int idDelta = formatType4.getIdDelta()[i];
						int rangeOffSet = formatType4.getIdRangeOffset()[i];

						// Segments that start or end at 0xFFFF are skipped, which drops the
						// terminating segment.
						if (startCode != 65535 && endCode != 65535) {
							for (int chrCode = startCode; chrCode <= endCode; chrCode++) {
								int glyphIndex;
								if (rangeOffSet == 0) {
									/*
									 * compute the glyph index using idDelta and
									 * chrCode
									 */
									cmapSubTable
											.getGlyphIdToCharacterCode()[(chrCode + idDelta) % 65536] = chrCode;

									// idDelta is read unsigned, so the sum wraps modulo 65536;
									// e.g. code 65 with idDelta 65507 gives (65 + 65507) % 65536 =
									// 36. This branch overwrites the glyph-to-code entry, so the
									// last code for a glyph wins.
									cmapSubTable
											.getCharacterCodeToGlyphId()
											.put(
													_Integer.valueOf(chrCode),
													_Integer
															.valueOf((chrCode + idDelta) % 65536));

								} else {
									/*
									 * read the glyph index from the glyph index
									 * array
									 */
									long index = filePointer
											+ (rangeOffSet / 2 + (chrCode - startCode) + (i - formatType4
													.getSegCount())) * 2;

									// The entry lies idRangeOffset[i] bytes past
									// idRangeOffset[i]'s own position plus 2 bytes per code;
									// relative to filePointer that is rangeOffset / 2 + (code -
									// start) + (i - segCount) words, e.g. segCount 4, i = 1,
									// rangeOffset 8, code start + 2 gives 4 + 2 - 3 = 3 words, 6
									// bytes.
									fontReader.seek(index);

									glyphIndex = fontReader
											.readUnsignedShort();

									// A zero read from the array means the code is unmapped and
									// nothing is added; otherwise idDelta is added modulo 65536.
									if (glyphIndex != 0) {
										glyphIndex = (glyphIndex + idDelta)
												% 65536;

										// This branch keeps the first code seen for a glyph,
										// unlike the idDelta branch above.
										if (cmapSubTable
												.getGlyphIdToCharacterCode()[glyphIndex] == 0) {
											cmapSubTable
													.getGlyphIdToCharacterCode()[glyphIndex] = chrCode;
										}

										cmapSubTable
												.getCharacterCodeToGlyphId()
												.put(
														_Integer
																.valueOf(chrCode),
														_Integer
																.valueOf(glyphIndex));
									}
								}
							}
						}
					}
				}

				else if (cmapSubTable.getFormat() == 6) {

					// Format 6 maps entryCount consecutive codes starting at firstCode; e.g.
					// firstCode 32 with array [3, 4] maps 32 to 3 and 33 to 4.
					CmapFormat6 formatType6 = new CmapFormat6();

					formatType6.setFormat(cmapSubTable.getFormat());
					formatType6.setLength(fontReader.readUnsignedShort());
					formatType6.setVersion(fontReader.readUnsignedShort());

					formatType6.setFirstCode(fontReader.readUnsignedShort());
					formatType6.setEntryCount(fontReader.readUnsignedShort());

					formatType6.setGlyphIdArray(new int[formatType6
							.getEntryCount()]);
					for (int i = 0; i < formatType6.getEntryCount(); i++) {
						formatType6.getGlyphIdArray()[i] = fontReader
								.readUnsignedShort();
					}

					cmapSubTable.setFormat6(formatType6);

					cmapSubTable.setGlyphIdToCharacterCode(new int[maxpTable
							.getNumOfGlyphs()]);
					// The loop counter is advanced inside the put below, so the glyph-to-code
					// assignment must stay before it to use the same i.
					for (int i = 0; i < formatType6.getEntryCount();) {

						cmapSubTable.getGlyphIdToCharacterCode()[formatType6
								.getGlyphIdArray()[i]] = formatType6
								.getFirstCode()
								+ i;

						cmapSubTable.getCharacterCodeToGlyphId().put(
								_Integer.valueOf(formatType6.getFirstCode() + i),
								_Integer.valueOf(formatType6.getGlyphIdArray()[i++]));

					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Needs maxpTable and locaTable; the glyph count is the smaller of maxp's count and loca's
	 * entry count. Existing map entries are kept, so loading glyf again does not replace earlier
	 * data.
	 */
	private void loadGlyphs(long length, long offset) throws IOException {

		glyfOffset = offset;

		for (int i = 0; i < maxpTable.getNumOfGlyphs()
				&& i < locaTable.getOffsets().length; i++) {
			GlyphData glyphData = new GlyphData();

			glyphData = readGlyph(i);

			if (!glyphInfoMap.containsKey(_Integer.valueOf(i))) {
				glyphInfoMap.put(_Integer.valueOf(i), glyphData);
			}

			if (!glyphNameMap.containsKey(_Integer.valueOf(i))) {
				glyphNameMap.put(_Integer.valueOf(i), glyphData.getName());
			}
		}
	}

	/**
	 * Reads only the 10-byte glyph header, the contour count and bounding box; outlines are
	 * decoded later by getShapeForGlyphIndex.
	 */
	private GlyphData readGlyph(int glyphIndex) throws IOException {

		GlyphData glyphData = new GlyphData();

		glyphData.setId(glyphIndex);
		glyphData.setOffset(locaTable.offsets[glyphIndex]);
		long offset = glyphData.getOffset();
		// The name comes from post; an index past the post names, or missing post names, falls
		// back to a fixed prefix followed by the index.
		if (postTable != null) {
			try {
				glyphData.setName(postTable.getGlyphNames()[glyphIndex]);
			} catch (ArrayIndexOutOfBoundsException e) {
				glyphData.setName(_String.k("") + glyphIndex);
			} catch (java.lang.NullPointerException f) {
				glyphData.setName(IllegalFormatException_.k("") + glyphIndex);
			}
		} else {

			glyphData.setName(_String.k("") + glyphIndex);
		}

		// Glyphs marked Long.MAX_VALUE in loca keep default header values and no read is made.
		if (glyphData.getOffset() != Long.MAX_VALUE) {

			fontReader.seek(glyfOffset + offset);

			glyphData.setNumberOfContours(fontReader.readShort());
			glyphData.setxMin(fontReader.readShort());
			glyphData.setyMin(fontReader.readShort());
			glyphData.setxMax(fontReader.readShort());
			glyphData.setyMax(fontReader.readShort());

			// A negative contour count marks a composite glyph.
			if (glyphData.getNumberOfContours() >= 0) {
				glyphData.setComposite(false);
			} else {
				glyphData.setComposite(true);
			}
		}

		return glyphData;
	}

	/**
	 * Builds one glyph's outline in device pixels: each font unit is multiplied by scaling /
	 * unitsPerEm with scaling = fontSize * dpi / 72, and y is negated so the font's upward axis
	 * points up in Java2D's downward y. Simple glyphs are decoded from flags and delta-coded
	 * coordinates; composites recurse on each component and append transformed paths. e.g. 12 pt
	 * at 96 dpi gives 16 px per em, so 1024 units at 2048 per em become 8 px.
	 */
	public GlyphData getShapeForGlyphIndex(int glyphID, float fontSize, int dpi)
			throws IOException, XFEException {

		GlyphPathData glyphPath = new GlyphPathData();

		GeneralPath path = new GeneralPath();
		glyphPath.setPath(path);

		// dpi below 10 is rejected before anything is read.
		if (dpi < 10) {
			throw new XFEException(ExceptionMessages.getString(_String.k("")));

		}

		float scaling = fontSize * dpi / 72.0F;

		// The bound is loca's entry count, which includes the final end offset.
		if (glyphID < 0 || glyphID >= locaTable.getOffsets().length) {
			throw new IOException("Glyph index out of range: " + glyphID);
		}

		GlyphData glyphData = new GlyphData();
		glyphData.setId(glyphID);
		glyphData.setOffset(locaTable.getOffsets()[glyphID]);
		long offset = glyphData.getOffset();
		if (postTable != null) {
			try {
				glyphData.setName(postTable.getGlyphNames()[glyphID]);
			} catch (Exception e) {
				glyphData.setName(IllegalFormatException_.k("") + Integer.toString(glyphID));
			}
		} else {
			glyphData.setName(_String.k("") + Integer.toString(glyphID));
		}

		// Zero-length glyphs return with a name and no shape set.
		if (glyphData.getOffset() == Long.MAX_VALUE) {
			return glyphData;
		}

		fontReader.seek(glyfOffset + offset);

		glyphData.setNumberOfContours(fontReader.readShort());
		glyphData.setxMin(fontReader.readShort());
		glyphData.setyMin(fontReader.readShort());
		glyphData.setxMax(fontReader.readShort());
		glyphData.setyMax(fontReader.readShort());

		// Simple glyph: end points, instructions, flags, then all x deltas and all y deltas, in
		// file order.
		if (glyphData.getNumberOfContours() >= 0) {
			glyphData.setComposite(false);

			simpleGlyphData = new SimpleGlyphData();

			// Bit numbers inside each point flag byte, passed to flagBit.
			int ON_CURVE = 0, X_SHORT_VECTOR = 1, Y_SHORT_VECTOR = 2;
			int REPEAT_FLAG = 3, X_IS_SAME_OR_POS = 4, Y_IS_SAME_OR_POS = 5;

			simpleGlyphData.setEndPtsOfContours(new int[glyphData
					.getNumberOfContours()]);
			for (int i = 0; i < simpleGlyphData.getEndPtsOfContours().length; i++) {
				simpleGlyphData.getEndPtsOfContours()[i] = fontReader
						.readUnsignedShort();
			}

			simpleGlyphData.setInstructionLength(fontReader
					.readUnsignedShort());
			simpleGlyphData.setInstructions(new int[simpleGlyphData
					.getInstructionLength()]);
			for (int i = 0; i < simpleGlyphData.getInstructions().length; i++) {
				simpleGlyphData.getInstructions()[i] = fontReader
						.readUnsignedByte();
			}

			// Point count is the last contour end plus one; e.g. end points [5, 11] give 12
			// points, and zero contours give none.
			int arrayLength = 0;

			if (simpleGlyphData.getEndPtsOfContours().length != 0) {
				arrayLength = simpleGlyphData.getEndPtsOfContours()[simpleGlyphData
						.getEndPtsOfContours().length - 1] + 1;
			}

			simpleGlyphData.setFlags(new int[arrayLength]);
			simpleGlyphData.setXCoords(new float[arrayLength]);
			simpleGlyphData.setYCoords(new float[arrayLength]);
			simpleGlyphData.setOnCurves(new boolean[arrayLength]);

			int repeatCount = 0, repeatFlag = 0;

			// A set repeat bit is followed by a count byte, and the same flag covers that many
			// further points; e.g. flag 0x09 with count 2 covers three points.
			for (int p = 0; p < arrayLength; p++) {

				if (repeatCount > 0) {
					simpleGlyphData.getFlags()[p] = (byte) repeatFlag;
					repeatCount--;
				} else {
					simpleGlyphData.getFlags()[p] = fontReader
							.readUnsignedByte();
					if (flagBit(simpleGlyphData.getFlags()[p], REPEAT_FLAG)) {
						repeatCount = fontReader.readUnsignedByte();
						repeatFlag = simpleGlyphData.getFlags()[p];
					}
				}
				checkZeroBit(simpleGlyphData.getFlags()[p], 6, IllegalFormatException_.k(""));
				checkZeroBit(simpleGlyphData.getFlags()[p], 7, _String.k(""));

				simpleGlyphData.getOnCurves()[p] = flagBit(
						simpleGlyphData.getFlags()[p], ON_CURVE);
			}

			float temp = 0;
			// Each x is a delta from the previous x. With the short bit set, one unsigned byte
			// follows and bit 4 gives its sign (set means positive); without it, bit 4 set repeats
			// the previous x and clear reads a signed 16-bit delta. e.g. +10, same, -3 gives 10,
			// 10, 7.
			for (int i = 0; i < arrayLength; i++) {

				if (flagBit(simpleGlyphData.getFlags()[i], X_SHORT_VECTOR)) {
					if (flagBit(simpleGlyphData.getFlags()[i], X_IS_SAME_OR_POS)) {
						simpleGlyphData.getXCoords()[i] = temp
								+ fontReader.readUnsignedByte();

						temp = simpleGlyphData.getXCoords()[i];
					} else {
						simpleGlyphData.getXCoords()[i] = temp
								- fontReader.readUnsignedByte();

						temp = simpleGlyphData.getXCoords()[i];
					}
				} else {
					if (flagBit(simpleGlyphData.getFlags()[i], X_IS_SAME_OR_POS)) {
						simpleGlyphData.getXCoords()[i] = temp;
						temp = simpleGlyphData.getXCoords()[i];
					} else {
						simpleGlyphData.getXCoords()[i] = temp
								+ fontReader.readShort();

						temp = simpleGlyphData.getXCoords()[i];
					}
				}
			}

			temp = 0;
			// y values use bits 2 and 5 the same way and are read only after every x value.
			for (int i = 0; i < arrayLength; i++) {
				if (flagBit(simpleGlyphData.getFlags()[i], Y_SHORT_VECTOR)) {
					if (flagBit(simpleGlyphData.getFlags()[i], Y_IS_SAME_OR_POS)) {
						simpleGlyphData.getYCoords()[i] = temp
								+ fontReader.readUnsignedByte();

						temp = simpleGlyphData.getYCoords()[i];
					} else {
						simpleGlyphData.getYCoords()[i] = temp
								- fontReader.readUnsignedByte();

						temp = simpleGlyphData.getYCoords()[i];
					}
				} else {
					if (flagBit(simpleGlyphData.getFlags()[i], Y_IS_SAME_OR_POS)) {
						simpleGlyphData.getYCoords()[i] = temp;

						temp = simpleGlyphData.getYCoords()[i];
					} else {
						simpleGlyphData.getYCoords()[i] = temp
								+ fontReader.readShort();

						temp = simpleGlyphData.getYCoords()[i];
					}
				}
			}

			/* scale to device units; y axis is flipped */
			for (int i = 0; i < arrayLength; i++) {
				// e.g. x = 1024 at scaling 16 and 2048 units per em becomes 8, and y = 512 becomes
				// -4.
				simpleGlyphData.getXCoords()[i] = simpleGlyphData
						.getXCoords()[i] * scaling / headTable.getUnitsPerEm();
				simpleGlyphData.getYCoords()[i] = -(simpleGlyphData
						.getYCoords()[i] * scaling / headTable.getUnitsPerEm());

			}

			simpleGlyphData.setPath(new GeneralPath());

			// startPt walks all points across contours; each contour starts right after the
			// previous contour's end point.
			int startPt = 0;

			GeneralPath tempGlyph = new GeneralPath();

			for (int i = 0; i < simpleGlyphData.getEndPtsOfContours().length; i++) {
				int contourStart = startPt;

				float sX = 0f;
				float sY = 0f;

				// The contour opens with moveTo at its first point, which is treated as on the
				// curve.
				startPt++;
				tempGlyph.moveTo(simpleGlyphData.getXCoords()[contourStart],
						simpleGlyphData.getYCoords()[contourStart]);
				sX = simpleGlyphData.getXCoords()[contourStart];
				sY = simpleGlyphData.getYCoords()[contourStart];

				// Tracks whether the previous point was on the curve, which decides between a
				// line, a curve and a midpoint.
				boolean onCurve = true;
				for (; startPt <= simpleGlyphData.getEndPtsOfContours()[i]; startPt++) {
					if (simpleGlyphData.getOnCurves()[startPt]) {
						if (onCurve) {
							/* simple line to does not have control points */
							tempGlyph.lineTo(
									simpleGlyphData.getXCoords()[startPt],
									simpleGlyphData.getYCoords()[startPt]);
							sX = simpleGlyphData.getXCoords()[startPt];
							sY = simpleGlyphData.getYCoords()[startPt];

						} else { /* curve to */
							// After an off-curve point, a cubic is drawn with the segment start as
							// first control and that off-curve point as second, ending at this
							// point.
							tempGlyph.curveTo(sX, sY,
									simpleGlyphData.getXCoords()[startPt - 1],
									simpleGlyphData.getYCoords()[startPt - 1],
									simpleGlyphData.getXCoords()[startPt],
									simpleGlyphData.getYCoords()[startPt]);
							sX = simpleGlyphData.getXCoords()[startPt];
							sY = simpleGlyphData.getYCoords()[startPt];
						}
						onCurve = true;
					} else {
						if (!onCurve) {
							/* two off-curve points: curve to their midpoint */
							float cX = simpleGlyphData.getXCoords()[startPt - 1];
							// The midpoint becomes the start of the next segment.
							float cY = simpleGlyphData.getYCoords()[startPt - 1];
							float midX = (float) ((cX + simpleGlyphData
									.getXCoords()[startPt]) / 2.0);
							float midY = (float) ((cY + simpleGlyphData
									.getYCoords()[startPt]) / 2.0);
							tempGlyph.curveTo(sX, sY, cX, cY, midX, midY);

							sX = midX;
							sY = midY;
						}
						onCurve = false;
					}
				}

				// If the contour ends off the curve, a last curve runs through the midpoint of the
				// final two points and the final point back to the first point; otherwise the path
				// is closed only when the last point differs from the first.
				if (!simpleGlyphData.getOnCurves()[startPt - 1]) {

					float cX = (float) ((simpleGlyphData.getXCoords()[startPt - 2] + simpleGlyphData
							.getXCoords()[startPt - 1]) / 2.0);
					float cY = (float) ((simpleGlyphData.getYCoords()[startPt - 2] + simpleGlyphData
							.getYCoords()[startPt - 1]) / 2.0);

					tempGlyph.curveTo(cX,
							cY,
							simpleGlyphData.getXCoords()[startPt - 1],
							simpleGlyphData.getYCoords()[startPt - 1],
							simpleGlyphData.getXCoords()[contourStart],
							simpleGlyphData.getYCoords()[contourStart]);

				} else if (simpleGlyphData.getXCoords()[startPt - 1] != simpleGlyphData
						.getXCoords()[contourStart]
						|| simpleGlyphData.getYCoords()[startPt - 1] != simpleGlyphData
								.getYCoords()[contourStart]) {
					tempGlyph.closePath();
				}
			}

			// The returned shape is the path built point by point.
			glyphData.setShape(tempGlyph);

			return glyphData;
		}

		// Composite glyph: a list of component records, each placing another glyph with an offset
		// and an optional transform.
		glyphData.setComposite(true);

		long componentGlyphOffset = glyphData.getOffset();

		/* skip the 10 byte glyph header */
		fontReader.seek(glyfOffset + componentGlyphOffset);

		// Reading the 10 header bytes leaves the reader on the first component record.
		fontReader.readBytes(10);

		compositeGlyphPath = new GlyphPathData();

		// Bit numbers inside each component flag word.
		int ARG_1_AND_2_ARE_WORDS = 0, ARGS_ARE_XY_VALUES = 1;
		int WE_HAVE_A_SCALE = 3, WE_HAVE_AN_X_AND_Y_SCALE = 6;
		int WE_HAVE_A_TWO_BY_TWO = 7, MORE_COMPONENTS = 5;
		int componentCount = 0;
		boolean moreComponents = true;

		compositeGlyphPath.setPath(new GeneralPath());
		// Records are read until one lacks the more-components bit, so a composite has at least
		// one component.
		while (moreComponents) {
			componentCount++;
			int componentFlags = fontReader.readUnsignedShort();
			moreComponents = flagBit(componentFlags, MORE_COMPONENTS);

			int composite_Glyph_Index = fontReader.readUnsignedShort();

			int arg1 = 0, arg2 = 0;
			// Arguments are two signed 16-bit words or two signed bytes, depending on the flag.
			if (flagBit(componentFlags, ARG_1_AND_2_ARE_WORDS)) {
				arg1 = fontReader.readShort();
				arg2 = fontReader.readShort();
			} else {
				arg1 = fontReader.readByte();
				arg2 = fontReader.readByte();
			}

			float ArgMatrixa = 0, ArgMatrixb = 0, ArgMatrixc = 0, ArgMatrixd = 0;
			float ArgMatrixx = 0, ArgMatrixy = 0;

			// Transform entries are 2.14 fixed point. A uniform scale is checked first, then
			// separate x and y scales, then a full 2x2; with none the transform is identity.
			if (flagBit(componentFlags, WE_HAVE_A_SCALE)) {
				ArgMatrixa = toF2Dot14(fontReader.readShort());
				ArgMatrixd = ArgMatrixa;
				ArgMatrixc = 0.0f;
				ArgMatrixb = 0.0f;
			} else if (flagBit(componentFlags, WE_HAVE_AN_X_AND_Y_SCALE)) {
				ArgMatrixa = toF2Dot14(fontReader.readShort());
				ArgMatrixd = toF2Dot14(fontReader.readShort());
				ArgMatrixc = 0.0f;
				ArgMatrixb = 0.0f;
			} else if (flagBit(componentFlags, WE_HAVE_A_TWO_BY_TWO)) {
				ArgMatrixa = toF2Dot14(fontReader.readShort());
				ArgMatrixb = toF2Dot14(fontReader.readShort());
				ArgMatrixc = toF2Dot14(fontReader.readShort());
				ArgMatrixd = toF2Dot14(fontReader.readShort());
			} else {
				ArgMatrixd = 1.0F;
				ArgMatrixa = 1.0F;
				ArgMatrixc = 0.0f;
				ArgMatrixb = 0.0f;
			}

			// e.g. identity: scaleX = max(1, 0) = 1 and |1 - 0| exceeds the threshold, so no
			// doubling; with a = b = 0.7071, scaleX becomes 1.4142.
			float scaleX = Math.max(Math.abs(ArgMatrixa), Math.abs(ArgMatrixb));
			float scaleY = Math.max(Math.abs(ArgMatrixc), Math.abs(ArgMatrixd));

			/* offsets are doubled when both matrix entries have equal magnitude */
			if (Math.abs(Math.abs(ArgMatrixa) - Math.abs(ArgMatrixb)) <= 0.0005035400390625) {
				scaleX *= 2.0F;
			}

			if (Math.abs(Math.abs(ArgMatrixc) - Math.abs(ArgMatrixd)) <= 0.0005035400390625) {
				scaleY *= 2.0F;
			}

			// Only x/y arguments become offsets; point-matching arguments give no translation.
			if (flagBit(componentFlags, ARGS_ARE_XY_VALUES)) {
				ArgMatrixx = scaleX * arg1;
				ArgMatrixy = scaleY * arg2;
			} else {
				ArgMatrixy = 0.0f;
				ArgMatrixx = 0.0f;
			}

			GeneralPath tmpNewPath = new GeneralPath();
			// Saves the position after this record, because the recursive call below seeks
			// elsewhere in the data.
			long savedLocation = fontReader.getFilePointer();

			GlyphData compositedGlyphData = new GlyphData();

			compositeXOffset += (int) ArgMatrixx;
			compositeYOffset += (int) ArgMatrixy;

			Integer parentKey = _Integer.valueOf(glyphID);
			// A component equal to the glyph itself, or to any composite higher in the current
			// recursion, throws IOException after clearing the offsets so the next call starts
			// from zero.
			if (composite_Glyph_Index == glyphID
					|| compositeGlyphsInProgress.contains(_Integer
							.valueOf(composite_Glyph_Index))) {
				compositeXOffset = 0;
				compositeYOffset = 0;
				throw new IOException("Composite glyph " + glyphID
						+ " refers back to glyph " + composite_Glyph_Index);
			}
			// parentKey is held only while the child is resolved; finally removes it on success
			// and on failure.
			compositeGlyphsInProgress.add(parentKey);
			try {
				compositedGlyphData = getShapeForGlyphIndex(composite_Glyph_Index,
						fontSize, dpi);
			} finally {
				compositeGlyphsInProgress.remove(parentKey);
			}

			tmpNewPath = compositedGlyphData.getShape();

			// The offset is scaled like outline points with y negated, matching the child's device
			// coordinates; e.g. 512 units at 16 px per em and 2048 units per em gives 4 px.
			float translateX = compositeXOffset * scaling / headTable.getUnitsPerEm();
			float translateY = -(compositeYOffset * scaling / headTable.getUnitsPerEm());

			// The component path is transformed in place by the matrix entries and the
			// device-space translation before being appended.
			AffineTransform at = new AffineTransform(ArgMatrixa, ArgMatrixc,
					ArgMatrixb, ArgMatrixd, translateX, translateY);

			tmpNewPath.transform(at);

			// Offsets are cleared so the next component starts from its own arguments only.
			compositeXOffset = 0;
			compositeYOffset = 0;

			glyphPath.getPath().append(tmpNewPath, false);

			/* restore the position of the next component record */
			fontReader.seek(glyfOffset + componentGlyphOffset);
			// The saved position is where the next component record begins.
			fontReader.setFilePointer(savedLocation);

		}

		// The shape is the union of all transformed component paths, appended without connecting
		// them.
		glyphData.setShape(glyphPath.getPath());

		return glyphData;
	}

	/**
	 * Converts 2.14 fixed point: the top two bits via arithmetic shift form the integer part, the
	 * low 14 bits over 16384 the fraction. e.g. 0x4000 gives 1.0, 0x2000 gives 0.5, 0xC000 gives
	 * -1 + 0 = -1.0, and 0xE000 gives -1 + 0.5 = -0.5.
	 */
	private float toF2Dot14(short shortValue) {
		return (float) ((shortValue >> 14) + (shortValue & 0x3FFF) / 16384.0);
	}

	/**
	 * e.g. 10000 bytes of data, offset 9000 and declared length 4000 gives 1000; an offset past
	 * the end gives 0.
	 */
	private long boundedLength(long length, long offset) throws IOException {
		long available = fontReader.length() - offset;
		if (available < 0) {
			return 0;
		}
		return Math.min(length, available);
	}

	/**
	 * 0 when maxp is absent, which also makes isSecondHalf false for every index.
	 */
	public int getNumberOfGlyphs() {
		if (maxpTable != null) {
			return maxpTable.getNumOfGlyphs();
		}
		return 0;
	}

	/**
	 * Builds both index lists on each call. With 7 glyphs, 7 / 2 = 3, so 3 to 6 are in the second
	 * half; indexes outside 0 to count - 1 are never in it.
	 */
	boolean isSecondHalf(int glyphIndex) {

		List<Integer> firstHalfGlyphs = new ArrayList<Integer>();
		List<Integer> secondHalfGlyphs = new ArrayList<Integer>();

		for (int i = 0; i < getNumberOfGlyphs(); i++) {
			if (i < getNumberOfGlyphs() / 2) {
				firstHalfGlyphs.add(_Integer.valueOf(i));
			} else {
				secondHalfGlyphs.add(_Integer.valueOf(i));
			}
		}

		if (secondHalfGlyphs.contains(_Integer.valueOf(glyphIndex))) {

			return true;

		}

		return false;
	}

	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment,
			boolean installInOSPvtFontCollection, boolean[] isFontInstalledInOS)
			throws XFEException, IOException {
		return null;
	}

	public byte[] getStreamforEmbedding(boolean embeddedType, List listOfGlyphs)
			throws IOException, XFEException {
		return null;
	}

	public FontType getFontType() {
		return typeOfFont;
	}

	/**
	 * Head bounding box as xMin, yMin, xMax, yMax in font units, or four zeros without head.
	 */
	public int[] getBBox() {
		if (headTable != null) {
			return new int[] { headTable.getxMin(), headTable.getyMin(),
					headTable.getxMax(), headTable.getyMax() };
		}

		return new int[] { 0, 0, 0, 0 };
	}

	/**
	 * Closes each open source and drops the parsed tables. typeOfFont, tableTags and the standard
	 * name array become null and the encoding maps are emptied, so this instance cannot parse
	 * another font, and getters that dereference tables without a null check fail afterwards.
	 */
	public void close() throws IOException {

		if (cacheTable != null) {
			cacheTable.clear();
		}

		if (sortedPropertyMethods != null) {
			sortedPropertyMethods = null;

		}

		if (randomAccessFile != null) {
			randomAccessFile.close();

		}

		if (dataInput != null) {
			dataInput.close();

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

		if (headTable != null) {
			headTable = null;
		}

		if (hheaTable != null) {
			hheaTable = null;
		}

		if (hmtxTable != null) {
			hmtxTable = null;
		}

		if (locaTable != null) {
			locaTable = null;
		}

		if (maxpTable != null) {
			maxpTable = null;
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

		if (cvtTable != null) {
			cvtTable = null;
		}

		if (prepTable != null) {
			prepTable = null;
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

		if (ltshTable != null) {
			ltshTable = null;
		}

		if (fpgmTable != null) {
			fpgmTable = null;
		}

		if (pcltTable != null) {
			pcltTable = null;
		}

		if (vheaTable != null) {
			vheaTable = null;
		}

		if (vmtxTable != null) {
			vmtxTable = null;
		}

		if (simpleGlyphData != null) {
			simpleGlyphData = null;
		}

		if (compositeGlyphPath != null) {
			compositeGlyphPath = null;
		}

		if (typeOfFont != null) {
			typeOfFont = null;
		}

		if (propertyMethods != null) {
			propertyMethods = null;
		}

		if (glyphNameMap != null) {
			glyphNameMap.clear();
		}

		if (standardMacGlyphNames != null) {
			standardMacGlyphNames = null;
		}

		if (unicodeCmapEncodings != null) {
			unicodeCmapEncodings.clear();
		}

		if (macCmapEncodings != null) {
			macCmapEncodings.clear();
		}

		if (windowsCmapEncodings != null) {
			windowsCmapEncodings.clear();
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
	 * Returns the live map, so later loads and close() change what the caller holds.
	 */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		return glyphNameMap;
	}

	/**
	 * Loads a class by name and takes its declared methods, keeps those whose names start with a
	 * fixed prefix, sorts them with the comparator built on this instance, and stores the result
	 * in both arrays. A missing class or a security denial becomes XFEException. Returns the
	 * number kept.
	 */
	public int getPropertyCount() throws XFEException {
		new ArrayList<Method>();
		try {
			propertyMethods = Class.forName("").getDeclaredMethods();
		} catch (SecurityException e) {
			throw new XFEException(ExceptionMessages
					.getString(IllegalFormatException_.k("")));
		} catch (ClassNotFoundException e) {
			throw new XFEException(ExceptionMessages.getString(_String.k("")));
		}
		/*
		 * keep the property methods and sort them by name
		 */
		List<Method> methodList = new ArrayList<Method>();
		List<Method> procMethodList = new ArrayList<Method>();
		methodList.addAll(Arrays.asList(propertyMethods));
		for (int i = 0; i < methodList.size(); i++) {
			Method method = (Method) methodList.get(i);
			if (method.getName().startsWith(IllegalFormatException_.k(""))) {
				procMethodList.add(method);
			}
		}

		Collections.sort(procMethodList, new TrueTypeHandlerClosure(this));

		/*
		 * now the list is sorted, copy method array
		 */

		sortedPropertyMethods = new Method[procMethodList.size()];
		for (int i = 0; i < sortedPropertyMethods.length; i++) {
			sortedPropertyMethods[i] = (Method) procMethodList.get(i);
		}

		// propertyMethods is rebuilt from the sorted list, so getPropertyInfo indexes the same
		// order as sortedPropertyMethods.
		propertyMethods = null;

		propertyMethods = new Method[procMethodList.size()];

		for (int i = 0; i < procMethodList.size(); i++) {
			propertyMethods[i] = (Method) procMethodList.get(i);
		}

		return propertyMethods.length;
	}

}
