/*
 * Parses a TrueType font held in a RandomAccessReader into per-table objects and answers metric,
 * naming, cmap, kerning and glyph-outline queries from them. check reads the table directory, then
 * readTables walks tableNames in array order and hands each matching directory record to a reader
 * method that seeks to the record's offset and fills one field. Several readers use fields set by
 * earlier ones (hmtx needs hhea, loca needs head, glyf needs maxp and loca), so the order of
 * tableNames decides whether parsing succeeds. Getters return zero or null when their table is
 * absent, and property setters throw XFEException. getShapeForGlyphIndex decodes outlines into
 * GeneralPath objects scaled to a point size and resolution, recursing for composite glyphs, and
 * close releases the streams and parsed state.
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

/**
 * A second call to check overwrites the table fields, but glyphInfoMap and glyphIdNameMap keep
 * entries for ids already present and kernPairs keeps growing, so a second font parsed into the
 * same instance mixes its data with the first.
 */
class TrueTypeHandler implements ITrueTypeFont {
	/**
	 * Both static tags are copied into tableNames positions 4 and 5 when each instance is created,
	 * so changing them later affects only instances built afterwards.
	 */
	private static String extraTableTag = "";
	private static String secondExtraTableTag = "";
	/**
	 * Running component offset in font units used while assembling a composite glyph;
	 * getShapeForGlyphIndex adds a component's offset, turns it into a translation after the
	 * recursive call, and then resets both fields to zero.
	 */
	private int accumulatedX;
	private int accumulatedY;
	/**
	 * Position of the table directory in the reader's data, set by check; table record offsets are
	 * used as they are read and are not added to it.
	 */
	long tableOffset;
	/**
	 * Absolute start of the glyf table, recorded by readGlyfTable; every loca offset is relative
	 * to it, so glyph reads made before glyf is parsed seek from position zero.
	 */
	private long glyfTableOffset;
	/**
	 * Glyph id lists filled on the first evaluation-mode call to isGlyphInSecondHalf and kept for
	 * the life of the instance.
	 */
	private ArrayList<Integer> firstHalfGlyphs;
	private ArrayList<Integer> secondHalfGlyphs;
	/**
	 * Glyph id to name, filled by readGlyfTable for each id not yet present and returned directly
	 * by getGlyphIDNameMap.
	 */
	TreeMap<Integer, String> glyphIdNameMap;
	/**
	 * Tags that readTables looks for, in the order tables get parsed; each entry is compared
	 * case-insensitively with every directory record. close sets this array to null.
	 */
	private String[] tableNames = {"", "", "", "", TrueTypeHandler.extraTableTag,
			TrueTypeHandler.secondExtraTableTag, "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", ""};

	private GlyphOutline2 glyphOutline2;// holds the glyph outline

	private GlyphOutline compositeOutline;

	// composite glyphs whose components are currently being resolved
	private Set<Integer> activeComposites = new HashSet<Integer>();

	/**
	 * Shared by every reader method; each parsing method seeks before it reads, and
	 * getShapeForGlyphIndex saves and restores the position around its recursive calls because
	 * they move the same file pointer.
	 */
	private RandomAccessReader reader;
	private RandomAccessFile file;
	private DataInputStream dataInput;
	private TableDirectory tableDirectory;
	private CmapTable cmap;
	private FontHeader head;
	private HorizontalHeaderTable hhea;
	private HmtxTable hmtx;
	private GlyphOffsets loca;
	private MaxProfileTable maxProfile;
	private NameTable nameTable;
	private Hashtable cache;
	private PostTable post;
	private Os2Table os2;
	private ControlValues cvt;
	private FpgmTable fpgm;
	private GaspTable gasp;
	private HdmxTable hdmx;
	private KernTable kern;
	private LtshTable ltshTable;
	private PrepTable prep;
	private PCLFontHeader pclt;
	private VerticalHeaderTable vhea;
	private VmtxTable vmtx;
	/**
	 * Standard names for post format 2 indices below 258; readPostTable indexes it directly with
	 * each such index, so it must cover 0 to 257. close sets it to null.
	 */
	private String[] glyphNameTable;

	/**
	 * Per-platform maps from encoding ID to EncodingType, for platforms 0, 1 and 3 in that order,
	 * filled by the objects assigned in the constructor and consulted by readCmapTable and
	 * readNameTable.
	 */
	HashMap<Integer, EncodingType> unicodeEncodings;
	HashMap<Integer, EncodingType> macEncodings;
	HashMap<Integer, EncodingType> windowsEncodings;
	/**
	 * Glyph headers by id, filled by readGlyfTable; getGlyphName, getGlyphID by name and
	 * getGlyphInfo read from it.
	 */
	TreeMap<Integer, GlyphInfo> glyphInfoMap;
	/**
	 * Every pair from every format 0 kern subtable, appended in file order and cleared only by
	 * close; getKern returns the first match.
	 */
	LinkedList<KernPair> kernPairs;
	/**
	 * One list instance reused and refilled by each getSupportedEncodings call.
	 */
	LinkedList<EncodingType> supportedEncodings;

	/**
	 * Set to TrueType by the constructor and again when check accepts the data; close sets it to
	 * null.
	 */
	public FontType typeOfFont;

	/**
	 * After getPropertyCount this holds the filtered and sorted property getters that
	 * getPropertyInfo indexes; propertyMethods holds the same methods in the same order.
	 */
	private Method[] declaredMethods;
	private Method[] propertyMethods;

