/*
 * Parses a TrueType font out of a FontStreamReader and answers ITrueTypeFont queries from the
 * parsed tables. check reads the table directory at a base offset and accepts the font if any
 * directory tag equals, ignoring case, one of four strings it compares against. It then runs
 * readTables, which walks tableNames and hands each matching directory entry to a readXxx method
 * that seeks the shared reader and fills one table field. Most getters read those table objects
 * and return 0 or null when a table was absent, while most setters throw XFEException; character
 * codes resolve through the per-encoding maps built by readCmapTable, and outlines are decoded on
 * demand by getShapeForGlyphIndex from loca and glyf into pixel-space GeneralPath objects. Some
 * readers need earlier tables (head before loca, maxp and loca before glyf, hhea before hmtx, vhea
 * before vmtx), so the order of tableNames matters, and close leaves the instance unable to parse
 * again.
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

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._String;

/**
 * Every call that reads the font moves the one shared reader, and outline decoding writes scratch
 * fields such as glyphData, xCounter, yOffset and compositeGlyphPath, so calls on one instance
 * must not run concurrently.
 */
class TrueTypeHandler implements ITrueTypeFont
{
  private RandomAccessFile randomAccessFile;
  /**
   * Rebuilt by getSupportedEncodings on each call and returned as is, so a list obtained earlier
   * changes when that method runs again.
   */
  LinkedList<EncodingType> supportedEncodings;
  /**
   * Font-unit y offset of the composite component being placed; getShapeForGlyphIndex adds to it
   * before drawing the component and resets it to 0 afterwards.
   */
  private int yOffset = 0;
  /**
   * Parsed cmap header holding one EncodingTable per encoding record, each with its own
   * character-code-to-glyph-ID map; null until readCmapTable runs and again after close.
   */
  private CmapTable cmapHeader;
  /**
   * Shared stream for every read; the table readers and glyph decoders seek it to an absolute
   * position first, so none of them relies on where another left it.
   */
  private FontStreamReader reader;
  private NameTable nameTable;
  private HeadTable headTable;
  /**
   * Font-unit x offset of the composite component being placed, added before its subglyph is drawn
   * and reset to 0 afterwards, like yOffset.
   */
  private int xCounter = 0;
  private GlyphOutline compositeOutline;
  /**
   * Property getters selected by getPropertyCount in the order TrueTypeHandlerClosure5 sorts them;
   * getPropertyInfo indexes into this array and fills it first when it is null.
   */
  private Method[] allMethods;
  /**
   * Order in which readTables looks up directory entries; because some readers depend on tables
   * read earlier, this order decides whether the reads succeed. getTableNameArray returns this
   * same array and close sets it to null.
   */
  private String[] tableNames = { "", "", "", "", TrueTypeHandler.stringG, TrueTypeHandler.stringU, "", "", "", 
          "", "", "", "", "", "", "", "", "", "", "", "", "", 
          "", "", "" };

  private Hashtable propertyCache;

  private static String stringU = "";

  private HmtxTable hmtxTable;

  private LtshTable ltshTable;

  private static String stringG = "";
  private KernTable kernTable;
  private VheaTable verticalHeader;
  /**
   * Maps platform 3 encoding IDs to EncodingType for readCmapTable and readNameTable; an ID
   * missing from the map yields a null encoding.
   */
  HashMap<Integer, EncodingType> windowsEncodings;
  private PrepTable prepTable;
  private DataInputStream dataInput;
  /**
   * Maps platform 0 encoding IDs to EncodingType; a missing ID yields a null encoding.
   */
  HashMap<Integer, EncodingType> unicodeEncodings;
  private CvtTable cvtTable;
  private HheaTable hheaTable;
  private GaspTable gaspTable;
  private Os2Table os2Table;
  private TableDirectory offsetTable;
  /**
   * Stream position of the table directory, set by check; offsets taken from directory entries are
   * used as absolute positions and are not added to it.
   */
  long baseOffset = 0L;
  private FpgmTable fpgmTable;
  private PostTable postTable;
  /**
   * Same methods as allMethods, kept in a separate array by getPropertyCount and dropped by close.
   */
  private Method[] sortedMethods;
  /**
   * Maps platform 1 encoding IDs to EncodingType; a missing ID yields a null encoding.
   */
  HashMap<Integer, EncodingType> macEncodings;
  /**
   * Scratch data for the simple glyph being decoded; every decode, including the recursive ones
   * made for composite components, replaces it.
   */
  private SimpleGlyph glyphData;
  private LocaTable locaTable;
  private HdmxTable hdmxTable;
  private PcltTable pcltTable;
  /**
   * Names that readPostTable looks up for post format 2 name indices below 258; filled in the
   * constructor.
   */
  private String[] standardGlyphNames;
  private MaxpTable maxProfile;
  /**
   * Glyph ID to header-only GlyphInfo, filled by readGlyfTable; an ID already present is not
   * replaced, and getGlyphID(String) scans it in ascending ID order.
   */
  TreeMap<Integer, GlyphInfo> glyphMap;
  private VmtxTable vmtxTable;
  /**
   * Every format 0 kerning pair from all kern subtables, in file order; getKern searches it
   * linearly.
   */
  LinkedList<KernPair> kerningPairs;
  /**
   * Glyph ID to glyph name, filled next to glyphMap by readGlyfTable and handed out unchanged by
   * getGlyphIDNameMap.
   */
  TreeMap<Integer, String> glyphNameMap;
  /**
   * Absolute stream position of the glyf table; loca offsets are relative to it.
   */
  private long glyfOffset;
  /**
   * IDs of composite glyphs whose components are being decoded, innermost last; a component whose
   * ID appears here is skipped, so a composite that refers back to itself through other glyphs
   * cannot recurse forever.
   */
  private LinkedList<Integer> compositeGlyphPath = new LinkedList<Integer>();
  /**
   * TrueType from the constructor, set again by a successful check and set to null by close.
   */
  public FontType typeOfFont;

  public short getBBox_xMax()
  {
    if (this.headTable != null) {
      return this.headTable.getxMax();
    }
    return 0;
  }

  public short getHorizontalDescent()
  {
    if (this.hheaTable != null) {
      return this.hheaTable.getDescender();
    }
    return 0;
  }

