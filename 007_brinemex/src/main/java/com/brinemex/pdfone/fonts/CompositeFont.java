/*
 * Presents a TrueType font as a composite font: a Type0 dictionary with one CIDFontType2
 * descendant, fed by glyphs recorded while text is encoded. updateGlyphList(String, boolean) turns
 * each character into a glyph id through reader, records {glyph id, width, character} in glyphMap
 * and returns the ids as hex text. getData assembles the font in a fixed order. It first merges an
 * optional external ToUnicode stream and dictionary into glyphMap. Then getDescendantDict re-sorts
 * glyphMap into glyphEntries, and only after that do the width array and the generated ToUnicode
 * CMap read glyphEntries. CMap text is parsed by parseCMap, which can pull in further CMap
 * resources by name.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PDFUtils;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfFontGlyphNotFoundException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfSignatureInfo;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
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
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A True Type font stored as a composite CID font.
 */

final class CompositeFont extends TrueTypeFont {

    /**
     * Stored by updateGlyphList(PdfStream, PdfDict); getData reads from it an array alternating a
     * start code and an array of widths.
     */
    private PdfDict toUnicodeDict;
    /**
     * Parsed as CMap text in getData to find Unicode values for codes that glyphMap does not hold
     * yet.
     */
    private PdfStream toUnicodeStream;
    /**
     * Cached on first use by loadCMapResource; its class loader is used to open CMap resources.
     */
    static Class pdfDocumentClass;
    /**
     * Being empty, the fallback loop in updateGlyphList finds no substitute, so a character
     * without metrics adds nothing to the returned text unless the exception flag is set.
     */
    static final int[] fallbackCodes = {};
    /**
     * Keyed by PdfInteger glyph id, each value an int[] {glyph id, width, Unicode value}; the
     * containsKey checks keep the first entry written for each id.
     */
    private Hashtable glyphMap;
    /**
     * Sorted snapshot of glyphMap values, rebuilt on each getDescendantDict call and read by
     * prepareWidths and getToUnicodeCMAP.
     */
    private Object[] glyphEntries;