	public TrueTypeHandler() {
		accumulatedX = 0;
		accumulatedY = 0;
		tableOffset = 0L;
		glyphIdNameMap = new TreeMap<Integer, String>();
		// Name table for post format 2 indices; readPostTable reads entry nameIndex for every
		// index below 258 without a bounds test.
		glyphNameTable = new String[]{_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), "", "", "", FontPropertyInfo.E(""), "", "", "", "",
				"", "", "", "", "", _String.G(""), FontPropertyInfo.E(""), "", _String.G(""), "",
				FontPropertyInfo.E(""), _String.G(""), "", "", FontPropertyInfo.E(""), "", _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), "", FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""),
				FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E(""),
				_String.G(""), FontPropertyInfo.E(""), _String.G(""), FontPropertyInfo.E("")};
		// The three encoding maps are created here so readCmapTable and readNameTable can look up
		// encodings as soon as check runs.
		unicodeEncodings = new TrueTypeHandlerClosure4(this);
		macEncodings = new TrueTypeHandlerClosure(this);
		windowsEncodings = new TrueTypeHandlerClosure5(this);
		glyphInfoMap = new TreeMap<Integer, GlyphInfo>();
		kernPairs = new LinkedList<KernPair>();
		supportedEncodings = new LinkedList<EncodingType>();
		typeOfFont = FontType.TrueType;
	}

	/**
	 * Same as check(gtsr, 0): the font directory is taken to start at the beginning of the data.
	 */
	public boolean check(RandomAccessReader gtsr) throws IOException {
		return check(gtsr, 0L);
	}

	/**
	 * Returns true and parses every listed table when the directory holds a record for one of the
	 * four tags compared below; returns false without parsing when the data is empty or none of
	 * them is present. IOExceptions from the reader and the IllegalArgumentException from
	 * TableTag.valueOf in readTables reach the caller.
	 */
	public boolean check(RandomAccessReader gtsr, long offset)
			throws IOException {
		// Kept in the field so the directory position is known; the given reader replaces any
		// earlier one without closing it.
		tableOffset = offset;
		reader = null;
		reader = gtsr;
		byte[] buffer = null;
		boolean isTrueType = false;
		// A new array is never null, so only zero-length data makes this method return false here.
		if ((buffer = new byte[(int) reader.length()]) != null) {
			if (buffer.length > 0) {
				// Reading the whole data leaves the file pointer at the end, which is why the seek
				// below is needed before the directory is parsed.
				reader.read(buffer, 0, buffer.length);
			} else {
				return isTrueType;
			}
		} else {
			return isTrueType;
		}
		reader.seek(tableOffset);
		tableDirectory = new TableDirectory();
		// sfnt version as a signed integer part plus the next unsigned short divided by 16384; the
		// bytes 00 01 00 00 give 1.0.
		float a = (float) reader.readShort();
		float b = (float) reader.readUnsignedShort() / 16384.0f;
		tableDirectory.setSfntVersion(a + b);
		// numTables, searchRange, entrySelector and rangeShift complete the 12-byte header; only
		// numTables is used afterwards.
		tableDirectory.setNumTables(reader.readUnsignedShort());
		tableDirectory.setSearchRange(reader.readUnsignedShort());
		tableDirectory.setEntrySelector(reader.readUnsignedShort());
		tableDirectory.setRangeShift(reader.readUnsignedShort());
		byte[] name = new byte[4];
		TableRecord r = null;
		// Each directory record is 16 bytes: a 4-byte tag decoded with the platform default
		// charset, then checksum, offset and length as unsigned 32-bit values. Records are kept in
		// file order.
		for (int i = 0; i < tableDirectory.getNumTables(); i++) {
			reader.read(name, 0, name.length);
			String nameString = new String(name);
			r = new TableRecord();
			r.setTag(nameString);
			r.setCheckSum(reader.readUnsignedInt());
			r.setOffset(reader.readUnsignedInt());
			r.setLength(reader.readUnsignedInt());
			tableDirectory.getTableEntries().add(r);
		}
		List list = tableDirectory.getTableEntries();
		TableRecord firstRecord = null;
		TableRecord secondRecord = null;
		TableRecord thirdRecord = null;
		TableRecord fourthRecord = null;
		Iterator t = list.iterator();

		// If a tag occurs more than once, the last record with it is the one kept for the test
		// below.
		while (t.hasNext()) {
			TableRecord rec = (TableRecord) t.next();
			if (rec.getTag().equalsIgnoreCase(FontPropertyInfo.E("")))
				firstRecord = rec;
			if (rec.getTag().equalsIgnoreCase(_String.G("")))
				secondRecord = rec;
			if (rec.getTag().equalsIgnoreCase(FontPropertyInfo.E("")))
				thirdRecord = rec;
			if (rec.getTag().equalsIgnoreCase(_String.G("")))
				fourthRecord = rec;
		}
		// Any one of the four records is enough; when none is found, typeOfFont and the table
		// fields keep whatever they held before.
		if (firstRecord != null || secondRecord != null || thirdRecord != null || fourthRecord != null) {
			typeOfFont = FontType.TrueType;
			isTrueType = true;
			readTables();
		}
		return isTrueType;
	}

	private void readTables() throws IOException {
		// The outer loop over tableNames fixes the parse order; the inner loop scans every record,
		// so a record matched by several entries, or several records with one tag, are each parsed
		// and the later parse replaces the field.
		for (String tableName : tableNames) {
			for (TableRecord rec : tableDirectory.getTableEntries()) {
				if (rec != null && rec.getTag().equalsIgnoreCase(tableName)) {
					// Record offsets are used as absolute positions in the reader's data, without
					// adding tableOffset.
					long offset = rec.getOffset();
					// tags that are not valid enum constant names are mapped first
					String tag = rec.getTag();
					if (tag.equals("")) {
						tag = FontPropertyInfo.E("");
					}
					if (tag.equals("")) {
						tag = _String.G("");
					}
					// valueOf throws IllegalArgumentException when the tag, after the mapping
					// above, names no TableTag constant, which ends readTables and check.
					TableTag type = TableTag.valueOf(tag);
					// Each case passes the record's length and offset to its reader; the EBDT,
					// EBLC, EBSC and VDMX readers read nothing.
					switch (type) {
					case cmap:
						readCmapTable(rec.getLength(), offset);
						break;
					case glyf:
						readGlyfTable(rec.getLength(), offset);
						break;
					case loca:
						readLocaTable(rec.getLength(), offset);
						break;
					case hmtx:
						readHmtxTable(rec.getLength(), offset);
						break;
					case head:
						readHeadTable(rec.getLength(), offset);
						break;
					case maxp:
						readMaxpTable(rec.getLength(), offset);
						break;
					case hhea:
						readHheaTable(rec.getLength(), offset);
						break;
					case post:
						readPostTable(rec.getLength(), offset);
						break;
					case name:
						readNameTable(rec.getLength(), offset);
						break;
					case cvt:
						readCvtTable(rec.getLength(), offset);
						break;
					case OS2:
						readOs2Table(rec.getLength(), offset);
						break;
					case fpgm:
						readFpgmTable(rec.getLength(), offset);
						break;
					case kern:
						readKernTable(rec.getLength(), offset);
						break;
					case gasp:
						readGaspTable(rec.getLength(), offset);
						break;
					case hdmx:
						readHdmxTable(rec.getLength(), offset);
						break;
					case EBDT:
						readEbdtTable(rec.getLength(), offset);
						break;
					case EBLC:
						readEblcTable(rec.getLength(), offset);
						break;
					case EBSC:
						readEbscTable(rec.getLength(), offset);
						break;
					case prep:
						readPrepTable(rec.getLength(), offset);
						break;
					case vhea:
						readVheaTable(rec.getLength(), offset);
						break;
					case vmtx:
						readVmtxTable(rec.getLength(), offset);
						break;
					case LTSH:
						readLtshTable(rec.getLength(), offset);
						break;
					case pclt:
						readPcltTable(rec.getLength(), offset);
						break;
					case VDMX:
						readVdmxTable(rec.getLength(), offset);
						break;
					// TableTag constants without a reader method are passed over.
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Parses every encoding record and then each subtable they point to, building one
	 * character-code-to-glyph-id map per record. Formats 0, 2, 4 and 6 are decoded; for any other
	 * format only the format number is stored. An exception inside one subtable is caught and the
	 * loop moves on, leaving that record's map with whatever entries were already added.
	 */
	protected void readCmapTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);// beginning of the cmap table
		cmap = new CmapTable();
		cmap.setVersion(reader.readUnsignedShort());
		cmap.setNumOfEncodingTables(reader.readUnsignedShort());
		// Each encoding record is 8 bytes: platform ID, encoding ID and a 32-bit subtable offset.
		for (int i = 0; i < cmap.getNumOfEncodingTables(); i++) {
			CmapEncodingRecord enRec = new CmapEncodingRecord();
			enRec.setPlatformID(reader.readUnsignedShort());
			enRec.setEncodingID(reader.readUnsignedShort());
			enRec.setOffset(reader.readUnsignedInt());
			// Unicode, Macintosh or Windows
			switch (enRec.getPlatformID()) {
			case 0:// unicode
				enRec.setEncoding(unicodeEncodings.get(enRec.getEncodingID()));
				break;
			case 1:// macintosh
				enRec.setEncoding(macEncodings.get(enRec.getEncodingID()));
				break;
			case 3:// microsoft
				enRec.setEncoding(windowsEncodings.get(enRec.getEncodingID()));
				// Platform IDs other than 0, 1 and 3 get no encoding set here.
				break;
			}
			cmap.getEncodingTables().add(enRec);
		}
		Iterator it = cmap.getEncodingTables().iterator();
		while (it.hasNext()) {
			CmapEncodingRecord table = (CmapEncodingRecord) it.next();
			try {
				// Subtable offsets are relative to the start of the cmap table, which is the
				// tableOffset parameter here.
				reader.seek(tableOffset + table.getOffset());
				table.setFormat(reader.readUnsignedShort());// subtable format
				if (table.getFormat() == 0) {
					CmapFormat0Subtable ssTable = new CmapFormat0Subtable();
					ssTable.setFormat(table.getFormat());
					ssTable.setLength(reader.readUnsignedShort());
					ssTable.setVersion(reader.readUnsignedShort());
					// Format 0 maps codes 0 to 255 through a 256-byte array, one glyph id per
					// code.
					for (int i = 0; i < 256; i++) {
						ssTable.getGlyphIdArray()[i] = (byte) reader
								.readUnsignedByte();
					}
					table.setFormat0(ssTable);
					for (int i = 0; i < ssTable.getGlyphIdArray().length; i++) {
						// Bytes are stored signed, so adding 256 and taking the remainder restores
						// the range 0 to 255; a stored -1 becomes 255.
						int j = (ssTable.getGlyphIdArray()[i] + 256) % 256;
						table.getCharacterCodeToGlyphId().put(i, j);
					}
				} else if (table.getFormat() == 2) {
					CMapSubtable subTable = new CMapSubtable();
					subTable.setFormat(table.getFormat());
					subTable.setLength(reader.readUnsignedShort());
					subTable.setVersion(reader.readUnsignedShort());
					int max = 0;
					// Format 2: the 256 subHeaderKeys are read while the largest key is tracked.
					for (int i = 0; i < 256; i++) {
						subTable.getSubHeaderKeys()[i] = reader
								.readUnsignedByte();
						if (subTable.getSubHeaderKeys()[i] > max) {
							max = subTable.getSubHeaderKeys()[i];
						}
					}
					// Keys are subheader indexes times 8, so the subheader count is the largest
					// key divided by 8, plus one; a largest key of 16 gives 3 subheaders.
					int subHeadersCount = (max >> 3) + 1;
					for (int j = 0; j < subHeadersCount; j++) {
						SubHeader gHdr = new SubHeader();
						gHdr.setFirstCode(reader.readUnsignedShort());
						gHdr.setEntryCount(reader.readUnsignedShort());
						gHdr.setIdDelta(reader.readShort());
						gHdr.setIdRangeOffset(reader.readUnsignedShort());
						subTable.getSubHeaders().add(gHdr);
					}
					// The glyph index array size comes from the length parameter, which is the
					// cmap table record's length: 518 bytes cover the 6-byte subtable header and
					// the 512 key bytes, and each subheader takes 8. With length 1000 and 3
					// subheaders, (1000 - 518 - 24) / 2 gives 229 entries.
					int glyphIndexArrayEntryCount = (int) (length - 518L - subHeadersCount * 8) / 2;
					subTable.setGlyphIndexArray(new int[glyphIndexArrayEntryCount]);
					for (int j = 0; j < glyphIndexArrayEntryCount; j++) {
						subTable.getGlyphIndexArray()[j] = reader
								.readUnsignedShort();
					}
					table.setFormat2(subTable);
					// Position just past the glyph index array; each subheader's idRangeOffset and
					// two bytes per entry are added to it to find glyph indexes.
					long glyphOffset = reader.getFilePointer();
					for (int i = 0; i <= max; i++) {
						SubHeader subHeader = (SubHeader) subTable.getSubHeaders().get(i);
						int startGlyphCode = subHeader.getFirstCode();
						for (int j = 0; j < subHeader.getEntryCount(); j++) {
							// Code key for subheader i and entry j is (i * 8) shifted left by 8,
							// plus firstCode + j; for i = 1, firstCode 0x40 and j = 2 this is 2048
							// + 66 = 2114.
							int global_index = (i * 8 << 8) + (startGlyphCode + j);
							reader.seek(glyphOffset + subHeader.getIdRangeOffset()
									+ j * 2);
							int glyphIndex = reader.readUnsignedShort();
							// The remainder binds tighter than the addition, so only idDelta is
							// reduced; glyph index 10 with idDelta -3 gives 7.
							int gId = glyphIndex + subHeader.getIdDelta() % 65536;
							table.getCharacterCodeToGlyphId().put(global_index, gId);
						}
					}
				} else if (table.getFormat() == 4) {
					CmapFormat4Subtable sTable = new CmapFormat4Subtable();
					sTable.setFormat(table.format);
					sTable.setLength(reader.readUnsignedShort());
					sTable.setVersion(reader.readUnsignedShort());
					// The file stores segCount times 2, so the value is halved here.
					sTable.setSegCount(reader.readUnsignedShort() / 2);
					sTable.setSearchRange(reader.readUnsignedShort());
					sTable.setEntrySelector(reader.readUnsignedShort());
					sTable.setRangeShift(reader.readUnsignedShort());
					// endCount, a reserved pad word, startCount, idDelta and idRangeOffset follow
					// in file order, each array segCount entries long.
					sTable.setEndCount(new int[sTable.getSegCount()]);
					for (int i = 0; i < sTable.getSegCount(); i++) {
						sTable.getEndCount()[i] = reader.readUnsignedShort();
					}
					sTable.setReservePad(reader.readUnsignedShort());
					sTable.setStartCount(new int[sTable.getSegCount()]);
					for (int i = 0; i < sTable.getSegCount(); i++) {
						sTable.getStartCount()[i] = reader.readUnsignedShort();
					}
					sTable.setIdDelta(new int[sTable.getSegCount()]);
					for (int i = 0; i < sTable.getSegCount(); i++) {
						// idDelta is read unsigned, so a negative delta arrives as the value plus
						// 65536; the remainder by 65536 applied during mapping wraps it back.
						sTable.getIdDelta()[i] = reader.readUnsignedShort();
					}
					sTable.setIdRangeOffset(new int[sTable.getSegCount()]);
					for (int i = 0; i < sTable.getSegCount(); i++) {
						sTable.getIdRangeOffset()[i] = reader.readUnsignedShort();
					}
					// Start of the glyph id array, directly after idRangeOffset; the range-offset
					// lookups below are computed from this position.
					long glyphIdArray = reader.getFilePointer();
					// Glyph id array entries are the subtable length in 16-bit words minus 8
					// header words (seven header fields plus the pad) and the four segment arrays;
					// length 64 with 4 segments gives 32 - 24 = 8 entries.
					int length_glyph_array = ((sTable.length / 2) - (8 + 4 * sTable
							.getSegCount()));
					sTable.setGlyphIdArray(new int[length_glyph_array]);
					for (int i = 0; i < sTable.getGlyphIdArray().length; i++) {
						sTable.getGlyphIdArray()[i] = reader.readUnsignedShort();
					}
					table.format4 = sTable;
					for (int i = 0; i < sTable.getSegCount(); i++) {
						int start_glyph_code = sTable.getStartCount()[i];
						int end_glyph_code = sTable.getEndCount()[i];
						int delta_glyph_code = sTable.getIdDelta()[i];
						int incr_offset = sTable.getIdRangeOffset()[i];
						// Segments starting or ending at 0xFFFF are skipped, which leaves out the
						// final segment of a format 4 table.
						if (start_glyph_code == 0xffff || end_glyph_code == 0xffff)
							continue;
						for (int j = start_glyph_code; j <= end_glyph_code; j++) {
							if (incr_offset == 0) {
								// Direct mapping is code plus delta modulo 65536: code 65 with a
								// stored delta of 65533, that is -3, maps to (65 + 65533) % 65536
								// = 62.
								table.getCharacterCodeToGlyphId().put(j, (j + delta_glyph_code) % 65536);
							} else {
								// the range offset is relative to this segment's entry in the idRangeOffset array
								long offset = glyphIdArray
										+ (incr_offset / 2 + (j - start_glyph_code) + (i - sTable
												.getSegCount())) * 2;
								// The computed address equals the position of idRangeOffset[i]
								// plus the range offset plus 2 for each code past startCount. With
								// 4 segments, i = 1, a range offset of 8 and the segment's first
								// code, it is glyphIdArray + (4 + 0 - 3) * 2, two bytes into the
								// glyph id array.
								reader.seek(offset);
								int contents = reader.readUnsignedShort();
								// A zero read from the glyph id array marks a missing glyph, so no
								// entry is stored; non-zero values get the delta added modulo
								// 65536.
								if (contents != 0) {
									contents = (contents + delta_glyph_code) % 65536;
									table.getCharacterCodeToGlyphId().put(j, contents);
								}
							}
						}
					}
				} else if (table.getFormat() == 6) {
					// Format 6 maps a contiguous run of entryCount codes starting at firstCode;
					// entry i gives the glyph for firstCode + i.
					CmapSubtable cmapTable = new CmapSubtable();
					cmapTable.setFormat(table.getFormat());
					cmapTable.setLength(reader.readUnsignedShort());
					cmapTable.setVersion(reader.readUnsignedShort());
					cmapTable.setFirstCode(reader.readUnsignedShort());
					cmapTable.setEntryCount(reader.readUnsignedShort());
					cmapTable.setGlyphIdArray(new int[cmapTable.getEntryCount()]);
					for (int i = 0; i < cmapTable.getEntryCount(); i++) {
						cmapTable.getGlyphIdArray()[i] = reader
								.readUnsignedShort();
					}
					table.setFormat6(cmapTable);
					for (int i = 0; i < cmapTable.getEntryCount(); i++) {
						table.getCharacterCodeToGlyphId().put(
								cmapTable.getFirstCode() + i,
								cmapTable.getGlyphIdArray()[i]);
					}
				}
			} catch (Exception e) {
				continue;
			}
		}
	}

	/**
	 * Reads the head fields in file order; indexToLocFormat is needed by readLocaTable, and
	 * unitsPerEm by the outline scaling in getShapeForGlyphIndex and by getAdvanceWidthX.
	 */
	protected void readHeadTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		head = new FontHeader();
		// Version and fontRevision are built like the sfnt version: a signed integer part plus the
		// next unsigned short divided by 16384.
		head.setVersion(reader.readShort()
				+ reader.readUnsignedShort() / 16384.0f);
		head.setFontRevision(reader.readShort()
				+ reader.readUnsignedShort() / 16384.0f);
		head.setCheckSumAdjustment(reader.readUnsignedInt());
		head.setMagicNumber(reader.readUnsignedInt());
		head.setFlags(reader.readUnsignedShort());
		head.setUnitsPerEm(reader.readUnsignedShort());
		// Created and modified timestamps are kept as 8 raw unsigned bytes each.
		head.setCreated(reader.readUnsignedBytes(8));
		head.setModified(reader.readUnsignedBytes(8));
		head.setxMin(reader.readShort());
		head.setyMin(reader.readShort());
		head.setxMax(reader.readShort());
		head.setyMax(reader.readShort());
		head.setMacStyle(reader.readUnsignedShort());
		head.setLowestRecPPEM(reader.readUnsignedShort());
		head.setFontDirectionHint(reader.readShort());
		head.setIndexToLocFormat(reader.readShort());
		head.setGlyphDataFormat(reader.readShort());
	}

	/**
	 * numberOfHMetrics, the last field read, sets how many full entries readHmtxTable reads.
	 */
	protected void readHheaTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		hhea = new HorizontalHeaderTable();
		hhea.setVersion(reader.readShort()
				+ reader.readUnsignedShort() / 16384.0f);
		hhea.setAscender(reader.readShort());
		hhea.setDescender(reader.readShort());
		hhea.setLineGap(reader.readShort());
		hhea.setAdvanceWidthMax(reader.readShort());
		hhea.setMinLeftSideBearing(reader.readShort());
		hhea.setMinRightSideBearing(reader.readShort());
		hhea.setxMaxExtent(reader.readShort());
		hhea.setCaretSlopeRise(reader.readShort());
		hhea.setCaretSlopeRun(reader.readShort());
		// The five reserved shorts are read only so that metricDataFormat and numberOfHMetrics
		// come from their own positions.
		hhea.setReserved1(reader.readShort());
		hhea.setReserved2(reader.readShort());
		hhea.setReserved3(reader.readShort());
		hhea.setReserved4(reader.readShort());
		hhea.setReserved5(reader.readShort());
		hhea.setMetricDataFormat(reader.readShort());
		hhea.setNumberOfHMetrics(reader.readUnsignedShort());
	}

	/**
	 * numGlyphs read here drives readGlyfTable, the trailing side bearings in hmtx and vmtx, hdmx
	 * widths, post format 3 names and the evaluation split; the later fields are read whatever the
	 * version is.
	 */
	protected void readMaxpTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		maxProfile = new MaxProfileTable();
		float a = (float) reader.readShort();
		float b = (float) reader.readUnsignedShort() / 16384.0f;
		maxProfile.setVersion(a + b);
		maxProfile.setNumOfGlyphs(reader.readUnsignedShort());
		maxProfile.setMaxPoints(reader.readUnsignedShort());
		maxProfile.setMaxContours(reader.readUnsignedShort());
		maxProfile.setMaxCompositePoints(reader.readUnsignedShort());
		maxProfile.setMaxCompositeContours(reader.readUnsignedShort());
		maxProfile.setMaxZones(reader.readUnsignedShort());
		maxProfile.setMaxTwilightPoints(reader.readUnsignedShort());
		maxProfile.setMaxStorage(reader.readUnsignedShort());
		maxProfile.setMaxFunctionDefs(reader.readUnsignedShort());
		maxProfile.setMaxInstructionDefs(reader.readUnsignedShort());
		maxProfile.setMaxStackElements(reader.readUnsignedShort());
		maxProfile.setMaxSizeOfInstructions(reader.readUnsignedShort());
		maxProfile.setMaxComponentElements(reader.readUnsignedShort());
		maxProfile.setMaxComponentDepth(reader.readUnsignedShort());
	}

	/**
	 * hhea must already be parsed, since the loop reads numberOfHMetrics before the null test
	 * below; each entry is an unsigned advance width and a signed left side bearing.
	 */
	protected void readHmtxTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		hmtx = new HmtxTable();
		for (int i = 0; i < hhea.getNumberOfHMetrics(); i++) {
			HorizontalMetric hMetricsEntry = new HorizontalMetric();
			hMetricsEntry.setAdvanceWidth(reader.readUnsignedShort());
			hMetricsEntry.setLeftSideBearing(reader.readShort());
			hmtx.gethMetrics().add(hMetricsEntry);
		}
		if (maxProfile != null && hhea != null) {
			int remaining = Math.max(0, maxProfile.getNumOfGlyphs()
					- hhea.getNumberOfHMetrics());
			// Glyphs past numberOfHMetrics have only a left side bearing: with 300 glyphs and 250
			// metrics, 50 shorts follow, and Math.max turns a negative difference into zero
			// entries.
			hmtx.setLeftSideBearing(new short[remaining]);
			for (int i = 0; i < remaining; i++) {
				hmtx.getLeftSideBearing()[i] = reader.readShort();
			}
		}
	}

	/**
	 * Reads the fixed header, then glyph names for formats 2.0 and 3.0; other formats store no
	 * names, so readGlyph falls back to generated names.
	 */
	protected void readPostTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		post = new PostTable();
		// Format and italic angle use the same integer-plus-fraction-over-16384 form as the
		// version fields, and the tests below compare the format with 2.0 and 3.0 exactly.
		post.setFormat(reader.readShort()
				+ reader.readUnsignedShort()
				/ 16384.0f);
		post.setItalicAngle(reader.readShort()
				+ reader.readUnsignedShort()
				/ 16384.0f);
		post.setUnderlinePosition(reader.readShort());
		post.setUnderlineThickness(reader.readShort());
		post.setFixedPitch(reader.readUnsignedInt());
		post.setMinMemType42(reader.readUnsignedInt());
		post.setMaxMemType42(reader.readUnsignedInt());
		post.setMinMemType1(reader.readUnsignedInt());
		post.setMaxMemType1(reader.readUnsignedInt());
		String[] extraNames = null;
		int count = 0;
		if (post.getFormat() == 2.0) {
			// Format 2.0 takes its glyph count from the post table itself, not from maxp.
			post.setNumOfGlyphs(reader.readUnsignedShort());
			post.setGlyphNameIndex(new int[post.getNumOfGlyphs()]);
			for (int i = 0; i < post.getNumOfGlyphs(); i++) {
				post.getGlyphNameIndex()[i] = reader.readUnsignedShort();
			}
			// One Pascal string is read for each glyph whose name index is above 257.
			for (int i = 0; i < post.getNumOfGlyphs(); i++) {
				if (post.getGlyphNameIndex()[i] > 257) {
					count++;
				}
			}
			if (count > 0) {
				extraNames = new String[count];
				for (int i = 0; i < count; i++) {
					String str = reader.readString();
					extraNames[i] = str;
				}
			}
			post.setGlyphNames(new String[post.getNumOfGlyphs()]);
			for (int i = 0; i < post.getNumOfGlyphs(); i++) {
				int nameIndex = post.getGlyphNameIndex()[i];
				// Indexes below 258 come from glyphNameTable; index 258 + k takes the k-th extra
				// string, so index 260 uses extraNames[2]. An index at or beyond 258 + count
				// leaves that name null.
				if (nameIndex < 258) {
					post.getGlyphNames()[i] = glyphNameTable[nameIndex];
				} else if (nameIndex - 258 < count) {// checking if
															// exceeded the
															// no of strings
															// in the Pascal
															// string array
					post.getGlyphNames()[i] = extraNames[nameIndex - 258];
				}
			}
		}
		// Format 3.0 carries no names, so each glyph gets a prefix followed by its id; this needs
		// maxProfile already parsed.
		if (post.getFormat() == 3.0) {
			post.setNumOfGlyphs(maxProfile.getNumOfGlyphs());
			post.setGlyphNameIndex(new int[post.getNumOfGlyphs()]);
			post.setGlyphNames(new String[post.getNumOfGlyphs()]);
			for (int i = 0; i < post.getNumOfGlyphs(); i++) {
				post.getGlyphNameIndex()[i] = i;
				post.getGlyphNames()[i] = _String.G("") + i;
			}
		}
	}

	/**
	 * Reads glyph offsets into the glyf table; head must already be parsed for indexToLocFormat,
	 * and the entry count comes from the record length clipped by boundedLength.
	 */
	protected void readLocaTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		loca = new GlyphOffsets();
		int size = boundedLength(length, tableOffset);
		// Format 0 stores offsets divided by 2 as unsigned shorts, so each is doubled; format 1
		// stores unsigned 32-bit offsets as they are.
		if (head.getIndexToLocFormat() == 0) {
			loca.setOffsets(new long[size / 2]);
			// Starting at Long.MAX_VALUE, which no read offset can equal, keeps the first
			// iteration from writing to index -1.
			long previousOffset = Long.MAX_VALUE;
			for (int i = 0; i < size / 2; i++) {
				// Offsets 0, 40, 40, 96 mark glyph 1 with Long.MAX_VALUE, the value readGlyph and
				// getShapeForGlyphIndex test to return an empty glyph without reading glyf.
				long k = reader.readUnsignedShort() * 2L;
				if (previousOffset == k)// the previous glyph has no outline
										// data; mark it as empty
				{
					loca.getOffsets()[i - 1] = Long.MAX_VALUE;
				}
				loca.getOffsets()[i] = k;
				previousOffset = loca.getOffsets()[i];
			}
		} else {
			loca.setOffsets(new long[size / 4]);
			long previousOffset = Long.MAX_VALUE;
			for (int i = 0; i < size / 4; i++) {
				long k = reader.readUnsignedInt();
				if (previousOffset == k)// the previous glyph has no outline
										// data; mark it as empty
				{
					loca.offsets[i - 1] = Long.MAX_VALUE;
				}
				loca.getOffsets()[i] = k;
				previousOffset = loca.getOffsets()[i];
			}
		}
	}

	/**
	 * Records where glyf starts and reads only each glyph's header, not its outline; maxProfile
	 * and loca must already be parsed, and post supplies names only when it was parsed earlier.
	 */
	protected void readGlyfTable(long length, long tableOffset)
			throws IOException {
		glyfTableOffset = tableOffset;
		GlyphInfo glyph = null;
		for (int i = 0; i < maxProfile.getNumOfGlyphs(); i++) {
			glyph = new GlyphInfo();
			glyph = readGlyph(i);
			// Only ids not yet present are stored, so entries from an earlier parse into this
			// instance are kept.
			if (glyphInfoMap.containsKey(i) == false) {
				glyphInfoMap.put(i, glyph);
			}
			if (glyphIdNameMap.containsKey(i) == false) {
				glyphIdNameMap.put(i, glyph.getName());
			}
		}
	}

	/**
	 * numOfDeviceRecords is read as a signed short and sizeOfDeviceRecord as a 32-bit int; each
	 * record then gets two bytes and, when maxProfile is parsed, one width byte per glyph.
	 */
	protected void readHdmxTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		hdmx = new HdmxTable();
		hdmx.setVersion(reader.readUnsignedShort());
		hdmx.setNumOfDeviceRecords(reader.readShort());
		hdmx.setSizeOfDeviceRecord(reader.readInt());
		for (int i = 0; i < hdmx.getNumOfDeviceRecords(); i++) {
			HdmxDeviceRecord hdmxdRec = new HdmxDeviceRecord();
			hdmxdRec.setPixelSize(reader.readUnsignedByte());
			hdmxdRec.setMaximumWidth(reader.readUnsignedByte());
			if (maxProfile != null) {
				hdmxdRec.setWidths(new byte[maxProfile.getNumOfGlyphs()]);
				hdmxdRec.setWidths(reader.readBytes((maxProfile.getNumOfGlyphs())));
			}
			hdmx.getDeviceRecords().add(hdmxdRec);
		}
	}

	protected void readEbdtTable(long length, long tableOffset) {
		// this table is not parsed
	}

	protected void readEblcTable(long length, long tableOffset) {
		// this table is not parsed
	}

	protected void readEbscTable(long length, long tableOffset) {
		// this table is not parsed
	}

	protected void readVdmxTable(long length, long tableOffset) {
		// this table is not parsed
	}

	/**
	 * Control values are signed 16-bit; an odd trailing byte is dropped, so a length of 11 gives 5
	 * entries.
	 */
	protected void readCvtTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		cvt = new ControlValues();
		int noOfEntries = boundedLength(length, tableOffset) / 2;
		cvt.setControlValues(new short[noOfEntries]);
		for (int i = 0; i < noOfEntries; i++) {
			cvt.getControlValues()[i] = reader.readShort();
		}
	}

	/**
	 * Each instruction byte becomes one int in the range 0 to 255; the count comes from
	 * boundedLength.
	 */
	protected void readFpgmTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		fpgm = new FpgmTable();
		int size = boundedLength(length, tableOffset);
		fpgm.setInstructions(new int[size]);
		for (int i = 0; i < size; i++) {
			fpgm.getInstructions()[i] = (int) reader.readUnsignedByte();
		}
	}

	/**
	 * Each range record is a maximum ppem and a behavior flag word, both read unsigned.
	 */
	protected void readGaspTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		gasp = new GaspTable();
		gasp.setVersion(reader.readUnsignedShort());
		gasp.setNumRanges(reader.readUnsignedShort());// Number of records
														// to follow.
		for (int i = 0; i < gasp.getNumRanges(); i++) {
			GaspRange gRec = new GaspRange();
			gRec.setRangeMaxPPEM(reader.readUnsignedShort());
			gRec.setRangeGaspBehavior(reader.readUnsignedShort());
			gasp.getGaspRange().add(gRec);
		}
	}

	/**
	 * Each subtable header is version, length and coverage; only subtables whose getFormat() is 0
	 * have their pairs read, and every pair also goes into the shared kernPairs list used by
	 * getKern.
	 */
	protected void readKernTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		kern = new KernTable();
		kern.setVersion(reader.readUnsignedShort());
		kern.setNumOfSubTables(reader.readUnsignedShort());
		for (int i = 0; i < kern.getNumOfSubTables(); i++) {
			SubtableHeader sHeader = new SubtableHeader();
			sHeader.setVersion(reader.readUnsignedShort());
			sHeader.setLength(reader.readUnsignedShort());
			sHeader.setCoverage(reader.readUnsignedShort());
			if (sHeader.getFormat() == 0) {
				KernFormat0Table subTable = new KernFormat0Table();
				sHeader.setSubTableFormat0(subTable);
				subTable.setNumOfKerningPairs(reader.readUnsignedShort());
				subTable.setSearchRange(reader.readUnsignedShort());
				subTable.setEntrySelector(reader.readUnsignedShort());
				subTable.setRangeShift(reader.readUnsignedShort());
				for (int j = 0; j < subTable.getNumOfKerningPairs(); j++) {
					// A pair is a left glyph id, a right glyph id and a signed adjustment in font
					// units.
					KernPair kernPair = new KernPair();
					kernPair.setLeftGlyphIndex(reader.readUnsignedShort());
					kernPair.setRightGlyphIndex(reader.readUnsignedShort());
					kernPair.setKernValue(reader.readShort());
					subTable.getKernPairValues().add(kernPair);
					kernPairs.add(kernPair);
				}
			}
			kern.getKernSubTables().add(sHeader);
		}
	}

	/**
	 * The glyph count comes from the LTSH table itself, and one yPels byte is read per glyph.
	 */
	protected void readLtshTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		ltshTable = new LtshTable();
		ltshTable.setVersion(reader.readUnsignedShort());
		ltshTable.setNumOfGlyphs(reader.readUnsignedShort());
		ltshTable.setyPels(new int[ltshTable.getNumOfGlyphs()]);
		ltshTable.setyPels(reader.readUnsignedBytes(ltshTable.getNumOfGlyphs()));
	}

	/**
	 * Mirrors readHheaTable; numOfLongVerMetrics, the last field, sets how many full entries
	 * readVmtxTable reads.
	 */
	protected void readVheaTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		vhea = new VerticalHeaderTable();
		vhea.setVersion(reader.readShort()
				+ reader.readUnsignedShort() / 16384.0f);
		vhea.setAscent(reader.readShort());
		vhea.setDescent(reader.readShort());
		vhea.setLineGap(reader.readShort());
		vhea.setAdvanceHeightMax(reader.readShort());
		vhea.setMinTopSideBearing(reader.readShort());
		vhea.setMinBottomSideBearing(reader.readShort());
		vhea.setYMaxExtent(reader.readShort());
		vhea.setCaretSlopeRise(reader.readShort());
		vhea.setCaretSlopeRun(reader.readShort());
		vhea.setCaretOffset(reader.readShort());
		vhea.setReserved1(reader.readShort());
		vhea.setReserved2(reader.readShort());
		vhea.setReserved3(reader.readShort());
		vhea.setReserved4(reader.readShort());
		vhea.setMetricDataFormat(reader.readShort());
		vhea.setNumOfLongVerMetrics(reader.readUnsignedShort());// Number of
																// vMetric
																// entries in
																// vmtx table
	}

	/**
	 * vhea must already be parsed, since the loop uses numOfLongVerMetrics before the null test
	 * below; each entry is an unsigned advance height and a signed top side bearing.
	 */
	protected void readVmtxTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		vmtx = new VmtxTable();
		for (int i = 0; i < vhea.numOfLongVerMetrics; i++) {
			VerticalMetric vmEntry = new VerticalMetric();
			vmEntry.setAdvanceHeight(reader.readUnsignedShort());
			vmEntry.setTopSideBearing(reader.readShort());
			vmtx.getvMetrics().add(vmEntry);
		}
		if (maxProfile != null && vhea != null) {
			// Remaining glyphs carry only a top side bearing; 120 glyphs with 100 long metrics
			// leave 20 shorts to read.
			int remaining = Math.max(0, maxProfile.getNumOfGlyphs()
					- vhea.getNumOfLongVerMetrics());
			short[] vmtx_tsbraw = new short[remaining];
			vmtx.setTopSideBearing(vmtx_tsbraw);
			for (int i = 0; i < remaining; i++) {
				vmtx.getTopSideBearing()[i] = reader.readShort();
			}
		}
	}

	/**
	 * Reads one byte per instruction through read(), with the count clipped by boundedLength.
	 */
	protected void readPrepTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		prep = new PrepTable();
		int size = boundedLength(length, tableOffset);
		prep.setInstructions(new int[size]);
		for (int i = 0; i < size; i++) {
			prep.getInstructions()[i] = reader.read();
		}
	}

	/**
	 * Limits a table length to the bytes present in the font data.
	 */
	private int boundedLength(long length, long tableOffset) throws IOException {
		// Bytes from the table start to the end of the data; an offset past the end makes this
		// negative and the result zero. With 1000 bytes of data, offset 900 and length 200, the
		// result is 100.
		long available = reader.length() - tableOffset;
		// The Integer.MAX_VALUE bound keeps the final cast to int from wrapping.
		long size = Math.min(length, Math.min(available, Integer.MAX_VALUE));
		return (int) Math.max(0L, size);
	}

	/**
	 * Fixed-length text fields are read a byte at a time and each byte is widened to a char
	 * directly, without charset decoding: 16 bytes for the typeface, 8 for the character
	 * complement and 6 for the file name.
	 */
	protected void readPcltTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		pclt = new PCLFontHeader();
		pclt.setVersion(reader.readShort()
				+ reader.readUnsignedShort() / 16384.0f);
		pclt.setFontNumber(reader.readUnsignedInt());
		pclt.setPitch(reader.readUnsignedShort());
		pclt.setxHeight(reader.readUnsignedShort());
		pclt.setStyle(reader.readUnsignedShort());
		pclt.setTypeFamily(reader.readUnsignedShort());
		pclt.setCapHeight(reader.readUnsignedShort());
		pclt.setSymbolSet(reader.readUnsignedShort());
		char[] typeFace = new char[16];
		for (int i = 0; i < typeFace.length; i++) {
			char c = (char) reader.read();
			typeFace[i] = c;
		}
		pclt.setTypeFace(typeFace);
		char[] characterComplement = new char[8];
		for (int i = 0; i < characterComplement.length; i++) {
			char c = (char) reader.read();
			characterComplement[i] = c;
		}
		pclt.setCharacterComplement(characterComplement);
		char[] fileName = new char[6];
		for (int i = 0; i < fileName.length; i++) {
			char c = (char) reader.read();
			fileName[i] = c;
		}
		pclt.setFileName(fileName);
		pclt.setStrokeWeight((char) reader.read());
		pclt.setWidthType((char) reader.read());
		pclt.setSerifStyle(reader.readUnsignedByte());
		pclt.setReserved(reader.readUnsignedByte());
	}

	/**
	 * Fields are read through codePageRange2 whatever the version number is, with the 10-byte
	 * panose kept as unsigned bytes and the 4-byte vendor ID widened to chars.
	 */
	protected void readOs2Table(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		os2 = new Os2Table();
		os2.setVersion(reader.readUnsignedShort());
		os2.setAvgCharWidth(reader.readShort());
		os2.setWeightClass(reader.readShort());
		os2.setWidthClass(reader.readShort());
		os2.setType(reader.readShort());
		os2.setSubscriptXSize(reader.readShort());
		os2.setSubscriptYSize(reader.readShort());
		os2.setSubscriptXOffset(reader.readShort());
		os2.setSubscriptYOffset(reader.readShort());
		os2.setSuperscriptXSize(reader.readShort());
		os2.setSuperscriptYSize(reader.readShort());
		os2.setSuperscriptXOffset(reader.readShort());
		os2.setSuperscriptYOffset(reader.readShort());
		os2.setStrikeoutSize(reader.readShort());
		os2.setStrikeoutPosition(reader.readShort());
		os2.setFamilyClass(reader.readShort());
		os2.setPanose(reader.readUnsignedBytes(10));// length 10
		os2.setUnicodeRange1(reader.readUnsignedInt());
		os2.setUnicodeRange2(reader.readUnsignedInt());
		os2.setUnicodeRange3(reader.readUnsignedInt());
		os2.setUnicodeRange4(reader.readUnsignedInt());
		char[] vendID = new char[4];
		for (int i = 0; i < vendID.length; i++) {
			char c = (char) reader.read();
			vendID[i] = c;
		}
		os2.setVendID(vendID);
		os2.setSelection(reader.readUnsignedShort());
		os2.setFirstCharIndex(reader.readUnsignedShort());
		os2.setLastCharIndex(reader.readUnsignedShort());
		os2.setTypoAscender(reader.readShort());
		os2.setTypoDescender(reader.readShort());
		os2.setTypoLineGap(reader.readShort());
		os2.setWinAscent(reader.readUnsignedShort());
		os2.setWinDescent(reader.readUnsignedShort());
		os2.setCodePageRange1(reader.readUnsignedInt());
		os2.setCodePageRange2(reader.readUnsignedInt());
	}

	/**
	 * For each 12-byte name record, reads its fields, jumps into string storage to read the text,
	 * then seeks back to the next record, because reading the string moves the shared file
	 * pointer.
	 */
	protected void readNameTable(long length, long tableOffset)
			throws IOException {
		reader.seek(tableOffset);
		nameTable = new NameTable();
		nameTable.setFormat(reader.readUnsignedShort());
		nameTable.setNumOfNameRecords(reader.readUnsignedShort());
		nameTable.setOffset(reader.readUnsignedShort());
		for (int i = 0; i < nameTable.getNumOfNameRecords(); i++) {
			NameRecord nameRec = new NameRecord();
			nameRec.setPlatformID(reader.readUnsignedShort());
			nameRec.setSpecificEncodingID(reader.readUnsignedShort());
			// Platforms 0, 1 and 3 get an encoding from the matching map; other platforms get
			// none.
			switch (nameRec.getPlatformID()) {
			case 0:
				nameRec.setEncoding(unicodeEncodings.get(nameRec
						.getSpecificEncodingID()));
				break;
			case 1:
				nameRec.encoding = macEncodings.get(
						nameRec.getSpecificEncodingID());
				break;
			case 3:
				nameRec.encoding = windowsEncodings.get(
						nameRec.getSpecificEncodingID());
				break;
			}
			nameRec.setLanguageID(reader.readUnsignedShort());
			nameRec.setNameID(reader.readUnsignedShort());
			nameRec.setLength(reader.readUnsignedShort());
			nameRec.setOffset(reader.readUnsignedShort());
			// The storage offset from the table header and the record's own offset are both
			// relative to the name table start.
			reader.seek(tableOffset+nameTable.getOffset()+nameRec.getOffset());
			byte[] data = new byte[nameRec.getLength()];
			byte[] dataBytes = reader.readBytes(nameRec.getLength());
			// Bytes are decoded with the platform default charset whatever the record's encoding;
			// replace then removes every occurrence of its first argument, and trim drops leading
			// and trailing characters up to U+0020.
			String str = new String(dataBytes);
			str=str.replace(_String.G(""),"");
			str = str.trim();
			nameRec.setData(str);
			nameTable.getNameRecords().add(nameRec);
			// back to the next 12-byte name record after the 6-byte header
			reader.seek(tableOffset + 6 + 12 * (i + 1));
		}
	}

	/**
	 * Replaces the reader without parsing anything, so the table fields keep describing the
	 * previous data.
	 */
	public void setGtsr(RandomAccessReader ram) {
		this.reader = ram;
	}

	public RandomAccessReader getGtsr() {
		return reader;
	}

	/**
	 * Closes the file, data stream and reader, then drops the parsed tables and empties the maps.
	 * Afterwards the instance cannot parse again, because tableNames and glyphNameTable are null
	 * and the encoding maps are empty, and getters that dereference a table without a null test
	 * throw NullPointerException.
	 */
	public void close() throws IOException {
		if (cache != null)
			cache.clear();
		if (propertyMethods != null) {
			propertyMethods = null;
		}
		if (file != null) {
			file.close();
		}
		if (dataInput != null) {
			dataInput.close();
		}
		if (reader != null) {
			// The reader handed to check is closed here as well.
			reader.close();
		}
		if (tableNames != null) {
			tableNames = null;
		}
		if (tableDirectory != null) {
			tableDirectory = null;
		}
		if (tableDirectory != null) {
			tableDirectory = null;
		}
		if (cmap != null) {
			cmap = null;
		}
		if (head != null) {
			head = null;
		}
		if (hhea != null) {
			hhea = null;
		}
		if (hmtx != null) {
			hmtx = null;
		}
		if (loca != null) {
			loca = null;
		}
		if (maxProfile != null) {
			maxProfile = null;
		}
		if (nameTable != null) {
			nameTable = null;
		}
		if (post != null) {
			post = null;
		}
		if (os2 != null) {
			os2 = null;
		}
		if (cvt != null) {
			cvt = null;
		}
		if (fpgm != null) {
			fpgm = null;
		}
		if (gasp != null) {
			gasp = null;
		}
		if (hdmx != null) {
			hdmx = null;
		}
		if (kern != null) {
			kern = null;
		}
		if (ltshTable != null) {
			ltshTable = null;
		}
		if (prep != null) {
			prep = null;
		}
		if (pclt != null) {
			pclt = null;
		}
		if (vhea != null) {
			vhea = null;
		}
		if (vmtx != null) {
			vmtx = null;
		}
		if (glyphOutline2 != null) {
			glyphOutline2 = null;
		}
		if (compositeOutline != null) {
			compositeOutline = null;
		}
		if (typeOfFont != null) {
			typeOfFont = null;
		}
		if (declaredMethods != null) {
			declaredMethods = null;
		}
		if (glyphIdNameMap != null) {
			glyphIdNameMap.clear();
		}
		if (glyphNameTable != null) {
			glyphNameTable = null;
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

	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment,
			boolean installInOSPvtFontCollection, boolean[] isFontInstalledInOS)
			throws XFEException, IOException {
		Font font = null;
		return font;
	}

	/**
	 * Getters for post, maxp, head, hhea, vhea and OS/2 fields return 0 when their table was not
	 * parsed.
	 */
	public long getMaxMemType1() {
		long ret = 0;
		if (post != null) {
			ret = post.getMaxMemType1();
		}
		return ret;
	}

	/**
	 * Like every property setter here, this throws XFEException and changes nothing, so the parsed
	 * font is read-only.
	 */
	public void setMaxMemType1(long maxMemType1) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public long getMinMemType1() {
		long ret = 0;
		if (post != null) {
			ret = post.getMinMemType1();
		}
		return ret;
	}

	public void setMinMemType1(long minMemType1) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FontPropertyInfo.E("")));
	}

	public long getMaxMemType42() {
		long ret = 0;
		if (post != null) {
			ret = post.getMaxMemType42();
		}
		return ret;
	}

	public void setMaxMemType42(long maxMemType42) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public long getMinMemType42() {
		long ret = 0;
		if (post != null) {
			ret = post.getMinMemType42();
		}
		return ret;
	}

	public void setMinMemType42(long minMemType42) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * isFixedPitch from post as an unsigned 32-bit value; non-zero means fixed pitch.
	 */
	public long getFixedPitch() {
		long ret = 0;
		if (post != null) {
			ret = post.getFixedPitch();
		}
		return ret;
	}

	public void setFixedPitch(long fixedPitch) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Glyph count comes from maxp, not post; it also bounds the evaluation split in
	 * isGlyphInSecondHalf.
	 */
	public int getNumberOfGlyphs() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getNumOfGlyphs();
		}
		return ret;
	}

	public void setNumberOfGlyphs(int NumberOfGlyphs) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public double getItalicAngle() {
		double ret = 0;
		if (post != null) {
			ret = post.getItalicAngle();
		}
		return ret;
	}

	public void setItalicAngle(double italicAngle) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * Underline position comes from post in font units, as does the thickness below.
	 */
	public short getUnderlinePosition() {
		short ret = 0;
		if (post != null) {
			ret = post.getUnderlinePosition();
		}
		return ret;
	}

	public void setUnderlinePosition(short underlinePosition)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FontPropertyInfo.E("")));
	}

	public short getUnderlineThickness() {
		short ret = 0;
		if (post != null) {
			ret = post.getUnderlineThickness();
		}
		return ret;
	}

	public void setUnderlineThickness(short underlineThickness)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(_String.G("")));
	}

	public int getUnits_per_em() {
		int ret = 0;
		if (head != null) {
			ret = head.getUnitsPerEm();
		}
		return ret;
	}

	public void setUnits_per_em(int units_per_em) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * Order is xMin, yMin, xMax, yMax in font units; all four are 0 without head.
	 */
	public int[] getBBox() {
		int[] BBox = new int[4];
		if (head != null) {
			BBox[0] = head.getxMin();
			BBox[1] = head.getyMin();
			BBox[2] = head.getxMax();
			BBox[3] = head.getyMax();
		} else {
			BBox[0] = 0;
			BBox[1] = 0;
			BBox[2] = 0;
			BBox[3] = 0;
		}
		return BBox;
	}

	public void setBBox(int[] bBox) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getBBox_xMin() {
		short ret = 0;
		if (head != null) {
			ret = head.getxMin();
		}
		return ret;
	}

	public void setBBox_xMin(short bBox_xMin) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getBBox_xMax() {
		short ret = 0;
		if (head != null) {
			ret = head.getxMax();
		}
		return ret;
	}

	public void setBBox_xMax(short bBox_xMax) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getBBox_yMin() {
		short ret = 0;
		if (head != null) {
			ret = head.getyMin();
		}
		return ret;
	}

	public void setBBox_yMin(short bBox_yMin) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getBBox_yMax() {
		short ret = 0;
		if (head != null) {
			ret = head.getyMax();
		}
		return ret;
	}

	public void setBBox_yMax(short bBox_yMax) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Vertical metrics come from vhea and are 0 when the font has no vhea table.
	 */
	public short getAdvanceHeightMax() {
		short ret = 0;
		if (vhea != null) {
			ret = vhea.getAdvanceHeightMax();
		}
		return ret;
	}

	public void setAdvanceHeightMax(short advanceHeightMax)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getMinBottomSideBearing() {
		short ret = 0;
		if (vhea != null) {
			ret = vhea.getMinBottomSideBearing();
		}
		return ret;
	}

	public void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * The x maximum extent comes from hhea, while getYMaxExtent reads vhea.
	 */
	public short getXMaxExtent() {
		short ret = 0;
		if (hhea != null) {
			ret = hhea.getxMaxExtent();
		}
		return ret;
	}

	public void setXMaxExtent(short xMaxExtent) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getYMaxExtent() {
		short ret = 0;
		if (vhea != null) {
			ret = vhea.getYMaxExtent();
		}
		return ret;
	}

	public void setYMaxExtent(short yMaxExtent) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FontPropertyInfo.E("")));
	}

	public short getMinTopSideBearing() {
		short ret = 0;
		if (vhea != null) {
			ret = vhea.getMinTopSideBearing();
		}
		return ret;
	}

	public void setMinTopSideBearing(short minTopSideBearing) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Side-bearing minimums come from hhea in font units.
	 */
	public short getMinLeftSideBearing() {
		short ret = 0;
		if (hhea != null) {
			ret = hhea.getMinLeftSideBearing();
		}
		return ret;
	}

	public void setMinLeftSideBearing(short minLeftSideBearing) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FontPropertyInfo.E("")));
	}

	public short getMinRightSideBearing() {
		short ret = 0;
		if (hhea != null) {
			ret = hhea.getMinRightSideBearing();
		}
		return ret;
	}

	public void setMinRightSideBearing(short minRightSideBearing) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(_String.G("")));
	}

	/**
	 * maxp limits are returned as read, 0 without maxp.
	 */
	public int getMaxPoints() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxPoints();
		}
		return ret;
	}

	public void setMaxPoints(int maxPoints) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public int getMaxContours() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxContours();
		}
		return ret;
	}

	public void setMaxContours(int maxContours) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public int getMaxCompositePoints() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxCompositePoints();
		}
		return ret;
	}

	public void setMaxCompositePoints(int maxCompositePoints) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public int getMaxCompositeContours() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxCompositeContours();
		}
		return ret;
	}

	public void setMaxCompositeContours(int maxCompositeContours) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public int getMaxZones() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxZones();
		}
		return ret;
	}

	public void setMaxZones(int maxZones) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public int getMaxTwilightPoints() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxTwilightPoints();
		}
		return ret;
	}

	public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public int getMaxStorage() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxStorage();
		}
		return ret;
	}

	public void setMaxStorage(int maxStorage) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public int getMaxFunctionDefs() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxFunctionDefs();
		}
		return ret;
	}

	public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public int getMaxInstructionDefs() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxInstructionDefs();
		}
		return ret;
	}

	public void setMaxInstructionDefs(int maxInstructionDefs) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public int getMaxStackElements() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxStackElements();
		}
		return ret;
	}

	public void setMaxStackElements(int maxStackElements) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public int getMaxSizeOfInstructions() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxSizeOfInstructions();
		}
		return ret;
	}

	public void setMaxSizeOfInstructions(int maxSizeOfInstructions) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public int getMaxComponentElements() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxComponentElements();
		}
		return ret;
	}

	public void setMaxComponentElements(int maxComponentElements) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public int getMaxComponentDepth() {
		int ret = 0;
		if (maxProfile != null) {
			ret = maxProfile.getMaxComponentDepth();
		}
		return ret;
	}

	public void setMaxComponentDepth(int maxComponentDepth) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Returns the tableNames array itself, which is null after close.
	 */
	public String[] getTableNameArray() {
		return tableNames;
	}

	/**
	 * Tags of all directory records in file order; tableDirectory must have been set by check.
	 */
	public String[] getAvailableTables() {
		int count = tableDirectory.getTableEntries().size();
		String[] tableName = new String[count];
		for (int i = 0; i < count; i++) {
			TableRecord tableRecord = new TableRecord();
			tableRecord = (TableRecord) tableDirectory.getTableEntries().get(i);
			tableName[i] = tableRecord.getTag();
		}
		return tableName;
	}

	public void setAvailableTables(String[] tables)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Linear scan of kernPairs in file order: the first pair matching both ids wins and 0 means no
	 * pair. For pairs (3, 5, -40) and (3, 5, -10), getKern(3, 5) returns -40.
	 */
	public int getKern(int gId1, int gId2) {
		int kernValue = 0;
		Iterator it = kernPairs.iterator();
		while (it.hasNext()) {
			KernPair kPair = (KernPair) it.next();
			if (kPair != null) {
				if ((kPair.getLeftGlyphIndex() == gId1)
						&& (kPair.getRightGlyphIndex() == gId2)) {
					kernValue = kPair.getKernValue();
					return kernValue;
				}
			}
		}
		return kernValue;
	}

	/**
	 * numTables as read from the directory header.
	 */
	public int getTableCount() {
		int tableCount = tableDirectory.getNumTables();
		return tableCount;
	}

	public void setTableCount(int tableCount) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Null when glyf was not parsed or the id has no header entry.
	 */
	public String getGlyphName(int glyphId) {
		GlyphInfo ginfo;
		String name = null;
		if ((ginfo = glyphInfoMap.get(glyphId)) != null)
			name = ginfo.getName();
		return name;
	}

	/**
	 * Reads the header of one glyph from the glyf table.
	 */
	private GlyphInfo readGlyph(int gID) throws IOException {
		GlyphInfo g = new GlyphInfo();
		g.setId(gID);
		// An id beyond the loca entries throws ArrayIndexOutOfBoundsException here.
		g.setOffset(loca.offsets[gID]);
		long offset = g.getOffset();
		if (post != null) {
			// A post name is used when available; an index past the names array, or no names
			// array, gives a prefix followed by the id instead.
			try {
				g.setName(post.getGlyphNames()[gID]);
			} catch (ArrayIndexOutOfBoundsException e) {
				g.setName(_String.G("") + gID);
			} catch (NullPointerException e) {
				g.setName(FontPropertyInfo.E("") + gID);
			}
		} else {
			g.setName(_String.G("") + gID);
		}
		// check for space glyph.
		if (g.getOffset() == Long.MAX_VALUE) {
			// Empty glyphs are returned without reading the glyf table.
			return g;
		}
		reader.seek(glyfTableOffset + offset);
		// Glyph header: contour count, then xMin, yMin, xMax and yMax, all signed 16-bit.
		g.setNumberOfContours(reader.readShort());
		g.setxMin(reader.readShort());
		g.setyMin(reader.readShort());
		g.setxMax(reader.readShort());
		g.setyMax(reader.readShort());
		// A negative contour count marks a composite glyph.
		if (g.getNumberOfContours() >= 0) {
			g.setComposite(false);
		} else {
			g.setComposite(true);
		}
		return g;
	}

	/**
	 * Returns the map of the first cmap record whose encoding equals the argument, or null when
	 * none does; cmap must be parsed.
	 */
	public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding) {
		TreeMap<Integer, Integer> glyphIdDict = null;
		Iterator it = cmap.getEncodingTables().iterator();
		while (it.hasNext()) {
			CmapEncodingRecord table = (CmapEncodingRecord) it.next();
			if (table != null) {
				if (table.getEncoding() == encoding) {
					glyphIdDict = table.getCharacterCodeToGlyphId();
					break;
				}
			}
		}
		return glyphIdDict;
	}

	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		return glyphIdNameMap;
	}

	/**
	 * Scans ids in ascending order and returns the first whose name equals charName; 0 when none
	 * matches, which is also the id of the first glyph.
	 */
	public int getGlyphID(String charName) {
		Iterator it = glyphInfoMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			if (((GlyphInfo) en.getValue()).getName().equals(charName)) {
				return (Integer) en.getKey();
			}
		}
		return 0;
	}

	/**
	 * Looks the code up in each cmap record with the requested encoding, in table order, stopping
	 * at the first hit; 0 when no record maps it or cmap is absent.
	 */
	public int getGlyphID(int fontEncValue, EncodingType fontEncoding)
			throws XFEException {
		int glyphID = 0;
		// EncodingType.None picks the first record's encoding; with no cmap records, get(0) throws
		// IndexOutOfBoundsException.
		if (fontEncoding == EncodingType.None) {
			fontEncoding = (EncodingType) getSupportedEncodings().get(0);
		}
		if (cmap != null) {
			Iterator it = cmap.getEncodingTables().iterator();
			while (it.hasNext()) {
				CmapEncodingRecord table = (CmapEncodingRecord) it.next();
				if (table != null) {
					if (table.getEncoding() == fontEncoding) {
						if (table.getCharacterCodeToGlyphId().containsKey(
								fontEncValue)) {
							glyphID = table.getCharacterCodeToGlyphId().get(
									fontEncValue);
							break;
						} else {
							// symbol fonts map single-byte codes into the 0xF000 range
							if (fontEncoding == EncodingType.Microsoft_Symbol) {
								// Codes 0x00 to 0xFF are retried as 0xF000 plus the code, so 0x41
								// becomes 0xF041; the shifted value is also the one later records
								// with the same encoding are searched for.
								if (fontEncValue >= 0x00 && fontEncValue <= 0xff) {
									fontEncValue = 0xf000 + fontEncValue;
									if (table.getCharacterCodeToGlyphId().containsKey(
											fontEncValue)) {
										glyphID = table.getCharacterCodeToGlyphId().get(
												fontEncValue);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return glyphID;
	}

	/**
	 * Null for an id without a parsed header.
	 */
	public GlyphInfo getGlyphInfo(int gID) {
		GlyphInfo g;
		if ((g = glyphInfoMap.get(gID)) == null) {
		} else {
			return g;
		}
		return null;
	}

	/**
	 * Builds the outline of glyph gID scaled to ptSize at dpi, with y pointing down. Simple glyphs
	 * are decoded from their flags and coordinate deltas into a GeneralPath; composite glyphs
	 * recurse into each component and append the transformed component paths. The returned
	 * GlyphInfo is newly built, not the one in glyphInfoMap, and an empty glyph comes back with no
	 * shape set. glyfTableOffset, loca and head must be parsed.
	 */
	public GlyphInfo getShapeForGlyphIndex(int gID, float ptSize, int dpi)
			throws IOException, XFEException {
		GlyphOutline glyph2 = new GlyphOutline();
		glyph2.setPath(new GeneralPath());// collects the outlines of composite glyphs
		// Resolutions below 10 dpi are rejected before anything is read.
		if (dpi < 10) {
			throw new XFEException(XFEExceptionMessages.getString(FontPropertyInfo.E("")));
		}
		// Pixels per em: 12 points at 96 dpi give 12 * 96 / 72 = 16.
		float size = ((float) ptSize * dpi) / 72f;// calculates the
													// given point size.
		GlyphInfo g = new GlyphInfo();
		g.setId(gID);
		// An id outside the loca entries throws ArrayIndexOutOfBoundsException.
		g.setOffset(loca.getOffsets()[gID]);
		long offset = g.getOffset();
		if (post != null) {
			try {
				g.setName(post.getGlyphNames()[gID]);
			} catch (Exception e) {
				g.setName(_String.G("") + gID);
			}
		} else {
			g.setName(FontPropertyInfo.E("") + gID);
		}
		// check for space glyph.
		if (g.getOffset() == Long.MAX_VALUE) {
			return g;
		}
		reader.seek(glyfTableOffset + offset);
		g.setNumberOfContours(reader.readShort());
		g.setxMin(reader.readShort());
		g.setyMin(reader.readShort());
		g.setxMax(reader.readShort());
		g.setyMax(reader.readShort());
		if (g.getNumberOfContours() >= 0) {
			g.setComposite(false);
			glyphOutline2 = new GlyphOutline2();
			// End point index of each contour, in increasing order.
			glyphOutline2.setContourEnds(new int[g.getNumberOfContours()]);
			for (int i = 0; i < glyphOutline2.getContourEnds().length; i++) {
				glyphOutline2.getContourEnds()[i] = reader.readUnsignedShort();
			}
			// In the glyf layout, the value read here is the instruction length and the bytes
			// after it are the instructions; they are stored under pointCount and flags and play
			// no part in the outline.
			glyphOutline2.setPointCount(reader.readUnsignedShort());
			glyphOutline2.setFlags(new int[glyphOutline2.getPointCount()]);
			for (int i = 0; i < glyphOutline2.getFlags().length; i++) {
				glyphOutline2.getFlags()[i] = reader.readUnsignedByte();
			}
			int pointslength = 0;
			// Point count is the last contour end plus one: ends 3 and 9 give 10 points, and no
			// contours give none.
			if (glyphOutline2.getContourEnds().length != 0) {
				pointslength = glyphOutline2.getContourEnds()[(glyphOutline2
						.getContourEnds().length) - 1] + 1;
			}
			// indices holds each point's flag byte; onCurve is derived from it below.
			glyphOutline2.setIndices(new int[pointslength]);
			glyphOutline2.setXCoords(new float[pointslength]);
			glyphOutline2.setYCoords(new float[pointslength]);
			glyphOutline2.setOnCurve(new boolean[pointslength]);
			int count = 0;
			int value = 0;
			for (int i = 0; i < pointslength; i++) {
				// While a repeat count is pending, the repeated flag is reused without reading: a
				// flag with bit 3 set followed by a count of 2 applies to three points in all.
				if (count > 0) {
					count--;
					glyphOutline2.getIndices()[i] = (byte) value;
				} else {
					glyphOutline2.getIndices()[i] = reader.readUnsignedByte();
					// repeat flag: the next byte holds the repeat count
					if (flagBit(glyphOutline2.getIndices()[i], 3)) {
						count = reader.readUnsignedByte();
						value = glyphOutline2.getIndices()[i];
					}
				}
				checkZeroBit(glyphOutline2.getIndices()[i], 6, _String.G(""));
				checkZeroBit(glyphOutline2.getIndices()[i], 7, FontPropertyInfo.E(""));
				// Bit 0 set means the point lies on the curve.
				glyphOutline2.getOnCurve()[i] = flagBit(
						glyphOutline2.getIndices()[i], 0);
			}
			float prevOC = 0.0f;
			for (int i = 0; i < pointslength; i++) {
				// X deltas: bit 1 means a one-byte delta whose sign bit 4 gives, set meaning
				// positive; without bit 1, bit 4 set means the same x as the previous point,
				// otherwise a signed 16-bit delta follows. Values accumulate from 0, so deltas +10
				// then -3 give x = 10 and 7.
				if (flagBit(glyphOutline2.getIndices()[i], 1)) {
					if (flagBit(glyphOutline2.getIndices()[i], 4)) {
						prevOC = glyphOutline2.getXCoords()[i] = prevOC
								+ reader.readUnsignedByte();
					} else {
						prevOC = glyphOutline2.getXCoords()[i] = prevOC
								- reader.readUnsignedByte();
					}
				} else if (flagBit(glyphOutline2.getIndices()[i], 4)) {
					prevOC = glyphOutline2.getXCoords()[i] = prevOC;
				} else {
					prevOC = glyphOutline2.getXCoords()[i] = prevOC
							+ reader.readShort();
				}
			}
			// Y deltas are read after all x deltas, with bits 2 and 5 playing the roles of bits 1
			// and 4.
			prevOC = 0.0f;
			for (int i = 0; i < pointslength; i++) {
				if (flagBit(glyphOutline2.getIndices()[i], 2)) {
					if (flagBit(glyphOutline2.getIndices()[i], 5)) {
						prevOC = glyphOutline2.getYCoords()[i] = prevOC
								+ reader.readUnsignedByte();
					} else {
						prevOC = glyphOutline2.getYCoords()[i] = prevOC
								- reader.readUnsignedByte();
					}
				} else if (flagBit(glyphOutline2.getIndices()[i], 5)) {
					prevOC = glyphOutline2.getYCoords()[i] = prevOC;
				} else {
					prevOC = glyphOutline2.getYCoords()[i] = prevOC
							+ reader.readShort();
				}
			}
			// Font units become pixels through size / unitsPerEm, and y is negated because font y
			// grows upward while Java2D y grows downward; with 2048 units per em and size 16, y =
			// 1024 becomes -8.
			for (int t = 0; t < pointslength; t++) {
				glyphOutline2.getXCoords()[t] = glyphOutline2.getXCoords()[t]
						* size / head.getUnitsPerEm();
				glyphOutline2.getYCoords()[t] = -(glyphOutline2.getYCoords()[t]
						* size / head.getUnitsPerEm());
			}
			glyphOutline2.setPath(new GeneralPath());
			int pointIndex = 0;
			GeneralPath gp = new GeneralPath();
			// Each contour starts with moveTo on its first point; a curve through one off-curve
			// point is drawn as a cubic whose two control points are the last path point and that
			// off-curve point, ending at the next on-curve point.
			for (int i = 0; i < glyphOutline2.getContourEnds().length; i++) {
				int startContPointIndex = pointIndex;
				gp.moveTo(glyphOutline2.getXCoords()[startContPointIndex],
						glyphOutline2.getYCoords()[startContPointIndex]);
				pointIndex++;
				// last point on the path, used as first control point
				float copfx = glyphOutline2.getXCoords()[startContPointIndex];
				float copfy = glyphOutline2.getYCoords()[startContPointIndex];
				boolean previousOC = true;
				for (; pointIndex <= glyphOutline2.getContourEnds()[i]; pointIndex++) {
					// On-curve after on-curve gives a straight segment; after an off-curve point
					// it ends the pending curve.
					if (glyphOutline2.getOnCurve()[pointIndex]) {
						if (previousOC) {
							gp.lineTo(glyphOutline2.getXCoords()[pointIndex],
									glyphOutline2.getYCoords()[pointIndex]);
						} else {
							gp.curveTo(copfx, copfy,
									glyphOutline2.getXCoords()[pointIndex - 1],
									glyphOutline2.getYCoords()[pointIndex - 1],
									glyphOutline2.getXCoords()[pointIndex],
									glyphOutline2.getYCoords()[pointIndex]);
						}
						copfx = glyphOutline2.getXCoords()[pointIndex];
						copfy = glyphOutline2.getYCoords()[pointIndex];
						previousOC = true;
					} else {
						if (!previousOC) {
							// two off-curve points in a row: curve to their midpoint
							float controlX = glyphOutline2.getXCoords()[pointIndex - 1];
							float controlY = glyphOutline2.getYCoords()[pointIndex - 1];
							// The point halfway between the two off-curve points, for example (5,
							// 2) for (0, 0) and (10, 4), ends this curve and becomes the next
							// first control point.
							float midX = (float) ((controlX + glyphOutline2
									.getXCoords()[pointIndex]) / 2.0);
							float midY = (float) ((controlY + glyphOutline2
									.getYCoords()[pointIndex]) / 2.0);
							gp.curveTo(copfx, copfy, controlX, controlY, midX, midY);
							copfx = midX;
							copfy = midY;
						}
						previousOC = false;
					}
				}
				// A contour ending off-curve is closed with a cubic back to its first point, the
				// first control point halfway between its last two points. A contour ending
				// on-curve gets closePath only when its last point differs from its first; when
				// they coincide no closePath is added.
				if (!glyphOutline2.getOnCurve()[pointIndex - 1]) {
					gp.curveTo(
							((float) ((glyphOutline2.getXCoords()[pointIndex - 2] + glyphOutline2
									.getXCoords()[pointIndex - 1]) / 2.0)),
							((float) ((glyphOutline2.getYCoords()[pointIndex - 2] + glyphOutline2
									.getYCoords()[pointIndex - 1]) / 2.0)),
							glyphOutline2.getXCoords()[pointIndex - 1],
							glyphOutline2.getYCoords()[pointIndex - 1],
							glyphOutline2.getXCoords()[startContPointIndex],
							glyphOutline2.getYCoords()[startContPointIndex]);
				} else if (glyphOutline2.getXCoords()[pointIndex - 1] != glyphOutline2
						.getXCoords()[startContPointIndex]
						|| glyphOutline2.getYCoords()[pointIndex - 1] != glyphOutline2
								.getYCoords()[startContPointIndex]) {
					gp.closePath();
				}
			}
			g.setShape(gp);
			return g;
		}
		// Composite glyph: seek back to the glyph start and skip the 10-byte header already read,
		// so the position lands on the first component record.
		g.setComposite(true);
		reader.seek(glyfTableOffset + offset);
		reader.readBytes(10);
		compositeOutline = new GlyphOutline();
		boolean moreComponents = true;
		compositeOutline.setPath(new GeneralPath());
		while (moreComponents) {
			// Each component record starts with flags and the component glyph id; bit 5 set means
			// another record follows.
			int componentFlags = reader.readUnsignedShort();
			moreComponents = flagBit(componentFlags, 5);
			int componentIndex = reader.readUnsignedShort();
			int a11;
			int a12; // x,y value of ARGs
			// Bit 0 set means the two arguments are signed 16-bit, otherwise signed bytes.
			if (flagBit(componentFlags, 0)) {
				a11 = reader.readShort();
				a12 = reader.readShort();
			} else {
				a11 = reader.readByte();
				a12 = reader.readByte();
			}
			float xscale;
			float scale01;
			float scale10;
			float yscale;
			// Bit 3 gives one scale for both axes, bit 6 separate x and y scales and bit 7 a full
			// 2 by 2 matrix, each as 2.14 values; with none of them the transform is the identity.
			if (flagBit(componentFlags, 3)) {
				xscale = yscale = readF2Dot14(reader.readShort());
				scale10 = 0;
				scale01 = 0;
			} else if (flagBit(componentFlags, 6)) {
				xscale = readF2Dot14(reader.readShort());
				yscale = readF2Dot14(reader.readShort());
				scale10 = 0;
				scale01 = 0;
			} else if (flagBit(componentFlags, 7)) {
				xscale = readF2Dot14(reader.readShort());
				scale01 = readF2Dot14(reader.readShort());
				scale10 = readF2Dot14(reader.readShort());
				yscale = readF2Dot14(reader.readShort());
			} else {
				yscale = 1.0f;
				xscale = 1.0f;
				scale10 = 0;
				scale01 = 0;
			}
			// Offset scale per axis is the larger absolute matrix entry in that row, doubled when
			// the two magnitudes lie within 0.0005035400390625 of each other. The identity gives 1
			// for both axes, while xscale and scale01 both 0.7071 give 1.4142.
			float scale = Math.max(Math.abs(xscale), Math.abs(scale01));
			float scale1 = Math.max(Math.abs(scale10), Math.abs(yscale));
			if (Math.abs(Math.abs(xscale) - Math.abs(scale01)) <= 0.0005035400390625) {
				scale = 2 * scale;
			}
			if (Math.abs(Math.abs(scale10) - Math.abs(yscale)) <= 0.0005035400390625) {
				scale1 = 2 * scale1;
			}
			float a7;
			float a6;
			// Bit 1 set means the arguments are x and y offsets, multiplied by the factors above;
			// otherwise the arguments are not used and the component is not moved.
			if (flagBit(componentFlags, 1)) {
				a7 = scale * a11;
				a6 = scale1 * a12;
			} else {
				a6 = 0;
				a7 = 0;
			}
			// Position after this component record; the recursive call moves the shared reader, so
			// this position is restored below.
			long p = reader.getFilePointer();
			// A component that is the glyph itself, or a composite still being resolved, is
			// skipped, which keeps reference cycles from recursing forever; the reader has not
			// moved since p was taken, so the next record is read from the right place.
			if (componentIndex == gID || activeComposites.contains(componentIndex)) {
				continue;
			}
			accumulatedX += (int) a7;
			accumulatedY += (int) a6;
			GlyphInfo glyph1;
			// gID stays in activeComposites only while its component is resolved; finally removes
			// it even when the call throws.
			activeComposites.add(gID);
			try {
				glyph1 = getShapeForGlyphIndex(componentIndex, ptSize, dpi);
			} finally {
				activeComposites.remove(gID);
			}
			GeneralPath a3 = glyph1.getShape();
			// The summed offset is scaled to pixels like the points, with y negated.
			float x = accumulatedX * size / head.getUnitsPerEm();
			float y = -(accumulatedY * size / head.getUnitsPerEm());
			// Arguments follow AffineTransform's order m00, m10, m01, m11, tx, ty; the component
			// path is already in pixels, so the matrix acts on pixel coordinates.
			AffineTransform a9 = new AffineTransform(xscale, scale10, scale01,
					yscale, x, y);
			a3.transform(a9);
			// Reset so the next component starts from a zero offset.
			accumulatedX = 0;
			accumulatedY = 0;
			// Appended without connecting, so each component stays a separate subpath.
			glyph2.getPath().append(a3, false);
			// Return to this composite's next component record after the recursion moved the
			// reader.
			reader.seek(glyfTableOffset + offset);
			reader.setFilePointer(p);
		}
		g.setShape(glyph2.getPath());
		return g;
	}

	/**
	 * Converts a 2.14 fixed-point value to float.
	 */
	private float readF2Dot14(short arg) {
		float val = 0.0f;
		// The arithmetic shift keeps the sign, giving an integer part from -2 to 1, and the low 14
		// bits are the fraction. 0x6000 gives 1 + 8192 / 16384 = 1.5, and 0xE000, which is -8192,
		// gives -1 + 0.5 = -0.5.
		int exp = (int) (arg >> 14);
		int frac = arg & 0x3fff;
		val = exp + frac / 16384F;
		return val;
	}

	/**
	 * Returns true when the given bit of b is clear.
	 */
	public static boolean checkZeroBit(int b, int bit, String name) {
		if (flagBit(b, bit))
			return false;
		else
			return true;
	}

	/**
	 * Tests one bit by masking: flagBit(0x09, 3) is true because 0x09 & 8 is 8.
	 */
	public static boolean flagBit(int b, int bit) {
		if ((b & 1 << bit) > 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the glyph's outline path. When the engine's isEvaluation check is true and the id is
	 * in the upper half of the glyph range, it returns instead the outline of a fixed string set
	 * in an AWT font, scaled by 0.5 by 0.3 and rotated 270 degrees. An empty glyph comes back from
	 * getShapeForGlyphIndex without a shape set.
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int dpi, EncodingType encoding) throws IOException,
			XFEException {
		GeneralPath gp = null;
		GlyphInfo g = new GlyphInfo();
		boolean isSecondHalfGlyph = isGlyphInSecondHalf(glyphID);
		if (XtremeFontEngine.isEvaluation() && isSecondHalfGlyph) {
			String str = _String.G("");
			Font font = new Font(FontPropertyInfo.E(""), Font.PLAIN, (int) fontSize);
			font = font.deriveFont(AffineTransform.getScaleInstance(0.500,
					0.300));
			TextLayout textTl = new TextLayout(str, font,
					new FontRenderContext(new AffineTransform(), true, true));
			gp = (GeneralPath) textTl.getOutline(null);
			AffineTransform at = AffineTransform.getRotateInstance(Math
					.toRadians(270));
			gp = (GeneralPath) gp.createTransformedShape(at);
			return gp;
		} else {
			g = getShapeForGlyphIndex(glyphID, fontSize, dpi);
			if (g != null) {
				gp = g.getShape();
			}
		}
		return gp;
	}

	/**
	 * Resolves the character code through cmap and returns that glyph's outline. EncodingType.None
	 * picks the first cmap record's encoding, and an encoding that no record has raises
	 * XFEException. An unmapped code resolves to glyph 0, whose outline is returned rather than an
	 * error.
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize,
			int dpi, EncodingType encoding) throws IOException,
			XFEException {
		if (encoding == EncodingType.None) {
			encoding = (EncodingType) getSupportedEncodings().get(0);
		}
		if (this.getSupportedEncodings().contains(encoding) == false) {
			throw new XFEException(XFEExceptionMessages
					.getString(_String.G("")));
		}
		GeneralPath gp = null;
		GlyphInfo g = new GlyphInfo();
		int glyphID = getGlyphID(charCode, encoding);
		boolean isSecondHalfGlyph = isGlyphInSecondHalf(glyphID);
		if (XtremeFontEngine.isEvaluation() && isSecondHalfGlyph) {
			String str = FontPropertyInfo.E("");
			Font font = new Font(_String.G(""), Font.PLAIN, (int) fontSize);
			font = font.deriveFont(AffineTransform.getScaleInstance(0.500,
					0.300));
			TextLayout textTl = new TextLayout(str, font,
					new FontRenderContext(new AffineTransform(), true, true));
			gp = (GeneralPath) textTl.getOutline(null);
			AffineTransform at = AffineTransform.getRotateInstance(Math
					.toRadians(270));
			gp = (GeneralPath) gp.createTransformedShape(at);
			return gp;
		} else {
			g = getShapeForGlyphIndex(glyphID, fontSize, dpi);
			if (g != null) {
				gp = g.getShape();
				return gp;
			}
		}
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Looks the glyph up by name; an unknown name resolves to id 0 and that glyph's outline is
	 * returned.
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize,
			int dpi, EncodingType encoding) throws IOException,
			XFEException {
		GeneralPath gp = null;
		GlyphInfo g = new GlyphInfo();
		int glyphID = getGlyphID(glyphName);
		boolean isSecondHalfGlyph = isGlyphInSecondHalf(glyphID);
		if (XtremeFontEngine.isEvaluation() && isSecondHalfGlyph) {
			String str = FontPropertyInfo.E("");
			Font font = new Font(_String.G(""), Font.PLAIN, (int) fontSize);
			font = font.deriveFont(AffineTransform.getScaleInstance(0.500,
					0.300));
			TextLayout textTl = new TextLayout(str, font,
					new FontRenderContext(new AffineTransform(), true, true));
			gp = (GeneralPath) textTl.getOutline(null);
			AffineTransform at = AffineTransform.getRotateInstance(Math
					.toRadians(270));
			gp = (GeneralPath) gp.createTransformedShape(at);
			return gp;
		} else {
			g = getShapeForGlyphIndex(glyphID, fontSize, dpi);
			if (g != null) {
				gp = g.getShape();
			}
		}
		return gp;
	}

	public TableDirectory getTableDirectory() {
		return tableDirectory;
	}

	/**
	 * Name ID 5 from the first Unicode or Windows platform record in table order; Macintosh
	 * records are not considered, and null means none was found. The other name getters below
	 * follow the same rule with their own name ID.
	 */
	public String getVersion() {
		String retname = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord r = (NameRecord) it.next();
				if (r != null) {
					if (r.getPlatformID() == 0 || r.getPlatformID() == 3) {
						if (r.nameID == 5) {
							retname = r.getData();
							break;
						}
					}
				}
			}
		}
		return retname;
	}

	public void setVersion(String version) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Same search as getVersion, for name ID 6.
	 */
	public String getPostscriptName() {
		String retname = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord r = (NameRecord) it.next();
				if (r != null) {
					if (r.getPlatformID() == 0 || r.getPlatformID() == 3) {
						if (r.nameID == 6) {
							retname = r.getData();
							break;
						}
					}
				}
			}
		}
		return retname;
	}

	public void setPostscriptName(String postscriptName)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * Same search, for name ID 1.
	 */
	public String getFontFamilyName() {
		String retname = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord r = (NameRecord) it.next();
				if (r != null) {
					if (r.platformID == 0
							|| r.platformID == 3) {
						if (r.nameID == 1) {
							retname = r.getData();
							break;
						}
					}
				}
			}
		}
		return retname;
	}

	public void setFontFamilyName(String fontFamilyName) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Same search, for name ID 2.
	 */
	public String getFontSubFamilyName() {
		String retname = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord r = (NameRecord) it.next();
				if (r != null) {
					if (r.platformID == 0
							|| r.platformID == 3) {
						if (r.nameID == 2) {
							retname = r.getData();
							break;
						}
					}
				}
			}
		}
		return retname;
	}

	public void setFontSubFamilyName(String fontSubFamilyName)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * Same search, for name ID 3.
	 */
	public String getUniqueFontIdentifier() {
		String uid = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.platformID == 0
							|| p.platformID == 3) {
						if (p.nameID == 3) {
							uid = p.getData();
							break;
						}
					}
				}
			}
		}
		return uid;
	}

	public void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Same search, for name ID 4.
	 */
	public String getFullFontName() {
		String fullname = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.getNameID() == 4) {
							fullname = p.getData();
							break;
						}
					}
				}
			}
		}
		return fullname;
	}

	public void setFullFontName(String fullFontName) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * Weight class from OS/2, read as a signed short in readOs2Table.
	 */
	public int getWeightClass() {
		int weight = 0;
		if (os2 != null) {
			weight = os2.getWeightClass();
		}
		return weight;
	}

	public void setWeightClass(int weightClass) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FontPropertyInfo.E("")));
	}

	public int getWidthClass() {
		int width = 0;
		if (os2 != null) {
			width = os2.getWidthClass();
		}
		return width;
	}

	public void setWidthClass(int widthClass) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getVerticalCaretSlopeRise() {
		short result = 0;
		if (vhea != null) {
			result = vhea.caretSlopeRise;
		}
		return result;
	}

	public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));

	}

	public short getVerticalCaretSlopeRun() {
		short result = 0;
		if (vhea != null) {
			result = vhea.getCaretSlopeRun();
		}
		return result;
	}

	public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Horizontal caret values come from hhea, vertical ones from vhea.
	 */
	public short getHorizontalCaretSlopeRise() {
		short result = 0;
		if (hhea != null) {
			result = hhea.getCaretSlopeRise();
		}
		return result;
	}

	public void setHorizontalCaretSlopeRise() throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getVerticalCaretOffset() {
		short ret = 0;
		if (vhea != null) {
			ret = vhea.caretOffset;
		}
		return ret;
	}

	public void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * In evaluation mode, splits ids 0 to n-1 at n / 2 on first use and reports whether glyphID is
	 * in the upper part; with 301 glyphs, ids 150 to 300 are in it. Once filled the lists are
	 * kept, so a later change in glyph count does not resize them; outside evaluation mode the
	 * result is always false.
	 */
	boolean isGlyphInSecondHalf(int glyphID) {
		if (XtremeFontEngine.isEvaluation()) {
			if (firstHalfGlyphs == null) {
				firstHalfGlyphs = new ArrayList<Integer>();
			}
			if (secondHalfGlyphs == null) {
				secondHalfGlyphs = new ArrayList<Integer>();
			}
			if (firstHalfGlyphs.isEmpty() && secondHalfGlyphs.isEmpty()) {
				int counter = 0;
				while (counter < getNumberOfGlyphs()) {
					if (counter < (getNumberOfGlyphs() / 2)) {
						firstHalfGlyphs.add(counter);
					} else {
						secondHalfGlyphs.add(counter);
					}
					counter++;
				}
			}
			// ArrayList.contains scans the upper half linearly on every call.
			boolean isContained = secondHalfGlyphs.contains(glyphID);
			if (isContained)
				return true;
			else
				return false;
		} else
			return false;
	}

	public FontType getFontType() {
		return typeOfFont;
	}

	public void setFontType(FontType typeOfFont) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));

	}

	/**
	 * Same name search, for name ID 0.
	 */
	public String getCopyrightNotice() {
		String cn = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.platformID == 0
							|| p.platformID == 3) {
						if (p.nameID == 0) {
							cn = p.getData();
							break;
						}
					}
				}
			}
		}
		return cn;
	}

	public void setCopyrightNotice(String copyRight)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Same name search, for name ID 18.
	 */
	public String getCompatibleFullName() {
		String compName = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 18) {
							compName = p.getData();
							break;
						}
					}
				}
			}
		}
		return compName;
	}

	public void setCompatibleFullName(String compatibleFullName)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(_String.G("")));
	}

	/**
	 * Same name search, for name ID 7.
	 */
	public String getTrademark() {
		String trademark = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 7) {
							trademark = p.getData();
							break;
						}
					}
				}
			}
		}
		return trademark;
	}

	public void setTrademark(String trademark) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(_String.G("")));
	}

	/**
	 * Same name search, for name ID 11.
	 */
	public String getVendorURL() {
		String vendorURL = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 11) {
							vendorURL = p.getData();
							break;
						}
					}
				}
			}
		}
		return vendorURL;
	}

	public void setVendorURL(String vendorURL) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Same name search, for name ID 10.
	 */
	public String getDescription() {
		String description = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 10) {
							description = p.getData();
							break;
						}
					}
				}
			}
		}
		return description;
	}

	public void setDescription(String description) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Same name search, for name ID 12.
	 */
	public String getDesignerURL() {
		String designerURL = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 12) {
							designerURL = p.getData();
							break;
						}
					}
				}
			}
		}
		return designerURL;
	}

	public void setDesignerURL(String designerURL) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(_String.G("")));
	}

	/**
	 * Same name search, for name ID 9.
	 */
	public String getDesigner() {
		String designer = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 9) {
							designer = p.getData();
							break;
						}
					}
				}
			}
		}
		return designer;
	}

	public void setDesigner(String designer) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Same name search, for name ID 8.
	 */
	public String getManufacturer() {
		String manufacturer = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 8) {
							manufacturer = p.getData();
							break;
						}
					}
				}
			}
		}
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Same name search, for name ID 13.
	 */
	public String getLicenseDescription() {
		String licenseDescription = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 13) {
							licenseDescription = p.getData();
							break;
						}
					}
				}
			}
		}
		return licenseDescription;
	}

	public void setLicenseDescription(String licenseDescription)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * Same name search, for name ID 14.
	 */
	public String getLicenseInfoURL() {
		String licenseInfoURL = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 14) {
							licenseInfoURL = p.getData();
							break;
						}
					}
				}
			}
		}
		return licenseInfoURL;
	}

	public void setLicenseInfoURL(String licenseInfoURL) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Same name search, for name ID 16.
	 */
	public String getPreferredFamily() {
		String preferredFamily = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 16) {
							preferredFamily = p.getData();
							break;
						}
					}
				}
			}
		}
		return preferredFamily;
	}

	public void setPreferredFamily(String preferredFamily)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * Same name search, for name ID 17.
	 */
	public String getPreferredSubFamily() {
		String preferredSubFamily = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 17) {
							preferredSubFamily = p.getData();
							break;
						}
					}
				}
			}
		}
		return preferredSubFamily;
	}

	public void setPreferredSubFamily(String preferredSubFamily)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * Same name search, for name ID 19.
	 */
	public String getSampleText() {
		String sampleText = null;
		if (nameTable != null) {
			List<NameRecord> nameRecords = nameTable.getNameRecords();
			Iterator it = nameRecords.iterator();
			while (it.hasNext()) {
				NameRecord p = (NameRecord) it.next();
				if (p != null) {
					if (p.getPlatformID() == 0 || p.getPlatformID() == 3) {
						if (p.nameID == 19) {
							sampleText = p.getData();
							break;
						}
					}
				}
			}
		}
		return sampleText;
	}

	public void setSampleText(String sampleText) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * The OS/2 metrics below return 0 when the font has no OS/2 table.
	 */
	public short getAvgCharWidth() {
		short avgCharWidth = 0;
		if (os2 != null) {
			avgCharWidth = os2.getAvgCharWidth();
		}
		return avgCharWidth;
	}

	public void setAvgCharWidth(short avgCharWidth) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getSubscriptXSize() {
		short subscriptXSize = 0;
		if (os2 != null) {
			subscriptXSize = os2.getSubscriptXSize();
		}
		return subscriptXSize;
	}

	public void setSubscriptXSize(short subscriptXSize)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getSubscriptYSize() {
		short subscriptYSize = 0;
		if (os2 != null) {
			subscriptYSize = os2.getSubscriptYSize();
		}
		return subscriptYSize;
	}

	public void setSubscriptYSize(short subscriptYSize) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getSubscriptXOffset() {
		short subscriptXOffset = 0;
		if (os2 != null) {
			subscriptXOffset = os2.getSubscriptXOffset();
		}
		return subscriptXOffset;
	}

	public void setSubscriptXOffset(short subscriptXOffset)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getSubscriptYOffset() {
		short subscriptYOffset = 0;
		if (os2 != null) {
			subscriptYOffset = os2.getSubscriptYOffset();
		}
		return subscriptYOffset;
	}

	public void setSubscriptYOffset(short subscriptYOffset)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getSuperscriptXSize() {
		short superscriptXSize = 0;
		if (os2 != null) {
			superscriptXSize = os2.getSuperscriptXSize();
		}
		return superscriptXSize;
	}

	public void setSuperscriptXSize(short superscriptXSize)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getSuperscriptYSize() {
		short superscriptYSize = 0;
		if (os2 != null) {
			superscriptYSize = os2.getSuperscriptYSize();
		}
		return superscriptYSize;
	}

	public short setSuperscriptYSize(short superscriptYSize)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getSuperscriptXOffset() {
		short superscriptXOffset = 0;
		if (os2 != null) {
			superscriptXOffset = os2.getSuperscriptXOffset();
		}
		return superscriptXOffset;
	}

	public void setSuperscriptXOffset(short superscriptXOffset)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));

	}

	public short getSuperscriptYOffset() {
		short superscriptYOffset = 0;
		if (os2 != null) {
			superscriptYOffset = os2.getSuperscriptYOffset();
		}
		return superscriptYOffset;
	}

	public void setSuperscriptYOffset(short superscriptYOffset)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getStrikeoutSize() {
		short strikeoutSize = 0;
		if (os2 != null) {
			strikeoutSize = os2.getStrikeoutSize();
		}
		return strikeoutSize;
	}

	public void setStrikeoutSize(short strikeoutSize) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));

	}

	public short getStrikeoutPosition() {
		short strikeoutPosition = 0;
		if (os2 != null) {
			strikeoutPosition = os2.getStrikeoutPosition();
		}
		return strikeoutPosition;
	}

	public void setStrikeoutPosition(short strikeoutPosition)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getType() {
		short type = 0;
		if (os2 != null) {
			type = os2.getType();
		}
		return type;
	}

	public void setType(short type) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getAdvanceWidthMax() {
		short advanceWidthMax = 0;
		if (hhea != null) {
			advanceWidthMax = hhea.getAdvanceWidthMax();
		}
		return advanceWidthMax;
	}

	public void setAdvanceWidthMax(short advanceWidthMax)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));

	}

	public short getVerticalLineGap() {
		short verticalLineGap = 0;
		if (vhea != null) {
			verticalLineGap = vhea.getLineGap();
		}
		return verticalLineGap;
	}

	public void setVerticalLineGap(short verticalLineGap)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getVerticalAscent() {
		short verticalAscent = 0;
		if (vhea != null) {
			verticalAscent = vhea.getAscent();
		}
		return verticalAscent;
	}

	public void setVerticalAscent(short verticalAscent) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getVerticalDescent() {
		short verticalDescent = 0;
		if (vhea != null) {
			verticalDescent = vhea.getDescent();
		}
		return verticalDescent;
	}

	public void setVerticalDescent(short verticalDescent)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));

	}

	/**
	 * os2 has no null test here, so a font without OS/2 throws NullPointerException; the same
	 * holds for the two typo getters below.
	 */
	public int getTypoAscender() {
		return os2.getTypoAscender();
	}

	public void setTypoAscender(int typoAscender) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public int getTypoDescender() {
		return os2.getTypoDescender();
	}

	public void setTypoDescender(int typoDescender) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public int getTypoLineGap() {
		return os2.getTypoLineGap();
	}

	public void setTypoLineGap(int typoLineGap) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getHorizontalLineGap() {
		short hLineGap = 0;
		if (hhea != null) {
			hLineGap = hhea.getLineGap();
		}
		return hLineGap;
	}

	public void setHorizontalLineGap(short horizontalLineGap)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public short getHorizontalAscent() {
		short hAscent = 0;
		if (hhea != null) {
			hAscent = hhea.getAscender();
		}
		return hAscent;
	}

	public void setHorizontalAscent(short horizontalAscent)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	public short getHorizontalDescent() {
		short hDescent = 0;
		if (hhea != null) {
			hDescent = hhea.getDescender();
		}
		return hDescent;
	}

	public void setHorizontalDescent(short horizontalDescent)
			throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * Windows ascent and descent are read unsigned from OS/2.
	 */
	public int getWinAscent() {
		int winAscent = 0;
		if (os2 != null) {
			winAscent = os2.getWinAscent();
		}
		return winAscent;
	}

	public void setWinAscent(int winAscent) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	public int getWinDescent() {
		int winDescent = 0;
		if (os2 != null) {
			winDescent = os2.getWinDescent();
		}
		return winDescent;
	}

	public void setWinDescent(int winDescent) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(FontPropertyInfo.E("")));
	}

	/**
	 * First and last character codes as stored in OS/2, 0 without it.
	 */
	public int getFirstCharIndex() {
		int firstIndex = 0;
		if (os2 != null) {
			firstIndex = os2.getFirstCharIndex();
		}
		return firstIndex;
	}

	public void setFirstCharIndex(int firstCharIndex) throws XFEException {
		throw new XFEException(XFEExceptionMessages.getString(_String.G("")));
	}

	public int getLastCharIndex() {
		int lastCharIndex = 0;
		if (os2 != null) {
			lastCharIndex = os2.getLastCharIndex();
		}
		return lastCharIndex;
	}

	public void setLastCharIndex(int lastCharIndex) throws XFEException {
		throw new XFEException(XFEExceptionMessages
				.getString(_String.G("")));
	}

	/**
	 * Both delegate to the hhea values, so they are 0 without hhea.
	 */
	public int getAscent() {
		return getHorizontalAscent();
	}

	public int getDescent() {
		return getHorizontalDescent();
	}

	public byte[] getStreamforEmbedding(boolean convert, List listOfGlyphs)
			throws IOException, XFEException {
		return null;
	}

	/**
	 * Builds a FontPropertyInfo for the index-th property getter by invoking it on this instance;
	 * a null argument array makes invoke call it with no arguments. The method list is built on
	 * first use by getPropertyCount, an index outside it throws ArrayIndexOutOfBoundsException,
	 * and reflection failures become XFEException.
	 */
	public FontPropertyInfo getPropertyInfo(int index) throws XFEException {
		if (this.declaredMethods == null)
			getPropertyCount();
		Method method = this.declaredMethods[index];
		Object prop = null;
		try {
			prop = new FontPropertyInfo(PropertyNames.getString(method
					.getName().trim()), method.getReturnType(), method.invoke(
					this, null), BundleStrings.getString(method.getName()
					.trim()));
		} catch (IllegalArgumentException e) {
			throw new XFEException(XFEExceptionMessages
					.getString(_String.G("")));
		} catch (IllegalAccessException e) {
			throw new XFEException(XFEExceptionMessages
					.getString(FontPropertyInfo.E("")));
		} catch (InvocationTargetException e) {
			throw new XFEException(XFEExceptionMessages
					.getString(_String.G("")));
		}
		return (FontPropertyInfo) prop;
	}

	/**
	 * Loads the property class by name, keeps its declared methods whose names start with the
	 * prefix tested below, sorts them with the TrueTypeHandlerClosure3 comparator, stores them in
	 * both propertyMethods and declaredMethods and returns their count. Each call repeats the
	 * lookup and rebuilds both arrays.
	 */
	public int getPropertyCount() throws XFEException {
		ArrayList<Method> methods = new ArrayList<Method>();
		Class propertyClass = null;
		try {
			propertyClass = Class.forName("");
			this.declaredMethods = propertyClass.getDeclaredMethods();
		} catch (SecurityException e) {
			throw new XFEException(XFEExceptionMessages
					.getString(FontPropertyInfo.E("")));
		} catch (ClassNotFoundException e) {
			throw new XFEException(XFEExceptionMessages
					.getString(_String.G("")));
		}
		List<Method> methodList = new ArrayList<Method>();
		List<Method> validMethodList = new ArrayList<Method>();
		methodList.addAll(Arrays.asList(this.declaredMethods));
		for (int i = 0; i < methodList.size(); i++) {
			Method method = (Method) methodList.get(i);
			if (method.getName().startsWith(FontPropertyInfo.E("")) == true) {
				validMethodList.add(method);
			}
		}
		Collections.sort(validMethodList, new TrueTypeHandlerClosure3(this));
		this.propertyMethods = new Method[validMethodList.size()];
		for (int i = 0; i < propertyMethods.length; i++) {
			this.propertyMethods[i] = (Method) validMethodList.get(i);
		}
		// declaredMethods is replaced by the filtered list, so getPropertyInfo indexes only the
		// sorted property methods.
		this.declaredMethods = null;
		this.declaredMethods = new Method[validMethodList.size()];
		for (int i = 0; i < validMethodList.size(); i++) {
			this.declaredMethods[i] = (Method) validMethodList.get(i);
		}
		return this.declaredMethods.length;
	}

	/**
	 * Clears and refills the one shared list on every call, so a list returned earlier changes
	 * too. It holds one entry per cmap record in table order, so an encoding appears more than
	 * once when several records share it.
	 */
	public List<EncodingType> getSupportedEncodings() {
		supportedEncodings.clear();
		if (cmap != null) {
			Iterator it = cmap.getEncodingTables().iterator();
			while (it.hasNext()) {
				CmapEncodingRecord table = (CmapEncodingRecord) it.next();
				supportedEncodings.add(table.encoding);
			}
		}
		return supportedEncodings;
	}

	/**
	 * Glyph id 0 counts as unavailable, so a code mapped explicitly to glyph 0 also reports false.
	 */
	public boolean isGlyphAvailable(int fontEncValue,
			EncodingType fontFileEncoding) throws XFEException {
		int glyphID = getGlyphID(fontEncValue, fontFileEncoding);
		if (glyphID == 0)
			return false;
		else
			return true;
	}

	/**
	 * gID indexes the full metrics list, so it must be below numberOfHMetrics; the width is scaled
	 * from font units to emSize, so 1024 units at 2048 per em and an emSize of 20 give 10.0.
	 * Without head, unitsPerEm is 0 and the float division gives Infinity or NaN.
	 */
	public float getAdvanceWidthX(int gID, int emSize) {
		int advanceWidth = ((HorizontalMetric) hmtx.gethMetrics().get(gID))
				.getAdvanceWidth();
		int unitsPerEM = this.getUnits_per_em();
		return (float) advanceWidth / unitsPerEM * emSize;
	}
}