  /**
   * Like most setters in this class, always throws XFEException with a message from
   * ExceptionMessages, so parsed properties cannot be changed through this handler.
   */
  public void setUnderlineThickness(short underlineThickness)
    throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Returns the data of the first name record, in table order, with nameID 0 and platform 0 or 3;
   * Macintosh records (platform 1) and language IDs play no part. Returns null when no name table
   * was read or no record matches. The other name getters below run the same scan with a different
   * nameID.
   */
  public String getCopyrightNotice() {
    if (this.nameTable != null)
    {
      Iterator records = this.nameTable.getNameRecords()
        .iterator();

      while (records.hasNext()) {
        NameRecord record = (NameRecord)records.next();

        if ((record != null) && ((record.platformID == 0) || (record.platformID == 3)) && 
          (record.nameID == 0)) {
          return record.getData();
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

  public void setType(short type) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 2.
   */
  public String getFontSubFamilyName() {
    if (this.nameTable != null)
    {
      Iterator records = this.nameTable.getNameRecords()
        .iterator();

      while (records.hasNext()) {
        NameRecord record = (NameRecord)records.next();

        if ((record != null) && ((record.platformID == 0) || (record.platformID == 3)) && 
          (record.nameID == 2)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  /**
   * Returns the hhea descender, not the OS/2 typographic value.
   */
  public int getDescent() {
    return getHorizontalDescent();
  }

  public void setTypoDescender(int typoDescender)
    throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Returns the post table's isFixedPitch value, where nonzero means monospaced; 0 also when no
   * post table was read.
   */
  public long getFixedPitch() {
    if (this.postTable != null) {
      return this.postTable.getFixedPitch();
    }
    return 0L;
  }

  public void setTypoAscender(int typoAscender) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setHorizontalLineGap(short horizontalLineGap) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 18.
   */
  public String getCompatibleFullName()
  {
    if (this.nameTable != null)
    {
      Iterator records = this.nameTable.getNameRecords()
        .iterator();

      while (records.hasNext()) {
        NameRecord record = (NameRecord)records.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 18)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public void setAvailableTables(String[] tables) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setMaxSizeOfInstructions(int maxSizeOfInstructions) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setMaxInstructionDefs(int maxInstructionDefs) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Needs maxProfile and locaTable from earlier reads, and postTable for real glyph names. Records
   * each glyph's header (ID, offset, bounding box, composite flag, name) but not its outline,
   * which getShapeForGlyphIndex decodes later. With 3 glyphs and loca offsets {0, MAX_VALUE, 40,
   * 90}, glyph 1 gets only its ID, offset and name.
   */
  protected void readGlyfTable(long length, long offset) throws IOException
  {
    // Saved first, because readGlyph and getShapeForGlyphIndex seek to glyfOffset plus the glyph's
    // loca offset.
    this.glyfOffset = offset;

    for (int i = 0; i < this.maxProfile.getNumOfGlyphs(); i++) {
      GlyphInfo glyph = new GlyphInfo();
      glyph = readGlyph(i);

      // Only absent IDs are added, so running this again keeps the first record stored for each
      // ID.
      if (!this.glyphMap.containsKey(_Integer.valueOf(i))) {
        this.glyphMap.put(_Integer.valueOf(i), glyph);
      }
      if (!this.glyphNameMap.containsKey(_Integer.valueOf(i)))
        this.glyphNameMap.put(_Integer.valueOf(i), glyph.getName());
    }
  }

  public short getVerticalCaretOffset()
  {
    if (this.verticalHeader != null) {
      return this.verticalHeader.caretOffset;
    }
    return 0;
  }

  public short getSubscriptYOffset() {
    if (this.os2Table != null) {
      return this.os2Table.getSubscriptYOffset();
    }
    return 0;
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 12.
   */
  public String getDesignerURL()
  {
    if (this.nameTable != null)
    {
      Iterator records = this.nameTable.getNameRecords()
        .iterator();

      while (records.hasNext()) {
        NameRecord record = (NameRecord)records.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 12)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 9.
   */
  public String getDesigner() {
    if (this.nameTable != null)
    {
      Iterator records = this.nameTable.getNameRecords()
        .iterator();

      while (records.hasNext()) {
        NameRecord record = (NameRecord)records.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 9)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  /**
   * Replaces the reader used by later reads without reparsing anything; unlike most setters here
   * it does not throw.
   */
  public void setGtsr(FontStreamReader gtsr) {
    this.reader = gtsr;
  }

  /**
   * Reads the cmap header and all encoding records, then decodes subtables of formats 0, 2, 4 and
   * 6 into each EncodingTable's character-code-to-glyph-ID map; any other format leaves that map
   * empty. An exception while decoding one subtable is swallowed and ends work on that subtable
   * only, keeping the entries it had already added, and the loop goes on with the next table.
   */
  protected void readCmapTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.cmapHeader = new CmapTable();
    this.cmapHeader.setVersion(this.reader.readUnsignedShort());
    this.cmapHeader.setNumOfEncodingTables(this.reader.readUnsignedShort());

    // Each encoding record is 8 bytes: platform ID, encoding ID and a 32-bit offset from the start
    // of cmap.
    for (int i = 0; i < this.cmapHeader.getNumOfEncodingTables(); i++) {
      EncodingTable encodingTable = new EncodingTable();
      encodingTable.setPlatformID(this.reader.readUnsignedShort());
      encodingTable.setEncodingID(this.reader.readUnsignedShort());
      encodingTable.setOffset(this.reader.readUnsignedInt());

      // Platforms 0, 3 and 1 resolve the encoding ID through their own map; for any other platform
      // setEncoding is not called for that table.
      switch (encodingTable.getPlatformID())
      {
      case 0:
        encodingTable.setEncoding(this.unicodeEncodings.get(_Integer.valueOf(encodingTable.getEncodingID())));
        break;

      case 3:
        encodingTable.setEncoding(this.windowsEncodings.get(_Integer.valueOf(encodingTable.getEncodingID())));
        break;

      case 1:
        encodingTable.setEncoding(this.macEncodings.get(_Integer.valueOf(encodingTable.getEncodingID())));
      }

      this.cmapHeader.getEncodingTables().add(encodingTable);
    }

    // All records are read before any subtable, since each subtable seek moves the reader away
    // from the record list.
    for (EncodingTable encodingTable : this.cmapHeader.getEncodingTables())
      try {
        // Subtable offsets are relative to the start of the cmap table, which is the offset
        // argument.
        this.reader.seek(offset + encodingTable.getOffset());
        encodingTable.setFormat(this.reader.readUnsignedShort());

        if (encodingTable.getFormat() == 0) {
          CmapFormat0 format0 = new CmapFormat0();
          format0.setFormat(encodingTable.getFormat());
          format0.setLength(this.reader.readUnsignedShort());
          format0.setVersion(this.reader.readUnsignedShort());

          // Format 0 maps codes 0 to 255 through a 256-byte array.
          for (int index = 0; index < 256; index++) {
            format0.getGlyphIdArray()[index] = ((byte)this.reader.readUnsignedByte());
          }
          encodingTable.setFormat0(format0);

          for (int index = 0; index < format0
            .getGlyphIdArray().length; index++) {
            // Adding 256 and taking the remainder turns the signed byte back into 0..255: a stored
            // byte -1 gives 255, while 65 stays 65.
            int val = (format0.getGlyphIdArray()[index] + 256) % 256;

            encodingTable.getCharacterCodeToGlyphId().put(_Integer.valueOf(index), _Integer.valueOf(val));
          }
        }
        else if (encodingTable.getFormat() == 2) {
          CmapFormat2 format2 = new CmapFormat2();

          format2.setFormat(encodingTable.getFormat());
          format2.setLength(this.reader.readUnsignedShort());
          format2.setVersion(this.reader.readUnsignedShort());

          // Format 2: the largest subheader key decides how many subheaders follow, as keys are
          // subheader indices times 8.
          int maxindex = 0;

          for (int index = 0; index < 256; index++) {
            format2.getSubHeaderKeys()[index] = 
              this.reader.readUnsignedByte();

            if (format2.getSubHeaderKeys()[index] > maxindex) {
              maxindex = format2.getSubHeaderKeys()[index];
            }
          }
          // Example: a largest key of 16 gives (16 >> 3) + 1 = 3 subheaders.
          int numOfSubHeaders = (maxindex >> 3) + 1;

          for (int j = 0; j < numOfSubHeaders; j++) {
            CmapSubHeader subHeader = new CmapSubHeader();
            subHeader.setFirstCode(this.reader.readUnsignedShort());
            subHeader.setEntryCount(this.reader.readUnsignedShort());
            subHeader.setIdDelta(this.reader.readShort());
            subHeader.setIdRangeOffset(this.reader.readUnsignedShort());
            format2.getSubHeaders().add(subHeader);
          }

          // Counts the remaining 16-bit entries from the length of the whole cmap table passed in,
          // less 518 bytes and 8 bytes per subheader; a length of 1000 with 3 subheaders gives
          // (1000 - 518 - 24) / 2 = 229 entries.
          int size = (int)(length - 518L - numOfSubHeaders * 8) / 2;

          format2.setGlyphIndexArray(new int[size]);

          for (int index = 0; index < size; index++) {
            format2.getGlyphIndexArray()[index] = 
              this.reader.readUnsignedShort();
          }
          encodingTable.setFormat2(format2);
          // Position reached after the glyph index array; each subheader's idRangeOffset is added
          // to this to find its entries.
          long startOfDataBeforeReadingSubHeaders = this.reader.getFilePointer();

          for (int i = 0; i <= maxindex; i++) {
            CmapSubHeader subHeader = (CmapSubHeader)format2.getSubHeaders().get(i);
            int firstCode = subHeader.getFirstCode();

            for (int index = 0; index < subHeader.getEntryCount(); index++) {
              // The code is (i * 8) shifted left by 8, plus firstCode and index; for i = 1,
              // firstCode 64 and index 2 that is 2048 + 66 = 2114.
              int gid = (i * 8 << 8) + (firstCode + index);

              long curSubRangePos = startOfDataBeforeReadingSubHeaders + 
                subHeader.getIdRangeOffset() + index * 2;

              this.reader.seek(curSubRangePos);
              // The remainder binds to idDelta before the addition, so an array value of 10 with
              // idDelta -3 gives 7.
              int glyphIndex = this.reader
                .readUnsignedShort() + 
                subHeader.getIdDelta() % 65536;

              encodingTable.getCharacterCodeToGlyphId().put(_Integer.valueOf(gid), 
                _Integer.valueOf(glyphIndex));
            }
          }
        }
        else if (encodingTable.getFormat() == 4) {
          // Format 4 is the segmented mapping: parallel arrays of end codes, start codes, deltas
          // and range offsets, one element per segment, then a glyph ID array.
          CmapFormat4 segmented = new CmapFormat4();
          segmented.setFormat(encodingTable.format);
          segmented.setLength(this.reader.readUnsignedShort());
          segmented.setVersion(this.reader.readUnsignedShort());
          // The stored value is segCountX2, so halving it gives the number of segments.
          segmented.setSegCount(this.reader.readUnsignedShort() / 2);
          segmented.setSearchRange(this.reader.readUnsignedShort());
          segmented.setEntrySelector(this.reader.readUnsignedShort());
          segmented.setRangeShift(this.reader.readUnsignedShort());

          segmented.setEndCount(new int[segmented.getSegCount()]);

          for (int i = 0; i < segmented.getSegCount(); i++) {
            segmented.getEndCount()[i] = this.reader.readUnsignedShort();
          }
          segmented.setReservePad(this.reader.readUnsignedShort());
          segmented.setStartCount(new int[segmented.getSegCount()]);

          for (int i = 0; i < segmented.getSegCount(); i++) {
            segmented.getStartCount()[i] = this.reader.readUnsignedShort();
          }
          segmented.setIdDelta(new int[segmented.getSegCount()]);

          for (int i = 0; i < segmented.getSegCount(); i++) {
            segmented.getIdDelta()[i] = this.reader.readUnsignedShort();
          }
          segmented.setIdRangeOffset(new int[segmented.getSegCount()]);

          for (int i = 0; i < segmented.getSegCount(); i++) {
            segmented.getIdRangeOffset()[i] = this.reader.readUnsignedShort();
          }
          // The glyph ID array starts right after the idRangeOffset array; nonzero range offsets
          // are resolved relative to this position.
          long glyphIndexAddressOffset = this.reader.getFilePointer();

          // Entries left in the subtable after 8 header words (reservePad included) and 4 arrays
          // of segCount words; a length of 40 with 2 segments leaves 20 - 16 = 4 entries.
          segmented.setGlyphIdArray(new int[segmented.length / 2 - (8 + 4 * segmented.getSegCount())]);

          for (int i = 0; i < segmented.getGlyphIdArray().length; i++) {
            segmented.getGlyphIdArray()[i] = this.reader.readUnsignedShort();
          }
          encodingTable.segmented = segmented;

          for (int index = 0; index < segmented.getSegCount(); index++) {
            int startCode = segmented.getStartCount()[index];
            int endCode = segmented.getEndCount()[index];
            // idDelta was read unsigned, so adding it modulo 65536 performs the signed addition:
            // code 65 with a stored 65533 maps to (65 + 65533) % 65536 = 62.
            int idDelta = segmented.getIdDelta()[index];
            int iRO = segmented.getIdRangeOffset()[index];

            // A segment that starts or ends at 65535 is skipped, which drops the closing 0xFFFF
            // segment of the format.
            if ((startCode != 65535) && (endCode != 65535))
            {
              for (int code = startCode; code <= endCode; code++)
                if (iRO == 0) {
                  encodingTable.getCharacterCodeToGlyphId()
                    .put(_Integer.valueOf(code), 
                    _Integer.valueOf((code + idDelta) % 65536));
                }
                else
                {
                  // Equals the address of idRangeOffset[index] plus iRO plus 2 * (code -
                  // startCode), because that array element lies 2 * (segCount - index) bytes
                  // before the glyph ID array. With segCount 3, index 1, iRO 4 and code one past
                  // startCode the result is glyphIndexAddressOffset + 2, the second array entry.
                  long offset1 = glyphIndexAddressOffset + 2 * (iRO / 2 + 
                    (code - startCode) + (index - 
                    segmented.getSegCount()));

                  this.reader.seek(offset1);
                  int glyphIndex = this.reader.readUnsignedShort();

                  // An array value of 0 means the code has no glyph, so it is left out of the map
                  // instead of being shifted by idDelta.
                  if (glyphIndex != 0) {
                    glyphIndex = (glyphIndex + idDelta) % 65536;
                    encodingTable.getCharacterCodeToGlyphId()
                      .put(_Integer.valueOf(code), 
                      _Integer.valueOf(glyphIndex));
                  }
                }
            }
          }
        }
        else
        {
          if (encodingTable.getFormat() != 6) continue;
          // Format 6 maps a contiguous range starting at firstCode straight to the stored IDs with
          // no delta; firstCode 32 and entryCount 3 fill codes 32, 33 and 34.
          CmapFormat6 format6 = new CmapFormat6();
          format6.setFormat(encodingTable.getFormat());
          format6.setLength(this.reader.readUnsignedShort());
          format6.setVersion(this.reader.readUnsignedShort());
          format6.setFirstCode(this.reader.readUnsignedShort());
          format6.setEntryCount(this.reader.readUnsignedShort());

          format6.setGlyphIdArray(new int[format6.getEntryCount()]);

          for (int i = 0; i < format6.getEntryCount(); i++) {
            format6.getGlyphIdArray()[i] = this.reader.readUnsignedShort();
          }
          encodingTable.setFormat6(format6);

          for (int i = 0; i < format6.getEntryCount(); i++)
          {
            int gid = format6.getFirstCode() + i;
            int glyphIndex = format6.getGlyphIdArray()[i];
            encodingTable.getCharacterCodeToGlyphId().put(
              _Integer.valueOf(gid), _Integer.valueOf(glyphIndex));
          }
        }
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Searches every cmap table whose encoding equals the requested one, in cmap order, and returns
   * the first mapping found, or 0, which is also the missing-character glyph. EncodingType.None
   * selects the first supported encoding and throws IndexOutOfBoundsException when the font has no
   * cmap tables.
   */
  public int getGlyphID(int charCode, EncodingType encoding)
    throws XFEException
  {
    int charCode2 = charCode;

    if (encoding == EncodingType.None) {
      encoding = (EncodingType)getSupportedEncodings().get(0);
    }
    if (this.cmapHeader != null) {
      Iterator encodingTables = this.cmapHeader.getEncodingTables().iterator();

      while (encodingTables.hasNext())
      {
        EncodingTable encodingTable = (EncodingTable)encodingTables.next();

        if ((encodingTable != null) && (encodingTable.getEncoding() == encoding))
        {
          if (encodingTable.getCharacterCodeToGlyphId().containsKey(_Integer.valueOf(charCode2))) {
            return ((Integer)encodingTable.getCharacterCodeToGlyphId().get(_Integer.valueOf(charCode2))).intValue();
          }

          // Codes 0 to 255 are retried at +61440 (0xF000), so 65 is looked up again as 61505;
          // charCode2 keeps the shifted value for any later table with the same encoding.
          if ((encoding == EncodingType.Microsoft_Symbol) && (charCode2 >= 0) && (charCode2 <= 255)) {
            charCode2 += 61440;
            if (encodingTable.getCharacterCodeToGlyphId().containsKey(_Integer.valueOf(charCode2))) {
              return ((Integer)encodingTable.getCharacterCodeToGlyphId().get(_Integer.valueOf(charCode2)))
                .intValue();
            }
          }
        }
      }
    }
    return 0;
  }

  public void setPostscriptName(String postscriptName) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Unlike most getters here, reads os2Table without a null check, so it needs an OS/2 table to
   * have been read.
   */
  public int getTypoDescender()
  {
    return this.os2Table.getTypoDescender();
  }

  public void setVersion(String version) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 17.
   */
  public String getPreferredSubFamily() {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 17)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  /**
   * Stores the prep program as one int per byte read with reader.read(), length entries in all,
   * with length narrowed to int.
   */
  protected void readPrepTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.prepTable = new PrepTable();
    this.prepTable.setInstructions(new int[(int)length]);
    for (int i = 0; i < (int)length; i++)
      this.prepTable.getInstructions()[i] = this.reader.read();
  }

  public short getStrikeoutSize()
  {
    if (this.os2Table != null) {
      return this.os2Table.getStrikeoutSize();
    }
    return 0;
  }

  /**
   * Needs verticalHeader from readVheaTable, which the loop dereferences before the null check
   * below. Reads numOfLongVerMetrics pairs of advance height and top side bearing, then one extra
   * top side bearing per remaining glyph, read only when maxProfile is present; 100 glyphs with 40
   * long metrics give 40 pairs and 60 extra values.
   */
  protected void readVmtxTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.vmtxTable = new VmtxTable();
    for (int i = 0; i < this.verticalHeader.numOfLongVerMetrics; i++) {
      VerticalMetric individual = new VerticalMetric();
      individual.setAdvanceHeight(this.reader.readUnsignedShort());
      individual.setTopSideBearing(this.reader.readShort());

      this.vmtxTable.getvMetrics().add(individual);
    }
    if ((this.maxProfile != null) && (this.verticalHeader != null)) {
      this.vmtxTable.setTopSideBearing(new short[this.maxProfile
        .getNumOfGlyphs() - this.verticalHeader
        .getNumOfLongVerMetrics()]);

      for (int i = 0; i < this.maxProfile
        .getNumOfGlyphs() - this.verticalHeader
        .getNumOfLongVerMetrics(); i++)
        this.vmtxTable.getTopSideBearing()[i] = this.reader.readShort();
    }
  }

  public short getMinBottomSideBearing()
  {
    if (this.verticalHeader != null) {
      return this.verticalHeader.getMinBottomSideBearing();
    }
    return 0;
  }

  /**
   * For each name in tableNames, in array order, finds every directory entry whose tag equals it
   * ignoring case and passes that entry's length and offset to the reader for its tag. The outer
   * loop runs over tableNames, not the directory, so tableNames and not file order decides which
   * tables are read before which.
   */
  private void readTables()
    throws IOException
  {
    for (String nxtTableName : this.tableNames) {
      for (TableEntry nextTableDirectory : this.offsetTable
        .getTableEntries()) {
        if ((nextTableDirectory != null) && 
          (nextTableDirectory.getTag().equalsIgnoreCase(nxtTableName)))
        {
          long offset = nextTableDirectory.getOffset() & 0xFFFFFFFF;

          if (this.baseOffset != 0L) {
          }
          String tempTag = nextTableDirectory.getTag();
          if (tempTag.equals("")) tempTag = WeakIdentityTable.D("");
          if (tempTag.equals(""))
            tempTag = _String.D("");
          // TableTag.valueOf needs the tag to name a TableTag constant exactly and otherwise
          // throws IllegalArgumentException out of readTables; the case number then selects the
          // reader.
          switch (TrueTypeHandler$2.a[TableTag.valueOf(tempTag).ordinal()]) {
          case 1:
            readCmapTable(nextTableDirectory.getLength(), offset);
            break;
          case 2:
            readGlyfTable(nextTableDirectory.getLength(), offset);
            break;
          case 3:
            readHeadTable(nextTableDirectory.getLength(), offset);
            break;
          case 4:
            readHheaTable(nextTableDirectory.getLength(), offset);
            break;
          case 5:
            readHmtxTable(nextTableDirectory.getLength(), offset);
            break;
          case 6:
            readLocaTable(nextTableDirectory.getLength(), offset);
            break;
          case 7:
            readMaxpTable(nextTableDirectory.getLength(), offset);
            break;
          case 8:
            readNameTable(nextTableDirectory.getLength(), offset);
            break;
          case 9:
            readPostTable(nextTableDirectory.getLength(), offset);
            break;
          case 10:
            readOs2Table(nextTableDirectory.getLength(), offset);
            break;
          case 11:
            readCvtTable(nextTableDirectory.getLength(), offset);
            break;
          case 12:
            readEbdtTable(nextTableDirectory.getLength(), offset);
            break;
          case 13:
            readEblcTable(nextTableDirectory.getLength(), offset);
            break;
          case 14:
            readEbscTable(nextTableDirectory.getLength(), offset);
            break;
          case 15:
            readFpgmTable(nextTableDirectory.getLength(), offset);
            break;
          case 16:
            readGaspTable(nextTableDirectory.getLength(), offset);
            break;
          case 17:
            readHdmxTable(nextTableDirectory.getLength(), offset);
            break;
          case 18:
            readKernTable(nextTableDirectory.getLength(), offset);
            break;
          case 19:
            readLtshTable(nextTableDirectory.getLength(), offset);
            break;
          case 20:
            readPrepTable(nextTableDirectory.getLength(), offset);
            break;
          case 21:
            readPcltTable(nextTableDirectory.getLength(), offset);
            break;
          case 22:
            readVdmxTable(nextTableDirectory.getLength(), offset);
            break;
          case 23:
            readVheaTable(nextTableDirectory.getLength(), offset);
            break;
          case 24:
            readVmtxTable(nextTableDirectory.getLength(), offset);
          }
        }
      }
    }
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 3.
   */
  public String getUniqueFontIdentifier()
  {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.platformID == 0) || (record.platformID == 3)) && 
          (record.nameID == 3)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public short getHorizontalAscent() {
    if (this.hheaTable != null) {
      return this.hheaTable.getAscender();
    }
    return 0;
  }

  /**
   * Reads all hhea fields in file order without skipping, so each setter consumes exactly the next
   * field; numberOfHMetrics, the last field, sizes the loop in readHmtxTable.
   */
  protected void readHheaTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);

    this.hheaTable = new HheaTable();

    this.hheaTable.setVersion(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0F);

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

  public short getHorizontalCaretSlopeRise()
  {
    if (this.hheaTable != null) {
      return this.hheaTable.getCaretSlopeRise();
    }
    return 0;
  }

  public void setPreferredSubFamily(String preferredSubFamily) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setCompatibleFullName(String compatibleFullName) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setHorizontalCaretSlopeRise() throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setFontFamilyName(String fontFamilyName) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * TrueType from the constructor whether or not check accepted the stream; null after close.
   */
  public FontType getFontType() {
    return this.typeOfFont;
  }

  public short getSuperscriptYOffset()
  {
    if (this.os2Table != null) {
      return this.os2Table.getSuperscriptYOffset();
    }
    return 0;
  }

  /**
   * Needs check to have built the directory; before that offsetTable is null.
   */
  public int getTableCount()
  {
    return this.offsetTable.getNumTables();
  }

  /**
   * Returns the internal array itself, not a copy.
   */
  public String[] getTableNameArray()
  {
    return this.tableNames;
  }

  public void setMinLeftSideBearing(short minLeftSideBearing) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getUnderlinePosition()
  {
    if (this.postTable != null) {
      return this.postTable.getUnderlinePosition();
    }
    return 0;
  }

  public void setMinMemType1(long minMemType1) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setFirstCharIndex(int firstCharIndex)
    throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getBBox_yMax() {
    if (this.headTable != null) {
      return this.headTable.getyMax();
    }
    return 0;
  }

  public byte[] getStreamforEmbedding(boolean embeddedType, List listOfGlyphs)
    throws IOException, XFEException
  {
    return null;
  }

  /**
   * Converts an F2Dot14 value: the arithmetic shift keeps the signed top two bits as the integer
   * part (-2 to 1) and the low 14 bits add a fraction of 16384. 0x4000 gives 1.0, 0x7000 gives 1 +
   * 12288/16384 = 1.75, and -8192 (0xE000) gives -1 + 8192/16384 = -0.5.
   */
  private float f2Dot14ToFloat(short f2dot14Data)
  {
    return (float)((f2dot14Data >> 14) + (f2dot14Data & 0x3FFF) / 16384.0D);
  }

  /**
   * Returns the hhea ascender, not the OS/2 typographic value.
   */
  public int getAscent()
  {
    return getHorizontalAscent();
  }

  public void setWinAscent(int winAscent) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public int getMaxZones() {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxZones();
    }
    return 0;
  }

  /**
   * Reads the PCLT fields in file order; typeface, character complement and file name are taken
   * one byte per char with reader.read(), 16, 8 and 6 bytes long.
   */
  protected void readPcltTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.pcltTable = new PcltTable();
    this.pcltTable.setVersion(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0F);
    this.pcltTable.setFontNumber(this.reader.readUnsignedInt());
    this.pcltTable.setPitch(this.reader.readUnsignedShort());
    this.pcltTable.setxHeight(this.reader.readUnsignedShort());
    this.pcltTable.setStyle(this.reader.readUnsignedShort());
    this.pcltTable.setTypeFamily(this.reader.readUnsignedShort());
    this.pcltTable.setCapHeight(this.reader.readUnsignedShort());
    this.pcltTable.setSymbolSet(this.reader.readUnsignedShort());
    char[] typeFace = new char[16];
    for (int i = 0; i < typeFace.length; i++) {
      typeFace[i] = ((char)this.reader.read());
    }
    this.pcltTable.setTypeFace(typeFace);
    char[] charComplement = new char[8];
    for (int i = 0; i < charComplement.length; i++) {
      charComplement[i] = ((char)this.reader.read());
    }
    this.pcltTable.setCharacterComplement(charComplement);
    char[] fileName = new char[6];
    for (int i = 0; i < fileName.length; i++) {
      fileName[i] = ((char)this.reader.read());
    }
    this.pcltTable.setFileName(fileName);
    this.pcltTable.setStrokeWeight((char)this.reader.read());
    this.pcltTable.setWidthType((char)this.reader.read());
    this.pcltTable.setSerifStyle(this.reader.readUnsignedByte());
    this.pcltTable.setReserved(this.reader.readUnsignedByte());
  }

  public int getUnits_per_em() {
    if (this.headTable != null) {
      return this.headTable.getUnitsPerEm();
    }
    return 0;
  }

  public void setAvgCharWidth(short avgCharWidth)
    throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setSuperscriptXOffset(short superscriptXOffset) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  protected void readEbscTable(long length, long offset)
  {
  }

  public void setFullFontName(String fullFontName) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public int getMaxSizeOfInstructions() {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxSizeOfInstructions();
    }
    return 0;
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 13.
   */
  public String getLicenseDescription()
  {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 13)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public void setMaxComponentDepth(int maxComponentDepth) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public int getMaxContours() {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxContours();
    }
    return 0;
  }

  public short getSuperscriptXOffset()
  {
    if (this.os2Table != null) {
      return this.os2Table.getSuperscriptXOffset();
    }
    return 0;
  }

  public void setCopyrightNotice(String copyRight) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setVerticalAscent(short verticalAscent) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setBBox_xMin(short bBox_xMin) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getBBox_yMin() {
    if (this.headTable != null) {
      return this.headTable.getyMin();
    }
    return 0;
  }

  /**
   * Scales the glyph's advance width from font units to the given size: 1229 units at 2048 units
   * per em and size 12 give 1229 / 2048 * 12, about 7.2. gid must index the long metrics list, so
   * it must be below numberOfHMetrics; with no head table the divisor is 0 and the float result is
   * Infinity, or NaN for a zero width.
   */
  public float getAdvanceWidthX(int gid, int fontSize)
  {
    int glyphwidth = ((HorizontalMetric)this.hmtxTable.gethMetrics()
      .get(gid)).getAdvanceWidth();
    int fontWidthFactor = getUnits_per_em();

    float metricsinfont = (float)glyphwidth / fontWidthFactor;

    float Value = metricsinfont * fontSize;
    return Value;
  }

  /**
   * Returns the header-only record stored by readGlyfTable, which carries no shape, or null for an
   * ID that was not read.
   */
  public GlyphInfo getGlyphInfo(int glyphID)
  {
    GlyphInfo glyph = (GlyphInfo)this.glyphMap.get(
      _Integer.valueOf(glyphID));

    if (glyph != null) {
      return glyph;
    }

    return null;
  }

  public short getSubscriptXOffset()
  {
    if (this.os2Table != null) {
      return this.os2Table.getSubscriptXOffset();
    }
    return 0;
  }

  /**
   * Returns the live map of the first cmap table with this encoding, so changes to it affect
   * getGlyphID; needs cmapHeader, and returns null when no table matches.
   */
  public TreeMap<Integer, Integer> getGlyphIdDict(EncodingType encoding)
  {
    Iterator encodingTables = this.cmapHeader.getEncodingTables()
      .iterator();

    while (encodingTables.hasNext()) {
      EncodingTable encodingTable = (EncodingTable)encodingTables.next();

      if ((encodingTable != null) && (encodingTable.getEncoding() == encoding)) {
        return encodingTable.getCharacterCodeToGlyphId();
      }
    }
    return null;
  }

  public void setBBox_yMax(short bBox_yMax) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setSampleText(String sampleText) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getVerticalCaretSlopeRise()
  {
    if (this.verticalHeader != null) {
      return this.verticalHeader.caretSlopeRise;
    }

    return 0;
  }

  public void setSubscriptYOffset(short subscriptYOffset) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Needs headTable, whose indexToLocFormat chooses 16-bit entries holding half the byte offset
   * (value 0) or 32-bit byte offsets (any other value). Each entry followed by an equal entry is
   * replaced by Long.MAX_VALUE, which readGlyph and getShapeForGlyphIndex treat as a glyph without
   * data.
   */
  protected void readLocaTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.locaTable = new LocaTable();

    if (this.headTable.getIndexToLocFormat() == 0) {
      // Starting at Long.MAX_VALUE keeps the first entry from matching, since no offset read here
      // reaches that value, so the i - 1 store never runs with i = 0.
      long tempoffsetval = Long.MAX_VALUE;
      long calculatedval = 0L;
      // Format 0: length / 2 entries, one more than the glyph count in a well-formed table.
      int size = (int)length / 2;

      this.locaTable.setOffsets(new long[size]);

      for (int i = 0; i < size; i++) {
        // Example: stored words 0, 50, 50, 120 give offsets 0, MAX_VALUE, 100, 240, so glyph 1 is
        // marked empty while glyph 2 keeps its start.
        calculatedval = 2L * this.reader.readUnsignedShort();

        // A repeated offset means the previous glyph has no outline
        if (tempoffsetval == calculatedval) {
          this.locaTable.getOffsets()[(i - 1)] = Long.MAX_VALUE;
        }

        this.locaTable.getOffsets()[i] = calculatedval;
        tempoffsetval = this.locaTable.getOffsets()[i];
      }
    } else {
      long tempoffsetval = Long.MAX_VALUE;
      long calculatedval = 0L;
      // Format 1: length / 4 unsigned 32-bit byte offsets, marked the same way.
      int size = (int)length / 4;

      this.locaTable.setOffsets(new long[size]);

      for (int i = 0; i < size; i++) {
        calculatedval = this.reader.readUnsignedInt();

        if (tempoffsetval == calculatedval) {
          this.locaTable.offsets[(i - 1)] = Long.MAX_VALUE;
        }

        this.locaTable.getOffsets()[i] = calculatedval;
        tempoffsetval = this.locaTable.getOffsets()[i];
      }
    }
  }

  public void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setSubscriptXSize(short subscriptXSize)
    throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public long getMinMemType1() {
    if (this.postTable != null) {
      return this.postTable.getMinMemType1();
    }
    return 0L;
  }

  public void setMaxStorage(int maxStorage) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setMinRightSideBearing(short minRightSideBearing) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Returns the live map, not a copy.
   */
  public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
    return this.glyphNameMap;
  }

  public void setUnderlinePosition(short underlinePosition) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setVendorURL(String vendorURL) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public short getAvgCharWidth() {
    if (this.os2Table != null) {
      return this.os2Table.getAvgCharWidth();
    }
    return 0;
  }

  public int getWidthClass()
  {
    if (this.os2Table != null) {
      return this.os2Table.getWidthClass();
    }
    return 0;
  }

  /**
   * Reads numRanges pairs of maximum ppem and behavior flags in file order.
   */
  protected void readGaspTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.gaspTable = new GaspTable();
    this.gaspTable.setVersion(this.reader.readUnsignedShort());
    this.gaspTable.setNumRanges(this.reader.readUnsignedShort());

    for (int i = 0; i < this.gaspTable.getNumRanges(); i++) {
      GaspRange individual = new GaspRange();
      individual.setRangeMaxPPEM(this.reader.readUnsignedShort());
      individual.setRangeGaspBehavior(this.reader.readUnsignedShort());
      this.gaspTable.getGaspRange().add(individual);
    }
  }

  public long getMaxMemType42() {
    if (this.postTable != null) {
      return this.postTable.getMaxMemType42();
    }
    return 0L;
  }

  public void setSuperscriptYOffset(short superscriptYOffset) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Reads the vhea fields in file order; numOfLongVerMetrics, the last field, sizes the loop in
   * readVmtxTable.
   */
  protected void readVheaTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.verticalHeader = new VheaTable();
    this.verticalHeader.setVersion(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0F);
    this.verticalHeader.setAscent(this.reader.readShort());
    this.verticalHeader.setDescent(this.reader.readShort());
    this.verticalHeader.setLineGap(this.reader.readShort());
    this.verticalHeader.setAdvanceHeightMax(this.reader.readShort());
    this.verticalHeader.setMinTopSideBearing(this.reader.readShort());
    this.verticalHeader.setMinBottomSideBearing(this.reader.readShort());
    this.verticalHeader.setYMaxExtent(this.reader.readShort());
    this.verticalHeader.setCaretSlopeRise(this.reader.readShort());
    this.verticalHeader.setCaretSlopeRun(this.reader.readShort());
    this.verticalHeader.setCaretOffset(this.reader.readShort());
    this.verticalHeader.setReserved1(this.reader.readShort());
    this.verticalHeader.setReserved2(this.reader.readShort());
    this.verticalHeader.setReserved3(this.reader.readShort());
    this.verticalHeader.setReserved4(this.reader.readShort());
    this.verticalHeader.setMetricDataFormat(this.reader.readShort());
    this.verticalHeader.setNumOfLongVerMetrics(this.reader.readUnsignedShort());
  }

  public short getYMaxExtent() {
    if (this.verticalHeader != null) {
      return this.verticalHeader.getYMaxExtent();
    }
    return 0;
  }

  /**
   * Needs hheaTable, which the loop dereferences before the null check below. Reads
   * numberOfHMetrics pairs of advance width and left side bearing, then one extra left side
   * bearing per remaining glyph when maxProfile is present; 200 glyphs with 150 metrics give 150
   * pairs and 50 extra values.
   */
  protected void readHmtxTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.hmtxTable = new HmtxTable();
    for (int i = 0; i < this.hheaTable.getNumberOfHMetrics(); i++) {
      HorizontalMetric individual = new HorizontalMetric();
      individual.setAdvanceWidth(this.reader.readUnsignedShort());
      individual.setLeftSideBearing(this.reader.readShort());
      this.hmtxTable.gethMetrics().add(individual);
    }
    if ((this.maxProfile != null) && (this.hheaTable != null)) {
      this.hmtxTable.setLeftSideBearing(new short[this.maxProfile
        .getNumOfGlyphs() - this.hheaTable.getNumberOfHMetrics()]);

      for (int i = 0; i < this.maxProfile
        .getNumOfGlyphs() - this.hheaTable.getNumberOfHMetrics(); i++)
        this.hmtxTable.getLeftSideBearing()[i] = this.reader.readShort();
    }
  }

  public int getWinAscent()
  {
    if (this.os2Table != null) {
      return this.os2Table.getWinAscent();
    }
    return 0;
  }

  public void setDescription(String description) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setWidthClass(int widthClass) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * True when glyphID lies in [n / 2, n) for n = getNumberOfGlyphs(), using integer division: with
   * 101 glyphs IDs 50 to 100 qualify, while 101 and any negative ID do not, and with no maxp table
   * nothing does. Both lists are rebuilt on every call and only the second is consulted.
   */
  boolean isSecondHalfGlyph(int glyphID) {
    List firstHalfNumbers = new ArrayList();
    List secondHalfNumbers = new ArrayList();
    for (int i = 0; i < getNumberOfGlyphs(); i++) {
      if (i < getNumberOfGlyphs() / 2)
        firstHalfNumbers.add(_Integer.valueOf(i));
      else {
        secondHalfNumbers.add(_Integer.valueOf(i));
      }
    }
    if (secondHalfNumbers.contains(_Integer.valueOf(glyphID))) {
      return true;
    }
    return false;
  }

  public short getMinLeftSideBearing()
  {
    if (this.hheaTable != null) {
      return this.hheaTable.getMinLeftSideBearing();
    }
    return 0;
  }

  public void setHorizontalDescent(short horizontalDescent) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setFontType(FontType typeOfFont) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Glyph 0, which getGlyphID also returns for an unmapped code, counts as not available.
   */
  public boolean isGlyphAvailable(int charCode, EncodingType encoding)
    throws XFEException
  {
    int glyphID = getGlyphID(charCode, encoding);
    if (glyphID == 0) {
      return false;
    }
    return true;
  }

  public void setBBox_xMax(short bBox_xMax) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  protected void readVdmxTable(long length, long offset)
  {
  }

  public void setXMaxExtent(short xMaxExtent) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getVerticalAscent() {
    if (this.verticalHeader != null) {
      return this.verticalHeader.getAscent();
    }
    return 0;
  }

  public short getUnderlineThickness()
  {
    if (this.postTable != null) {
      return this.postTable.getUnderlineThickness();
    }
    return 0;
  }

  public FontStreamReader getGtsr()
  {
    return this.reader;
  }

  /**
   * Returns the tags in directory order; needs check to have built the directory.
   */
  public String[] getAvailableTables() {
    String[] tables = new String[this.offsetTable.getTableEntries()
      .size()];
    for (int i = 0; i < tables.length; i++) {
      TableEntry temp = new TableEntry();
      temp = (TableEntry)this.offsetTable.getTableEntries()
        .get(i);
      tables[i] = temp.getTag();
    }
    return tables;
  }

  public void setDesigner(String designer) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setManufacturer(String manufacturer)
    throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Reads the 6-byte header (format, record count, string storage offset), then each 12-byte
   * record and its string, which starts at the table offset plus the storage offset plus the
   * record's own offset.
   */
  protected void readNameTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.nameTable = new NameTable();
    this.nameTable.setFormat(this.reader.readUnsignedShort());
    this.nameTable.setNumOfNameRecords(this.reader.readUnsignedShort());
    this.nameTable.setOffset(this.reader.readUnsignedShort());

    for (int i = 0; i < this.nameTable.getNumOfNameRecords(); i++) {
      NameRecord individual = new NameRecord();
      individual.setPlatformID(this.reader.readUnsignedShort());
      individual.setSpecificEncodingID(this.reader.readUnsignedShort());

      // The encoding is resolved from the platform maps as in readCmapTable; platforms other than
      // 0, 1 and 3 leave it unset.
      switch (individual.getPlatformID())
      {
      case 0:
        individual.setEncoding(this.unicodeEncodings.get(_Integer.valueOf(individual.getSpecificEncodingID())));
        break;

      case 3:
        individual.encoding = this.windowsEncodings.get(_Integer.valueOf(individual.getSpecificEncodingID()));
        break;

      case 1:
        individual.encoding = this.macEncodings.get(_Integer.valueOf(individual.getSpecificEncodingID()));
      }

      individual.setLanguageID(this.reader.readUnsignedShort());
      individual.setNameID(this.reader.readUnsignedShort());
      individual.setLength(this.reader.readUnsignedShort());
      individual.setOffset(this.reader.readUnsignedShort());

      this.reader
        .seek(offset + this.nameTable.getOffset() + individual.getOffset());

      byte[] strDataBytes = new byte[individual.getLength()];
      strDataBytes = this.reader.readBytes(individual.getLength());
      // new String(byte[]) decodes with the platform default charset rather than the record's
      // encoding; the text then has each occurrence of the string given by _String.D removed and
      // is trimmed.
      String temp = new String(strDataBytes);
      individual
        .setData(_String.replace(temp, _String.D(""), "").trim());
      this.nameTable.getNameRecords().add(individual);
      // Each name record is 12 bytes long and follows the 6-byte header
      this.reader.seek(offset + 6 + 12 * (i + 1));
    }
  }

  public void setLastCharIndex(int lastCharIndex)
    throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getVerticalLineGap() {
    if (this.verticalHeader != null) {
      return this.verticalHeader.getLineGap();
    }
    return 0;
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 5.
   */
  public String getVersion()
  {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 5)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  /**
   * When XtremeFontEngine.isEnabled() is true and the ID lies in the second half of the glyph
   * range, returns a substitute outline instead of the glyph: text laid out by TextLayout in a
   * fixed AWT font at fontSize, scaled 0.5 across and 0.3 down, then rotated 270 degrees.
   * Otherwise returns the shape built by getShapeForGlyphIndex.
   */
  public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encoding)
    throws IOException, XFEException
  {
    GlyphInfo glyphInfo = new GlyphInfo();
    boolean isSecondHalfGlyph = isSecondHalfGlyph(glyphID);
    if ((XtremeFontEngine.isEnabled()) && (isSecondHalfGlyph)) {
      String text = _String.D("");
      Font font = new Font(WeakIdentityTable.D(""), 0, (int)fontSize);
      font = font.deriveFont(AffineTransform.getScaleInstance(0.5D, 0.3D));
      GeneralPath path = (GeneralPath)new TextLayout(text, font,
        new FontRenderContext(new AffineTransform(), true, true)).getOutline(null);
      AffineTransform rotatePathTransform = 
        AffineTransform.getRotateInstance(Math.toRadians(270.0D));
      path = (GeneralPath)path.createTransformedShape(rotatePathTransform);
      return path;
    }

    glyphInfo = getShapeForGlyphIndex(glyphID, fontSize, dpi);

    if (glyphInfo != null) {
      return glyphInfo.getShape();
    }
    return null;
  }

  public short getHorizontalLineGap()
  {
    if (this.hheaTable != null) {
      return this.hheaTable.getLineGap();
    }
    return 0;
  }

  /**
   * Reads only the 10-byte glyph header, contour count and bounding box. The name comes from the
   * post table's names array, falling back to a prefix plus the ID when the index is out of range,
   * reading the array throws NullPointerException, or no post table was read; an element left null
   * by readPostTable stays a null name. A loca entry of Long.MAX_VALUE returns early with just ID,
   * offset and name.
   */
  private GlyphInfo readGlyph(int i) throws IOException
  {
    GlyphInfo glyphInfo = new GlyphInfo();
    glyphInfo.setId(i);

    glyphInfo.setOffset(this.locaTable.offsets[i]);
    long curOffset = glyphInfo.getOffset();

    if (this.postTable != null) {
      try {
        glyphInfo.setName(this.postTable.getGlyphNames()[i]);
      }
      catch (ArrayIndexOutOfBoundsException e) {
        glyphInfo.setName(_String.D("") + i);
      }
      catch (NullPointerException e) {
        glyphInfo.setName(WeakIdentityTable.D("") + i);
      }

    }
    else
    {
      glyphInfo.setName(_String.D("") + i);
    }

    if (glyphInfo.getOffset() == Long.MAX_VALUE) {
      return glyphInfo;
    }

    this.reader.seek(this.glyfOffset + curOffset);

    glyphInfo.setNumberOfContours(this.reader.readShort());

    glyphInfo.setxMin(this.reader.readShort());

    glyphInfo.setyMin(this.reader.readShort());

    glyphInfo.setxMax(this.reader.readShort());

    glyphInfo.setyMax(this.reader.readShort());

    // A negative contour count marks a composite glyph, one built from other glyphs.
    if (glyphInfo.getNumberOfContours() >= 0) {
      glyphInfo.setComposite(false);
    }
    else glyphInfo.setComposite(true);

    return glyphInfo;
  }

  public int getMaxTwilightPoints()
  {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxTwilightPoints();
    }
    return 0;
  }

  public int getMaxPoints() {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxPoints();
    }
    return 0;
  }

  public void setLicenseInfoURL(String licenseInfoURL) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 10.
   */
  public String getDescription() {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 10)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public void setMaxStackElements(int maxStackElements) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public int getFirstCharIndex()
  {
    if (this.os2Table != null) {
      return this.os2Table.getFirstCharIndex();
    }
    return 0;
  }

  public int getMaxStorage()
  {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxStorage();
    }
    return 0;
  }

  public void setFontSubFamilyName(String fontSubFamilyName) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setBBox(int[] bBox) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setWeightClass(int weightClass) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 14.
   */
  public String getLicenseInfoURL() {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 14)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public void setVerticalDescent(short verticalDescent) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Reflects over the declared methods of the class named by the literal passed to Class.forName,
   * keeps those whose names start with a prefix from WeakIdentityTable.D, sorts them with
   * TrueTypeHandlerClosure5 and stores the result in both sortedMethods and allMethods. Each call
   * repeats the reflection and rebuilds both arrays, and reflection failures become XFEException.
   */
  public int getPropertyCount()
    throws XFEException
  {
    List properties = new ArrayList();
    try {
      this.allMethods = Class.forName("").getDeclaredMethods();
    }
    catch (SecurityException se) {
      throw new XFEException(
        ExceptionMessages.getString(WeakIdentityTable.D("")));
    }
    catch (ClassNotFoundException cne) {
      throw new XFEException(
        ExceptionMessages.getString(_String.D("")));
    }

    List intermediatList = new ArrayList();

    List filteredProperties = new ArrayList();

    intermediatList.addAll(Arrays.asList(this.allMethods));

    for (int i = 0; i < intermediatList.size(); i++) {
      Method eachMethod = (Method)intermediatList.get(i);
      String methodName = eachMethod.getName();
      if (methodName.startsWith(WeakIdentityTable.D(""))) {
        filteredProperties.add(eachMethod);
      }
    }

    Collections.sort(filteredProperties, new TrueTypeHandlerClosure5(this));

    this.sortedMethods = new Method[filteredProperties.size()];
    for (int i = 0; i < this.sortedMethods.length; i++) {
      this.sortedMethods[i] = ((Method)filteredProperties.get(i));
    }

    this.allMethods = (Method[])null;

    this.allMethods = new Method[filteredProperties.size()];

    for (int count = 0; count < filteredProperties.size(); count++) {
      this.allMethods[count] = 
        ((Method)filteredProperties.get(count));
    }
    return this.allMethods.length;
  }

  /**
   * Tests one bit with a mask: flags 0x21 has bits 5 (mask 0x20) and 0 set, so bit 5 gives true
   * and bit 1 gives false.
   */
  public static boolean flagBit(int flags, int bit) {
    boolean isBitSet = false;
    int temp = 1 << bit;
    if ((flags & temp) > 0)
    {
      isBitSet = true;
    }
    return isBitSet;
  }

  public void setDesignerURL(String designerURL) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 4.
   */
  public String getFullFontName()
  {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.getNameID() == 4)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  /**
   * Sets baseOffset and the reader, reads the 12-byte directory header and one 16-byte entry per
   * table, and runs readTables when any tag equals, ignoring case, one of the four strings
   * compared below. Returns false without parsing when the stream is empty. glyphMap, glyphNameMap
   * and kerningPairs are not cleared here, so a second call on one instance keeps earlier glyph
   * entries and appends kerning pairs.
   */
  public boolean check(FontStreamReader gtStReader, long offset)
    throws IOException
  {
    this.baseOffset = offset;
    this.reader = null;
    this.reader = gtStReader;
    boolean isTrueType = false;
    // The full-length read moves the reader, which is why it is seeked back to baseOffset before
    // the directory is parsed.
    byte[] fontData = new byte[(int)this.reader.length()];
    if ((fontData != null) && (fontData.length > 0)) {
      this.reader.read(fontData, 0, fontData.length);
      this.reader.seek(this.baseOffset);
      this.offsetTable = new TableDirectory();
      float versionMajor = this.reader.readShort();
      float versionMinor = this.reader.readUnsignedShort() / 16384.0F;
      this.offsetTable.setSfntVersion(versionMajor + versionMinor);
      this.offsetTable.setNumTables(this.reader.readUnsignedShort());
      this.offsetTable.setSearchRange(this.reader.readUnsignedShort());
      this.offsetTable.setEntrySelector(this.reader.readUnsignedShort());
      this.offsetTable.setRangeShift(this.reader.readUnsignedShort());

      byte[] tagBytes = new byte[4];
      for (int i = 0; i < this.offsetTable.getNumTables(); i++) {
        // Tags are 4 bytes decoded with the platform default charset; each entry then gives
        // checksum, offset and length as unsigned 32-bit values.
        this.reader.read(tagBytes, 0, tagBytes.length);
        String tag = new String(tagBytes);
        TableEntry entry = new TableEntry();
        entry.setTag(tag);
        entry.setCheckSum(this.reader.readUnsignedInt());
        entry.setOffset(this.reader.readUnsignedInt());
        entry.setLength(this.reader.readUnsignedInt());
        this.offsetTable.getTableEntries().add(entry);
      }

      List entries = this.offsetTable.getTableEntries();
      TableEntry firstMatch = null;
      TableEntry secondMatch = null;
      TableEntry thirdMatch = null;
      TableEntry fourthMatch = null;
      Iterator it = entries.iterator();
      while (it.hasNext()) {
        TableEntry entry = (TableEntry)it.next();
        if (entry.getTag().equalsIgnoreCase(WeakIdentityTable.D(""))) {
          firstMatch = entry;
        }
        if (entry.getTag().equalsIgnoreCase(_String.D(""))) {
          secondMatch = entry;
        }
        if (entry.getTag().equalsIgnoreCase(WeakIdentityTable.D(""))) {
          thirdMatch = entry;
        }
        if (entry.getTag().equalsIgnoreCase(_String.D(""))) {
          fourthMatch = entry;
        }
      }
      // When nothing matches, isTrueType stays false and no tables are read, though typeOfFont is
      // still TrueType from the constructor.
      if ((firstMatch != null) || (secondMatch != null) || (thirdMatch != null) || (fourthMatch != null)) {
        this.typeOfFont = FontType.TrueType;
        isTrueType = true;
        readTables();
      }
      return isTrueType;
    }
    return isTrueType;
  }

  public int getNumberOfGlyphs()
  {
    if (this.maxProfile != null) {
      return this.maxProfile.getNumOfGlyphs();
    }
    return 0;
  }

  /**
   * Unlike the glyph ID and glyph name variants, rejects an encoding the font lacks and throws
   * XFEException when no shape results, instead of returning null. EncodingType.None selects the
   * first supported encoding, and the code goes through getGlyphID, so an unmapped code draws
   * glyph 0; IDs in the second half get the same substitute outline as getOutlineForGlyphID.
   */
  public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encoding)
    throws IOException, XFEException
  {
    if (encoding == EncodingType.None) {
      encoding = (EncodingType)getSupportedEncodings().get(0);
    }
    if (!getSupportedEncodings().contains(encoding)) {
      throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
    }
    GlyphInfo glyphInfo = new GlyphInfo();
    int glyphID = getGlyphID(charCode, encoding);
    boolean isSecondHalfGlyph = isSecondHalfGlyph(glyphID);
    if ((XtremeFontEngine.isEnabled()) && (isSecondHalfGlyph)) {
      String text = _String.D("");
      Font font = new Font(WeakIdentityTable.D(""), 0, (int)fontSize);
      font = font.deriveFont(AffineTransform.getScaleInstance(0.5D, 0.3D));
      GeneralPath path = (GeneralPath)new TextLayout(text, font,
        new FontRenderContext(new AffineTransform(), true, true)).getOutline(null);
      AffineTransform rotatePathTransform = 
        AffineTransform.getRotateInstance(Math.toRadians(270.0D));
      path = (GeneralPath)path.createTransformedShape(rotatePathTransform);
      return path;
    }

    glyphInfo = getShapeForGlyphIndex(glyphID, fontSize, dpi);

    if (glyphInfo != null) {
      return glyphInfo.getShape();
    }
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setFixedPitch(long fixedPitch) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  protected void readEbdtTable(long length, long offset)
  {
  }

  public void setMaxCompositePoints(int maxCompositePoints) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Invokes allMethods[index] on this handler with no arguments and wraps its display name, return
   * type, value and description, filling allMethods first when needed. index must be below
   * getPropertyCount(), and failures of the reflective call become XFEException.
   */
  public FontPropertyInfo getPropertyInfo(int index)
    throws XFEException
  {
    if (this.allMethods == null) {
      getPropertyCount();
    }
    Method method = this.allMethods[index];
    try {
      return new FontPropertyInfo(PropertyNames.getString(method.getName().trim()), method.getReturnType(), 
        method.invoke(this, (Object[])null), PropertyDescriptions.getString(method.getName().trim()));
    }
    catch (IllegalArgumentException iae) {
      throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
    }
    catch (IllegalAccessException iae) {
      throw new XFEException(ExceptionMessages.getString(_String.D("")));
    }
    catch (InvocationTargetException ite) {
      throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
    }
  }

  public void setSubscriptXOffset(short subscriptXOffset) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Returns xMin, yMin, xMax, yMax from head in that order, or four zeros without a head table.
   */
  public int[] getBBox()
  {
    if (this.headTable != null) {
      return new int[] { this.headTable.getxMin(), this.headTable.getyMin(), this.headTable.getxMax(), 
        this.headTable.getyMax() };
    }
    return new int[] { 0, 0, 0, 0 };
  }

  public void setTableCount(int tableCount) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 16.
   */
  public String getPreferredFamily()
  {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 16)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public void setItalicAngle(double italicAngle) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Reads length / 2 signed 16-bit control values; an odd length such as 7 gives 3 values and
   * leaves the last byte unread.
   */
  protected void readCvtTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.cvtTable = new CvtTable();
    int size = (int)length / 2;
    this.cvtTable.setControlValues(new short[size]);
    for (int i = 0; i < size; i++) {
      this.cvtTable.getControlValues()[i] = this.reader.readShort();
    }
  }

