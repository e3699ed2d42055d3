package com.brinemex.pdfone.readers;

import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads what a TrueType font gives to PDF: its PostScript name, style, the metrics of its font
 * descriptor (in thousandths of the em), the advance widths of characters through its Unicode
 * cmap, and the font program to embed (for a font of a collection, the font's own tables as a
 * font file of their own). The tables read are head, hhea, hmtx, cmap, OS/2, post and name.
 */
public final class TtfReader {

    private byte[] data;

    /** Table tag to {offset, length}. */
    private final Map tables = new TreeMap();

    /** Whether the font came from a collection, so that its tables are written as a font of their own. */
    private boolean inCollection;

    private String baseName;
    private int unitsPerEm = 1000;
    private int[] bbox = new int[4];
    private int macStyle;
    private int ascender;
    private int descender;
    private int lineGap;
    private int[] advances = new int[0];
    private int capHeight;
    private int avgWidth;
    private int maxWidth;
    private double italicAngle;
    private int underlinePosition;
    private int underlineThickness;
    private boolean fixedPitch;

    /** Unicode character to glyph index. */
    private final Map cmap = new HashMap();

    /** The tables the subset writers copy into an embedded font: all that glyphs need, with or without the cmap. */
    static final String[] fullTableTags = {"cmap", "cvt ", "fpgm", "glyf", "head", "hhea", "hmtx", "loca", "maxp", "prep"};
    static final String[] subsetTableTags = {"cvt ", "fpgm", "glyf", "head", "hhea", "hmtx", "loca", "maxp", "prep"};

    private TtfReader() {
    }

    /**
     * Opens the TrueType font file; fontIndex picks the font of a TrueType collection (.ttc).
     */
    public static TtfReader fileReader(String path, long fontIndex) throws IOException, PdfException {
        TtfReader reader = new TtfReader();
        reader.data = Files.readAllBytes(new File(path).toPath());
        reader.read((int) fontIndex, new File(path).getName());
        return reader;
    }

    private void read(int fontIndex, String fileName) throws PdfException {
        try {
            int directory = 0;
            if (tag(0).equals("ttcf")) {
                int count = u32(8);
                if (fontIndex < 0 || fontIndex >= count) {
                    throw new PdfException(PdfMessages.getString("Invalid_font_index") + " " + fontIndex);
                }
                directory = u32(12 + 4 * fontIndex);
                inCollection = true;
            }
            int numTables = u16(directory + 4);
            for (int i = 0; i < numTables; i++) {
                int entry = directory + 12 + 16 * i;
                tables.put(tag(entry), new int[] { u32(entry + 8), u32(entry + 12) });
            }
            int head = table("head");
            unitsPerEm = u16(head + 18);
            for (int i = 0; i < 4; i++) {
                bbox[i] = scale((short) u16(head + 36 + 2 * i));
            }
            macStyle = u16(head + 44);
            int hhea = table("hhea");
            ascender = (short) u16(hhea + 4);
            descender = (short) u16(hhea + 6);
            lineGap = (short) u16(hhea + 8);
            int numberOfHMetrics = u16(hhea + 34);
            int hmtx = table("hmtx");
            advances = new int[numberOfHMetrics];
            for (int i = 0; i < numberOfHMetrics; i++) {
                advances[i] = u16(hmtx + 4 * i);
                maxWidth = Math.max(maxWidth, scale(advances[i]));
            }
            if (tables.containsKey("OS/2")) {
                int os2 = table("OS/2");
                avgWidth = scale((short) u16(os2 + 2));
                int version = u16(os2);
                capHeight = version >= 2 && ((int[]) tables.get("OS/2"))[1] >= 90 ? scale((short) u16(os2 + 88)) : 0;
            }
            if (capHeight == 0) {
                capHeight = scale(ascender);
            }
            if (tables.containsKey("post")) {
                int post = table("post");
                italicAngle = ((short) u16(post + 4)) + u16(post + 6) / 65536.0;
                underlinePosition = scale((short) u16(post + 8));
                underlineThickness = scale((short) u16(post + 10));
                fixedPitch = u32(post + 12) != 0;
            }
            readCmap();
            baseName = readPostScriptName();
            if (baseName == null) {
                baseName = fileName.replaceAll("\\.[^.]*$", "");
            }
            baseName = baseName.replaceAll("[^!-~]|[()<>\\[\\]{}/%#]", "");
        } catch (IndexOutOfBoundsException e) {
            throw new PdfException(PdfMessages.getString("Invalid_TrueType_font_file") + ": " + e);
        }
    }

    private int table(String tag) throws PdfException {
        int[] entry = (int[]) tables.get(tag);
        if (entry == null) {
            throw new PdfException(PdfMessages.getString("TrueType_table_missing") + " " + tag);
        }
        return entry[0];
    }