    /**
     * Drops values PdfNull.isNull flags, then snapshots the rest sorted ascending by glyph id, so
     * ids 40, 3, 17 become 3, 17, 40.
     */
    private void buildFontDescriptor() {
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // table.
        Iterator i = glyphMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            if (PdfNull.isNull(e.getValue())) i.remove();
        }
        glyphEntries = glyphMap.values().toArray();
        // Comparing with explicit less-than and equals rather than subtraction keeps large ids
        // from overflowing the result.
        Arrays.sort(glyphEntries, new Comparator() {
                public int compare(Object x, Object y) {
                    int a = ((int[]) x)[0];
                    int b = ((int[]) y)[0];
                    if (a < b) return -1;
                    else if (a == b) return 0;
                    return 1;
                }
            }
            );
    }

    /**
     * Each constructor hands its arguments to TrueTypeFont, then sets type to 4 and starts an
     * empty glyph table.
     */
    CompositeFont(String name, int language, int fontType, int embed, long workKey) throws IOException, PdfException {
        super(name, language, fontType, embed, workKey);
        type = 4;
        glyphMap = new Hashtable();
    }

    CompositeFont(String name, int language, int fontType, int embed, byte embedType) throws IOException, PdfException {
        super(name, language, fontType, embed, embedType);
        type = 4;
        glyphMap = new Hashtable();
    }

    /**
     * Reads CMap text line by line into map, keyed by Integer source code. Lines with a given
     * prefix may name another CMap that is loaded recursively. Other header lines start a block
     * whose first token is the entry count, parsed as two-token lines by parseCMapLine or
     * three-token lines by parseMappingLine. A null stream adds nothing. Any failure clears the
     * whole map, including entries from earlier or nested resources, and rethrows as PdfException.
     */
    private void parseCMap(InputStream is, HashMap map) throws PdfException {
        if (is == null) return;

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.startsWith(Utils.G(""))) {
                    int index;
                    if (line.indexOf(PdfSignatureInfo.decodeString("")) == -1 && line.indexOf(Utils.G("")) == -1 && line.indexOf(PdfSignatureInfo.decodeString("")) == -1) {
                        if (line.indexOf(PdfSignatureInfo.decodeString("")) != -1 || line.indexOf(Utils.G("")) != -1 || line.indexOf(PdfSignatureInfo.decodeString("")) != -1) {
                            StringTokenizer st = new StringTokenizer(line);
                            // A non-numeric count raises NumberFormatException, which the outer
                            // catch turns into PdfException.
                            int count = Integer.parseInt(st.nextToken());
                            for (int i = 0; i < count; ++i) {
                                line = reader.readLine();
                                // Input that ends inside a block is an error rather than a short
                                // block.
                                if (line == null) throw new PdfException(PdfMessages.getString(Utils.G("")));
                                else if (!line.startsWith(PdfSignatureInfo.decodeString(""))) {
                                    // Text from the marker onward is cut off before the line is
                                    // split into tokens.
                                    line = ((index = line.indexOf(Utils.G(""))) == -1) ? line : line.substring(0, index);
                                    // Each entry here is expected to split into two tokens: source
                                    // and destination.
                                    parseCMapLine(spaceOutAngleBrackets(line, 2), map);
                                } else count++;
                            }
                        } else if (line.indexOf(PdfSignatureInfo.decodeString("")) != -1) {
                        }
                    } else {
                        // This branch handles the other kind of block, whose entries each carry a
                        // start, an end and a destination.
                        StringTokenizer st = new StringTokenizer(line);
                        int count = Integer.parseInt(st.nextToken());
                        for (int i = 0; i < count; ++i) {
                            line = reader.readLine();
                            if (line == null) throw new PdfException(PdfMessages.getString(Utils.G("")));
                            else if (!line.startsWith(PdfSignatureInfo.decodeString(""))) {
                                line = ((index = line.indexOf(Utils.G(""))) == -1) ? line : line.substring(0, index);
                                // Three tokens are expected: start, end and a destination or list.
                                parseMappingLine(spaceOutAngleBrackets(line, 3), map);
                            } else count++;
                        }
                    }
                } else {
                    if (line.indexOf(Utils.G("")) != -1 && line.indexOf(PdfSignatureInfo.decodeString("")) != -1) {
                        StringTokenizer st = new StringTokenizer(line);
                        // Only a three-token line is used; its first two tokens are ignored and
                        // the third is the resource name.
                        if (st.countTokens() == 3) {
                            st.nextToken();
                            st.nextToken();
                            String res = st.nextToken();
                            // A wrapped name loses its first and last characters before the
                            // lookup.
                            if (res.startsWith(Utils.G(""))) res = res.substring(1, res.length() - 1);
                            loadCMapResource(res, map);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Clearing keeps a failed parse from leaving half-filled results behind.
            map.clear();
            throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decodeString("")));
        }
    }

    /**
     * Adds nothing to the superclass cleanup.
     */
    public void dispose() throws IOException {
        super.dispose();
    }

    /**
     * Re-sorts the glyph table first, so every call reflects glyphs recorded up to that point. It
     * stores the constant 1000, which is the width prepareWidths leaves out, and adds the width
     * array only when it is non-empty.
     */
    public synchronized PdfDict getDescendantDict() {
        buildFontDescriptor();
        HashMap map = new HashMap();
        map.put(new PdfName("Type"), new PdfName("Font"));
        map.put(new PdfName("Subtype"), new PdfName("CIDFontType2"));
        map.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        map.put(new PdfName(""), new PdfName(Utils.G("")));
        HashMap m = new HashMap();
        m.put(new PdfName(PdfSignatureInfo.decodeString("")), PdfInteger.DUMMY);
        m.put(new PdfName(Utils.G("")), new PdfString(PdfSignatureInfo.decodeString("")));
        m.put(new PdfName(Utils.G("")), new PdfString(PdfSignatureInfo.decodeString("")));
        // The three entries built just above are nested as the CIDSystemInfo sub-dictionary.
        map.put(new PdfName("CIDSystemInfo"), new PdfDict(m));
        map.put(new PdfName(""), new PdfInteger(1000));
        // Must run after buildFontDescriptor, because prepareWidths iterates glyphEntries.
        ArrayList a = prepareWidths();
        if (a.size() != 0) map.put(new PdfName(""), new PdfArray(a));
        return new PdfDict(map);
    }

    /**
     * Uses the backing array directly when it is writable. Otherwise it copies every byte up to
     * capacity through absolute get(i), which leaves the buffer position untouched. Position and
     * limit are not consulted in either case.
     */
    private void parseCMapBuffer(HashMap map, ByteBuffer buffer) throws PdfException {
        byte[] data = null;
        if (buffer.hasArray() && !buffer.isReadOnly()) data = buffer.array();
        else {
            data = new byte[buffer.capacity()];
            for (int i = 0; i < buffer.capacity(); i++) data[i] = buffer.get(i);
        }
        parseCMap(new ByteArrayInputStream(data), map);
    }

    /**
     * Parses a range line of start, end and destination. Each code token is hex between its first
     * and last characters when it has the wrapper prefix, and decimal otherwise. A list
     * destination is read until its closing token. Any missing token or bad number becomes
     * PdfException.
     */
    private void parseMappingLine(String line, HashMap map) throws PdfException {
        try {
            StringTokenizer st = new StringTokenizer(line);
            int start, end;
            String token = null;
            String cid = null;
            if ((token = st.nextToken()).startsWith(Utils.G(""))) start = Integer.parseInt(token.substring(1, token.length() - 1), 16);
            else start = Integer.parseInt(token);
            if ((token = st.nextToken()).startsWith(PdfSignatureInfo.decodeString(""))) end = Integer.parseInt(token.substring(1, token.length() - 1), 16);
            else end = Integer.parseInt(token);
            token = st.nextToken();
            ArrayList array = null;
            // In a list, hex values longer than four digits are split into four-digit groups and
            // stored as int[]; other values are stored as Integer.
            if (token.startsWith("")) {
                token = st.nextToken();
                array = new ArrayList();
                for (; !token.startsWith(""); token = st.nextToken()) {
                    if (token.startsWith(Utils.G(""))) {
                        String t = token.substring(1, token.length() - 1);
                        if (t.length() > 4) {
                            ArrayList codes = splitHexCodes(t);
                            int[] values = new int[codes.size()];
                            for (int j = 0; j < codes.size(); j++) values[j] = Integer.parseInt((String) codes.get(j), 16);
                            array.add(values);
                        } else {
                            array.add(new Integer(Integer.parseInt(t, 16)));
                        }
                    } else array.add(new Integer(Integer.parseInt(token)));
                }
            } else cid = token;
            if (array == null) {
                int c = (cid.startsWith(PdfSignatureInfo.decodeString(""))) ? Integer.parseInt(cid.substring(1, cid.length() - 1), 16) : Integer.parseInt(cid);
                // A one-code range stores a single mapping.
                if (start == end) map.put(new Integer(start), new Integer(c));
                else {
                    // The destination rises with the source, so start 20, end 22 and destination
                    // 41 (hex) give 20→41, 21→42 and 22→43; if end is below start, nothing is
                    // stored.
                    for (int i = c, j = start; j <= end; ++j, ++i) {
                        map.put(new Integer(j), new Integer(i));
                    }
                }
            } else {
                // List entries go to consecutive codes from start, one per element; end is not
                // consulted here.
                for (int i = 0, j = start; i < array.size();) {
                    map.put(new Integer(j++), array.get(i++));
                }
            }
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(Utils.G("")));
        }
    }

    CompositeFont(String name, int language, int fontType, int embed, byte embedType, long workKey) throws IOException, PdfException {
        super(name, language, fontType, embed, embedType, workKey);
        type = 4;
        glyphMap = new Hashtable();
    }

    /**
     * Converts to hex and prefixes a string chosen by digit count from one to three. Four or more
     * digits, including the eight digits of a negative value, come back unchanged.
     */
    private String padHex(int number) {
        String s = Integer.toHexString(number);
        switch (s.length()) {
            case 0:
                return "";
            case 1:
                return new StringBuffer().insert(0, PdfSignatureInfo.decodeString("")).append(s).toString();
            case 2:
                return new StringBuffer().insert(0, Utils.G("")).append(s).toString();
            case 3:
                return new StringBuffer().insert(0, PdfSignatureInfo.decodeString("")).append(s).toString();
            default:
                return s;
        }
    }

    /**
     * Takes the first 5 minus length characters of a fixed string as prefix, then appends a
     * suffix; hex 41 uses three prefix characters. Codes above FFFF make that end index negative,
     * and substring throws StringIndexOutOfBoundsException.
     */
    private static String formatHexCode(int code) {
        String s = Integer.toHexString(code);
        return new StringBuffer().insert(0, Utils.G("").substring(0, 5 - s.length())).append(s).append(PdfSignatureInfo.decodeString("")).toString();
    }

    /**
     * Returns the line unchanged when it already splits into count tokens. Otherwise one pass
     * inserts a separator string before each '<' (char 60) not at index 0. A second pass inserts
     * one after each '>' (char 62) not at the end.
     */
    private static String spaceOutAngleBrackets(String line, int count) {
        if (new StringTokenizer(line).countTokens() != count) {
            StringBuffer sb = new StringBuffer();
            int start, end;
            start = end = 0;
            end = line.indexOf(60);
            while (end != -1) {
                if (end != 0) sb.append(line.substring(start, end)).append(Utils.G(""));
                start = end;
                end = line.indexOf(60, end + 1);
            }
            sb.append(line.substring(start));
            line = sb.toString();
            // StringBuffer.delete caps the end at the current length, so this empties the buffer
            // for the second pass.
            sb.delete(0, sb.capacity());
            start = end = 0;
            end = line.indexOf(62);
            while (true) {
                if (end == -1) {
                    break;
                } else if (end == line.length() - 1) {
                    sb.append(line.substring(start));
                    start = end + 1;
                    break;
                } else {
                    sb.append(line.substring(start, end + 1)).append(PdfSignatureInfo.decodeString(""));
                    start = ++end;
                    end = line.indexOf(62, end);
                }
            }
            // Text after the final '>' would otherwise be lost.
            if (start < line.length()) sb.append(line.substring(start));
            return sb.toString();
        }
        return line;
    }

    CompositeFont(String name, int language, int fontType, byte embed, long workKey) throws IOException, PdfException {
        super(name, language, fontType, embed, workKey);
        type = 4;
        glyphMap = new Hashtable();
    }

    /**
     * Rewraps ClassNotFoundException as an unchecked NoClassDefFoundError that keeps the cause, so
     * callers declare no checked exception.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError err = new NoClassDefFoundError();
            err.initCause(e);
            throw err;
        }
    }

    /**
     * Hashtable.clone is shallow, so the copy has its own table but shares the int[] entries;
     * other fields remain as super.clone copied them.
     */
    public Object clone() {
        CompositeFont obj = (CompositeFont) super.clone();
        obj.glyphMap = (Hashtable) glyphMap.clone();
        return obj;
    }

    /**
     * Each UTF-16 char is looked up on its own through reader; the mapping's first element is the
     * glyph id and its second the width. A glyph id is added to glyphMap once, with the character
     * that first produced it. The padHex forms are joined and returned as UTF-8 bytes, one per hex
     * character. For example, if 'A' maps to glyph 36, the table gains 36 → {36, width, 65}.
     */
    public synchronized byte[] updateGlyphList(String text, boolean throwFontGlyphNotFoundExceptionOn) throws IOException, PdfException, PdfFontGlyphNotFoundException {
        int len = text.length();
        int i = 0;
        int[] mapping = null;
        char[] data = new char[len];
        byte[] byteData = null;
        StringBuffer sb = new StringBuffer();
        int k = 0;
        int numberAnalyzed = 0;
        int character = 0;
        try {
            for (i = 0; i < len; ++i) {
                character = text.charAt(i);
                if (PdfNull.isNull(mapping = reader.getMacOrWinCharMetrics(character))) {
                    // With the flag set, the first missing character aborts the call, but glyphs
                    // from earlier characters stay in glyphMap.
                    if (throwFontGlyphNotFoundExceptionOn) throw new PdfFontGlyphNotFoundException(new StringBuffer().insert(0, PdfMessages.getString(Utils.G(""))).append((char) character).toString());
                    for (int j = 0; j < fallbackCodes.length; j++) {
                        numberAnalyzed = fallbackCodes[j];
                        if (!PdfNull.isNull(mapping = reader.getMacOrWinCharMetrics(numberAnalyzed))) {
                            int cid = mapping[0];
                            PdfInteger pi = new PdfInteger(cid);
                            // A fallback glyph is recorded against the character that was missing.
                            if (!glyphMap.containsKey(pi)) glyphMap.put(pi, new int[] {
                                    cid,
                                    mapping[1],
                                    character
                                }
                            );
                            data[k++] = (char) cid;
                            sb.append(padHex(cid));
                            break;
                        }
                    }
                } else {
                    int cid = mapping[0];
                    PdfInteger pi = new PdfInteger(cid);
                    // Keeping the first character means a glyph shared by two characters maps back
                    // to the earlier one in ToUnicode.
                    if (!glyphMap.containsKey(pi)) glyphMap.put(pi, new int[] {
                            cid,
                            mapping[1],
                            character
                        }
                    );
                    data[k++] = (char) cid;
                    sb.append(padHex(cid));
                }
            }
            String s = sb.toString();
            byteData = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decodeString("")));
        }
        return byteData;
    }

    /**
     * Parses a single-code line of source and destination; a destination longer than four hex
     * digits, such as 00410042, is stored as int[] {41, 42} (hex), otherwise as Integer.
     */
    private void parseCMapLine(String line, HashMap map) throws PdfException {
        try {
            StringTokenizer st = new StringTokenizer(line);
            int start, end;
            String token = null;
            if ((token = st.nextToken()).startsWith(Utils.G(""))) start = Integer.parseInt(token.substring(1, token.length() - 1), 16);
            else start = Integer.parseInt(token);
            if ((token = st.nextToken()).startsWith(PdfSignatureInfo.decodeString(""))) {
                token = token.substring(1, token.length() - 1);
                if (token.length() > 4) {
                    ArrayList codes = splitHexCodes(token);
                    int[] values = new int[codes.size()];
                    for (int j = 0; j < codes.size(); j++) values[j] = Integer.parseInt((String) codes.get(j), 16);
                    map.put(new Integer(start), values);
                } else map.put(new Integer(start), new Integer(Integer.parseInt(token, 16)));
            } else map.put(new Integer(start), new Integer(Integer.parseInt(token)));
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(Utils.G("")));
        }
    }

    /**
     * An embedType of 0 yields no font program, and getData then adds the descriptor alone.
     */
    public PdfStream createStream(byte embedType) throws IOException, PdfException {
        if (embedType == 0) return null;
        // reader builds the stream from the recorded glyph table.
        return reader.createStream(embedType, glyphMap);
    }

    CompositeFont(String name, int language, int fontType, int embed) throws IOException, PdfException {
        super(name, language, fontType, embed);
        type = 4;
        glyphMap = new Hashtable();
    }

    /**
     * Only stores the pair; the next getData uses them if both are non-null.
     */
    public synchronized void updateGlyphList(PdfStream toUniCodeStream, PdfDict dict) {
        this.toUnicodeStream = toUniCodeStream;
        this.toUnicodeDict = dict;
    }

    /**
     * Relies on glyphEntries set by getDescendantDict, which getData calls first. It returns null
     * when no glyphs are recorded, and getData then omits ToUnicode. The header uses the first and
     * last sorted ids. Each entry maps a one-code range (id, id) to its stored Unicode value. 250
     * entries come out as blocks of 100, 100 and 50.
     */
    public synchronized PdfStream getToUnicodeCMAP() {
        if (glyphEntries.length != 0) {
            StringBuffer sb = new StringBuffer(new StringBuffer().insert(0, PdfSignatureInfo.decodeString("")).append(formatHexCode(((int[]) glyphEntries[0])[0])).append(formatHexCode(((int[]) glyphEntries[glyphEntries.length - 1])[0])).append(Utils.G("")).append(PdfSignatureInfo.decodeString("")).toString());
            int i, count;
            i = count = 0;
            while (i < glyphEntries.length) {
                // entries are written in blocks of at most 100
                if (count == 0) {
                    // The closing string comes between blocks, never before the first.
                    if (i != 0) sb.append(Utils.G(""));
                    count = Math.min(100, glyphEntries.length - i);
                    sb.append(count).append(PdfSignatureInfo.decodeString(""));
                }
                count--;
                int[] codes = (int[]) glyphEntries[i];
                sb.append(formatHexCode(codes[0])).append(formatHexCode(codes[0])).append(formatHexCode(codes[2])).append(Utils.G(""));
                ++i;
            }
            sb.append(PdfSignatureInfo.decodeString(""));
            // getBytes() uses the platform default charset.
            byte[] b = sb.toString().getBytes();
            return new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(b));
        }
        return null;
    }

    /**
     * Builds a widths array of runs of consecutive glyph ids. Each run is written as a start id
     * followed by an array of its widths. Widths equal to 1000 are skipped and do not move last.
     * Entries (3,500), (4,600), (7,1000), (8,250) trace to 3 [500 600] 8 [250].
     */
    public ArrayList prepareWidths() {
        ArrayList a = new ArrayList();
        int start, last;
        last = start = -1;
        ArrayList sub = new ArrayList();
        int i;
        int[] values = null;
        for (i = 0; i < glyphEntries.length; i++) {
            if (PdfNull.isNull(glyphEntries[i])) continue;
            values = (int[]) glyphEntries[i];
            if (values[1] == 1000) continue;
            start = values[0];
            // A consecutive id extends the current run; otherwise the open run is closed and a new
            // start id is written.
            if (start == last + 1) {
                sub.add(new PdfInteger(values[1]));
            } else {
                if (sub.size() != 0) {
                    PdfArray pa = new PdfArray(sub);
                    a.add(pa);
                    sub = new ArrayList();
                }
                a.add(new PdfInteger(start));
                sub.add(new PdfInteger(values[1]));
            }
            last = start;
        }
        // The last open run is flushed after the loop.
        if (sub.size() != 0) a.add(new PdfArray(sub));
        return a;
    }

    /**
     * Prefixes the name to form a resource path, opens it through the cached class's loader and
     * parses it into the same map, so nested references also fill that map. A missing resource
     * gives a PdfException naming the CMap, and other errors are wrapped. The stream is closed in
     * every case, and close errors are ignored.
     */
    private void loadCMapResource(String cmapName, HashMap cids) throws PdfException {
        InputStream is = null;
        try {
            String path = new StringBuffer().insert(0, Utils.G("")).append(cmapName).toString();
            // The class is looked up once and then reused for later loads.
            ClassLoader cl = (pdfDocumentClass == null ? (pdfDocumentClass = classForName("com.brinemex.pdfone.PdfDocument")) : pdfDocumentClass).getClassLoader();
            if ((is = cl.getResourceAsStream(path)) == null) throw new PdfException(new StringBuffer().insert(0, PdfMessages.getString(PdfSignatureInfo.decodeString(""))).append(Utils.G("")).append(cmapName).toString());
            parseCMap(is, cids);
        } catch (PdfException e) {
            throw e;
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(PdfSignatureInfo.decodeString("")));
        } finally {
            if (is != null) try {
                    is.close();
                } catch (IOException e) {
                }
        }
    }

    CompositeFont(String name, int language, int fontType, byte embed) throws IOException, PdfException {
        super(name, language, fontType, embed);
        type = 4;
        glyphMap = new Hashtable();
    }

    /**
     * Fills the Type0 dictionary. The order matters: the external ToUnicode data is merged into
     * glyphMap, then getDescendantDict sorts it. Only then are the embedded stream, the descriptor
     * and the generated ToUnicode added.
     */
    public void getData(HashMap hm) throws IOException, PdfException {
        hm.put(new PdfName("Subtype"), new PdfName("Type0"));
        hm.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        hm.put(new PdfName("Encoding"), new PdfName(Utils.G("")));
        if (toUnicodeStream != null && toUnicodeDict != null) {
            HashMap unicodeMap = new HashMap();
            parseCMapBuffer(unicodeMap, toUnicodeStream.getBuffer());
            // The array alternates a start code and an array of widths, so [10 [500 600]] gives
            // code 10 width 500 and code 11 width 600.
            PdfArray pa = (PdfArray) toUnicodeDict.getMap().get(new PdfName(""));
            if (pa != null) {
                PdfInteger pi = null;
                PdfArray ch = null;
                for (int i = 0; i < pa.getList().size(); i++) {
                    // The i++ here makes each pass consume one pair; an odd-length list or wrong
                    // element types end in an unchecked exception.
                    pi = (PdfInteger) pa.getList().get(i++);
                    int code = pi.getInt();
                    ch = (PdfArray) pa.getList().get(i);
                    int[] glyphCodes = new int[ch.getList().size()];
                    for (int j = 0; j < glyphCodes.length; j++) {
                        pi = (PdfInteger) ch.getList().get(j);
                        glyphCodes[j] = pi.getInt();
                        pi = new PdfInteger(code);
                        int[] xx = (int[]) glyphMap.get(pi);
                        // Only codes not already recorded are added, so glyphs from text encoding
                        // take precedence.
                        if (xx == null) {
                            Object mapped = unicodeMap.get(new Integer(code));
                            // A single mapping supplies its value, a multi-code mapping its first
                            // element, and an absent one 0.
                            int ucode = mapped instanceof Integer ? ((Integer) mapped).intValue()
                                    : mapped instanceof int[] ? ((int[]) mapped)[0] : 0;
                            glyphMap.put(pi, new int[] {
                                    code,
                                    glyphCodes[j],
                                    ucode
                                }
                            );
                        }
                        ++code;
                    }
                }
            }
        }
        PdfDict pd = getDescendantDict();
        if (pd != null) {
            hm.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { pd })));
            // Both branches set FontName on the descriptor to the base font name; only the first
            // also attaches the font program.
            PdfStream s = createStream(getEmbedType());
            if (s != null) {
                PdfDict dd = getFontDescriptor();
                dd.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
                pd.getMap().put(new PdfName("Rubicon_Embedded"), s);
                pd.getMap().put(new PdfName("FontDescriptor"), dd);
            } else {
                PdfDict dd = getFontDescriptor();
                dd.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
                pd.getMap().put(new PdfName("FontDescriptor"), dd);
            }
        }
        // Must follow getDescendantDict, which rebuilds the glyphEntries this reads.
        PdfStream s = getToUnicodeCMAP();
        if (s != null) hm.put(new PdfName("ToUnicode"), s);
    }

    CompositeFont(String name, int language, int fontType, long workKey) throws IOException, PdfException {
        super(name, language, fontType, workKey);
        type = 4;
        glyphMap = new Hashtable();
    }

    /**
     * Cuts the string into four-character groups and right-pads a shorter tail to four with
     * PDFUtils.rightPadZeros. "00410042004" gives "0041", "0042" and a padded "004". Callers pass
     * only strings longer than four, so the first substring never runs past the end.
     */
    private static ArrayList splitHexCodes(String spaced) {
        ArrayList a = new ArrayList();
        String word;
        int start = 0;
        int end = 4;
        String s = "";
        do {
            word = spaced.substring(start, end);
            start += 4;
            a.add(word);
            end += 4;
        } while (start < spaced.length() && end <= spaced.length());
        if (start < spaced.length()) {
            word = spaced.substring(start);
            if (word.length() < 4) word = PDFUtils.rightPadZeros(word, 4);
            a.add(word);
        }
        return a;
    }

    CompositeFont(String name, int language, int fontType) throws IOException, PdfException {
        super(name, language, fontType);
        type = 4;
        glyphMap = new Hashtable();
    }
}
