/*
 * Builds a TrueType font program as a PDF stream from a font file in one of two ways. It either
 * copies whole tables named in a tag list, or subsets: it widens the used-glyph set with composite
 * components, copies only those glyphs into a compact glyph block, rebuilds loca to match, and
 * writes a new table directory. subsetFont is the only entry point; the constructor opens the file
 * and buildFont closes it, so an instance serves one call. The tables map, glyph offsets and
 * used-glyph hashtable come from the caller, and the hashtable is added to while subsetting.
 */
package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfTable;
import com.brinemex.pdfone.PdfTextState;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

final class TrueTypeSubsetWriter {

    private PdfByteOutputStream output;

    private RandomAccessFile fontFile;
    /**
     * Keys are PdfInteger glyph ids; readCompositeGlyph adds to this caller-owned hashtable, so
     * the caller sees the widened set afterwards.
     */
    private Hashtable usedGlyphs;
    /**
     * Maps a table tag to a long[] of file offset, length and checksum, in that order, as the
     * writers read it.
     */
    private Hashtable tables;
    /**
     * Offset of each glyph relative to the glyph table start, with one more entry than there are
     * glyphs; glyph g spans [g] up to [g+1].
     */
    private int[] glyfOffsets;
    private boolean shortLocaFormat;
    private boolean useExtendedTagList;

    private byte[] glyfData;
    private int[] newLocaOffsets;
    /**
     * Unpadded byte count of the copied glyphs; glyfData itself is rounded up to a multiple of
     * four.
     */
    private int glyfLength;
    private int locaLength;
    private PdfByteOutputStream locaBuffer;
    /**
     * File position of the glyph table, set in collectGlyphIds and added to each glyfOffsets entry
     * before seeking.
     */
    private long glyfOffset;
    private ArrayList glyphIds;
    private String[] tableTags;

    private static final int ARG_WORDS_FLAG = 1;
    private static final int HAVE_SCALE_FLAG = 8;
    private static final int MORE_COMPONENTS_FLAG = 32;
    private static final int X_AND_Y_SCALE_FLAG = 64;
    private static final int TWO_BY_TWO_FLAG = 128;

    /**
     * Maps n to floor(log2 n) for n from 1 to 20, for the directory search fields; a table count
     * above 20 would index past the end.
     */
    static final int[] log2Table = 
        {0,   0,  1,  1,  2,  2,  2,  2,  
         3,   3,  3,  3,  3,  3,  3,  3, 
         4,   4,  4,  4,  4};