    /** Reads the Unicode cmap: format 4 or 12 of platform 3 (or platform 0), else format 0. */
    private void readCmap() throws PdfException {
        int cmapTable = table("cmap");
        int count = u16(cmapTable + 2);
        int best = -1;
        int bestRank = -1;
        for (int i = 0; i < count; i++) {
            int record = cmapTable + 4 + 8 * i;
            int platform = u16(record);
            int encodingId = u16(record + 2);
            int offset = cmapTable + u32(record + 4);
            int format = u16(offset);
            int rank = -1;
            if ((platform == 3 && encodingId == 10 || platform == 0) && format == 12) {
                rank = 4;
            } else if ((platform == 3 && encodingId == 1 || platform == 0) && format == 4) {
                rank = 3;
            } else if (platform == 3 && encodingId == 0 && format == 4) {
                rank = 2;
            } else if (format == 0) {
                rank = 1;
            }
            if (rank > bestRank) {
                bestRank = rank;
                best = offset;
            }
        }
        if (best < 0) {
            return;
        }
        int format = u16(best);
        if (format == 4) {
            boolean symbol = isSymbolSubtable(best, cmapTable);
            int segments = u16(best + 6) / 2;
            int ends = best + 14;
            int starts = ends + 2 * segments + 2;
            int deltas = starts + 2 * segments;
            int rangeOffsets = deltas + 2 * segments;
            for (int s = 0; s < segments; s++) {
                int end = u16(ends + 2 * s);
                int start = u16(starts + 2 * s);
                int delta = u16(deltas + 2 * s);
                int rangeOffset = u16(rangeOffsets + 2 * s);
                for (int c = start; c <= end && c != 0xFFFF; c++) {
                    int glyph;
                    if (rangeOffset == 0) {
                        glyph = (c + delta) & 0xFFFF;
                    } else {
                        glyph = u16(rangeOffsets + 2 * s + rangeOffset + 2 * (c - start));
                        glyph = glyph == 0 ? 0 : (glyph + delta) & 0xFFFF;
                    }
                    // a symbol font maps its codes into the private use area at 0xF000
                    int key = symbol && c >= 0xF000 && c <= 0xF0FF ? c - 0xF000 : c;
                    if (glyph != 0) {
                        cmap.put(new Integer(key), new Integer(glyph));
                    }
                }
            }
        } else if (format == 12) {
            int groups = u32(best + 12);
            for (int g = 0; g < groups; g++) {
                int group = best + 16 + 12 * g;
                int start = u32(group);
                int end = u32(group + 4);
                int glyph = u32(group + 8);
                for (int c = start; c <= end && c <= 0xFFFF; c++) {
                    cmap.put(new Integer(c), new Integer(glyph + c - start));
                }
            }
        } else if (format == 0) {
            for (int c = 0; c < 256; c++) {
                cmap.put(new Integer(c), new Integer(data[best + 6 + c] & 0xFF));
            }
        }
    }

    private boolean isSymbolSubtable(int subtable, int cmapTable) {
        int count = u16(cmapTable + 2);
        for (int i = 0; i < count; i++) {
            int record = cmapTable + 4 + 8 * i;
            if (cmapTable + u32(record + 4) == subtable) {
                return u16(record) == 3 && u16(record + 2) == 0;
            }
        }
        return false;
    }

    /** The PostScript name (name ID 6) from the name table, or null. */
    private String readPostScriptName() throws PdfException {
        if (!tables.containsKey("name")) {
            return null;
        }
        int name = table("name");
        int count = u16(name + 2);
        int strings = name + u16(name + 4);
        String found = null;
        for (int i = 0; i < count; i++) {
            int record = name + 6 + 12 * i;
            if (u16(record + 6) != 6) {
                continue;
            }
            int platform = u16(record);
            int length = u16(record + 8);
            int offset = strings + u16(record + 10);
            if (platform == 3 || platform == 0) {
                return new String(data, offset, length, Charset.forName("UTF-16BE"));
            }
            found = new String(data, offset, length, Charset.forName("ISO-8859-1"));
        }
        return found;
    }

    private int scale(int value) {
        return (int) Math.round(value * 1000.0 / unitsPerEm);
    }

