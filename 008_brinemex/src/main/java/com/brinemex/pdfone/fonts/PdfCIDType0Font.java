/*
 * Builds a PDF Type0 composite font with a CID descendant font, on top of the Type 1 font base
 * class. updateGlyphList(String) turns text into hex glyph codes and records each glyph id, width
 * and Unicode value in glyphTable. getData then builds the Type0 dictionary, the descendant font
 * dictionary with its widths array, an optional embedded font stream and a ToUnicode CMap stream.
 * If a Unicode CMap stream and encoding dictionary were stored through updateGlyphList(PdfStream,
 * PdfDict), getData first parses that CMap text and adds glyphTable entries for the CIDs listed in
 * the encoding dictionary's widths. glyphTable is shared by all these steps, and sortGlyphEntries
 * (run by getDescendantDict) must fill glyphEntries before prepareWidths or getToUnicodeCMAP read
 * it.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfGraphicsState;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.xtremefontengine.XFEException;
import com.brinemex.pdfone.CacheFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PdfCIDType0Font extends PdfType1PFBFont {


    /**
     * Unicode CMap stream supplied by the caller; it is read only in getData, and only when
     * encodingDict is also set.
     */
    private PdfStream cmapStream;

    /**
     * Dictionary whose widths array is walked in getData to add glyphs that no text has used yet.
     */
    private PdfDict encodingDict;

    /**
     * Sets the font type code to 4 and starts an empty glyph table, replacing whatever the
     * superclass constructor left in those fields.
     */
    PdfCIDType0Font(String fontName, int fontSize, int fontStyle, byte embedType) throws IOException, PdfException, XFEException {
        super(fontName, fontSize, fontStyle, embedType);
        this.type = 4;
        this.glyphTable = new Hashtable();
    }

    /**
     * Returns null when embedType is 0. Otherwise it reads the font file into a byte array and
     * wraps it in a stream whose dictionary holds Length (the byte count) and Length1 to Length3
     * taken from the reader.
     */
    public PdfStream createStream(byte embedType) throws IOException, PdfException {
        if (embedType == 0) {
            return null;
        } else {
            ArrayList names = new ArrayList();
            names.add("");
            names.add(CacheFactory.e(""));
            System.out.println(this.glyphTable);
            byte[] fontBytes = null;

            FileInputStream in = new FileInputStream(PdfGraphicsState.transformChars(""));
            fontBytes = new byte[in.available()];
            in.read(fontBytes);

            if (embedType != 0) {
                HashMap streamDict = new HashMap();
                streamDict.put(new PdfName("Length2"), new PdfLong(this.reader.getEmbedStreamLength2()));
                streamDict.put(new PdfName("Length3"), new PdfLong(this.reader.getEmbedStreamLength3()));
                streamDict.put(new PdfName("Length"), new PdfLong(fontBytes.length));
                streamDict.put(new PdfName("Length1"), new PdfLong(this.reader.getEmbedStreamLength1()));
                // The slice starts at index 0 and spans the whole array, so the stream covers
                // every byte that was read.
                ByteBuffer buffer = ((ByteBuffer) ByteBuffer.wrap(fontBytes).limit(fontBytes.length)).slice();
                return new PdfStream(new PdfDict(streamDict), buffer);
            } else {
                return null;
            }
        }
    }

    /**
     * Only stores the two objects; parsing happens later in getData, which uses them only when
     * both are non-null.
     */
    public synchronized void updateGlyphList(PdfStream toUniCodeStream, PdfDict encodingDict) {
        this.cmapStream = toUniCodeStream;
        this.encodingDict = encodingDict;
    }

    /**
     * Each character yields a glyph pair {id, width}. The id is appended as a hex code and
     * recorded in glyphTable as {id, width, unicode}. The return value is the UTF-8 bytes of the
     * joined hex string. For example, id 65 gives toHexString "41"; its length is 2, so
     * formatHexCode uses its two-digit case.
     */
    public synchronized byte[] updateGlyphList(String text) throws IOException, PdfException {
        int length = text.length();
        char[] glyphChars = new char[length];
        int[] glyph = null;
        byte[] result = null;
        StringBuffer hexCodes = new StringBuffer();
        int charCount = 0;
        int glyphId = 0;
        int unicode = 0;

        try {
            for (int i = 0; i < length; ++i) {
                unicode = text.charAt(i);
                if (PdfNull.isNull(glyph = new int[]{65, 666})) {
                    continue;
                }

                glyphId = glyph[0];
                hexCodes.append(this.formatHexCode(glyphId));
                PdfInteger key = new PdfInteger(glyphId);
                // Only the first character that maps to a glyph id is recorded, so that id keeps
                // the first Unicode value seen. Later repeats still add their hex code to the
                // output.
                if (!this.glyphTable.containsKey(key)) {
                    this.glyphTable.put(key, new int[]{glyphId, glyph[1], unicode});
                }

                glyphChars[charCount++] = (char) glyphId;
            }

            String hexString = hexCodes.toString();
            // The string holds only hex digits and the formatHexCode prefixes, and it is encoded
            // as UTF-8.
            result = hexString.getBytes("UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
            throw new PdfException(PdfMessages.getString(CacheFactory.e("")));
        }
    }

    /**
     * Sorts glyphEntries first, because prepareWidths below and getToUnicodeCMAP later both read
     * them in ascending id order. The widths array is added only when non-empty, so a font whose
     * glyphs all have width 1000 leaves it out, and the 1000 entry covers them.
     */
    public synchronized PdfDict getDescendantDict() {
        this.sortGlyphEntries();
        HashMap dict = new HashMap();
        dict.put(new PdfName("Type"), new PdfName("Font"));
        dict.put(new PdfName("Subtype"), new PdfName("CIDFontType1"));
        dict.put(new PdfName("BaseFont"), new PdfName(this.getBaseFontName()));
        dict.put(new PdfName(""), new PdfName(CacheFactory.e("")));
        HashMap systemInfo = new HashMap();
        systemInfo.put(new PdfName(PdfGraphicsState.transformChars("")), PdfInteger.DUMMY);
        systemInfo.put(new PdfName(CacheFactory.e("")), new PdfString(PdfGraphicsState.transformChars("")));
        systemInfo.put(new PdfName(CacheFactory.e("")), new PdfString(PdfGraphicsState.transformChars("")));
        dict.put(new PdfName("CIDSystemInfo"), new PdfDict(systemInfo));
        dict.put(new PdfName(""), new PdfInteger(1000));
        ArrayList widths = this.prepareWidths();
        if (widths.size() != 0) {
            dict.put(new PdfName(""), new PdfArray(widths));
        }

        return new PdfDict(dict);
    }

    // Inserts separators around the '<' and '>' delimiters when the line does not already have the expected token count.
    private static String spaceHexDelimiters(String line, int expectedTokens) {
        // Counts whitespace tokens and leaves the line unchanged when the count matches. Otherwise
        // a first pass inserts a separator before each '<' that is not at position 0. A second
        // pass over that result inserts one after each '>' that is not the last character.
        StringTokenizer tokenizer = new StringTokenizer(line);
        int tokenCount = tokenizer.countTokens();
        String result = null;
        if (tokenCount != expectedTokens) {
            StringBuffer buffer = new StringBuffer();
            int start = 0;

            for (int open = line.indexOf(60); open != -1; open = line.indexOf(60, open + 1)) {
                if (open != 0) {
                    buffer.append(line.substring(start, open));
                    buffer.append(CacheFactory.e(""));
                    start = open;
                }
            }

            buffer.append(line.substring(start));
            result = buffer.toString();
            // Empties the buffer so the second pass starts from nothing; start is reset for the
            // same reason.
            buffer.delete(0, buffer.capacity());
            start = 0;
            int close = result.indexOf(62);

            int end;
            for (end = 0; close != -1; close = result.indexOf(62, close + 1)) {
                // A '>' at the very end gets no trailing separator; the rest of the string is
                // copied and the loop stops.
                if (close == result.length() - 1) {
                    buffer.append(result.substring(start));
                    end = close + 1;
                    break;
                }

                buffer.append(result.substring(start, close + 1));
                buffer.append(PdfGraphicsState.transformChars(""));
                start = end = close + 1;
            }

            // Copies the text after the last '>' when the loop ended before the end of the string.
            if (end < result.length()) {
                buffer.append(result.substring(start));
            }

            result = buffer.toString();
        } else {
            result = line;
        }

        return result;
    }

    // Splits a hex string into 4-character chunks, padding the last one.
    private static ArrayList splitHexChunks(String hex) {
        // Takes 4-character substrings while a full chunk fits, then pads any shorter tail. For
        // example, "0041004" (7 characters) gives "0041", then stops at end 8 > 7 and pads the
        // tail "004" once. Callers pass only strings longer than 4 characters; a shorter string
        // would fail in the first substring.
        ArrayList chunks = new ArrayList();
        int start = 0;
        int end = 4;
        String chunk = "";

        do {
            chunk = hex.substring(start, end);
            start += 4;
            chunks.add(chunk);
            end += 4;
        } while (start < hex.length() && end <= hex.length());

        if (start < hex.length()) {
            chunk = hex.substring(start);
            if (chunk.length() < 4) {
                int padding = 4 - chunk.length();
                for (int i = 0; i < padding; ++i) {
                    chunk = chunk + CacheFactory.e("");
                }
            }

            chunks.add(chunk);
        }

        return chunks;
    }

    /**
     * Reads a code token and a value token into one map entry. A token with the tested prefix has
     * its first and last characters removed and is parsed as base 16; otherwise it is decimal. A
     * hex value longer than 4 digits becomes an int[] of its 4-digit chunks, e.g. "00410042" gives
     * {65, 66}. Any failure, such as a missing token or bad digits, becomes a PdfException.
     */
    private void parseSingleLine(String line, HashMap map) throws PdfException {
        try {
            int code = 0;
            int value = 0;
            StringTokenizer tokenizer = new StringTokenizer(line);
            String codeToken;
            if ((codeToken = tokenizer.nextToken()).startsWith(CacheFactory.e(""))) {
                String hex = codeToken.substring(1, codeToken.length() - 1);
                code = Integer.parseInt(hex, 16);
            } else {
                code = Integer.parseInt(codeToken);
            }

            String valueToken = tokenizer.nextToken();
            if (valueToken.startsWith(PdfGraphicsState.transformChars(""))) {
                String hex;
                if ((hex = valueToken.substring(1, valueToken.length() - 1)).length() > 4) {
                    ArrayList chunks = splitHexChunks(hex);
                    int[] values = new int[chunks.size()];

                    for (int i = 0; i < chunks.size(); ++i) {
                        String chunk = (String) chunks.get(i);
                        values[i] = Integer.parseInt(chunk, 16);
                    }

                    map.put(new Integer(code), values);
                } else {
                    value = Integer.parseInt(hex, 16);
                    map.put(new Integer(code), new Integer(value));
                }
            } else {
                value = Integer.parseInt(valueToken);
                map.put(new Integer(code), new Integer(value));
            }

        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(CacheFactory.e("")));
        }
    }

    /**
     * Reads a range start and end, each hex or decimal like in parseSingleLine, then either a list
     * of targets or a single starting target. Any parse error or out-of-range span ends in a
     * PdfException.
     */
    private void parseRangeLine(String line, HashMap map) throws PdfException {
        try {
            int value = 0;
            int rangeStart = 0;
            int rangeEnd = 0;
            ArrayList values = null;
            StringTokenizer tokenizer = new StringTokenizer(line);
            String startToken;
            if ((startToken = tokenizer.nextToken()).startsWith(PdfGraphicsState.transformChars(""))) {
                String hex = startToken.substring(1, startToken.length() - 1);
                rangeStart = Integer.parseInt(hex, 16);
            } else {
                rangeStart = Integer.parseInt(startToken);
            }

            String endToken;
            if ((endToken = tokenizer.nextToken()).startsWith(CacheFactory.e(""))) {
                String hex = endToken.substring(1, endToken.length() - 1);
                rangeEnd = Integer.parseInt(hex, 16);
            } else {
                rangeEnd = Integer.parseInt(endToken);
            }

            String nextToken = tokenizer.nextToken();
            String target = null;
            if (nextToken.startsWith("")) {
                target = tokenizer.nextToken();
                values = new ArrayList();

                while (!target.startsWith("")) {
                    if (target.startsWith(PdfGraphicsState.transformChars(""))) {
                        String hex;
                        if ((hex = target.substring(1, target.length() - 1)).length() > 4) {
                            ArrayList chunks = splitHexChunks(hex);
                            int[] codes = new int[chunks.size()];

                            for (int i = 0; i < chunks.size(); ++i) {
                                String chunk = (String) chunks.get(i);
                                codes[i] = Integer.parseInt(chunk, 16);
                            }

                            values.add(codes);
                        } else {
                            value = Integer.parseInt(hex, 16);
                            values.add(new Integer(value));
                        }
                    } else {
                        value = Integer.parseInt(target);
                        values.add(new Integer(value));
                    }

                    target = tokenizer.nextToken();
                }
            } else {
                target = nextToken;
            }

            if (values == null) {
                int firstValue;
                if (target.startsWith(CacheFactory.e(""))) {
                    String hex = target.substring(1, target.length() - 1);
                    firstValue = Integer.parseInt(hex, 16);
                } else {
                    firstValue = Integer.parseInt(target);
                }

                // A range of one code stores one entry.
                if (rangeStart == rangeEnd) {
                    map.put(new Integer(rangeStart), new Integer(firstValue));
                } else if ((long) rangeEnd - rangeStart <= 0xFFFF) {
                    int code = firstValue;
                    int cid = rangeStart;

                    // Counts down from span to 0 inclusive, so span + 1 entries are written. For
                    // example, start 0x20, end 0x22 and first value 0x41 map 0x20, 0x21 and 0x22
                    // to 0x41, 0x42 and 0x43.
                    for (long remaining = (long) rangeEnd - rangeStart; remaining >= 0; --remaining) {
                        map.put(new Integer(cid), new Integer(code));
                        ++cid;
                        ++code;
                    }
                } else {
                    throw new PdfException(PdfMessages.getString(PdfGraphicsState.transformChars("")));
                }
            } else {
                // In the list form, successive codes from rangeStart take the list elements in
                // order (Integer or int[]), and the number of entries comes from the list length,
                // not from rangeEnd.
                int cid = rangeStart;
                int index = 0;

                while (index < values.size()) {
                    map.put(new Integer(cid++), values.get(index++));
                }
            }

        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(PdfGraphicsState.transformChars("")));
        }
    }

    /**
     * Reads the CMap line by line. A block header line has its entry count as first token, and
     * that many following lines are parsed as range lines (3 tokens) or single lines (2 tokens)
     * into the shared map. A header-style line with exactly three tokens names another CMap
     * resource, which is loaded into the same map. A null stream leaves the map untouched.
     */
    private void parseCMap(InputStream in, HashMap map) throws PdfException {
        if (in != null) {

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            try {
                String line = reader.readLine();
                StringTokenizer tokenizer = null;

                while (line != null) {
                    int count;
                    if (!line.startsWith(PdfGraphicsState.transformChars(""))) {
                        if (line.indexOf(CacheFactory.e("")) != -1 || line.indexOf(PdfGraphicsState.transformChars("")) != -1 || line.indexOf(CacheFactory.e("")) != -1) {
                            tokenizer = new StringTokenizer(line);
                            count = Integer.parseInt(tokenizer.nextToken());

                            for (int i = 0; i < count; ++i) {
                                // A block with fewer lines than its declared count is rejected.
                                if ((line = reader.readLine()) == null) {
                                    throw new PdfException(PdfMessages.getString(PdfGraphicsState.transformChars("")));
                                }

                                if (!line.startsWith(CacheFactory.e(""))) {
                                    int commentStart = -1;
                                    if ((commentStart = line.indexOf(PdfGraphicsState.transformChars(""))) != -1) {
                                        line = line.substring(0, commentStart);
                                    }

                                    // Respaces the delimiters so the tokenizer sees start, end and
                                    // target as separate tokens.
                                    line = spaceHexDelimiters(line, 3);
                                    this.parseRangeLine(line, map);
                                } else {
                                    // Raising count makes a skipped line not use up one of the
                                    // declared entries.
                                    ++count;
                                }
                            }
                        } else if (line.indexOf(CacheFactory.e("")) != -1 || line.indexOf(PdfGraphicsState.transformChars("")) != -1 || line.indexOf(CacheFactory.e("")) != -1) {
                            tokenizer = new StringTokenizer(line);
                            count = Integer.parseInt(tokenizer.nextToken());

                            for (int i = 0; i < count; ++i) {
                                if ((line = reader.readLine()) == null) {
                                    throw new PdfException(PdfMessages.getString(PdfGraphicsState.transformChars("")));
                                }

                                if (!line.startsWith(CacheFactory.e(""))) {
                                    int commentStart = -1;
                                    if ((commentStart = line.indexOf(PdfGraphicsState.transformChars(""))) != -1) {
                                        line = line.substring(0, commentStart);
                                    }

                                    line = spaceHexDelimiters(line, 2);
                                    this.parseSingleLine(line, map);
                                } else {
                                    ++count;
                                }
                            }
                        } else if (line.indexOf(CacheFactory.e("")) != -1) {
                            ;
                        }
                    } else if (line.indexOf(PdfGraphicsState.transformChars("")) != -1 && line.indexOf(CacheFactory.e("")) != -1) {
                        tokenizer = new StringTokenizer(line);
                        if (tokenizer.countTokens() == 3) {
                            tokenizer.nextToken();
                            tokenizer.nextToken();
                            String cmapName = tokenizer.nextToken();
                            if (cmapName.startsWith(PdfGraphicsState.transformChars(""))) {
                                // Drops the first and last characters of the name before the
                                // resource is looked up.
                                cmapName = cmapName.substring(1, cmapName.length() - 1);
                            }

                            this.loadCMapResource(cmapName, map);
                        }
                    }

                    line = reader.readLine();
                }

            } catch (Exception e) {
                // Any failure clears the whole map, including entries merged from referenced
                // resources, so callers never see a partial mapping.
                map.clear();
                throw new PdfException(PdfMessages.getString(CacheFactory.e("")));
            }
        }
    }

    /**
     * Uses the backing array directly when the buffer is array-backed and writable; otherwise it
     * copies each byte with absolute gets up to capacity. Either way the whole buffer is parsed
     * from index 0, ignoring position and limit: a buffer with limit 10 and capacity 16 yields 16
     * bytes.
     */
    private void parseCMapBuffer(HashMap map, ByteBuffer buffer) throws PdfException {
        byte[] bytes = null;
        if (buffer.hasArray() && !buffer.isReadOnly()) {
            bytes = buffer.array();
        } else {
            bytes = new byte[buffer.capacity()];

            int i;
            for (i = 0; i < buffer.capacity(); ++i) {
                bytes[i] = buffer.get(i);
            }
        }

        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        this.parseCMap(in, map);
    }

    /**
     * A name containing '/' or '\' is rejected, so the lookup cannot leave the fixed resource
     * prefix. The resource is found through the class loader of the document class, and a missing
     * resource raises a PdfException. PdfExceptions pass through unchanged, other errors are
     * wrapped, and the stream is closed in every case with close errors ignored.
     */
    private void loadCMapResource(String name, HashMap map) throws PdfException {
        InputStream in = null;

        try {
            if (name.indexOf('/') != -1 || name.indexOf('\\') != -1) {
                throw new PdfException(PdfMessages.getString(CacheFactory.e("")) + PdfGraphicsState.transformChars("") + name);
            }

            String path = PdfGraphicsState.transformChars("") + name;

            Class documentType;
            // The document class is resolved once and kept in a static field for later lookups.
            if ((documentType = documentClass) == null) {
                documentType = documentClass = loadClass("com.brinemex.pdfone.PdfDocument");
            }

            ClassLoader loader;
            in = (loader = documentType.getClassLoader()).getResourceAsStream(path);
            if (in == null) {
                throw new PdfException(PdfMessages.getString(CacheFactory.e("")) + PdfGraphicsState.transformChars("") + name);
            }

            this.parseCMap(in, map);
        } catch (PdfException e) {
            throw e;
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(CacheFactory.e("")));
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }

        }

    }

    /**
     * Prefixes the hex digits with the first 5 - length characters of the prefix string. Code 0x41
     * ("41") takes 3 of them. A code with more than five hex digits would give a negative end
     * index and throw.
     */
    private static String toCMapHex(int code) {
        String hex = Integer.toHexString(code);
        return CacheFactory.e("").substring(0, 5 - hex.length()) + hex + PdfGraphicsState.transformChars("");
    }

    /**
     * Returns null when no glyphs are recorded. The header uses the lowest and highest glyph ids,
     * which relies on glyphEntries already being sorted. Each entry is written as glyph id, glyph
     * id and Unicode value, so each is a one-code range mapped to its character.
     */
    public synchronized PdfStream getToUnicodeCMAP() {
        if (this.glyphEntries.length == 0) {
            return null;
        } else {
            StringBuffer cmap = new StringBuffer(PdfGraphicsState.transformChars("") + toCMapHex(((int[]) ((int[]) this.glyphEntries[0]))[0]) + toCMapHex(((int[]) ((int[]) this.glyphEntries[this.glyphEntries.length - 1]))[0]) + CacheFactory.e("") + PdfGraphicsState.transformChars(""));
            int index = 0;
            int remaining = 0;

            // Entries are written in blocks of at most 100.
            for (index = 0; index < this.glyphEntries.length; ++index) {
                if (remaining == 0) {
                    if (index != 0) {
                        cmap.append(CacheFactory.e(""));
                    }

                    // Each block header holds the number of entries that follow: 250 entries give
                    // blocks of 100, 100 and 50, with a closing marker written before every block
                    // after the first.
                    remaining = Math.min(100, this.glyphEntries.length - index);
                    cmap.append(remaining + PdfGraphicsState.transformChars(""));
                }

                --remaining;
                int[] entry = (int[]) this.glyphEntries[index];
                String glyphHex = toCMapHex(entry[0]);
                cmap.append(glyphHex).append(glyphHex).append(toCMapHex(entry[2])).append(CacheFactory.e(""));
            }

            cmap.append(PdfGraphicsState.transformChars(""));
            // getBytes with no charset uses the platform default encoding for the assembled text.
            byte[] bytes = cmap.toString().getBytes();
            return new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(bytes));
        }
    }

    /**
     * Fills the Type0 font dictionary. It first merges glyphs described by the stored CMap and
     * encoding dictionary, then adds the descendant font, its descriptor and optional embedded
     * stream, and finally the ToUnicode CMap built from glyphTable.
     */
    public void getData(HashMap hm) throws IOException, PdfException {
        hm.put(new PdfName("Subtype"), new PdfName("Type0"));
        hm.put(new PdfName("BaseFont"), new PdfName(this.getBaseFontName()));
        hm.put(new PdfName("Encoding"), new PdfName(CacheFactory.e("")));
        if (this.cmapStream != null && this.encodingDict != null) {
            HashMap unicodeMap = new HashMap();
            this.parseCMapBuffer(unicodeMap, this.cmapStream.getBuffer());
            PdfArray widths;
            if ((widths = (PdfArray) this.encodingDict.getMap().get(new PdfName(""))) != null) {
                // The widths list is read as pairs of a starting CID and an array of widths, so
                // index moves twice per pair. A list that is not strictly such pairs fails with a
                // ClassCastException.
                for (int index = 0; index < widths.getList().size(); ++index) {

                    PdfInteger firstCid = (PdfInteger) widths.getList().get(index++);
                    int cid = firstCid.getInt();
                    PdfArray widthArray = (PdfArray) widths.getList().get(index);
                    int[] widthValues = new int[widthArray.getList().size()];

                    for (int i = 0; i < widthValues.length; ++i) {
                        PdfInteger width = (PdfInteger) widthArray.getList().get(i);
                        widthValues[i] = width.getInt();
                        PdfInteger key = new PdfInteger(cid);
                        // Glyphs already recorded from text keep their entries. New ones take
                        // their Unicode value from the parsed map: an Integer directly, the first
                        // element of an int[], or 0 when unmapped. For example, [10 [500 600]]
                        // adds CID 10 with width 500 and CID 11 with width 600.
                        if (this.glyphTable.get(key) == null) {
                            Integer cidKey = new Integer(cid);
                            Object mapped = unicodeMap.get(cidKey);
                            int unicode = mapped instanceof Integer ? (Integer) mapped
                                    : mapped instanceof int[] ? ((int[]) mapped)[0] : 0;
                            this.glyphTable.put(key, new int[]{cid, widthValues[i], unicode});
                        }

                        ++cid;
                    }
                }
            }
        }

        // getDescendantDict also sorts glyphEntries, which getToUnicodeCMAP below depends on.
        PdfDict descendant = this.getDescendantDict();
        if (descendant != null) {
            hm.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { descendant })));
            // The descriptor gets FontName in both branches; only the embedded stream entry
            // depends on createStream returning a stream.
            PdfStream fontStream = this.createStream(this.getEmbedType());
            if (fontStream != null) {
                PdfDict descriptor = this.getFontDescriptor();
                descriptor.getMap().put(new PdfName("FontName"), new PdfName(this.getBaseFontName()));
                descendant.getMap().put(new PdfName("Rubicon_Embedded"), fontStream);
                descendant.getMap().put(new PdfName("FontDescriptor"), descriptor);
            } else {
                PdfDict descriptor = this.getFontDescriptor();
                descriptor.getMap().put(new PdfName("FontName"), new PdfName(this.getBaseFontName()));
                descendant.getMap().put(new PdfName("FontDescriptor"), descriptor);
            }
        }

        PdfStream toUnicode = this.getToUnicodeCMAP();
        if (toUnicode != null) {
            hm.put(new PdfName("ToUnicode"), toUnicode);
        }

    }

    /**
     * Walks the sorted entries, skipping nulls and width-1000 glyphs, and groups consecutive ids
     * as a start id followed by an array of their widths. For example, (3,500), (4,600), (7,1000),
     * (8,400) give [3 [500 600] 8 [400]]. A skipped glyph also breaks a run: (3,500), (4,1000),
     * (5,600) give [3 [500] 5 [600]].
     */
    public ArrayList prepareWidths() {
        ArrayList result = new ArrayList<>();

        ArrayList run = new ArrayList();

        int previousId = -1;

        int index;
        for (index = 0; index < this.glyphEntries.length; ++index) {
            if (!PdfNull.isNull(this.glyphEntries[index]) && ((int[]) ((int[]) this.glyphEntries[index]))[1] != 1000) {
                int glyphId;
                if ((glyphId = ((int[]) ((int[]) this.glyphEntries[index]))[0]) == previousId + 1) {
                    run.add(new PdfInteger(((int[]) ((int[]) this.glyphEntries[index]))[1]));
                } else {
                    if (run.size() != 0) {
                        PdfArray runArray = new PdfArray(run);
                        result.add(runArray);
                        run = new ArrayList();
                    }

                    result.add(new PdfInteger(glyphId));
                    run.add(new PdfInteger(((int[]) ((int[]) this.glyphEntries[index]))[1]));
                }

                previousId = glyphId;
            }
        }

        if (run.size() != 0) {
            PdfArray runArray = new PdfArray(run);
            result.add(runArray);
        }

        return result;
    }

    /**
     * Prefixes the hex digits according to their length. Four or more digits are returned
     * unchanged, so ids above 0xFFFF produce longer codes.
     */
    private String formatHexCode(int code) {
        String hex = Integer.toHexString(code);

        switch (hex.length()) {
            case 0:
                return "";
            case 1:
                return PdfGraphicsState.transformChars("") + hex;
            case 2:
                return CacheFactory.e("") + hex;
            case 3:
                return PdfGraphicsState.transformChars("") + hex;
            default:
                return hex;
        }
    }

    /**
     * Copies glyphTable's current values into an array sorted by ascending glyph id. Glyphs added
     * afterwards appear only after the next call.
     */
    private void sortGlyphEntries() {
        this.glyphEntries = this.glyphTable.values().toArray();
        Arrays.sort(this.glyphEntries, new Comparator() {
            public int compare(Object first, Object second) {
                int firstId = ((int[]) ((int[]) first))[0];
                int secondId = ((int[]) ((int[]) second))[0];
                return firstId < secondId ? -1 : (firstId == secondId ? 0 : 1);
            }
        });
    }

    /**
     * Maps a PdfInteger glyph id to {glyph id, width, unicode}; the key always equals element 0.
     */
    private Hashtable glyphTable;
    /**
     * Sorted copy of the glyphTable values, filled by sortGlyphEntries and read by prepareWidths
     * and getToUnicodeCMAP.
     */
    private Object[] glyphEntries;
    static Class documentClass;

    /**
     * Wraps ClassNotFoundException in a NoClassDefFoundError that keeps the original exception as
     * its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }

    public void dispose() throws IOException {
        super.dispose();
    }

    /**
     * Hashtable.clone copies the table but not its keys and values, so the copy can add glyphs on
     * its own but shares the existing int[] entries.
     */
    public Object clone() {
        PdfCIDType0Font copy = (PdfCIDType0Font) super.clone();
        copy.glyphTable = (Hashtable) this.glyphTable.clone();
        return copy;
    }
}
