/*
 * Turns a TrueType font into a PDF Type0 composite font whose descendant is a CIDFontType2,
 * tracking every glyph it is asked to show in glyphInfo, keyed by glyph id, as int[3] {glyph id,
 * width, Unicode value}. Text goes through updateGlyphList(String), which records glyphs and
 * returns their ids as hex bytes; an existing ToUnicode stream and glyph dictionary handed to the
 * other updateGlyphList are parsed and merged only later, inside getData. getData then calls
 * getDescendantDict, which sorts the glyphs into sortedGlyphs, before getToUnicodeCMAP reads that
 * sorted array, so this call order is required. The CMap parsing methods fill a plain map from
 * character code to an Integer or int[] target.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.CX;
import com.brinemex.pdfone.HuffmanTable;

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
import java.util.StringTokenizer;

/**
 * glyphInfo and sortedGlyphs are shared by the synchronized methods, so their locking is on this
 * font instance.
 */
final class CompositeFont extends TrueTypeFont {

    /**
     * Glyph id (PdfInteger) to int[3] {id, width, Unicode value}; an entry is added once and never
     * replaced, so the first width and code recorded for an id are the ones that stay.
     */
    private Hashtable glyphInfo;
    /**
     * Set together with glyphDict by updateGlyphList(PdfStream, PdfDict); getData merges them only
     * when both are non-null.
     */
    private PdfStream toUnicodeStream;
    private PdfDict glyphDict;
    /**
     * Snapshot of the glyphInfo values sorted by id, rebuilt by sortGlyphs; glyphs added after a
     * sort appear only after the next sort.
     */
    private Object[] sortedGlyphs;
    /**
     * Filled lazily by loadCMapResource and then reused, so the lookup by name happens only once.
     */
    static Class pdfDocumentClass;

    /**
     * Turns a missing class into NoClassDefFoundError with the original exception kept as its
     * cause, so callers need not handle a checked exception.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    /**
     * Every constructor sets the same type code and a fresh empty glyph table; a new constructor
     * must do both, or updateGlyphList and getData fail on a null table.
     */
    CompositeFont(String s, int i, int j, int k, byte b, long l1)
            throws IOException, PdfException {
        super(s, i, j, k, b, l1);
        type = 4;
        glyphInfo = new Hashtable();
    }

    CompositeFont(String s, int i, int j, int k, byte b)
            throws IOException, PdfException {
        super(s, i, j, k, b);
        type = 4;
        glyphInfo = new Hashtable();
    }

    CompositeFont(String s, int i, int j, byte b, long l)
            throws IOException, PdfException {
        super(s, i, j, b, l);
        type = 4;
        glyphInfo = new Hashtable();
    }

    CompositeFont(String s, int i, int j, int k, long l)
            throws IOException, PdfException {
        super(s, i, j, k, l);
        type = 4;
        glyphInfo = new Hashtable();
    }

    CompositeFont(String s, int i, int j, long l)
            throws IOException, PdfException {
        super(s, i, j, l);
        type = 4;
        glyphInfo = new Hashtable();
    }

    CompositeFont(String s, int i, int j, int k)
            throws IOException, PdfException {
        super(s, i, j, k);
        type = 4;
        glyphInfo = new Hashtable();
    }

    CompositeFont(String s, int i, int j)
            throws IOException, PdfException {
        super(s, i, j);
        type = 4;
        glyphInfo = new Hashtable();
    }

    CompositeFont(String s, int i, int j, byte b)
            throws IOException, PdfException {
        super(s, i, j, b);
        type = 4;
        glyphInfo = new Hashtable();
    }