    private int u16(int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    private int u32(int offset) {
        return (u16(offset) << 16) | u16(offset + 2);
    }

    private String tag(int offset) {
        return new String(data, offset, 4, Charset.forName("ISO-8859-1"));
    }

    /** 2 bold, 4 italic, from the style bits of the head table. */
    public int getFontStyle() {
        return ((macStyle & 1) != 0 ? 2 : 0) | ((macStyle & 2) != 0 ? 4 : 0);
    }

    public String getFontBaseName() {
        return baseName;
    }

    public int getFontAscent() {
        return scale(ascender);
    }

    public int getFontDescent() {
        return scale(descender);
    }

    public int getFontCapHeight() {
        return capHeight;
    }

    public int getFontAvgWidth() {
        return avgWidth;
    }

    public int getFontMaxwidth() {
        return maxWidth;
    }

    /** The flags of the font descriptor: fixed pitch, nonsymbolic, italic. */
    public int getFontFlags() {
        return (fixedPitch ? 1 : 0) | 32 | (italicAngle != 0 || (macStyle & 2) != 0 ? 64 : 0);
    }

    public int[] getFontBBox() {
        return (int[]) bbox.clone();
    }

    public double getFontItalicAngle() {
        return italicAngle;
    }

    /** Height of a line (ascent, descent and line gap) as a fraction of the font size. */
    public double getFontHeight() {
        return (ascender - descender + lineGap) / (double) unitsPerEm;
    }

    public int getFontUnderlinePosition() {
        return underlinePosition;
    }

    public int getFontUnderlineThickness() {
        return underlineThickness;
    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    /** Advance width of the glyph the cmap gives for the character, in thousandths of the em. */
    public int getGlyphWidthFromCMAP(char c) {
        Integer glyph = (Integer) cmap.get(new Integer(c));
        int g = glyph == null ? 0 : glyph.intValue();
        if (advances.length == 0) {
            return 0;
        }
        return scale(advances[Math.min(g, advances.length - 1)]);
    }

    /** Widths of the WinAnsiEncoding codes first to last, in thousandths of the em. */
    public int[] getFontWidths(int first, int last) {
        int[] widths = new int[Math.max(0, last - first + 1)];
        byte[] code = new byte[1];
        for (int i = 0; i < widths.length; i++) {
            code[0] = (byte) (first + i);
            String c = new String(code, Charset.forName("windows-1252"));
            widths[i] = first + i < 32 ? 0 : getGlyphWidthFromCMAP(c.charAt(0));
        }
        return widths;
    }

    /**
     * The font program to embed (FontFile2): the whole font file, or for a font of a collection
     * its tables written as a font file of their own. Length1 is its length.
     */
    public PdfStream createStream(byte type, byte[] charCodesUsed, int firstChar, int lastChar)
            throws IOException, PdfException {
        byte[] program = inCollection ? standaloneFont() : data;
        HashMap dict = new HashMap();
        dict.put(new PdfName("Length1"), new PdfInteger(program.length));
        return new PdfStream(new PdfDict(dict), ByteBuffer.wrap(program));
    }

    /**
     * The glyph the cmap gives for the character code and its advance width in thousandths of the em
     * ({glyph, width}), or null when the font has no glyph for it (the composite fonts' callers).
     */
    public int[] getMacOrWinCharMetrics(int c) {
        Integer glyph = (Integer) cmap.get(new Integer(c));
        if (glyph == null) {
            return null;
        }
        int g = glyph.intValue();
        return new int[] { g, advances.length == 0 ? 0 : scale(advances[Math.min(g, advances.length - 1)]) };
    }

    /** The font program to embed for the glyphs a composite font used: the whole font, as above. */
    public PdfStream createStream(byte type, Map glyphsUsed) throws IOException, PdfException {
        return createStream(type, null, 0, 0);
    }

    private byte[] standaloneFont() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = tables.size();
        int log2 = 31 - Integer.numberOfLeadingZeros(n);
        writeInt(out, 0x00010000);
        writeShort(out, n);
        writeShort(out, 16 << log2);
        writeShort(out, log2);
        writeShort(out, 16 * n - (16 << log2));
        int offset = 12 + 16 * n;
        for (Iterator it = tables.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            int[] entry = (int[]) e.getValue();
            out.write(((String) e.getKey()).getBytes(Charset.forName("ISO-8859-1")), 0, 4);
            writeInt(out, checksum(entry[0], entry[1]));
            writeInt(out, offset);
            writeInt(out, entry[1]);
            offset += (entry[1] + 3) & ~3;
        }
        for (Iterator it = tables.values().iterator(); it.hasNext(); ) {
            int[] entry = (int[]) it.next();
            out.write(data, entry[0], entry[1]);
            for (int i = entry[1]; (i & 3) != 0; i++) {
                out.write(0);
            }
        }
        return out.toByteArray();
    }

    private int checksum(int offset, int length) {
        int sum = 0;
        for (int i = 0; i < length; i += 4) {
            int word = 0;
            for (int j = 0; j < 4; j++) {
                word = (word << 8) | (i + j < length ? data[offset + i + j] & 0xFF : 0);
            }
            sum += word;
        }
        return sum;
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v >> 8);
        out.write(v);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v >>> 16);
        writeShort(out, v & 0xFFFF);
    }

    /** Releases the font data. */
    public void dispose() throws IOException {
        data = null;
    }
}
