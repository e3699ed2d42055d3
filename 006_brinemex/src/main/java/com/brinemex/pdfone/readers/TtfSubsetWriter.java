/*
 * Produces a TrueType font program wrapped in a PdfStream, either copying the selected tables
 * unchanged or rebuilding the glyph data and loca tables so that only the requested glyphs, plus
 * the components of composite glyphs, keep their outlines. The static subset entry point opens the
 * font file, and writeFont closes it in a finally block. On the subsetting path the steps share
 * instance fields and must run in order: locaLength, glyfOffset and the grown glyph set feed
 * buildGlyfTable, which fills glyfData and newLocaOffsets. writeLoca then turns newLocaOffsets
 * into bytes, and writeTables reads all of these. Directory entries are long arrays of offset,
 * length and checksum, at indices 0, 1 and 2.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfBoundingRect;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfPagePresentation;
import com.brinemex.pdfone.PdfStream;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

final class TtfSubsetWriter {
    // list of tables to be added to the subset TTF file
    private String[] tableNames;

    // table directory for the input TTF file
    private Hashtable tableDirectory;

    private static final int MAX_GLYPH_BITS = 32;

    // offset in the input TTF file of the glyph data table
    private long glyfOffset;

    // offset values for the offset table (loca) in the subset TTF file
    private int[] newLocaOffsets;

    // entry selector values for a maximum of 20 tables against number of tables
    static final int[] ENTRY_SELECTOR_TABLE =
        new int[] {0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4};

    // offsets of the glyphs in the glyph data table of the input TTF file
    private int[] glyphLocations;

    // length of the 'loca' table
    private int locaLength;

    // input TTF file
    private RandomAccessFile fontFile;

    private static final int BYTE_BITS = 8;

    private static final int MAX_TABLE_SIZE = 64;

    // length of the glyph data of the subset TTF file
    private int glyfLength;

    // glyphs that have to be included in the subset TTF file
    private Hashtable glyphsToInclude;

    private static final int FLAG_SHIFT = 1;

    private static final int HIGH_BIT = 128;

    // list of the glyph indices to be added to the subset TTF file
    private ArrayList glyphIndexList;

    // holds the data of the 'loca' table of the subset TTF file
    private PdfByteOutputStream glyfStream;

    // handle to the output subset TTF file
    private PdfByteOutputStream outputStream;

    // selects the table list to write (TtfReader.C if set, else TtfReader.M)
    private boolean keepHints;

    // glyph data of the subset TTF file
    private byte[] glyfData;

    // whether the loca table is using short values instead of int (every glyph index takes 2
    // bytes instead of 4)
    private boolean useShortLoca;

    /**
     * Gives every original glyph slot a new offset, so excluded glyphs get zero length because
     * their entry equals the next one. For example, with glyphLocations {0,10,30,30,50} and glyphs
     * {1,3}, each glyph is 20 bytes long, so 40 bytes are copied and newLocaOffsets becomes
     * {0,0,20,20,40}.
     */
    private void buildGlyfTable() throws IOException {
        int glyph = 0;
        int[] allGlyphs = new int[glyphIndexList.size()];
        int glyphCount = 0;
        newLocaOffsets = new int[glyphLocations.length];

        for (int r = 0; r < allGlyphs.length; r++) {
            glyph = ((PdfInteger) glyphIndexList.get(r)).getInt();
            allGlyphs[glyphCount++] = glyph;
        }
        // The sort lets the copy loop match glyphs with a single index that only moves forward.
        Arrays.sort(allGlyphs);
        glyphCount = 0;
        int totalGlyphLengths = 0;
        for (int r = 0; r < allGlyphs.length; r++) {
            glyph = allGlyphs[r];
            // Skips negative indices and the final loca entry, which only marks the end and has no
            // following offset.
            if (glyph < 0 || glyph >= glyphLocations.length - 1) {
                continue;
            }
            int glyphLength = glyphLocations[glyph + 1] - glyphLocations[glyph];
            if (glyphLength > 0) {
                totalGlyphLengths += glyphLength;
            }
        }
        glyfLength = totalGlyphLengths;

        // Rounds up to a multiple of 4, for example 41 becomes 44. glyfLength keeps the unpadded
        // size for the directory record, and the spare bytes stay zero.
        totalGlyphLengths = (totalGlyphLengths + 3) & ~3;
        glyfData = new byte[totalGlyphLengths];

        int sizeAccumulate = 0;
        int allGlyphsIndex = 0;
        // Covers the final loca entry as well, so newLocaOffsets ends with the total number of
        // bytes copied.
        for (glyph = 0; glyph < newLocaOffsets.length; ++glyph) {
            newLocaOffsets[glyph] = sizeAccumulate;
            if (allGlyphsIndex >= allGlyphs.length || allGlyphs[allGlyphsIndex] != glyph) {
                continue;
            }
            newLocaOffsets[glyph] = sizeAccumulate;
            ++allGlyphsIndex;
            if (glyph >= glyphLocations.length - 1) {
                continue;
            }
            int glyphStartOffset = glyphLocations[glyph];
            int glyphEndOffset = glyphLocations[glyph + 1];
            int sizeThisGlyph = glyphEndOffset - glyphStartOffset;
            if (sizeThisGlyph <= 0) {
                continue;
            }
            // Glyph bytes are read from the input glyph table and packed at the running offset in
            // glyfData.
            fontFile.seek(glyfOffset + glyphStartOffset);
            fontFile.readFully(glyfData, sizeAccumulate, sizeThisGlyph);
            sizeAccumulate += sizeThisGlyph;
        }
    }

    /**
     * Keeps references to the caller's hashtable, which later composite-glyph scanning adds to,
     * and opens the font file, which stays open until writeFont finishes.
     */
    private TtfSubsetWriter(String fontFilePath, Hashtable glyphEntries, Hashtable allTables,
            int[] allLocations, boolean shortLocaTable, boolean hintsToBeKept) throws IOException {
        glyphsToInclude = glyphEntries;
        tableDirectory = allTables;
        glyphLocations = allLocations;
        useShortLoca = shortLocaTable;
        keepHints = hintsToBeKept;
        // A mutable list is used so components found later can be appended after the caller's
        // glyphs.
        glyphIndexList = new ArrayList(glyphEntries.keySet());

        fontFile = new RandomAccessFile(fontFilePath, PdfPagePresentation.k(""));

        this.outputStream = new PdfByteOutputStream();
    }

    private PdfStream writeFont(boolean subsetGlyphs) throws IOException, PdfException {
        selectTableNames();

        try {
            if (subsetGlyphs) {
                glyfStream = new PdfByteOutputStream();
                // The order matters: writeLoca needs locaLength, components must be collected
                // before buildGlyfTable copies bytes, and writeTables checksums the filled
                // glyfStream.
                readLocaLength();
                collectCompositeGlyphs();
                buildGlyfTable();
                writeLoca();
                writeTables();
            } else {
                writeUnchangedFont();
            }

            HashMap h = new HashMap();
            // Records the byte count of the font program written to outputStream.
            h.put(new PdfName("Length1"), new PdfLong(outputStream.size()));

            // Setting the limit and slicing restrict the stream data to the first size() bytes of
            // the output buffer.
            ByteBuffer byteBuf = ByteBuffer.wrap(outputStream.getBuffer());
            byteBuf.limit(outputStream.size());
            byteBuf = byteBuf.slice();
            PdfStream ret = new PdfStream(new PdfDict(h), byteBuf);
            return ret;
        } finally {
            fontFile.close();
        }
    }

    /**
     * Throws if the directory lacks the glyph data entry and takes its offset as glyfOffset.
     * PdfInteger.DUMMY is added to both the set and the list when absent, keeping the two in step.
     */
    private void collectCompositeGlyphs() throws IOException, PdfException {
        long[] p = (long[]) tableDirectory.get("");
        if (p == null) {
            throw new PdfException(PdfMessages.getString(PdfBoundingRect.k("")));
        }
        if (!glyphsToInclude.containsKey(PdfInteger.DUMMY)) {
            glyphsToInclude.put(PdfInteger.DUMMY, PdfNull.DUMMY);
            glyphIndexList.add(PdfInteger.DUMMY);
        }
        glyfOffset = p[0];
        // glyphs added during this pass are not examined again
        int size = glyphIndexList.size();
        for (int r = 0; r < size; r++) {
            int glyph = ((PdfInteger) glyphIndexList.get(r)).getInt();
            readCompositeGlyph(glyph);
        }
    }

    private void selectTableNames() {
        if (keepHints) {
            tableNames = TtfReader.C;
        } else {
            tableNames = TtfReader.M;
        }
    }

    /**
     * Sums the data as big-endian 32-bit words by adding each byte column separately and shifting,
     * which gives the same result as a word sum that wraps modulo 2^32. For example, bytes
     * {0,0,0,1,0,0,0,2} give 3. Trailing bytes beyond a multiple of 4 are not counted.
     */
    private int tableChecksum(byte[] data) {
        int v0, v1, v2, v3, ret;
        v0 = v1 = v2 = v3 = 0;
        int dataIndex = 0;
        for (int r = 0, limit = data.length / 4; dataIndex < limit; ++dataIndex) {
            v3 += data[r] & 0xff;
            ++r;
            v2 += data[r] & 0xff;
            ++r;
            v1 += data[r] & 0xff;
            ++r;
            v0 += data[r] & 0xff;
            ++r;
        }
        ret = v0 + (v1 << 8) + (v2 << 16) + (v3 << 24);
        return ret;
    }

    /**
     * The short format stores each offset halved, so 40 is written as 20. The long format writes
     * the offsets as they are.
     */
    private void writeLoca() {
        if (useShortLoca) {
            int dataIndex = 0;
            for (; dataIndex < newLocaOffsets.length;) {
                int number = newLocaOffsets[dataIndex++];
                glyfStream.writeShort(number / 2);
            }
        } else {
            int dataIndex = 0;
            for (; dataIndex < newLocaOffsets.length;) {
                glyfStream.writeInt(newLocaOffsets[dataIndex++]);
            }
        }

        // Padding is computed from the input loca length, for example 10 bytes gets 2 zero bytes.
        int paddedLocaLength = (locaLength + 3) & ~3;
        int padBytesCount = paddedLocaLength - locaLength;
        int padIndex = 0;
        while (padIndex < padBytesCount) {
            ++padIndex;
            glyfStream.write(0);
        }
    }

    /**
     * With subsetGlyphs false, the selected tables are copied unchanged and glyphEntries is not
     * used.
     */
    static PdfStream subset(String fontFilePath, Hashtable glyphEntries, Hashtable allTables,
            int[] allLocations, boolean shortLocaTable, boolean subsetGlyphs, boolean hintsToBeKept)
            throws IOException, PdfException {
        TtfSubsetWriter tw =
            new TtfSubsetWriter(fontFilePath, glyphEntries, allTables, allLocations, shortLocaTable,
                hintsToBeKept);
        return tw.writeFont(subsetGlyphs);
    }

    private void writeTables() throws IOException {
        // the two rebuilt tables are always counted
        int tableCount = 2;
        for (int r = 0; r < tableNames.length; ++r) {
            String name = tableNames[r];
            if (!name.equals("") && !name.equals("loca")
                    && (long[]) tableDirectory.get(name) != null) {
                ++tableCount;
            }
        }
        // A 12-byte offset-table header plus one 16-byte directory record per table, so 9 tables
        // start their data at 156.
        int tableOffset = 12 + 16 * tableCount;

        // offset table
        int sfntVersion = 0x00010000;
        outputStream.writeInt(sfntVersion);
        outputStream.writeShort(tableCount);
        // The lookup gives floor(log2(tableCount)), and tableCount must be 20 or less to stay
        // inside the array. For 9 tables it gives entrySelector 3, searchRange 128 and rangeShift
        // 16.
        int entrySelector = ENTRY_SELECTOR_TABLE[tableCount];
        int searchRange = (1 << entrySelector) * 16;
        outputStream.writeShort(searchRange);
        outputStream.writeShort(entrySelector);
        outputStream.writeShort((tableCount - (1 << entrySelector)) * 16);

        for (int r = 0; r < tableNames.length; r++) {
            String tableName = tableNames[r];
            long[] results = null;
            results = (long[]) tableDirectory.get(tableName);
            if (results != null) {
                outputStream.writeString(tableName, 0); // tag
                int checksum = 0;
                int tableLength = 0;
                if (tableName.equals("")) {
                    // The checksum covers the padded glyfData, while the recorded length is the
                    // unpadded glyfLength.
                    checksum = tableChecksum(glyfData);
                    tableLength = glyfLength;
                    outputStream.writeInt(checksum);
                } else if (tableName.equals("loca")) {
                    checksum = tableChecksum(glyfStream.getBuffer());
                    tableLength = locaLength;
                    outputStream.writeInt(checksum);
                } else {
                    // Other tables keep the checksum and length from the input directory entry.
                    checksum = (int) results[2];
                    tableLength = (int) results[1];
                    outputStream.writeInt(checksum);
                }

                outputStream.writeInt(tableOffset);
                outputStream.writeInt(tableLength);

                // Advances by the padded length, matching the zero padding written in the data
                // section below.
                tableOffset += (tableLength + 3) & ~3;
            }
        }

        // Table data section
        for (int r = 0; r < tableNames.length; r++) {
            String tableName = tableNames[r];
            long[] results = (long[]) tableDirectory.get(tableName);
            if (results != null) {
                if (tableName.equals("")) {
                    // glyfData was allocated already padded to 4 bytes, so no extra padding is
                    // written.
                    outputStream.write(glyfData, 0, glyfData.length);
                } else if (tableName.equals("loca")) {
                    // Holds the loca entries and the zero padding written by writeLoca.
                    outputStream.write(glyfStream.getBuffer(), 0, glyfStream.size());
                } else { // copy raw data of the table of interest
                    // Bounds are checked before the seek and before allocating a buffer of the
                    // table length.
                    checkTableBounds(results);
                    fontFile.seek(results[0]);
                    int tableLength = (int) results[1];
                    byte[] rawTable = new byte[tableLength];
                    fontFile.readFully(rawTable, 0, rawTable.length);
                    outputStream.write(rawTable);

                    // pad to a four-byte boundary
                    int paddedTableLength = (tableLength + 3) & ~3;
                    int padBytesCount = paddedTableLength - tableLength;
                    int padIndex = 0;
                    while (padIndex < padBytesCount) {
                        ++padIndex;
                        outputStream.write(0);
                    }
                }
            }
        }
    }

    /**
     * The length is compared with the bytes remaining rather than adding offset and length, which
     * avoids overflow. For example, in a 1000-byte file an entry at 900 with length 200 fails
     * because 200 > 100.
     */
    private void checkTableBounds(long[] entry) throws IOException {
        long fileLength = fontFile.length();
        if (entry[0] < 0 || entry[1] < 0 || entry[1] > Integer.MAX_VALUE
                || entry[0] > fileLength || entry[1] > fileLength - entry[0]) {
            throw new IOException("Table exceeds font file bounds");
        }
    }

    // Get the length of the loca table in the TrueType font file.
    private void readLocaLength() throws IOException, PdfException {
        long[] p = null;
        p = (long[]) tableDirectory.get("loca");
        if (p == null) {
            throw new PdfException(PdfMessages.getString(PdfPagePresentation.k("")));
        }
        // The input loca length drives the padding in writeLoca and the recorded length in
        // writeTables.
        locaLength = (int) p[1]; // get the length of the table
    }

    // If the glyph is a composite glyph, add its component glyphs to the subset.
    protected void readCompositeGlyph(int glyphIndex) throws IOException {
        // Indices outside the table, including the final end-marker entry, are ignored.
        if (glyphIndex < 0 || glyphIndex >= glyphLocations.length - 1) {
            return;
        }
        int offset = glyphLocations[glyphIndex];
        if (offset == glyphLocations[glyphIndex + 1]) // no contour
        {
            return;
        }
        fontFile.seek(glyfOffset + offset);

        // A signed count is read here, and a negative value marks a composite glyph.
        int numberOfContours = fontFile.readShort();
        if (numberOfContours >= 0) // positive, so a simple glyph
        {
            return;
        }
        // Skips the four 16-bit bounding-box values of the glyph header.
        fontFile.skipBytes(8); // to the point where we can get to glyph info

        while (true) {
            int flags = fontFile.readUnsignedShort();
            glyphIndex = fontFile.readUnsignedShort();
            PdfInteger cmpGlyphIndexObj = new PdfInteger(glyphIndex);
            // New, in-range components are appended to glyphIndexList, and the size captured by
            // collectCompositeGlyphs means they are not scanned in turn.
            if (glyphIndex < glyphLocations.length - 1
                    && !glyphsToInclude.containsKey(cmpGlyphIndexObj)) {
                glyphsToInclude.put(cmpGlyphIndexObj, PdfNull.DUMMY);
                glyphIndexList.add(cmpGlyphIndexObj);
            }
            if ((flags & 0x20) == 0) { // no more components
                return;
            }
            // Argument size depends on flag 1: 4 bytes when it is set, else 2. A scale adds 2, an
            // x/y scale adds 4 and a 2x2 matrix adds 8. For example, flags 0xA1 skip 4 + 8 = 12
            // bytes.
            int skip = (flags & 1) != 0 ? 4 : 2;
            if ((flags & 8) != 0) {
                skip += 2;
            } else if ((flags & 0x40) != 0) {
                skip += 4;
            }
            if ((flags & 0x80) != 0) {
                skip += 8;
            }
            fontFile.skipBytes(skip);
        }
    }

    // Copy the raw TrueType font file writing only the selected tables.
    private void writeUnchangedFont() throws IOException {
        // Every listed table present in the directory is counted here, including the glyph and
        // loca tables.
        int tableCount = 0;
        for (int r = 0; r < tableNames.length; r++) {
            String name = null;
            long[] result = null;
            name = tableNames[r];
            result = (long[]) tableDirectory.get(name);
            if (result != null) {
                ++tableCount;
            }
        }
        int tableOffset = 12 + 16 * tableCount;

        outputStream.writeInt(0x00010000); // sfnt version
        outputStream.writeShort(tableCount);
        int entrySelector = ENTRY_SELECTOR_TABLE[tableCount];
        int searchRange = (1 << entrySelector) * 16;

        outputStream.writeShort(searchRange);
        outputStream.writeShort(entrySelector);
        outputStream.writeShort((tableCount - (1 << entrySelector)) * 16);

        for (int r = 0; r < tableNames.length; r++) {
            String name = tableNames[r];
            long[] result = null;
            result = (long[]) tableDirectory.get(name);
            if (result != null) {
                outputStream.writeString(name, 0); // tag
                outputStream.writeInt((int) result[2]); // checksum

                int tableLength = (int) result[1];

                outputStream.writeInt(tableOffset);
                outputStream.writeInt(tableLength);

                // Each offset advances by the padded length, matching the zero padding written
                // after each table below.
                tableOffset += (tableLength + 3) & ~3;
            }
        }

        for (int r = 0; r < tableNames.length; r++) {
            String name = null;
            long[] result = null;
            name = tableNames[r];
            result = (long[]) tableDirectory.get(name);
            if (result != null) {
                // Checked before the seek and before allocating a buffer of the table length.
                checkTableBounds(result);
                fontFile.seek(result[0]);
                int tableLength = (int) result[1];
                byte[] rawTable = new byte[tableLength];
                fontFile.readFully(rawTable, 0, rawTable.length);
                outputStream.write(rawTable);

                // pad to four-byte boundary
                int incrementalLength = (tableLength + 3) & ~3;
                int diff = incrementalLength - tableLength;
                int padIndex = 0;
                while (padIndex < diff) {
                    ++padIndex;
                    outputStream.write(0);
                }
            }
        }
    }
}