    /**
     * Writes the Type0 entries into hashmap; the merge of the stored CMap must come before
     * getDescendantDict, which sorts glyphInfo, so merged glyphs reach the widths and the
     * ToUnicode stream.
     */
    public void getData(HashMap hashmap)
            throws IOException, PdfException {
        hashmap.put(new PdfName("Subtype"), new PdfName("Type0"));
        hashmap.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        hashmap.put(new PdfName("Encoding"), new PdfName(HuffmanTable.d("")));
        if(toUnicodeStream != null && glyphDict != null) {
            HashMap hashmap1 = new HashMap();
            // The stored ToUnicode stream is parsed into hashmap1 (code to Integer or int[]),
            // which supplies the Unicode value for each merged glyph.
            parseCMapBuffer(hashmap1, toUnicodeStream.getBuffer());
            PdfArray pdfarray = (PdfArray)
                    glyphDict.getMap().get(new PdfName(""));
            if(pdfarray != null) {
                int i = 0;
                // The array holds pairs: a start id, then an array of widths for consecutive ids;
                // i is advanced once in the body and once by the loop, and an odd-length list
                // makes get(i) throw.
                for(; i < pdfarray.getList().size(); i++) {
                    int j = ((PdfInteger) pdfarray.getList().get(i++))
                            .getInt();
                    PdfArray pdfarray1 = (PdfArray) pdfarray.getList().get(i);
                    int ai[] = new int[pdfarray1.getList().size()];
                    int k = 0;
                    // For the pair 10 [500 600], id 10 gets width 500 and id 11 gets 600; j grows
                    // by one per width.
                    for(; k < ai.length; k++) {
                        ai[k] = ((PdfInteger) pdfarray1.getList().get(k))
                                .getInt();
                        PdfInteger pdfinteger = new PdfInteger(j);
                        int ai1[] = (int[]) glyphInfo.get(pdfinteger);
                        // Glyphs already recorded, e.g. by updateGlyphList(String), are left
                        // alone, so their width and code win over the stored dictionary.
                        if(ai1 == null) {
                            ai1 = new int[3];
                            ai1[0] = j;
                            ai1[1] = ai[k];
                            Object obj = hashmap1.get(new Integer(j));
                            // An int[] target (several values) contributes only its first value; a
                            // code missing from the parsed CMap gets 0.
                            ai1[2] = obj instanceof Integer ? ((Integer) obj).intValue()
                                    : obj instanceof int[] ? ((int[]) obj)[0] : 0;
                            glyphInfo.put(pdfinteger, ai1);
                        }
                        j++;
                    }

                }

            }
        }
        PdfDict pdfdict = getDescendantDict();
        if(pdfdict != null) {
            hashmap.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { pdfdict })));
            // A zero embed type makes createStream return null, in which case only the descriptor
            // is attached and no font program is written.
            PdfStream pdfstream = createStream(getEmbedType());
            if(pdfstream != null) {
                PdfDict pdfdict1 = getFontDescriptor();
                pdfdict1.getMap().put(new PdfName("FontName"),
                        new PdfName(getBaseFontName()));
                // The embedded stream goes into the descendant dictionary under its own key, next
                // to the descriptor that carries the base font name.
                pdfdict.getMap().put(new PdfName("Rubicon_Embedded"),
                        pdfstream);
                pdfdict.getMap().put(new PdfName("FontDescriptor"), pdfdict1);
            } else {
                PdfDict pdfdict2 = getFontDescriptor();
                pdfdict2.getMap().put(new PdfName("FontName"),
                        new PdfName(getBaseFontName()));
                pdfdict.getMap().put(new PdfName("FontDescriptor"), pdfdict2);
            }
        }
        // Reads sortedGlyphs, so it relies on the sort done by getDescendantDict above; with no
        // glyphs it returns null and no ToUnicode entry is written.
        PdfStream pdfstream1 = getToUnicodeCMAP();
        if(pdfstream1 != null) {
            hashmap.put(new PdfName("ToUnicode"), pdfstream1);
        }
    }

    public void dispose() throws IOException {
        super.dispose();
    }

    /**
     * The font program is built by FontFactory from glyphInfo, so it covers only glyphs recorded
     * before this call.
     */
    public PdfStream createStream(byte byte0) throws IOException, PdfException {
        if(byte0 == 0) {
            return null;
        } else {
            PdfStream pdfstream = FontFactory.createStream(byte0,
                    glyphInfo);
            return pdfstream;
        }
    }

    /**
     * Needs sortedGlyphs filled by sortGlyphs, as getDescendantDict does first; glyphs with width
     * 1000 are left out, and the rest become runs of "start id, [widths]" for consecutive ids.
     */
    public ArrayList prepareWidths() {
        ArrayList arraylist = new ArrayList();
        ArrayList arraylist1 = new ArrayList();
        int i = -1;
        int ai[] = null;
        for(int j = 0; j < sortedGlyphs.length; j++) {
            if(!PdfNull.isNull(sortedGlyphs[j])) {
                ai = (int[]) sortedGlyphs[j];
                if(ai[1] != 1000) {
                    int k = ai[0];
                    // Trace with (3,500), (4,600), (7,1000), (9,250): 3 opens a run [500], 4
                    // extends it, 7 is skipped, 9 flushes [500 600] and opens [250], giving 3 [500
                    // 600] 9 [250].
                    if(k == i + 1) {
                        i = k;
                        arraylist1.add(new PdfInteger(ai[1]));
                    } else {
                        if(arraylist1.size() != 0) {
                            PdfArray pdfarray = new PdfArray(arraylist1);
                            arraylist.add(pdfarray);
                            arraylist1 = new ArrayList();
                        }
                        arraylist.add(new PdfInteger(k));
                        arraylist1.add(new PdfInteger(ai[1]));
                        i = k;
                    }
                }
            }
        }

        // The last run is still open when the loop ends, so it is flushed here.
        if(arraylist1.size() != 0) {
            PdfArray pdfarray1 = new PdfArray(arraylist1);
            arraylist.add(pdfarray1);
        }
        return arraylist;
    }

    /**
     * Rebuilds sortedGlyphs on every call, so the widths array and a following getToUnicodeCMAP
     * see the glyphs recorded up to now.
     */
    public synchronized PdfDict getDescendantDict() {
        sortGlyphs();
        HashMap hashmap = new HashMap();
        hashmap.put(new PdfName("Type"), new PdfName("Font"));
        hashmap.put(new PdfName("Subtype"), new PdfName("CIDFontType2"));
        hashmap.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        hashmap.put(new PdfName(""), new PdfName(HuffmanTable.d("")));
        HashMap hashmap1 = new HashMap();
        hashmap1.put(new PdfName(CX.d("")), PdfInteger.DUMMY);
        hashmap1.put(new PdfName(HuffmanTable.d("")), new PdfString(CX.d("")));
        hashmap1.put(new PdfName(HuffmanTable.d("")), new PdfString(CX.d("")));
        hashmap.put(new PdfName("CIDSystemInfo"), new PdfDict(hashmap1));
        // 1000 is the same width that prepareWidths skips, so only glyphs differing from it are
        // listed.
        hashmap.put(new PdfName(""), new PdfInteger(1000));
        ArrayList arraylist = prepareWidths();
        // The widths array is added only when at least one glyph has a width other than 1000.
        if(arraylist.size() != 0) {
            hashmap.put(new PdfName(""), new PdfArray(arraylist));
        }
        PdfDict pdfdict = new PdfDict(hashmap);
        return pdfdict;
    }

    // Pads the hex form of a glyph id to four digits.
    private String toPaddedHex(int i) {
        // Ids up to four hex digits get a prefix chosen by their digit count, e.g. 0x1A (two
        // digits) takes the two-digit case; ids above 0xFFFF fall to the default and come back
        // unpadded.
        String s = Integer.toHexString(i);
        switch(s.length()) {
            case 0:
                return "";
            case 1:
                return CX.d("") + s;
            case 2:
                return HuffmanTable.d("") + s;
            case 3:
                return CX.d("") + s;
            default:
                return s;
        }
    }

    /**
     * Hashtable.clone copies the table but not its values, so the clone can add glyphs without
     * touching this font while the int[] entries already present are shared.
     */
    public Object clone() {
        CompositeFont compositefont = (CompositeFont) super.clone();
        compositefont.glyphInfo = (Hashtable) glyphInfo.clone();
        return compositefont;
    }

    /**
     * Maps each char of s to a glyph through FontFactory's metrics; chars with no metrics are
     * dropped from the output, and each char is looked up as a single UTF-16 unit.
     */
    public synchronized byte[] updateGlyphList(String s)
            throws IOException, PdfException {
        int i = s.length();
        char ac[] = new char[i];
        StringBuffer stringbuffer = new StringBuffer();
        int j = 0;
        int k = 0;
        int l = 0;
        byte abyte0[] = null;
        int ai[] = null;
        try {
            for(int j1 = 0; j1 < i; j1++) {
                l = s.charAt(j1);
                ai = FontFactory.getMacOrWinCharMetrics(l);
                if(PdfNull.isNull(ai)) {
                    continue;
                }
                j = ai[0];
                PdfInteger pdfinteger = new PdfInteger(j);
                // A glyph id is recorded only the first time it appears, with the char itself as
                // its Unicode value.
                if(!glyphInfo.containsKey(pdfinteger)) {
                    glyphInfo.put(pdfinteger, new int[] {
                            j, ai[1], l
                    });
                }
                ac[k++] = (char) j;
                // Output is the concatenated hex ids; for "AB" it is the padded hex of A's glyph
                // id followed by B's, then turned into UTF-8 bytes.
                stringbuffer.append(toPaddedHex(j));
            }

            String s1 = stringbuffer.toString();
            abyte0 = s1.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception) {
            throw new
                    PdfException(PdfMessages.getString(CX.d("")));
        }
        return abyte0;
    }

    /**
     * Only stores the stream and dictionary; they are parsed and merged into glyphInfo later, by
     * getData.
     */
    public synchronized void updateGlyphList(PdfStream pdfstream,
                                             PdfDict pdfdict) {
        toUnicodeStream = pdfstream;
        glyphDict = pdfdict;
    }

    /**
     * Reads the CMap line by line into hashmap; a null stream leaves the map untouched, and any
     * failure, including one in a referenced resource, clears the whole map and throws
     * PdfException.
     */
    private void parseCMap(InputStream inputstream, HashMap hashmap)
            throws PdfException {
        if(inputstream == null) {
            return;
        }
        BufferedReader bufferedreader =
                new BufferedReader(new InputStreamReader(inputstream));
        try {
            for(String s = bufferedreader.readLine(); s != null; s = bufferedreader.readLine()) {
                if(s.startsWith(CX.d(""))) {
                    // a referenced CMap resource is read into the same map
                    if(s.indexOf(CX.d("")) != -1 &&
                            s.indexOf(HuffmanTable.d("")) != -1) {
                        // Only a three-token line is followed; its last token, with the outer
                        // bracket characters cut off, names the resource.
                        StringTokenizer stringtokenizer2 = new StringTokenizer(s);
                        if(stringtokenizer2.countTokens() == 3) {
                            stringtokenizer2.nextToken();
                            stringtokenizer2.nextToken();
                            String s1 = stringtokenizer2.nextToken();
                            if(s1.startsWith(CX.d(""))) {
                                s1 = s1.substring(1, s1.length() - 1);
                            }
                            loadCMapResource(s1, hashmap);
                        }
                    }
                } else if(s.indexOf(HuffmanTable.d("")) != -1 ||
                        s.indexOf(CX.d("")) != -1 ||
                        s.indexOf(HuffmanTable.d("")) != -1) {
                    StringTokenizer stringtokenizer = new StringTokenizer(s);
                    // The first token gives how many entry lines follow; a non-numeric count ends
                    // up as PdfException through the catch below.
                    int j = Integer.parseInt(stringtokenizer.nextToken());
                    for(int j1 = 0; j1 < j;) {
                        String s2 =
                                bufferedreader.readLine();
                        // End of input before the announced number of entries is treated as a
                        // broken CMap.
                        if(s2 == null) {
                            throw new
                                    PdfException(PdfMessages.getString(CX.d("")));
                        }
                        if(!s2.startsWith(HuffmanTable.d(""))) {
                            // Text from the marker onward is cut off before the line is split into
                            // its three tokens.
                            int i1 = s2.indexOf(CX.d(""));
                            if(i1 != -1) {
                                s2 = s2.substring(0, i1);
                            }
                            s2 = separateAngleBrackets(s2, 3);
                            parseRangeMapping(s2, hashmap);
                        } else {
                            // such lines do not count towards the entry count
                            continue;
                        }
                        j1++;
                    }

                } else if(s.indexOf(HuffmanTable.d("")) != -1 ||
                        s.indexOf(CX.d("")) != -1 ||
                        s.indexOf(HuffmanTable.d("")) != -1) {
                    StringTokenizer stringtokenizer1 = new StringTokenizer(s);
                    int k = Integer.parseInt(stringtokenizer1.nextToken());
                    for(int k1 = 0; k1 < k;) {
                        String s3 =
                                bufferedreader.readLine();
                        if(s3 == null) {
                            throw new
                                    PdfException(PdfMessages.getString(CX.d("")));
                        }
                        if(!s3.startsWith(HuffmanTable.d(""))) {
                            int j1 = s3.indexOf(CX.d(""));
                            if(j1 != -1) {
                                s3 = s3.substring(0, j1);
                            }
                            // Code-to-target lines are normalised to two tokens before parsing.
                            s3 = separateAngleBrackets(s3, 2);
                            parseCodeMapping(s3, hashmap);
                        } else {
                            continue;
                        }
                        k1++;
                    }

                } else if(s.indexOf(HuffmanTable.d("")) != -1) {
                    continue;
                }
            }

            return;
        }
        catch(Exception exception) {
            // The catch also receives PdfExceptions thrown above, so entries read before a failure
            // are not kept.
            hashmap.clear();
        }
        throw new
                PdfException(PdfMessages.getString(HuffmanTable.d("")));
    }

    /**
     * Resources are looked up by name under a fixed prefix through the class loader of
     * PdfDocument, then parsed recursively into the same map.
     */
    private void loadCMapResource(String s, HashMap hashmap)
            throws PdfException {
        InputStream inputstream = null;
        try {
            String s1 = HuffmanTable.d("") + s;
            Class class1;
            if(pdfDocumentClass == null) {
                class1 = pdfDocumentClass =
                        loadClass("com.brinemex.pdfone.PdfDocument");
            } else {
                class1 = pdfDocumentClass;
            }
            inputstream = class1.getClassLoader().getResourceAsStream(s1);
            // A missing resource is reported with its name appended to the message.
            if(inputstream == null) {
                throw new PdfException(PdfMessages.getString(CX.d("")) + HuffmanTable.d("") + s);
            }
            parseCMap(inputstream, hashmap);
        }
        catch(PdfException pdfexception) {
            throw pdfexception;
        }
        catch(Exception exception) {
            throw new PdfException(PdfMessages.getString(CX.d("")));
        }
        finally {
            // The stream is closed on every path, and an error while closing is ignored so it
            // cannot hide the real result.
            if(inputstream != null) {
                try {
                    inputstream.close();
                }
                catch(IOException ioexception) {
                }
            }
        }
    }

    // Splits a hex string into groups of four digits, padding the last group.
    private static ArrayList splitHexGroups(String s) {
        // Needs s at least four characters long; callers only pass strings longer than four.
        // "00410042" gives ["0041","0042"].
        ArrayList arraylist = new ArrayList();
        int i = 0;
        int j = 4;
        do {
            String s3 = s.substring(i, j);
            i += 4;
            arraylist.add(s3);
            j += 4;
        } while(i < s.length() && j <= s.length());

        // With "004100" the loop stops after "0041", and the two leftover digits are filled to
        // four before being added.
        if(i < s.length()) {
            String s2 = s.substring(i);
            if(s2.length() < 4) {
                int k = 4 - s2.length();
                for(int l = 0; l < k; l++)
                    s2 = s2 + HuffmanTable.d("");

            }
            arraylist.add(s2);
        }
        return arraylist;
    }

    // Splits tokens that are written together around angle brackets.
    private static String separateAngleBrackets(String s, int i) {
        StringTokenizer stringtokenizer = new StringTokenizer(s);
        // A line that already has the expected token count is returned unchanged.
        if(stringtokenizer.countTokens() != i) {
            StringBuffer stringbuffer = new StringBuffer();
            int j = 0;
            int k = s.indexOf('<');
            int l;
            for(; k != -1; k = s.indexOf('<', k + 1)) {
                // First pass: a separator goes before every '<' except one at the very start, e.g.
                // "<0041><0042>" is split before the second '<'.
                if(k != 0) {
                    stringbuffer.append(s.substring(j, k));
                    stringbuffer.append(HuffmanTable.d(""));
                    j = k;
                }
            }

            stringbuffer.append(s.substring(j));
            s = stringbuffer.toString();
            // delete with the capacity as end is clamped to the current length, so this empties
            // the buffer for the second pass.
            stringbuffer.delete(0, stringbuffer.capacity());
            j = 0;
            k = s.indexOf('>');
            for(l = j; k != -1; k = s.indexOf('>', k + 1)) {
                // Second pass: a separator goes after every '>' except a final one; l records
                // whether the tail was already copied.
                if(k == s.length() - 1) {
                    stringbuffer.append(s.substring(j));
                    l = k + 1;
                    break;
                }
                stringbuffer.append(s.substring(j, k + 1));
                stringbuffer.append(CX.d(""));
                j = k + 1;
            }

            if(l < s.length()) {
                stringbuffer.append(s.substring(j));
            }
            return stringbuffer.toString();
        } else {
            return s;
        }
    }

    private void parseCodeMapping(String s, HashMap hashmap)
            throws PdfException {
        try {
            StringTokenizer stringtokenizer = new StringTokenizer(s);
            int i = 0;
            int j = 0;
            // The source code is read as hex when it has the bracket prefix and as decimal
            // otherwise.
            String s1 = stringtokenizer.nextToken();
            if(s1.startsWith(CX.d(""))) {
                s1 = s1.substring(1, s1.length() - 1);
                i = Integer.parseInt(s1, 16);
            } else {
                i = Integer.parseInt(s1);
            }
            s1 = stringtokenizer.nextToken();
            if(s1.startsWith(HuffmanTable.d(""))) {
                s1 = s1.substring(1, s1.length() - 1);
                // Targets longer than four hex digits are split into 16-bit groups and stored as
                // int[]; getData uses only the first group.
                if(s1.length() > 4) {
                    ArrayList arraylist = splitHexGroups(s1);
                    int ai[] = new int[arraylist.size()];
                    for(int l = 0; l < arraylist.size(); l++)
                        ai[l] = Integer.parseInt((String) arraylist.get(l), 16);

                    hashmap.put(new Integer(i), ai);
                } else {
                    j = Integer.parseInt(s1, 16);
                    hashmap.put(new Integer(i), new Integer(j));
                }
            } else {
                j = Integer.parseInt(s1);
                hashmap.put(new Integer(i), new Integer(j));
            }
        }
        catch(Exception exception) {
            // Any parse or index error becomes a PdfException, which parseCMap turns into clearing
            // the map.
            throw new PdfException(PdfMessages.getString(CX.d("")));
        }
    }

    private void parseRangeMapping(String s, HashMap hashmap)
            throws PdfException {
        try {
            StringTokenizer stringtokenizer = new StringTokenizer(s);
            int k = 0;
            int l = 0;
            int i1 = 0;
            // Start and end codes are read as hex or decimal in the same way as in
            // parseCodeMapping.
            String s1 = stringtokenizer.nextToken();
            if(s1.startsWith(CX.d(""))) {
                s1 = s1.substring(1, s1.length() - 1);
                k = Integer.parseInt(s1, 16);
            } else {
                k = Integer.parseInt(s1);
            }
            s1 = stringtokenizer.nextToken();
            if(s1.startsWith(HuffmanTable.d(""))) {
                s1 = s1.substring(1, s1.length() - 1);
                l = Integer.parseInt(s1, 16);
            } else {
                l = Integer.parseInt(s1);
            }
            // a range may not span more than the two-byte code space
            if(l > k && ((long) l - k > 0xFFFF || l == Integer.MAX_VALUE)) {
                // Rejects spans over 0xFFFF, e.g. 0x0000 to 0x10000; an end of Integer.MAX_VALUE
                // is refused because the counter in the loops below would overflow instead of
                // passing it.
                throw new IllegalArgumentException();
            }
            s1 = stringtokenizer.nextToken();
            String s2 = null;
            ArrayList arraylist = null;
            if(s1.startsWith("")) {
                int j1 = 0;
                arraylist = new ArrayList();
                for(s1 = stringtokenizer.nextToken(); !s1.startsWith("");
                    s1 = stringtokenizer.nextToken()) {
                    if(s1.startsWith(CX.d(""))) {
                        s1 = s1.substring(1, s1.length() - 1);
                        if(s1.length() > 4) {
                            ArrayList arraylist1 = splitHexGroups(s1);
                            int ai[] = new int[arraylist1.size()];
                            for(int l1 = 0; l1 < arraylist1.size(); l1++)
                                ai[l1] = Integer.parseInt((String) arraylist1.get(l1), 16);

                            arraylist.add(ai);
                        } else {
                            j1 = Integer.parseInt(s1, 16);
                            arraylist.add(new Integer(j1));
                        }
                    } else {
                        j1 = Integer.parseInt(s1);
                        arraylist.add(new Integer(j1));
                    }
                }

            } else {
                s2 = s1;
            }
            if(arraylist == null)
                if(s2.startsWith(HuffmanTable.d(""))) {
                    s2 = s2.substring(1, s1.length() - 1);
                    i1 = Integer.parseInt(s2, 16);
                    if(k == l) {
                        hashmap.put(new Integer(k), new Integer(i1));
                    } else {
                        int k1 = i1;
                        int i2 = k;
                        int k2 = i2;
                        // Consecutive targets: start 0x41, end 0x43, first target 0x61 give 0x41
                        // to 0x61, 0x42 to 0x62 and 0x43 to 0x63.
                        for(; k2 <= l; k1++) {
                            hashmap.put(new Integer(i2), new Integer(k1));
                            i2++;
                            k2 = i2;
                        }

                    }
                } else {
                    i1 = Integer.parseInt(s2);
                    if(k == l) {
                        hashmap.put(new Integer(k), new Integer(i1));
                    } else {
                        int l1 = i1;
                        int j2 = k;
                        int l2 = j2;
                        for(; l2 <= l; l1++) {
                            hashmap.put(new Integer(j2), new Integer(l1));
                            j2++;
                            l2 = j2;
                        }

                    }
                }
            else {
                // Each listed target goes to the next code in turn, starting at the range start.
                for(int i2 = 0; i2 < arraylist.size(); i2++) {
                    hashmap.put(new Integer(k), arraylist.get(i2));
                    k++;
                }

            }
        }
        catch(Exception exception) {
            throw new PdfException(PdfMessages.getString(CX.d("")));
        }
    }

    /**
     * Needs sortedGlyphs from a prior getDescendantDict; because it is sorted, the first and last
     * elements give the lowest and highest id for the header.
     */
    public synchronized PdfStream getToUnicodeCMAP() {
        if(sortedGlyphs.length != 0) {
            int k = ((int[]) sortedGlyphs[0])[0];
            int i = ((int[]) sortedGlyphs[sortedGlyphs.length - 1])[0];
            StringBuffer stringbuffer = new StringBuffer(HuffmanTable.d("")
                    + toHexCode(k) + toHexCode(i) + CX.d("")
                    + HuffmanTable.d(""));
            int i1 = 0;
            // entries are written in blocks of at most 100
            for(int j = 0; j < sortedGlyphs.length; j++) {
                // i1 counts the entries left in the current block; at zero a new block opens, and
                // each block after the first is closed before the next one starts.
                if(i1 == 0) {
                    if(j != 0)
                        stringbuffer.append(CX.d(""));
                    // 250 glyphs give blocks of 100, 100 and 50.
                    i1 = Math.min(100, sortedGlyphs.length - j);
                    stringbuffer.append(i1).append(HuffmanTable.d(""));
                }
                i1--;
                int ai[] = (int[]) sortedGlyphs[j];
                String s1 = toHexCode(ai[0]);
                // Each glyph is written as a one-code range, its id twice, followed by its Unicode
                // value.
                stringbuffer.append(s1).append(s1);
                stringbuffer.append(toHexCode(ai[2])).append(CX.d(""));
            }

            stringbuffer.append(HuffmanTable.d(""));
            // getBytes() uses the platform default charset.
            byte abyte0[] = stringbuffer.toString().getBytes();
            HashMap hashmap = new HashMap();
            PdfStream pdfstream = new PdfStream(new PdfDict(hashmap),
                    ByteBuffer.wrap(abyte0));
            return pdfstream;
        } else {
            return null;
        }
    }

    /**
     * Pads to a fixed width by taking 5 minus the digit count characters of a fixed prefix, so
     * 0x41 (two digits) takes three; ids must fit in five hex digits or substring throws.
     */
    private static String toHexCode(int i) {
        String s = Integer.toHexString(i);
        return HuffmanTable.d("").substring(0, 5 - s.length()) + s + CX.d("");
    }

    /**
     * Sorts ascending by glyph id, the first array element, which is what prepareWidths and
     * getToUnicodeCMAP rely on for runs and for the header range.
     */
    private void sortGlyphs() {
        sortedGlyphs = glyphInfo.values().toArray();
        Arrays.sort(sortedGlyphs, new Comparator() {

            public int compare(Object obj, Object obj1) {
                int ai[] = (int[]) obj;
                int ai1[] = (int[]) obj1;
                int i = ai[0];
                int j = ai1[0];
                if(i < j)
                    return -1;
                if(i == j)
                    return 0;
                else
                    return 1;
            }

        });
    }

    private void parseCMapBuffer(HashMap hashmap, ByteBuffer bytebuffer)
            throws PdfException {
        byte abyte1[];
        // A writable array-backed buffer is used through its whole backing array; otherwise its
        // bytes are copied with absolute get, up to its capacity, so the buffer's position is not
        // moved.
        if(bytebuffer.hasArray() && !bytebuffer.isReadOnly()) {
            abyte1 = bytebuffer.array();
        } else {
            abyte1 = new byte[bytebuffer.capacity()];
            int i = 0;
            for(int j = 0; j < bytebuffer.capacity(); j++)
                abyte1[i++] = bytebuffer.get(j);

        }
        ByteArrayInputStream bytearrayinputstream =
                new ByteArrayInputStream(abyte1);
        parseCMap(bytearrayinputstream, hashmap);
    }

}