  /**
   * Looks the name up with getGlyphID(String), so an unknown name draws glyph 0; the substitute
   * outline of getOutlineForGlyphID also applies, and in a one-glyph font glyph 0 itself falls in
   * the second half since 0 >= 1 / 2.
   */
  public GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encoding)
    throws IOException, XFEException
  {
    GlyphInfo glyphInfo = new GlyphInfo();
    int glyphID = getGlyphID(glyphName);
    boolean isSecondHalfGlyph = isSecondHalfGlyph(glyphID);
    if ((XtremeFontEngine.isEnabled()) && (isSecondHalfGlyph)) {
      String text = WeakIdentityTable.D("");
      Font font = new Font(_String.D(""), 0, (int)fontSize);
      font = font.deriveFont(AffineTransform.getScaleInstance(0.5D, 0.3D));
      GeneralPath path = (GeneralPath)new TextLayout(text, font,
        new FontRenderContext(new AffineTransform(), true, true)).getOutline(null);
      AffineTransform rotatePathTransform = 
        AffineTransform.getRotateInstance(Math.toRadians(270.0D));
      path = (GeneralPath)path.createTransformedShape(rotatePathTransform);
      return path;
    }

    glyphInfo = getShapeForGlyphIndex(glyphID, fontSize, dpi);

    if (glyphInfo != null) {
      return glyphInfo.getShape();
    }
    return null;
  }

  /**
   * Reads os2Table without a null check, so it needs an OS/2 table to have been read.
   */
  public int getTypoLineGap()
  {
    return this.os2Table.getTypoLineGap();
  }

  public void setLicenseDescription(String licenseDescription) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Reads the version and then every maxp field in file order whatever the version; numOfGlyphs
   * from here sizes the glyf, hmtx, vmtx, hdmx and post format 3 loops.
   */
  protected void readMaxpTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.maxProfile = new MaxpTable();
    this.maxProfile.setVersion(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0F);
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
   * Reads length bytes as unsigned values, one int each.
   */
  protected void readFpgmTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.fpgmTable = new FpgmTable();
    this.fpgmTable.setInstructions(new int[(int)length]);
    for (int i = 0; i < (int)length; i++)
      this.fpgmTable.getInstructions()[i] = this.reader.readUnsignedByte();
  }

  public int getMaxComponentDepth()
  {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxComponentDepth();
    }
    return 0;
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 6.
   */
  public String getPostscriptName()
  {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 6)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public long getMaxMemType1()
  {
    if (this.postTable != null) {
      return this.postTable.getMaxMemType1();
    }
    return 0L;
  }

  public int getWinDescent()
  {
    if (this.os2Table != null) {
      return this.os2Table.getWinDescent();
    }
    return 0;
  }

  public void setAdvanceWidthMax(short advanceWidthMax) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setStrikeoutPosition(short strikeoutPosition) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getVerticalCaretSlopeRun()
  {
    if (this.verticalHeader != null) {
      return this.verticalHeader.getCaretSlopeRun();
    }
    return 0;
  }

  /**
   * Reads the 32-byte post header, then glyph names for formats 2 and 3; other formats set no
   * names here, so readGlyph falls back to generated names. Format 3 needs maxProfile, as its
   * glyph count comes from maxp.
   */
  protected void readPostTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.postTable = new PostTable();
    this.postTable.setFormat(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0F);
    this.postTable.setItalicAngle(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0F);
    this.postTable.setUnderlinePosition(this.reader.readShort());
    this.postTable.setUnderlineThickness(this.reader.readShort());
    this.postTable.setFixedPitch(this.reader.readUnsignedInt());
    this.postTable.setMinMemType42(this.reader.readUnsignedInt());
    this.postTable.setMaxMemType42(this.reader.readUnsignedInt());
    this.postTable.setMinMemType1(this.reader.readUnsignedInt());
    this.postTable.setMaxMemType1(this.reader.readUnsignedInt());

    if (this.postTable.getFormat() == 2.0D) {
      this.postTable.setNumOfGlyphs(this.reader.readUnsignedShort());
      this.postTable.setGlyphNameIndex(new int[this.postTable.getNumOfGlyphs()]);
      for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
        this.postTable.getGlyphNameIndex()[i] = this.reader.readUnsignedShort();
      }

      // Indices above 257 refer to names stored in the table itself
      int numOfCustomNames = 0;
      // Counts one custom name per glyph index above 257, so an index shared by several glyphs
      // counts each time: indices {0, 258, 259, 258} count 3, readString is called three times,
      // and the last glyph gets customNames[0].
      for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
        if (this.postTable.getGlyphNameIndex()[i] > 257) {
          numOfCustomNames++;
        }
      }

      String[] customNames;
      if (numOfCustomNames > 0) {
        customNames = new String[numOfCustomNames];
        for (int i = 0; i < numOfCustomNames; i++) {
          customNames[i] = this.reader.readString();
        }
      } else {
        customNames = null;
      }

      this.postTable.setGlyphNames(new String[this.postTable.getNumOfGlyphs()]);
      for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
        int nameIndex = this.postTable.getGlyphNameIndex()[i];
        if (nameIndex < 258) {
          this.postTable.getGlyphNames()[i] = this.standardGlyphNames[nameIndex];
        } else if (nameIndex - 258 < numOfCustomNames) {
          this.postTable.getGlyphNames()[i] = customNames[(nameIndex - 258)];
        }
      }
    }

    if (this.postTable.getFormat() == 3.0D) {
      this.postTable.setNumOfGlyphs(this.maxProfile.getNumOfGlyphs());
      this.postTable.setGlyphNameIndex(new int[this.postTable.getNumOfGlyphs()]);
      this.postTable.setGlyphNames(new String[this.postTable.getNumOfGlyphs()]);
      for (int i = 0; i < this.postTable.getNumOfGlyphs(); i++) {
        this.postTable.getGlyphNameIndex()[i] = i;
        // Format 3 stores no names, so each glyph gets a prefix followed by its ID.
        this.postTable.getGlyphNames()[i] = _String.D("") + i;
      }
    }
  }

  public short getBBox_xMin()
  {
    if (this.headTable != null) {
      return this.headTable.getxMin();
    }
    return 0;
  }

  public void setStrikeoutSize(short strikeoutSize) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setHorizontalAscent(short horizontalAscent) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setAdvanceHeightMax(short advanceHeightMax) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public int getMaxCompositeContours()
  {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxCompositeContours();
    }
    return 0;
  }

  /**
   * Returns the name stored by readGlyfTable for the ID, or null for an ID that was not read.
   */
  public String getGlyphName(int glyphID)
  {
    GlyphInfo glyph = (GlyphInfo)this.glyphMap.get(
      _Integer.valueOf(glyphID));

    if (glyph != null) {
      return glyph.getName();
    }

    return null;
  }

  public Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection, 
    boolean[] isFontInstalledInOS)
    throws XFEException, IOException
  {
    return null;
  }

  /**
   * Reads the kern header and each subtable header; only format 0 subtables contribute pairs, each
   * 6 bytes (left glyph, right glyph, signed value), added both to the subtable and to
   * kerningPairs.
   */
  protected void readKernTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.kernTable = new KernTable();
    this.kernTable.setVersion(this.reader.readUnsignedShort());
    this.kernTable.setNumOfSubTables(this.reader.readUnsignedShort());

    for (int i = 0; i < this.kernTable.getNumOfSubTables(); i++) {
      KernSubTable subTable = new KernSubTable();
      subTable.setVersion(this.reader.readUnsignedShort());
      subTable.setLength(this.reader.readUnsignedShort());
      subTable.setCoverage(this.reader.readUnsignedShort());

      if (subTable.getFormat() == 0) {
        subTable.setSubTableFormat0(new KernFormat0());
        subTable.getSubTableFormat0().setNumOfKerningPairs(this.reader.readUnsignedShort());
        subTable.getSubTableFormat0().setSearchRange(this.reader.readUnsignedShort());
        subTable.getSubTableFormat0().setEntrySelector(this.reader.readUnsignedShort());
        subTable.getSubTableFormat0().setRangeShift(this.reader.readUnsignedShort());

        for (int j = 0; j < subTable.getSubTableFormat0().getNumOfKerningPairs(); j++) {
          KernPair pair = new KernPair();
          pair.setLeftGlyphIndex(this.reader.readUnsignedShort());
          pair.setRightGlyphIndex(this.reader.readUnsignedShort());
          pair.setKernValue(this.reader.readShort());
          subTable.getSubTableFormat0().getKernPairValues().add(pair);
          this.kerningPairs.add(pair);
        }
      }
      this.kernTable.getKernSubTables().add(subTable);
    }
  }

  public void setBBox_yMin(short bBox_yMin) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public int getMaxInstructionDefs()
  {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxInstructionDefs();
    }
    return 0;
  }

  public void setWinDescent(int winDescent) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Returns the directory built by check, null before check and after close.
   */
  public TableDirectory getTableDirectory()
  {
    return this.offsetTable;
  }

  /**
   * Reads numGlyphs unsigned bytes of yPels.
   */
  protected void readLtshTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.ltshTable = new LtshTable();
    this.ltshTable.setVersion(this.reader.readUnsignedShort());
    this.ltshTable.setNumOfGlyphs(this.reader.readUnsignedShort());
    this.ltshTable.setyPels(new int[this.ltshTable.getNumOfGlyphs()]);
    this.ltshTable.setyPels(this.reader.readUnsignedBytes(this.ltshTable.getNumOfGlyphs()));
  }

  public void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 7.
   */
  public String getTrademark()
  {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 7)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Rebuilds supportedEncodings from the cmap tables in order, one entry per table, so an encoding
   * used by two tables appears twice; the list is empty when no cmap was read.
   */
  public List<EncodingType> getSupportedEncodings()
  {
    this.supportedEncodings.clear();
    if (this.cmapHeader != null) {
      Iterator encodingTables = this.cmapHeader.getEncodingTables().iterator();
      while (encodingTables.hasNext()) {
        EncodingTable encodingTable = (EncodingTable)encodingTables.next();
        this.supportedEncodings.add(encodingTable.encoding);
      }
    }
    return this.supportedEncodings;
  }

  public void setMaxZones(int maxZones) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getMinRightSideBearing()
  {
    if (this.hheaTable != null) {
      return this.hheaTable.getMinRightSideBearing();
    }
    return 0;
  }

  public short getStrikeoutPosition()
  {
    if (this.os2Table != null) {
      return this.os2Table.getStrikeoutPosition();
    }
    return 0;
  }

  public void setMaxContours(int maxContours) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Returns true when the bit is clear; name plays no part.
   */
  public static boolean checkZeroBit(int flags, int bit, String name)
  {
    if (flagBit(flags, bit)) {
      return false;
    }
    return true;
  }

  public short setSuperscriptYSize(short superscriptYSize) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setTrademark(String trademark) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public short getXMaxExtent()
  {
    if (this.hheaTable != null) {
      return this.hheaTable.getxMaxExtent();
    }
    return 0;
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 19.
   */
  public String getSampleText()
  {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 19)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public void setVerticalLineGap(short verticalLineGap) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public int getLastCharIndex()
  {
    if (this.os2Table != null) {
      return this.os2Table.getLastCharIndex();
    }
    return 0;
  }

  public int getMaxComponentElements()
  {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxComponentElements();
    }
    return 0;
  }

  /**
   * Reads head in file order, keeping created and modified as 8 raw bytes each. unitsPerEm feeds
   * all pixel scaling and indexToLocFormat picks the loca entry size, so head must be read before
   * loca and before any outline is drawn.
   */
  protected void readHeadTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.headTable = new HeadTable();
    this.headTable.setVersion(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0F);
    this.headTable.setFontRevision(this.reader.readShort() + this.reader.readUnsignedShort() / 16384.0F);
    this.headTable.setCheckSumAdjustment(this.reader.readUnsignedInt());
    this.headTable.setMagicNumber(this.reader.readUnsignedInt());
    this.headTable.setFlags(this.reader.readUnsignedShort());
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
    this.headTable.setIndexToLocFormat(this.reader.readShort());
    this.headTable.setGlyphDataFormat(this.reader.readShort());
  }

  public void setMaxMemType1(long maxMemType1) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Parses a directory found at the very start of the stream.
   */
  public boolean check(FontStreamReader gtStReader)
    throws IOException
  {
    return check(gtStReader, 0L);
  }

  /**
   * Reads each device record's pixel size and maximum width, then one width byte per glyph when
   * maxProfile is present; without it only those two bytes are read per record.
   */
  protected void readHdmxTable(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.hdmxTable = new HdmxTable();
    this.hdmxTable.setVersion(this.reader.readUnsignedShort());
    this.hdmxTable.setNumOfDeviceRecords(this.reader.readShort());
    this.hdmxTable.setSizeOfDeviceRecord(this.reader.readInt());

    for (int i = 0; i < this.hdmxTable.getNumOfDeviceRecords(); i++) {
      DeviceRecord deviceRecord = new DeviceRecord();
      deviceRecord.setPixelSize(this.reader.readUnsignedByte());
      deviceRecord.setMaximumWidth(this.reader.readUnsignedByte());

      if (this.maxProfile != null) {
        deviceRecord.setWidths(new byte[this.maxProfile
          .getNumOfGlyphs()]);

        deviceRecord.setWidths(this.reader
          .readBytes(this.maxProfile
          .getNumOfGlyphs()));
      }
      this.hdmxTable.getDeviceRecords().add(deviceRecord);
    }
  }

  public double getItalicAngle() {
    if (this.postTable != null) {
      return this.postTable.getItalicAngle();
    }
    return 0.0D;
  }

  public void setMaxPoints(int maxPoints) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public long getMinMemType42() {
    if (this.postTable != null) {
      return this.postTable.getMinMemType42();
    }
    return 0L;
  }

  public short getSuperscriptYSize() {
    if (this.os2Table != null) {
      return this.os2Table.getSuperscriptYSize();
    }
    return 0;
  }

  public void setMinTopSideBearing(short minTopSideBearing) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setSuperscriptXSize(short superscriptXSize) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Reads the same OS/2 field list, up to both code page ranges, whatever the version; the vendor
   * ID is 4 bytes read one char each.
   */
  protected void readOs2Table(long length, long offset)
    throws IOException
  {
    this.reader.seek(offset);
    this.os2Table = new Os2Table();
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
      vendID[i] = ((char)this.reader.read());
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

  public void setMaxCompositeContours(int maxCompositeContours) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public short getSubscriptYSize() {
    if (this.os2Table != null) {
      return this.os2Table.getSubscriptYSize();
    }
    return 0;
  }

  /**
   * Closes randomAccessFile, dataInput and reader in that order, so an IOException from one leaves
   * the later ones open and the later clears undone. Afterwards tableNames and the tables are null
   * and the encoding maps are empty, so the instance cannot parse another font.
   */
  public void close() throws IOException {
    if (this.propertyCache != null) {
      this.propertyCache.clear();
    }
    if (this.sortedMethods != null) {
      this.sortedMethods = null;
    }
    if (this.randomAccessFile != null) {
      this.randomAccessFile.close();
    }
    if (this.dataInput != null) {
      this.dataInput.close();
    }
    if (this.reader != null) {
      this.reader.close();
    }
    if (this.tableNames != null) {
      this.tableNames = null;
    }
    if (this.offsetTable != null) {
      this.offsetTable = null;
    }
    if (this.offsetTable != null) {
      this.offsetTable = null;
    }
    if (this.cmapHeader != null) {
      this.cmapHeader = null;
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
    if (this.fpgmTable != null) {
      this.fpgmTable = null;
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
    if (this.ltshTable != null) {
      this.ltshTable = null;
    }

    if (this.prepTable != null) {
      this.prepTable = null;
    }
    if (this.pcltTable != null) {
      this.pcltTable = null;
    }
    if (this.verticalHeader != null) {
      this.verticalHeader = null;
    }
    if (this.vmtxTable != null) {
      this.vmtxTable = null;
    }
    if (this.glyphData != null) {
      this.glyphData = null;
    }
    if (this.compositeOutline != null) {
      this.compositeOutline = null;
    }
    if (this.typeOfFont != null) {
      this.typeOfFont = null;
    }
    if (this.allMethods != null) {
      this.allMethods = null;
    }
    if (this.glyphNameMap != null) {
      this.glyphNameMap.clear();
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
    if (this.glyphMap != null) {
      this.glyphMap.clear();
    }
    if (this.kerningPairs != null) {
      this.kerningPairs.clear();
    }
    if (this.supportedEncodings != null)
      this.supportedEncodings.clear();
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 1.
   */
  public String getFontFamilyName()
  {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.platformID == 0) || (record.platformID == 3)) && 
          (record.nameID == 1)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public void setVerticalCaretSlopeRise(short verticalCaretSlopeRise) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getSubscriptXSize() {
    if (this.os2Table != null) {
      return this.os2Table.getSubscriptXSize();
    }
    return 0;
  }

  public void setSubscriptYSize(short subscriptYSize) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setUnits_per_em(int units_per_em) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setPreferredFamily(String preferredFamily) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  public void setVerticalCaretSlopeRun(short verticalCaretSlopeRun) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  protected void readEblcTable(long length, long offset)
  {
  }

  public void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Reads os2Table without a null check, so it needs an OS/2 table to have been read.
   */
  public int getTypoAscender() {
    return this.os2Table.getTypoAscender();
  }

  public void setMaxComponentElements(int maxComponentElements) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getMinTopSideBearing()
  {
    if (this.verticalHeader != null) {
      return this.verticalHeader.getMinTopSideBearing();
    }
    return 0;
  }

  public short getAdvanceHeightMax() {
    if (this.verticalHeader != null) {
      return this.verticalHeader.getAdvanceHeightMax();
    }
    return 0;
  }

  public void setTypoLineGap(int typoLineGap)
    throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Creates every collection that check and the readers add to and sets typeOfFont to TrueType
   * before any parsing. standardGlyphNames is indexed by readPostTable for post format 2 name
   * indices below 258.
   */
  public TrueTypeHandler() {
    this.glyphNameMap = new TreeMap<Integer, String>();

    this.standardGlyphNames = new String[]{WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""), "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                WeakIdentityTable.D(""), _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""), "", "", "", _String.D(""), "", "",
                "", "", "", "", "", "", "", WeakIdentityTable.D(""), _String.D(""), "",
                WeakIdentityTable.D(""), "", _String.D(""), WeakIdentityTable.D(""), "", "", _String.D(""),
                "", WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""), "", _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""), WeakIdentityTable.D(""),
                _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""),
                _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D(""),
                WeakIdentityTable.D(""), _String.D("")};

    // The three encoding maps come from closure classes bound to this handler; readCmapTable and
    // readNameTable only read from them.
    this.unicodeEncodings = new TrueTypeHandlerClosure(this);

    this.macEncodings = new TrueTypeHandlerClosure4(this);

    this.windowsEncodings = new TrueTypeHandlerClosure3(this);

    this.glyphMap = new TreeMap();

    this.kerningPairs = new LinkedList();

    this.supportedEncodings = new LinkedList<EncodingType>();

    this.typeOfFont = FontType.TrueType;
  }

  public void setNumberOfGlyphs(int NumberOfGlyphs) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public void setMaxMemType42(long maxMemType42) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(_String.D("")));
  }

  /**
   * Returns the lowest glyph ID whose stored name equals glyphName, scanning glyphMap in ascending
   * order, or 0 when none matches.
   */
  public int getGlyphID(String glyphName) {
    Iterator glyphItr = this.glyphMap.entrySet().iterator();
    Map.Entry glyphMapEntry;
    while (glyphItr.hasNext()) {
      glyphMapEntry = (Map.Entry)glyphItr.next();
      if (((GlyphInfo)glyphMapEntry.getValue()).getName().equals(glyphName)) {
        return ((Integer)glyphMapEntry.getKey()).intValue();
      }
    }
    return 0;
  }

  /**
   * Compares the arguments with each pair's left and right glyph indices, so callers must pass
   * glyph IDs; returns the value of the first matching pair in kerningPairs order, or 0.
   */
  public int getKern(int charCode1, int charCode2)
  {
    Iterator kernPairs = this.kerningPairs.iterator();
    while (kernPairs.hasNext()) {
      KernPair value = (KernPair)kernPairs.next();

      if (value != null) {
        if ((value.getLeftGlyphIndex() == charCode1) && 
          (value.getRightGlyphIndex() == charCode2)) {
          return value.getKernValue();
        }

      }

    }

    return 0;
  }

  public int getWeightClass() {
    if (this.os2Table != null) {
      return this.os2Table.getWeightClass();
    }
    return 0;
  }

  public void setMinMemType42(long minMemType42) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  public short getAdvanceWidthMax() {
    if (this.hheaTable != null) {
      return this.hheaTable.getAdvanceWidthMax();
    }
    return 0;
  }

  /**
   * Decodes one glyph from glyf into a pixel-space GeneralPath: a simple glyph is read point by
   * point and joined into line and curve segments, and a composite is assembled by calling this
   * method again for each component. Needs locaTable and headTable, and glyphID must index
   * locaTable's offsets.
   */
  public GlyphInfo getShapeForGlyphIndex(int glyphID, float fontSize, int dpi)
    throws IOException, XFEException
  {
    GlyphOutline outline = new GlyphOutline();
    outline.setPath(new GeneralPath());
    // A dpi below 10 is rejected before anything is read.
    if (dpi < 10) {
      throw new XFEException(ExceptionMessages.getString(_String.D("")));
    }

    // Size of the em square in pixels
    float scale = fontSize * dpi / 72.0F;

    GlyphInfo glyph = new GlyphInfo();
    glyph.setId(glyphID);

    glyph.setOffset(this.locaTable.getOffsets()[glyphID]);
    long curOffset = glyph.getOffset();

    if (this.postTable != null) {
      try {
        glyph.setName(this.postTable.getGlyphNames()[glyphID]);
      }
      catch (Exception e) {
        glyph.setName(
          new StringBuilder().insert(0, WeakIdentityTable.D("")).append(Integer.toString(glyphID))
          .toString());
      }
    }
    else {
      glyph.setName(
        new StringBuilder().insert(0, _String.D("")).append(Integer.toString(glyphID))
        .toString());
    }

    // An empty glyph returns here with no shape assigned.
    if (glyph.getOffset() == Long.MAX_VALUE) {
      return glyph;
    }

    this.reader.seek(this.glyfOffset + curOffset);

    glyph.setNumberOfContours(this.reader.readShort());

    glyph.setxMin(this.reader.readShort());

    glyph.setyMin(this.reader.readShort());

    glyph.setxMax(this.reader.readShort());

    glyph.setyMax(this.reader.readShort());

    // For a simple glyph, getFlags() receives the end point index of each contour, getNumPoints()
    // the instruction length, getPointIndices() the instruction bytes and getContourEnds() the
    // per-point flags, following the glyf field order.
    if (glyph.getNumberOfContours() >= 0) {
      glyph.setComposite(false);
      this.glyphData = new SimpleGlyph();

      this.glyphData.setFlags(new int[glyph.getNumberOfContours()]);

      for (int i = 0; i < this.glyphData.getFlags().length; i++) {
        this.glyphData.getFlags()[i] = this.reader.readUnsignedShort();
      }
      this.glyphData.setNumPoints(this.reader.readUnsignedShort());

      this.glyphData.setPointIndices(new int[this.glyphData.getNumPoints()]);

      for (int i = 0; i < this.glyphData.getPointIndices().length; i++) {
        this.glyphData.getPointIndices()[i] = this.reader.readUnsignedByte();
      }

      int totalPoints = 0;
      // The point count is the last contour end plus one: ends {5, 11} give 12 points, and zero
      // contours give none.
      if (this.glyphData.getFlags().length != 0)
        totalPoints = this.glyphData.getFlags()[(this.glyphData.getFlags().length - 1)] + 1;
      this.glyphData.setContourEnds(new int[totalPoints]);
      this.glyphData.setXCoords(new float[totalPoints]);
      this.glyphData.setYCoords(new float[totalPoints]);
      this.glyphData.setOnCurve(new boolean[totalPoints]);

      // Remaining repetitions of the last flag byte
      int i = 0;
      int repeatValue = 0;
      // Flag bit 3 means the next byte counts extra copies of this flag; bytes 0x01, 0x09, 0x02
      // give point 0 flag 0x01 and points 1 to 3 flag 0x09.
      for (int fCount = 0; fCount < totalPoints; fCount++) {
        if (i > 0) {
          i--;
          this.glyphData.getContourEnds()[fCount] = ((byte)repeatValue);
        } else {
          this.glyphData.getContourEnds()[fCount] = this.reader.readUnsignedByte();
          if (flagBit(this.glyphData.getContourEnds()[fCount], 3))
          {
            i = this.reader.readUnsignedByte();
            repeatValue = this.glyphData.getContourEnds()[fCount];
          }
        }

        checkZeroBit(this.glyphData.getContourEnds()[fCount], 6, WeakIdentityTable.D(""));

        checkZeroBit(this.glyphData.getContourEnds()[fCount], 7, _String.D(""));

        // Bit 0 marks a point lying on the curve.
        this.glyphData.getOnCurve()[fCount] = flagBit(this.glyphData.getContourEnds()[fCount], 0);
      }

      float xTemp = 0.0F;
      int fCount = 0;
      // X deltas: with bit 1 a single unsigned byte follows, added when bit 4 is set and
      // subtracted otherwise; without bit 1, a set bit 4 repeats the previous x and a clear bit 4
      // reads a signed 16-bit delta. Deltas accumulate, so +10, -4 and a repeat give 10, 6, 6.
      for (fCount = 0; fCount < totalPoints; fCount++) {
        if (flagBit(this.glyphData.getContourEnds()[fCount], 1))
        {
          if (flagBit(this.glyphData
            .getContourEnds()[fCount], 4))
            this.glyphData.getXCoords()[fCount] = (xTemp += this.reader
              .readUnsignedByte());
          else
            this.glyphData.getXCoords()[fCount] = (xTemp -= this.reader
              .readUnsignedByte());
        }
        else if (flagBit(this.glyphData
          .getContourEnds()[fCount], 4))
          this.glyphData.getXCoords()[fCount] = xTemp;
        else {
          this.glyphData.getXCoords()[fCount] = (xTemp += this.reader.readShort());
        }

      }

      xTemp = 0.0F;
      fCount = 0;
      // Same scheme for y using bits 2 and 5, with xTemp reused as the running y value.
      for (fCount = 0; fCount < totalPoints; fCount++) {
        if (flagBit(this.glyphData.getContourEnds()[fCount], 2))
        {
          if (flagBit(this.glyphData
            .getContourEnds()[fCount], 5))
            this.glyphData.getYCoords()[fCount] = (xTemp += this.reader
              .readUnsignedByte());
          else
            this.glyphData.getYCoords()[fCount] = (xTemp -= this.reader
              .readUnsignedByte());
        }
        else if (flagBit(this.glyphData
          .getContourEnds()[fCount], 5))
          this.glyphData.getYCoords()[fCount] = xTemp;
        else {
          this.glyphData.getYCoords()[fCount] = (xTemp += this.reader.readShort());
        }

      }

      // Each coordinate is multiplied by scale / unitsPerEm and y is negated because Java2D y
      // grows downward; at 12 points and 96 dpi scale is 16, so with 2048 units per em x = 1024
      // becomes 8 and y = 1024 becomes -8.
      for (fCount = 0; fCount < totalPoints; fCount++) {
        this.glyphData.getXCoords()[fCount] = 
          (this.glyphData.getXCoords()[fCount] * scale / this.headTable.getUnitsPerEm());

        this.glyphData.getYCoords()[fCount] = 
          -(this.glyphData.getYCoords()[fCount] * scale / this.headTable.getUnitsPerEm());
      }

      this.glyphData.setPath(new GeneralPath());
      float currentX = 0.0F;
      float currentY = 0.0F;
      GeneralPath glyphOutline = new GeneralPath();

      int ptIterate = 0;
      // Each contour covers the points from the previous contour's end plus one up to its own
      // stored end index.
      for (int contourIndexPtr = 0; contourIndexPtr < this.glyphData
        .getFlags().length; contourIndexPtr++) {
        int contourStartPt = ptIterate;
        boolean wasLastPtOnCurve = true;
        currentX = 0.0F;
        currentY = 0.0F;
        // Every contour starts with moveTo, so separate contours stay separate subpaths.
        glyphOutline.moveTo(this.glyphData.getXCoords()[ptIterate], this.glyphData.getYCoords()[ptIterate]);

        currentX = this.glyphData.getXCoords()[ptIterate];
        currentY = this.glyphData.getYCoords()[ptIterate];
        for (ptIterate++; ptIterate <= this.glyphData
          .getFlags()[contourIndexPtr]; ptIterate++) {
          if (this.glyphData.getOnCurve()[ptIterate]) {
            // Two on-curve points in a row are joined by a straight line.
            if (wasLastPtOnCurve) {
              glyphOutline.lineTo(
                this.glyphData.getXCoords()[ptIterate], 
                this.glyphData.getYCoords()[ptIterate]);

              currentX = this.glyphData.getXCoords()[ptIterate];
              currentY = this.glyphData.getYCoords()[ptIterate];
            }
            else {
              // After one off-curve point, curveTo draws a cubic whose two control points are the
              // current point and that off-curve point, ending on this point.
              glyphOutline.curveTo(currentX, currentY, 
                this.glyphData.getXCoords()[(ptIterate - 1)], 
                this.glyphData.getYCoords()[(ptIterate - 1)], 
                this.glyphData.getXCoords()[ptIterate], 
                this.glyphData.getYCoords()[ptIterate]);

              currentX = this.glyphData.getXCoords()[ptIterate];
              currentY = this.glyphData.getYCoords()[ptIterate];
            }
            wasLastPtOnCurve = true;
          }
          else
          {
            // Two consecutive off-curve points imply an on-curve point halfway between them
            if (!wasLastPtOnCurve) {
              float control2X = this.glyphData
                .getXCoords()[(ptIterate - 1)];
              float control2Y = this.glyphData
                .getYCoords()[(ptIterate - 1)];

              float nextX = (float)((control2X + this.glyphData
                .getXCoords()[ptIterate]) / 2.0D);

              float nextY = (float)((control2Y + this.glyphData
                .getYCoords()[ptIterate]) / 2.0D);

              glyphOutline.curveTo(currentX, currentY, control2X, control2Y, 
                nextX, nextY);

              currentX = nextX;
              currentY = nextY;
            }
            wasLastPtOnCurve = false;
          }
        }

        // A contour ending off-curve is closed by a curve back to its first point, using the
        // midpoint of its last two points as first control and the last point as second; one
        // ending on-curve gets closePath only when its last point differs from its first.
        if (!this.glyphData.getOnCurve()[(ptIterate - 1)]) {
          float control2X = (float)((this.glyphData
            .getXCoords()[(ptIterate - 2)] + this.glyphData
            .getXCoords()[(ptIterate - 1)]) / 2.0D);

          float control2Y = (float)((this.glyphData
            .getYCoords()[(ptIterate - 2)] + this.glyphData
            .getYCoords()[(ptIterate - 1)]) / 2.0D);

          glyphOutline.curveTo(control2X, control2Y, 
            this.glyphData.getXCoords()[(ptIterate - 1)], 
            this.glyphData.getYCoords()[(ptIterate - 1)], 
            this.glyphData.getXCoords()[contourStartPt], 
            this.glyphData.getYCoords()[contourStartPt]);
        }
        else
        {
          if ((this.glyphData.getXCoords()[(ptIterate - 1)] != this.glyphData
            .getXCoords()[contourStartPt]) || 
            (this.glyphData.getYCoords()[(ptIterate - 1)] != this.glyphData
            .getYCoords()[contourStartPt])) {
            glyphOutline.closePath();
          }
        }
      }
      glyph.setShape(glyphOutline);
      return glyph;
    }

    // Composite: after the 10-byte header come component records, each with flags, a glyph index,
    // two arguments and an optional scale or matrix.
    glyph.setComposite(true);
    long compositeGlyphOffset = glyph.getOffset();

    this.reader.seek(this.glyfOffset + compositeGlyphOffset);

    // Seeking back and skipping the 10 header bytes puts the reader at the first component record.
    this.reader.readBytes(10);

    this.compositeOutline = new GlyphOutline();

    int iteration = 0;
    Boolean thisIsNotFirsttimeIteration = Boolean.valueOf(true);
    this.compositeOutline.setPath(new GeneralPath());
    while (thisIsNotFirsttimeIteration.booleanValue()) {
      float preScaleX = 0.0F;
      float preScaleY = 0.0F;
      float scaleX = 0.0F;
      float secScaleY = 0.0F;

      float preOffsetX = 0.0F;
      float preOffsetY = 0.0F;

      iteration++;
      int flags = this.reader.readUnsignedShort();

      // Bit 5 signals that more components follow
      thisIsNotFirsttimeIteration = 
        Boolean.valueOf(flagBit(flags, 5));

      int subGlyphIndex = this.reader.readUnsignedShort();

      int arg1 = 0; int arg2 = 0;

      // Flag bit 0 selects signed 16-bit arguments; otherwise they are signed bytes.
      if (flagBit(flags, 0)) {
        arg1 = this.reader.readShort();
        arg2 = this.reader.readShort();
      } else {
        arg1 = this.reader.readByte();
        arg2 = this.reader.readByte();
      }

      // Bit 3 gives one scale for both axes, bit 6 separate x and y scales, and bit 7 a 2 by 2
      // matrix read as scaleX, preScaleX, preScaleY, secScaleY; with none of them the scale is 1.
      if (flagBit(flags, 3)) {
        scaleX = secScaleY = f2Dot14ToFloat(this.reader.readShort());
      }

      else if (flagBit(flags, 6)) {
        scaleX = f2Dot14ToFloat(this.reader.readShort());
        secScaleY = f2Dot14ToFloat(this.reader.readShort());
      }

      else if (flagBit(flags, 7)) {
        scaleX = f2Dot14ToFloat(this.reader.readShort());
        preScaleX = f2Dot14ToFloat(this.reader.readShort());

        preScaleY = f2Dot14ToFloat(this.reader.readShort());
        secScaleY = f2Dot14ToFloat(this.reader.readShort());
      }
      else {
        scaleX = 1.0F;
        secScaleY = 1.0F;
      }

      // The offset factors are the larger of |scaleX| and |preScaleX|, and of |preScaleY| and
      // |secScaleY|, each doubled when its two magnitudes differ by at most 0.000503540039. With
      // no scale flag scaleX is 1 and preScaleX 0, so the factor stays 1; with bit 7 and scaleX =
      // preScaleX = 0.5 it becomes 1.0.
      float scaleXTemp = Math.max(Math.abs(scaleX), Math.abs(preScaleX));

      float scaleYTemp = Math.max(
        Math.abs(preScaleY), Math.abs(secScaleY));

      if (Math.abs(Math.abs(scaleX) - Math.abs(preScaleX)) <= 0.000503540039F)
      {
        scaleXTemp *= 2.0F;
      }

      if (Math.abs(Math.abs(preScaleY) - Math.abs(secScaleY)) <= 0.000503540039F)
      {
        scaleYTemp *= 2.0F;
      }

      // Bit 1 marks the arguments as x and y offsets; otherwise they are not applied and the
      // component gets no offset.
      if (flagBit(flags, 1)) {
        preOffsetX = arg1 * scaleXTemp;
        preOffsetY = arg2 * scaleYTemp;
      } else {
        preOffsetX = preOffsetY = 0.0F;
      }

      // Components must refer to an existing glyph that is not already being assembled
      if ((subGlyphIndex >= this.locaTable.getOffsets().length) || (subGlyphIndex == glyphID) || 
        this.compositeGlyphPath.contains(_Integer.valueOf(subGlyphIndex))) {
        // The loop condition was already taken from this record's bit 5 and the reader sits past
        // the record, so skipping moves on to the next record or ends the loop.
        continue;
      }

      GeneralPath subGlyphPath = new GeneralPath();

      // Saved because the recursive decode seeks the reader elsewhere; it is restored after the
      // component is appended.
      long glyfCurrentOffset = this.reader.getFilePointer();

      GlyphInfo glyphInfoTemp = new GlyphInfo();

      this.xCounter += (int)preOffsetX;

      this.yOffset += (int)preOffsetY;

      // The parent ID is pushed before recursing and popped in finally, so the stack stays correct
      // even when decoding the component throws.
      this.compositeGlyphPath.addLast(_Integer.valueOf(glyphID));
      try {
        glyphInfoTemp = getShapeForGlyphIndex(subGlyphIndex, fontSize, dpi);
      } finally {
        this.compositeGlyphPath.removeLast();
      }

      subGlyphPath = glyphInfoTemp.getShape();

      // Font-unit offsets are converted with the same scale as the points, and y is negated to
      // match the flipped coordinates.
      float offsetXinPixel = this.xCounter * scale / this.headTable.getUnitsPerEm();

      float offsetYinPixel = -(this.yOffset * scale / this.headTable.getUnitsPerEm());

      // AffineTransform takes m00, m10, m01, m11, m02, m12, so preScaleY lands in m10 and
      // preScaleX in m01.
      AffineTransform trans = 
        new AffineTransform(scaleX, preScaleY, preScaleX, secScaleY, offsetXinPixel, offsetYinPixel);

      subGlyphPath.transform(trans);
      this.xCounter = 0;
      this.yOffset = 0;
      // Appending with connect set to false keeps each component as its own subpaths.
      outline.getPath().append(subGlyphPath, false);
      // Returns the reader to the end of this component record before the next one is read.
      this.reader.seek(this.glyfOffset + compositeGlyphOffset);
      this.reader.setFilePointer(glyfCurrentOffset);
    }
    glyph.setShape(outline.getPath());
    return glyph;
  }

  public short getVerticalDescent()
  {
    if (this.verticalHeader != null) {
      return this.verticalHeader.getDescent();
    }
    return 0;
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 11.
   */
  public String getVendorURL() {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 11)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public short getType() {
    if (this.os2Table != null) {
      return this.os2Table.getType();
    }
    return 0;
  }

  public int getMaxCompositePoints()
  {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxCompositePoints();
    }
    return 0;
  }

  public void setYMaxExtent(short yMaxExtent) throws XFEException
  {
    throw new XFEException(ExceptionMessages.getString(WeakIdentityTable.D("")));
  }

  /**
   * Same platform 0 or 3 scan as getCopyrightNotice, for nameID 8.
   */
  public String getManufacturer()
  {
    if (this.nameTable != null)
    {
      Iterator it = this.nameTable.getNameRecords()
        .iterator();

      while (it.hasNext()) {
        NameRecord record = (NameRecord)it.next();

        if ((record != null) && ((record.getPlatformID() == 0) || (record.getPlatformID() == 3)) && 
          (record.nameID == 8)) {
          return record.getData();
        }
      }
    }

    return null;
  }

  public int getMaxFunctionDefs() {
    if (this.maxProfile != null) {
      return this.maxProfile.getMaxFunctionDefs();
    }
    return 0;
  }

  public short getSuperscriptXSize()
  {
    if (this.os2Table != null) {
      return this.os2Table.getSuperscriptXSize();
    }
    return 0;
  }
}