    /**
     * Copies the used glyphs back to back and records each old index's new offset. Example:
     * glyfOffsets {0,10,30,30,50} with ids {0,3} copies 10 then 20 bytes and gives newLocaOffsets
     * {0,10,10,10,30}, so every unused glyph becomes empty.
     */
    private void loadGlyphData() throws IOException {
        int[] ids = new int[glyphIds.size()];
        newLocaOffsets = new int[glyfOffsets.length];
        
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((PdfInteger)glyphIds.get(i)).getInt();
        }
        // Sorted ids let the second loop match them in a single pass over glyph indexes.
        Arrays.sort(ids);
        long total = 0;
        for (int gid : ids) {
            if (!isValidGlyphId(gid)) {
                continue;
            }
            int glyphLen = glyfOffsets[gid + 1] - glyfOffsets[gid];
            if (glyphLen > 0) {
                total += glyphLen;
            }
        }
        // Rejects a total larger than the whole file before allocating, which also keeps the int
        // cast below in range.
        if (total > fontFile.length()) {
            throw new IOException();
        }
        int length = (int) total;
        glyfLength = length;
        // Rounds up to a multiple of four, e.g. 13 to 16, so the block is already padded for
        // output and checksum.
        length = (length + 3) & -4;
        glyfData = new byte[length];
        int dataOffset = 0, nextIdIndex = 0;
        for (int i = 0; i < newLocaOffsets.length; i++) {
            // Every index gets the current offset, so a skipped glyph ends up with zero length.
            newLocaOffsets[i] = dataOffset;
            if (nextIdIndex >= ids.length) {
                continue;
            }
            if (ids[nextIdIndex] == i) {
                newLocaOffsets[i] = dataOffset;
                nextIdIndex++;
            } else {
                continue;
            }
            if (!isValidGlyphId(i)) {
                continue;
            }
            int start = glyfOffsets[i];
            int len = glyfOffsets[i + 1] - start;
            if (len > 0) {
                fontFile.seek(glyfOffset + start);
                fontFile.readFully(glyfData, dataOffset, len);
                dataOffset += len;
            }
        }
    }

    /**
     * An id is valid only when glyfOffsets also holds its end offset at gid + 1.
     */
    private boolean isValidGlyphId(int gid) {
        return gid >= 0 && gid < glyfOffsets.length - 1;
    }

    /**
     * Sums bytes per column and recombines them, which equals the sum of big-endian 32-bit words
     * modulo 2^32; bytes past the last whole word are ignored, so callers pass padded buffers.
     */
    private int checksum(byte buffer[]) {
        int len = buffer.length / 4;
        int v0 = 0, v1 = 0, v2 = 0, v3 = 0;
        int ptr = 0;
        for (int i = 0; i < len; i++) {
            v3 += buffer[ptr++] & 0xff;
            v2 += buffer[ptr++] & 0xff;
            v1 += buffer[ptr++] & 0xff;
            v0 += buffer[ptr++] & 0xff;
        }
        return v0 + (v1 << 8) + (v2 << 16) + (v3 << 24);
    }

    /**
     * When extractGlyphs is set the order matters: collectGlyphIds sets glyfOffset and widens the
     * ids that loadGlyphData copies, and writeLocaTable must fill locaBuffer before
     * writeOrderedTables emits it. Length1 is the full output size, and the file is closed even
     * when a step throws.
     */
    private PdfStream buildFont(boolean extractGlyphs) throws IOException, PdfException {
        selectTagList();
        try {
            if(extractGlyphs) {            
                locaBuffer = new PdfByteOutputStream();
                readLocaLength();
                collectGlyphIds();
                loadGlyphData();
                writeLocaTable();
                writeOrderedTables();
            } else {
                writeTables();
            }
            HashMap dict = new HashMap();
            dict.put(new PdfName("Length1"), new PdfLong(output.size()));
        
            // Wraps the backing array but limits the slice to size(), so spare capacity is left
            // out of the stream.
            ByteBuffer outBuffer = ByteBuffer.wrap(output.getBuffer());
            outBuffer = (ByteBuffer) outBuffer.limit(output.size());
            outBuffer = outBuffer.slice();
            PdfStream fontStream = new PdfStream(new PdfDict(dict), outBuffer);
            return fontStream;
        } finally {
            fontFile.close();
        }
    }

    private void readLocaLength() throws IOException, PdfException {
        long[] locaTable = (long[]) tables.get("loca");
        if (locaTable == null) {
            // Without a loca entry the glyph offsets can't be rebuilt, so subsetting stops with a
            // PdfException.
            throw new PdfException(PdfMessages.getString(PdfTable.decodeString("")));
        }
        // Keeps the original loca length; the rebuilt table has the same number of entries, so its
        // directory length and padding reuse this value.
        locaLength = (int) locaTable[1];
    }

    private void selectTagList() {
        tableTags = useExtendedTagList ? TtfReader.fullTableTags : TtfReader.subsetTableTags;
    }

    /**
     * Adds the component glyphs of a composite glyph to the used set. Empty glyphs and glyphs with
     * zero or more contours are left alone. For a composite, the 8-byte bounding box is skipped
     * and component records are read until one lacks MORE_COMPONENTS_FLAG.
     */
    protected void readCompositeGlyph(int glyphIndex) throws IOException {
        if (!isValidGlyphId(glyphIndex)) {
            return;
        }
        int len = glyfOffsets[glyphIndex];
        if (len == glyfOffsets[glyphIndex + 1]) {
            return;
        }

        fontFile.seek(glyfOffset + len);
        int numberOfContours = fontFile.readShort();
        if (numberOfContours >= 0) {
            return;
        }
        fontFile.skipBytes(8);
        while (true) {
            int flag = fontFile.readUnsignedShort(), i;
            int glyphIndex2 = fontFile.readUnsignedShort();
            PdfInteger glyphIndex3 = new PdfInteger(glyphIndex2);
            // Only unseen valid ids are added, so a component shared by several glyphs is listed
            // once.
            if (isValidGlyphId(glyphIndex2) && !usedGlyphs.containsKey(glyphIndex3)) {
                usedGlyphs.put(glyphIndex3, PdfNull.DUMMY);
                glyphIds.add(glyphIndex3);
            }

            if ((flag & MORE_COMPONENTS_FLAG) == 0) {
                return;
            }

            // Skips the rest of the record: arguments take 2 or 4 bytes, plus any transform; e.g.
            // flags 0x21 (word arguments, more components) skip 4 bytes.
            i = (flag & ARG_WORDS_FLAG) != 0 ? 4 : 2;
            if ((flag & HAVE_SCALE_FLAG) != 0) {
                i += 2;
            } else if ((flag & X_AND_Y_SCALE_FLAG) != 0) {
                i += 4;
            }
            if ((flag & TWO_BY_TWO_FLAG) != 0) {
                i += 8;
            }
            fontFile.skipBytes(i);
        }
    }

    /**
     * Makes sure PdfInteger.DUMMY is among the used glyphs, then scans each listed glyph for
     * components.
     */
    private void collectGlyphIds() throws IOException, PdfException {
        long[] glyfTable = (long[]) tables.get("");
        if (glyfTable == null) {
            throw new PdfException(PdfMessages.getString(PdfTextState.decodeString("")));
        }

        if (!usedGlyphs.containsKey(PdfInteger.DUMMY)) {
            usedGlyphs.put(PdfInteger.DUMMY, PdfNull.DUMMY);
            glyphIds.add(PdfInteger.DUMMY);
        }
        glyfOffset = glyfTable[0];
        for (int i = 0, n = glyphIds.size(); i < n; i++) {
            readCompositeGlyph(((PdfInteger)glyphIds.get(i)).getInt());
        }
    }

    /**
     * Copies each table in the tag list that the font has, unchanged, behind a fresh directory.
     */
    private void writeTables() throws IOException {
        int tableCount = 0;
        int tableOffset = 0;
        
        for (int i = 0, n = tableTags.length; i < n; i++) {
            String tag = tableTags[i];
            long[] table = (long[]) tables.get(tag);
            if (table != null) {
                tableCount++;
            }
        }
        // A 12-byte header plus 16 bytes per directory entry puts the first table here; e.g. 9
        // tables start at 156.
        tableOffset = tableCount * 16 + 12;
        output.writeInt(0x00010000);
        output.writeShort(tableCount);
        // For 9 tables log2Table gives 3, so searchRange is 128, entrySelector is 3 and rangeShift
        // is (9-8)*16 = 16.
        int log2Of2 = log2Table[tableCount];
        output.writeShort((1 << log2Of2) * 16);
        output.writeShort(log2Of2);
        output.writeShort((tableCount - (1 << log2Of2)) * 16);

        for (int i = 0, n = tableTags.length; i < n; i++) {
            String tag = tableTags[i];
            long[] table = (long[]) tables.get(tag);
            if (table != null) {
                output.writeString(tag, 0);
                output.writeInt((int)table[2]);
                int len = (int)table[1];
                output.writeInt(tableOffset);
                output.writeInt(len);
                // Each table starts on a 4-byte boundary, matching the zero padding written after
                // its data below.
                tableOffset += (len + 3) & -4;
            }
        }

        for (int i = 0, n = tableTags.length; i < n; i++) {
            String tag = tableTags[i];
            long[] table = (long[])tables.get(tag);
            if (table != null) {
                int len = (int)table[1];
                fontFile.seek(table[0]);
                byte buffer[] = new byte[len];
                fontFile.readFully(buffer, 0, buffer.length);
                output.write(buffer);
                for (int m = len, k = (m + 3) & -4; m < k; m++) {
                    output.write(0);
                }
            }
        }
    }
    
    /**
     * Like writeTables, but the glyph and loca entries take their checksum, length and data from
     * the rebuilt buffers instead of the file.
     */
    private void writeOrderedTables() throws IOException {
        int tableCount = 0;
        int tableOffset = 0;
        
        // The glyph and loca tables are counted up front, so the loop counts only the other
        // tables.
        tableCount = 2; 
        for (int i = 0, n = tableTags.length; i < n; i++) {
            String tag = tableTags[i];
            if (tag.equals("") || tag.equals("loca")) {
                continue;
            }
            long[] table = (long[]) tables.get(tag);
            if (table != null) {
                tableCount++;
            }
        }

        tableOffset = tableCount * 16 + 12;
        output.writeInt(0x00010000);
        output.writeShort(tableCount);
        int log2Of2 = log2Table[tableCount];
        output.writeShort((1 << log2Of2) * 16);
        output.writeShort(log2Of2);
        output.writeShort((tableCount - (1 << log2Of2)) * 16);

        for (int i = 0, n = tableTags.length; i < n; i++) {
            String tag = tableTags[i];
            long[] table = (long[]) tables.get(tag);
            if (table != null) {
                output.writeString(tag, 0);
                int len;
                if (tag.equals("")) {
                    output.writeInt(checksum(glyfData));
                    // The directory records the unpadded length, while the offset advances by the
                    // padded length.
                    len = glyfLength;
                } else if (tag.equals("loca")) {
                    output.writeInt(checksum(locaBuffer.getBuffer()));
                    len = locaLength;
                } else {
                    output.writeInt((int)table[2]);
                    len = (int)table[1];
                }
                output.writeInt(tableOffset);
                output.writeInt(len);
                tableOffset += (len + 3) & -4;
            }
        }

        for (int i = 0, n = tableTags.length; i < n; i++) {
            String tag = tableTags[i];
            long[] table = (long[]) tables.get(tag);
            if (table != null) {
                if (tag.equals("")) {
                    output.write(glyfData, 0, glyfData.length);
                } else if(tag.equals("loca")) {
                    output.write(locaBuffer.getBuffer(), 0, locaBuffer.size());
                } else {
                    int len = (int)table[1];
                    fontFile.seek(table[0]); 
                    byte buffer[] = new byte[len];
                    fontFile.readFully(buffer, 0, buffer.length);
                    output.write(buffer);
                    for (int m = len, k = (m + 3) & -4; m < k; m++) {
                        output.write(0);
                    }
                }
            }
        }
    }

    /**
     * Short format stores offset/2 in 16 bits and long format stores the offset in 32 bits. Zero
     * bytes then pad to a multiple of four based on the original loca length; e.g. 5 short entries
     * take 10 bytes and get 2 more.
     */
    private void writeLocaTable() {
        if (shortLocaFormat) {
            for (int i = 0, n = newLocaOffsets.length; i < n;) {
                locaBuffer.writeShort(newLocaOffsets[i++] / 2);
            }
        } else {
            for (int i = 0, n = newLocaOffsets.length; i < n;) {
                locaBuffer.writeInt(newLocaOffsets[i++]);
            }
        }
        for (int m = locaLength, k = (m + 3) & -4; m < k; m++) {
            locaBuffer.write(0);
        }
    }

    private TrueTypeSubsetWriter(String fontFilePath, Hashtable usedGlyphs, Hashtable tables, int[] glyfOffsets, 
                                  boolean shortLocaFormat, boolean useExtendedTagList) throws IOException {
        this.usedGlyphs = usedGlyphs;
        this.tables = tables;
        this.glyfOffsets = glyfOffsets;
        this.shortLocaFormat = shortLocaFormat;
        this.useExtendedTagList = useExtendedTagList;
        
        // A copy of the starting ids; composite components found later are appended here as well
        // as to usedGlyphs.
        this.glyphIds = new ArrayList(usedGlyphs.keySet());
        this.fontFile = new RandomAccessFile(fontFilePath, PdfTextState.decodeString(""));
        this.output = new PdfByteOutputStream();
    }

    /**
     * When useOrderedLoca is true the font is subset with rebuilt glyph and loca tables; when
     * false, whole tables are copied.
     */
    static PdfStream subsetFont(String fontFilePath, Hashtable usedGlyphs, Hashtable tables, int[] glyfOffsets, 
                            boolean shortLocaFormat, boolean useOrderedLoca, boolean useExtendedTagList) throws IOException, PdfException {
        TrueTypeSubsetWriter fontWriter = new TrueTypeSubsetWriter(fontFilePath, 
                usedGlyphs, tables, glyfOffsets, shortLocaFormat, useExtendedTagList);
        return fontWriter.buildFont(useOrderedLoca);     
    }
}
