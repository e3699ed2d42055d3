/*
 * Turns a TrueType font into a PDF Type0 font whose descendant is a CIDFontType2 keyed by glyph
 * id, and writes only the glyphs recorded in its glyphs table. updateGlyphList(String) maps each
 * character to a glyph through the inherited reader. It records the glyph id, width and Unicode
 * value in that shared table and returns the text as concatenated hex glyph ids. getData then
 * builds the font dictionary: it merges glyphs named by an imported width array and ToUnicode
 * stream, and getDescendantDict sorts the table into sortedGlyphs. Both the width array and the
 * generated ToUnicode CMap are built from sortedGlyphs, so getToUnicodeCMAP needs
 * getDescendantDict to have run first. The CMap parser reads count-prefixed sections line by line
 * and can pull in referenced CMap resources recursively, merging everything into one map.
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
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.ArithmeticIntegerDecoder;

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

final class CidFont extends TrueTypeFont {

    /**
     * Unicode values that updateGlyphList tries in order when a character has no glyph and
     * exceptions are off; the first one the font maps takes the missing character's place.
     */
    final static int[] fallbackCodes = { };

    /**
     * Class whose class loader finds CMap resources; it is loaded by name on the first
     * loadResource call and, being static, is then kept for all instances.
     */
    static Class resourceClass = null;

    /**
     * Mapping: glyph id -> { glyph id, glyph width, Unicode code point }
     **/
    private Hashtable glyphs = null;
    /**
     * Entries of glyphs, sorted by glyph id
     **/
    private Object[] sortedGlyphs = null;

    // ToUnicode info of an imported font
    private PdfStream toUnicodeStream = null;
    /**
     * Imported font dictionary that goes with toUnicodeStream; getData merges imported widths only
     * when both fields are set, and only updateGlyphList(PdfStream, PdfDict) sets them.
     */
    private PdfDict sourceDict = null;

    /**
     * Each constructor passes its arguments to TrueTypeFont unchanged, then sets type to 4 and
     * starts an empty glyph table; the overloads differ only in which of bomMode, embedType and
     * embedVersion reach the superclass.
     */
    CidFont(String fontPathOrName, int fontStyle, int fontDisposition) throws IOException, PdfException {
        super(fontPathOrName, fontStyle, fontDisposition);
        type = 4;
        glyphs = new Hashtable();
    }

    CidFont(String fontPathOrName, int fontStyle, int fontDisposition, int bomMode) throws IOException, PdfException {
        super(fontPathOrName, fontStyle, fontDisposition, bomMode);
        type = 4;
        glyphs = new Hashtable();
    }

    CidFont(String fontPathOrName, int fontStyle, int fontDisposition, byte embedType) throws IOException, PdfException {
        super(fontPathOrName, fontStyle, fontDisposition, embedType);
        type = 4;
        glyphs = new Hashtable();
    }

    CidFont(String fontPathOrName, int fontStyle, int fontDisposition, long embedVersion) throws IOException, PdfException {
        super(fontPathOrName, fontStyle, fontDisposition, embedVersion);
        type = 4;
        glyphs = new Hashtable();
    }

    CidFont(String fontPathOrName, int fontStyle, int fontDisposition, int bomMode, byte embedType) throws IOException, PdfException {
        super(fontPathOrName, fontStyle, fontDisposition, bomMode, embedType);
        type = 4;
        glyphs = new Hashtable();
    }

    CidFont(String fontPathOrName, int fontStyle, int fontDisposition, int bomMode, long embedVersion) throws IOException, PdfException {
        super(fontPathOrName, fontStyle, fontDisposition, bomMode, embedVersion);
        type = 4;
        glyphs = new Hashtable();
    }

    CidFont(String fontPathOrName, int fontStyle, int fontDisposition, byte embedType, long embedVersion) throws IOException, PdfException {
        super(fontPathOrName, fontStyle, fontDisposition, embedType, embedVersion);
        type = 4;
        glyphs = new Hashtable();
    }

    CidFont(String fontPathOrName, int fontStyle, int fontDisposition, int bomMode, byte embedType, long embedVersion) throws IOException, PdfException {
        super(fontPathOrName, fontStyle, fontDisposition, bomMode, embedType, embedVersion);
        type = 4;
        glyphs = new Hashtable();
    }

    public void dispose() throws IOException {
        super.dispose();
    }

    /**
     * Hashtable.clone is shallow: the clone gets its own table, so glyphs recorded later by one
     * font do not show up in the other, but the int[] entries already present are shared by both.
     */
    public Object clone() {
        CidFont theClone = (CidFont) super.clone();
        theClone.glyphs = (Hashtable) glyphs.clone();
        return theClone;
    }

    /**
     * An embedType of 0 yields no font program, and getData then attaches the descriptor without
     * an embedded stream; any other value lets the reader build the stream from the glyphs table.
     */
    public PdfStream createStream(byte embedType) throws IOException, PdfException {
        if (embedType == 0)
            return null;
        else
            return reader.createStream(embedType, glyphs);
    }

    /**
     * Builds the width list as runs: a starting glyph id followed by an array of widths for
     * consecutive ids. It reads sortedGlyphs, so buildFontDescriptor must have run first. Example:
     * ids 3 (500), 4 (600), 7 (1000) and 8 (700) give 3 [500 600] 8 [700]; id 7 is skipped, and
     * because prevGlyphCode stays 4, id 8 opens a new run.
     */
    public ArrayList prepareWidths() {
        int[] tempGlyph, prevGlyph = null;
        ArrayList cidGlyphWidthsList = new ArrayList();
        int i, prevGlyphCode = -1;
        ArrayList singleGlyphWidthList = new ArrayList();

        for (i = 0; i < sortedGlyphs.length; i++) {
            if (PdfNull.isNull(sortedGlyphs[i]))
                continue;
            tempGlyph = (int[]) sortedGlyphs[i];
            // glyphs with a width of 1000 get no entry
            if (tempGlyph[1]==1000) continue;

            // A gap in ids, including one left by a skipped glyph, closes the current width array
            // and writes the new starting id.
            if (tempGlyph[0] != prevGlyphCode + 1) {
                if (singleGlyphWidthList.size() != 0) {
                    PdfArray singleGlyphWidthArray = new PdfArray(singleGlyphWidthList);
                    cidGlyphWidthsList.add(singleGlyphWidthArray);
                    singleGlyphWidthList = new ArrayList();
                }
                cidGlyphWidthsList.add(new PdfInteger(tempGlyph[0]));
            }
            singleGlyphWidthList.add(new PdfInteger(tempGlyph[1]));
            prevGlyph = tempGlyph;
            prevGlyphCode = prevGlyph[0];
        }
        // The last run has no following gap to flush it, so it is added after the loop.
        if (singleGlyphWidthList.size() != 0) {
            PdfArray singleGlyphWidthArray = new PdfArray(singleGlyphWidthList);
            cidGlyphWidthsList.add(singleGlyphWidthArray);
        }
        return cidGlyphWidthsList;
    }

    /**
     * Drops entries whose value PdfNull reports as null, then stores a snapshot of the remaining
     * values, sorted by glyph id, in sortedGlyphs. Glyphs recorded after this call are missing
     * from the widths and ToUnicode output until it runs again.
     */
    private void buildFontDescriptor() {
        Iterator it = glyphs.entrySet().iterator();
        while (it.hasNext()) {
            if (PdfNull.isNull((((Map.Entry) it.next()).getValue()))) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // Hashtable's fail-fast iterator raises when the table is changed directly during
                // the walk.
                it.remove();
            }
        }

        sortedGlyphs = glyphs.values().toArray();

        // Orders glyph entries by glyph id
        class intArrayComparator implements Comparator {

            public int compare(Object obj1, Object obj2) {
                int[] oii1 = (int[]) obj1;
                int[] oii2 = (int[]) obj2;

                // Ids are compared with < and == rather than subtracted, so widely apart ids
                // cannot overflow the result.
                if (oii1[0] < oii2[0]) return -1;
                if (oii1[0] == oii2[0]) return 0;
                return 1;
            }
        }

        Arrays.sort(sortedGlyphs, new intArrayComparator());
    }

    /**
     * Fills retData with the Type0 font entries. The order matters: imported glyphs are merged
     * into glyphs first, getDescendantDict then sorts the table, and only after that can
     * getToUnicodeCMAP read sortedGlyphs.
     */
    public void getData(HashMap retData) throws IOException, PdfException {
        // Add Type0 font dictionary's entries
        retData.put(new PdfName("Subtype"), new PdfName("Type0"));
        retData.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        retData.put(new PdfName("Encoding"), new PdfName(ArithmeticIntegerDecoder.i("")));

        if ((toUnicodeStream != null) && (sourceDict != null)) {
            HashMap importedCMap = new HashMap();
            // The imported ToUnicode stream is parsed into a map from code to Unicode value, held
            // as an Integer or as an int[] for long hex destinations.
            readCMapBuffer(importedCMap, toUnicodeStream.getBuffer());
            PdfArray cidWidthsBuf = (PdfArray) sourceDict.getMap().get(new PdfName(""));
            // for imported fonts that define widths, update the glyphList
            if (cidWidthsBuf != null) {
                // Walks the imported width array in pairs: a starting code, then an array of
                // widths for consecutive codes. Example: 10 [500 600] gives code 10 width 500 and
                // code 11 width 600. Any other layout, such as two integers in a row, fails with a
                // ClassCastException.
                for (int i = 0; i < cidWidthsBuf.getList().size(); ) {
                    int fromCode = ((PdfInteger) cidWidthsBuf.getList().get(i++)).getInt();
                    PdfArray cidWidthsArrayBuf = (PdfArray) cidWidthsBuf.getList().get(i++);
                    int width[] = new int[cidWidthsArrayBuf.getList().size()];
                    for (int j = 0; j < width.length; j++, fromCode++) {
                        width[j] = ((PdfInteger) cidWidthsArrayBuf.getList().get(j)).getInt();
                        PdfInteger unicodeCode = new PdfInteger(fromCode);
                        // Glyphs already recorded from text keep their own width and Unicode
                        // value; only codes not yet in the table are added, with the code used as
                        // the glyph id.
                        if ((int[])glyphs.get(unicodeCode)==null){
                            // retrieve the mapping for new width..
                            Object toCode = importedCMap.get(new Integer(fromCode));
                            // The Unicode value comes from the parsed CMap: an Integer is used as
                            // is, an int[] contributes its first group, and a code that the CMap
                            // does not map gets 0.
                            glyphs.put(unicodeCode,new int[] {fromCode,width[j],toCode instanceof Integer ? ((Integer) toCode).intValue()
                                : toCode instanceof int[] ? ((int[]) toCode)[0] : 0});
                        }
                    }
                }
            }
        }

        // Add Descendant Font dictionary
        PdfDict DescendantFont = getDescendantDict();
        if (DescendantFont != null) {
            retData.put(new PdfName("DescendantFonts"), new PdfArray(Arrays.asList(new PdfDict[] { DescendantFont })));

            PdfStream tempStream = createStream(getEmbedType());
            PdfDict FontDescriptor;
            // When createStream returns null only the descriptor is attached; otherwise the stream
            // is also stored in the descendant dictionary.
            if (tempStream != null) {
                FontDescriptor = getFontDescriptor();
                FontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
                DescendantFont.getMap().put(new PdfName("Rubicon_Embedded"), tempStream);
                DescendantFont.getMap().put(new PdfName("FontDescriptor"), FontDescriptor);
            } else {

                FontDescriptor = getFontDescriptor();
                FontDescriptor.getMap().put(new PdfName("FontName"), new PdfName(getBaseFontName()));
                DescendantFont.getMap().put(new PdfName("FontDescriptor"), FontDescriptor);
            }
        }

        // Add ToUnicode CMAP
        PdfStream ToUnicodeCMAP = getToUnicodeCMAP();
        // getToUnicodeCMAP returns null when no glyph was recorded, and no ToUnicode entry is
        // written in that case.
        if (ToUnicodeCMAP != null) {
            retData.put(new PdfName("ToUnicode"), ToUnicodeCMAP);
        }
    }

    /**
     * Writes CMap text from sortedGlyphs: a header with the lowest and highest glyph id, then
     * sections of at most 100 entries, each opened by its entry count. Each entry holds the glyph
     * id twice and then its Unicode value, all formatted by hexPadded. Returns null for an empty
     * table.
     */
    public synchronized PdfStream getToUnicodeCMAP() {
        final int MaxGlyphsPerCMapSection = 100;
        if (sortedGlyphs.length != 0) {
            // Add header
            StringBuffer toUnicodeCMAPStr =
                    new StringBuffer(
                            PDFUtils.i("") +
                                    hexPadded(((int[]) (sortedGlyphs[0]))[0]) +
                                    hexPadded(((int[]) sortedGlyphs[sortedGlyphs.length - 1])[0]) +
                                    ArithmeticIntegerDecoder.i("") + PDFUtils.i("")
                    );

            int remainingGlyphCount = 0;

            for (int i = 0; i < sortedGlyphs.length; i++) {
                // A section is full when its counter reaches zero; every section except the first
                // closes the previous one before its count is written.
                if (remainingGlyphCount == 0) {
                    if (i != 0)
                        toUnicodeCMAPStr.append(ArithmeticIntegerDecoder.i(""));
                    // Example: with 250 glyphs, i = 0 gives min(100, 250) = 100, i = 100 gives
                    // min(100, 150) = 100, and i = 200 gives min(100, 50) = 50.
                    remainingGlyphCount = Math.min(MaxGlyphsPerCMapSection, sortedGlyphs.length - i);
                    toUnicodeCMAPStr.append(remainingGlyphCount).append(PDFUtils.i(""));
                }
                remainingGlyphCount--;
                int[] tempGlyph = (int[]) sortedGlyphs[i];

                // tempGlyph[2] is the recorded Unicode value; for a fallback glyph it is the first
                // missing character that used that glyph.
                toUnicodeCMAPStr.append(hexPadded(tempGlyph[0])).append(hexPadded(tempGlyph[0])).append(hexPadded(tempGlyph[2])).append(ArithmeticIntegerDecoder.i(""));
            }
            // The loop closes a section only when the next one starts, so the last section is
            // closed here together with the rest of the CMap.
            toUnicodeCMAPStr.append(PDFUtils.i(""));
            // String.getBytes without a charset argument uses the platform default charset.
            byte[] bytes = toUnicodeCMAPStr.toString().getBytes();

            PdfStream toUnicodeCMAPStream = new PdfStream(new PdfDict(new HashMap()), ByteBuffer.wrap(bytes));
            return toUnicodeCMAPStream;
        } else
            return null;
    }

    /**
     * Rebuilds sortedGlyphs on every call through buildFontDescriptor, so the widths written here,
     * and any later getToUnicodeCMAP output, reflect the glyphs recorded so far. The width array
     * is stored only when prepareWidths finds at least one glyph whose width is not 1000.
     */
    public synchronized PdfDict getDescendantDict() {
        // Add Descendant Font dictionary's entries
        buildFontDescriptor();

        HashMap DescendantFont = new HashMap();
        DescendantFont.put(new PdfName("Type"), new PdfName("Font"));
        DescendantFont.put(new PdfName("Subtype"), new PdfName("CIDFontType2"));

        DescendantFont.put(new PdfName("BaseFont"), new PdfName(getBaseFontName()));
        DescendantFont.put(new PdfName(""), new PdfName(PDFUtils.i("")));
        HashMap cidSystemInfoDict = new HashMap();
        cidSystemInfoDict.put(new PdfName(ArithmeticIntegerDecoder.i("")), PdfInteger.DUMMY);
        cidSystemInfoDict.put(new PdfName(PDFUtils.i("")), new PdfString(ArithmeticIntegerDecoder.i("")));
        cidSystemInfoDict.put(new PdfName(PDFUtils.i("")), new PdfString(ArithmeticIntegerDecoder.i("")));

        DescendantFont.put(new PdfName("CIDSystemInfo"), new PdfDict(cidSystemInfoDict));

        // This integer 1000 equals the width that prepareWidths leaves out of the width array.
        DescendantFont.put(new PdfName(""), new PdfInteger(1000));

        ArrayList cidGlyphWidthsList = prepareWidths();
        if (cidGlyphWidthsList.size() != 0) {
            PdfArray cidGlyphWidthsArray = new PdfArray(cidGlyphWidthsList);
            DescendantFont.put(new PdfName(""), cidGlyphWidthsArray);
        }

        return new PdfDict(DescendantFont);
    }

    /**
     * Takes 5 minus the hex length characters from a fixed prefix, adds the hex digits and then a
     * fixed suffix. Example: 0x41 is "41", so three prefix characters are taken. A code with more
     * than five hex digits makes the substring end negative and throws.
     */
    private static String hexPadded(int code) {
        String codeStr = Integer.toHexString(code);
        codeStr = ArithmeticIntegerDecoder.i("").substring(0, 5 - codeStr.length()) + codeStr + PDFUtils.i("");
        return codeStr;
    }

    /**
     * Hex form of a glyph id for the encoded text: ids of one to three hex digits get a fixed
     * prefix chosen by their length, and ids of four or more digits pass unchanged.
     */
    private String hexText(int code) {
        String codeStr = Integer.toHexString(code);
        switch (codeStr.length()) {
            case 0:
                codeStr = "";
                break;
            case 3:
                codeStr = ArithmeticIntegerDecoder.i("") + codeStr;
                break;
            case 2:
                codeStr = PDFUtils.i("") + codeStr;
                break;
            case 1:
                codeStr = ArithmeticIntegerDecoder.i("") + codeStr;
                break;
            default:
                break;
        }
        return codeStr;
    }

    /**
     * Works one char at a time, so a supplementary character is looked up as two separate
     * surrogate units. Each mapped char is recorded in glyphs under its glyph id on first use
     * only, so a glyph shared by several chars keeps the Unicode value of the first. The result is
     * the concatenated hexText of each glyph id as UTF-8 bytes. A char with no glyph throws when
     * throwFontGlyphNotFoundExceptionOn is true. Otherwise it is replaced by the first fallback
     * code the font maps, and it is dropped from the output when none maps.
     */
    public synchronized byte[] updateGlyphList(String text, boolean throwFontGlyphNotFoundExceptionOn) throws IOException, PdfException, PdfFontGlyphNotFoundException {
        final int len = text.length();
        char[] charArrayWidthUnicodes = new char[len];
        int[] curChar = null;
        int unicodePoint = 0;
        String encodedCIDStr = null;
        int charArrayWidthUnicodesPtr = 0;

        StringBuffer encodedCID = new StringBuffer();
        int unicodeOfFallbackCharFoundInFont = 0;
        try {
            for (int theStringIdx = 0; theStringIdx < len; theStringIdx++) {
                unicodePoint = text.charAt(theStringIdx);

                // As used below, curChar holds the glyph id at index 0 and the width at index 1.
                curChar = reader.getMacOrWinCharMetrics(unicodePoint);
                if (!PdfNull.isNull(curChar)) {
                    final int glyphId = curChar[0];
                    final PdfInteger charUnicode = new PdfInteger(glyphId);
                    if (!glyphs.containsKey(charUnicode)) {
                        glyphs.put(charUnicode, new int[]{glyphId, curChar[1], unicodePoint});
                    }
                    charArrayWidthUnicodes[charArrayWidthUnicodesPtr++] = (char) glyphId;
                    encodedCID.append(hexText(glyphId));
                    continue;
                } else {
                    // The fallback glyph is recorded with the missing character's Unicode value,
                    // so the ToUnicode CMap maps that glyph back to the first missing char that
                    // used it.
                    if (!throwFontGlyphNotFoundExceptionOn) {
                        for (int fallbackCharSearchPtr = 0;
                             fallbackCharSearchPtr < fallbackCodes.length;
                             fallbackCharSearchPtr++) {
                            unicodeOfFallbackCharFoundInFont = fallbackCodes[fallbackCharSearchPtr];
                            curChar = reader.getMacOrWinCharMetrics(unicodeOfFallbackCharFoundInFont);
                            if (!PdfNull.isNull(curChar)) {
                                // From here on the variable holds the fallback's glyph id, not a
                                // Unicode value.
                                final PdfInteger charUnicode = new PdfInteger(unicodeOfFallbackCharFoundInFont = curChar[0]);
                                if (!glyphs.containsKey(charUnicode)) {
                                    glyphs.put(charUnicode, new int[]{unicodeOfFallbackCharFoundInFont, curChar[1], unicodePoint});
                                }
                                charArrayWidthUnicodes[charArrayWidthUnicodesPtr++] = (char) unicodeOfFallbackCharFoundInFont;
                                encodedCID.append(hexText(unicodeOfFallbackCharFoundInFont));
                                break;
                            }
                        }
                    } else {
                        throw new PdfFontGlyphNotFoundException(PdfMessages.getString(PDFUtils.i("")) + (char) unicodePoint);
                    }
                }

            }

            encodedCIDStr = encodedCID.toString();
            return encodedCIDStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            throw new PdfException(PdfMessages.getString(ArithmeticIntegerDecoder.i("")));
        }
    }

    /**
     * Only stores the imported ToUnicode stream and font dictionary; getData parses and merges
     * them later, so this must be called before getData to have any effect.
     */
    public synchronized void updateGlyphList(PdfStream importedToUnicodeMapping, PdfDict FontDict) {
        this.toUnicodeStream = importedToUnicodeMapping;
        this.sourceDict = FontDict;
    }

    /**
     * Reads the buffer from index 0 up to its capacity. A writable buffer with an accessible array
     * is used directly. Read-only or direct buffers, where array() is not available, are copied
     * with absolute get calls, which leave the buffer's position unchanged.
     */
    private void readCMapBuffer(HashMap cidtogidMap, ByteBuffer cmapBuffer) throws PdfException {

        byte[] cmapBytes = null;
        InputStream is = null;

        if (cmapBuffer.hasArray() && (!cmapBuffer.isReadOnly()))
            cmapBytes = cmapBuffer.array();
        else {
            cmapBytes = new byte[cmapBuffer.capacity()];
            for (int ptr = 0; ptr < cmapBuffer.capacity(); ) {
                cmapBytes[ptr] = cmapBuffer.get(ptr++);
            }
        }
        is = new ByteArrayInputStream(cmapBytes);
        parseCMap(is, cidtogidMap);
    }

    /**
     * A first pass inserts fixed text before each '<' that is not at index 0. A second pass
     * inserts fixed text after each '>' that is not the last character, so brackets written back
     * to back end up with text between them. Example: in the first pass "a<b<c" is copied as "a",
     * inserted text, "<b", inserted text, "<c".
     */
    private static String markTags(String theString, int requiredTokens) {
        // Splits the line at angle brackets when it does not hold the required number of tokens
        StringTokenizer st = new StringTokenizer(theString);
        String tempLine = theString;
        if (st.countTokens() != requiredTokens) {
            StringBuffer tempLineStr = new StringBuffer();
            int prevDelimiterFoundIdx = 0;
            int prevChar = tempLine.indexOf('<');
            int currChar = prevChar;
            while (currChar != -1) {
                if (currChar != 0)
                    tempLineStr.append(tempLine.substring(prevDelimiterFoundIdx, currChar)).append(PDFUtils.i(""));
                prevDelimiterFoundIdx = currChar;
                currChar = tempLine.indexOf('<', currChar + 1);
            }
            tempLineStr.append(tempLine.substring(prevDelimiterFoundIdx));
            tempLine = tempLineStr.toString();

            // Empties the buffer so that the second pass can reuse it; delete clamps an end index
            // past the current length.
            tempLineStr.delete(0, tempLineStr.capacity());

            prevDelimiterFoundIdx = 0;
            prevChar = tempLine.indexOf('>');
            currChar = prevChar;
            while (currChar != -1) {
                // A '>' that ends the line gets nothing appended after it and ends the pass.
                if (currChar == tempLine.length() - 1) {
                    tempLineStr.append(tempLine.substring(prevDelimiterFoundIdx));
                    prevDelimiterFoundIdx = currChar + 1;
                    break;
                }
                tempLineStr.append(tempLine.substring(prevDelimiterFoundIdx, currChar + 1)).append(ArithmeticIntegerDecoder.i(""));
                prevDelimiterFoundIdx = currChar + 1;
                currChar = tempLine.indexOf('>', currChar + 1);
            }
            // Copies whatever text follows the last '>'.
            if (prevDelimiterFoundIdx < tempLine.length())
                tempLineStr.append(tempLine.substring(prevDelimiterFoundIdx));
            return tempLineStr.toString();
        }
        return tempLine;
    }

    /**
     * Parses one line into cidGlyphMap, with the first token as the code and the second as its
     * destination. A token starting with the marker string is read as hex after its first and last
     * characters are dropped; otherwise it is read as decimal. Any failure, including a missing
     * token or a bad number, becomes a PdfException.
     */
    private void parseCodeLine(String codeLine, HashMap cidGlyphMap) throws PdfException {

        try {
            StringTokenizer st = new StringTokenizer(codeLine);

            String token;
            int glyphValue;
            int codeValue;

            token = st.nextToken();
            if (token.startsWith(PDFUtils.i(""))) {

                token = token.substring(1, token.length() - 1);

                codeValue = Integer.parseInt(token, 16);
            } else {
                codeValue = Integer.parseInt(token);
            }

            token = st.nextToken();
            if (token.startsWith(ArithmeticIntegerDecoder.i(""))) {

                token = token.substring(1, token.length() - 1);

                // more than 4 hex digits: split into groups of four
                if (token.length() > 4) {

                    // Example: the destination D835DC00 has eight hex digits and is stored as the
                    // int[] {0xD835, 0xDC00}.
                    ArrayList parsedElements = splitFourDigits(token);

                    int[] outerCIDToConst = new int[parsedElements.size()];
                    for (int nonFirstCIDdigits = 0, inToConstIndex = 0; nonFirstCIDdigits < parsedElements.size(); ) {
                        String curToConstElement = (String) parsedElements.get(nonFirstCIDdigits++);
                        outerCIDToConst[inToConstIndex++] = Integer.parseInt(curToConstElement, 16);
                    }

                    // Long destinations are stored as int[] and short ones as Integer; getData
                    // accepts both forms.
                    cidGlyphMap.put(new Integer(codeValue), outerCIDToConst);
                    return;
                }
                else {
                    glyphValue = Integer.parseInt(token, 16);
                    cidGlyphMap.put(new Integer(codeValue), new Integer(glyphValue));
                    return;
                }
            } else {
                glyphValue = Integer.parseInt(token);
                cidGlyphMap.put(new Integer(codeValue), new Integer(glyphValue));
                return;
            }
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(PDFUtils.i("")));
        }
    }

    /**
     * Cuts a hex string into four-character groups; callers pass only strings longer than four
     * characters, which the first substring needs. A shorter tail is padded to four characters
     * with PDFUtils.rightPadZeros. Example: with seven digits the first four form one group, the
     * loop stops because end 8 exceeds 7, and the last three become the padded second group.
     */
    private static ArrayList splitFourDigits(String inputElementMoleculesString) {
        ArrayList resultElements = new ArrayList();
        int elementStart = 0;
        int elementEnd = 4;
        do {
            String element = inputElementMoleculesString.substring(elementStart, elementEnd);
            elementStart += 4;
            resultElements.add(element);
            elementEnd += 4;
        } while ((elementStart < inputElementMoleculesString.length()) && (elementEnd <= inputElementMoleculesString.length()));
        if (elementStart < inputElementMoleculesString.length()) {
            String element = inputElementMoleculesString.substring(elementStart);
            if (element.length() < 4)
                element = PDFUtils.rightPadZeros(element, 4);
            resultElements.add(element);
        }
        return resultElements;
    }

    /**
     * Parses one range line: low code, high code, then either a start value or a list of values
     * between marker tokens. With a start value, codes from low to high map to consecutive values:
     * low 0x20, high 0x22 and start 0x100 give 0x20→0x100, 0x21→0x101 and 0x22→0x102. With a list,
     * codes from low upward take the list's values in order, and the list length, not high,
     * decides how many codes are assigned.
     */
    private void parseRangeLine(String rangeLine, HashMap cidGlyphMap) throws PdfException {

        try {
            StringTokenizer st = new StringTokenizer(rangeLine);
            String token;
            String glyphCode = null;
            ArrayList glyphListVal = null;
            int lowVal, highVal;
            int glyphVal;

            token = st.nextToken();
            if (token.startsWith(PDFUtils.i(""))) {

                token = token.substring(1, token.length() - 1);

                lowVal = Integer.parseInt(token, 16);
            } else {
                lowVal = Integer.parseInt(token);
            }

            token = st.nextToken();
            if (token.startsWith(ArithmeticIntegerDecoder.i(""))) {
                token = token.substring(1, token.length() - 1);
                highVal = Integer.parseInt(token, 16);
            } else {
                highVal = Integer.parseInt(token);
            }

            token = st.nextToken();
            // An unterminated list runs out of tokens, and the resulting exception becomes a
            // PdfException.
            if (token.startsWith("")) {
                // Start from next token
                token = st.nextToken();
                glyphListVal = new ArrayList();
                while (!token.startsWith("")) {
                    if (token.startsWith(PDFUtils.i(""))) {
                        token = token.substring(1, token.length() - 1);
                        // more than 4 hex digits: split into groups of four
                        if (token.length() > 4) {
                            ArrayList parsedElements = splitFourDigits(token);
                            int[] outerCIDToConst = new int[parsedElements.size()];
                            for (int nonFirstCIDdigits = 0, inToConstIndex = 0; nonFirstCIDdigits < parsedElements.size(); ) {
                                outerCIDToConst[inToConstIndex++] = Integer.parseInt((String) parsedElements.get(nonFirstCIDdigits++), 16);
                            }
                            glyphListVal.add(outerCIDToConst);
                        } else {
                            glyphVal = Integer.parseInt(token, 16);
                            glyphListVal.add(new Integer(glyphVal));
                        }
                    } else {
                        glyphVal = Integer.parseInt(token);
                        glyphListVal.add(new Integer(glyphVal));
                    }
                    token = st.nextToken();
                }
            } else {
                glyphCode = token;
            }

            if (glyphListVal == null) {
                if (glyphCode.startsWith(ArithmeticIntegerDecoder.i(""))) {
                    glyphCode = glyphCode.substring(1, glyphCode.length() - 1);
                    glyphVal = Integer.parseInt(glyphCode, 16);
                } else {
                    glyphVal = Integer.parseInt(glyphCode);
                }
                // A range with equal ends maps a single code. Otherwise the ends may differ by at
                // most 0xFFFF, and the long cast keeps the difference from overflowing, so low 0
                // with high 0x10000 is rejected.
                if (lowVal == highVal) {
                    cidGlyphMap.put(new Integer(lowVal), new Integer(glyphVal));
                    return;
                }

                // a range covers at most the 65536 codes of a two-byte code space
                if ((long) highVal - (long) lowVal > 0xFFFF)
                    throw new PdfException(PdfMessages.getString(PDFUtils.i("")));

                int tempCode = glyphVal;
                int tempVal = lowVal;
                for (int rangeIdx = 0; rangeIdx <= highVal - lowVal; rangeIdx++, tempVal++, tempCode++)
                    cidGlyphMap.put(new Integer(tempVal), new Integer(tempCode));

            } else {
                // List values are stored as read: an Integer, or an int[] for long hex values.
                int tempCode = lowVal;
                int ptr = 0;
                while (ptr < glyphListVal.size()) {
                    cidGlyphMap.put(new Integer(tempCode), glyphListVal.get(ptr++));
                    tempCode++;
                }
            }
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(PDFUtils.i("")));
        }
    }

    /**
     * Loads a predefined CMap resource and parses it into cidGlyphMap.
     *
     * @param theResourceName name of the resource
     * @param cidGlyphMap output Map
     * @throws PdfException
     **/
    private void loadResource(String theResourceName, HashMap cidGlyphMap) throws PdfException {
        InputStream is = null;
        try {
            // The resource path is a fixed prefix plus theResourceName, looked up through
            // resourceClass's class loader. Because parseCMap can call back into this method for
            // referenced CMaps, resources nest and all merge into the same map.
            try {
                String inputStreamName = PDFUtils.i("") + theResourceName;
                if (resourceClass == null)
                    resourceClass = loadClass("com.brinemex.pdfone.PdfDocument");
                if ((is = resourceClass.getClassLoader().getResourceAsStream(inputStreamName)) == null)
                    throw new PdfException(PdfMessages.getString(ArithmeticIntegerDecoder.i("")) + PDFUtils.i("") + theResourceName);
                else {
                    parseCMap(is, cidGlyphMap);
                }
            } catch (PdfException pde) {
                // rethrow
                throw pde;
            } catch (Exception e) {
                throw new PdfException(PdfMessages.getString(ArithmeticIntegerDecoder.i("")));
            }
        } finally {
            // Once opened, the stream is closed on every path; a failure to close does not replace
            // the result or the exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore errors on close of an already opened resource
                }
            }
        }
    }

    /**
     * Reads CMap text line by line into cidGlyphMap. A reference line with exactly three tokens
     * loads the resource named by its third token into the same map, dropping that token's first
     * and last characters when it starts with the marker. A section's opening line gives, as its
     * first token, the number of entry lines that follow. Range entries go through markTags(…, 3)
     * and parseRangeLine, code entries through markTags(…, 2) and parseCodeLine, and other lines
     * are skipped. A null stream leaves the map unchanged.
     */
    private void parseCMap(InputStream is, HashMap cidGlyphMap) throws PdfException {
        if (is == null)
            return;

        // InputStreamReader without a charset uses the platform default; the stream is not closed
        // here, and loadResource closes its own.
        final BufferedReader br = new BufferedReader(new InputStreamReader(is));
        try {
            String str = br.readLine();

            while (str != null) {
                // A line referring to another CMap resource: load and merge it
                if (str.startsWith(ArithmeticIntegerDecoder.i(""))) {
                    if ((str.indexOf(ArithmeticIntegerDecoder.i("")) != -1) &&
                            (str.indexOf(PDFUtils.i("")) != -1)) {
                        StringTokenizer st = new StringTokenizer(str);

                        String resourceName = null;
                        if (st.countTokens() != 3) {
                            // not a reference line; nothing to load
                        } else {
                            st.nextToken();
                            st.nextToken();
                            resourceName = st.nextToken();
                            if (resourceName.startsWith(ArithmeticIntegerDecoder.i("")))
                                resourceName = resourceName.substring(1, resourceName.length() - 1);
                            loadResource(resourceName, cidGlyphMap);
                        }
                    }
                }
                else
                // Ranges may contain multiple hex and/or decimal codes along with the glyphs values
                if ((str.indexOf(PDFUtils.i("")) != -1) ||
                        (str.indexOf(ArithmeticIntegerDecoder.i("")) != -1) ||
                        (str.indexOf(PDFUtils.i("")) != -1)) {
                    StringTokenizer st = new StringTokenizer(str);
                    int rangeCount = Integer.parseInt(st.nextToken());
                    String tempLine = null;
                    int rangePtr = 0;
                    // A line starting with the skip marker raises rangeCount while rangePtr also
                    // advances, so only real entries count toward the total; running out of lines
                    // before that total raises PdfException.
                    while (rangePtr < rangeCount) {
                        tempLine = br.readLine();
                        if (tempLine == null) {
                            throw new PdfException(PdfMessages.getString(ArithmeticIntegerDecoder.i("")));
                        }
                        if (tempLine.startsWith(PDFUtils.i("")))
                            // such lines do not count as ranges
                            rangeCount++;
                        else {
                            // cut the line at the marker
                            int commentInLineIdx = tempLine.indexOf(ArithmeticIntegerDecoder.i(""));
                            // Text from the marker onward is cut off before the line is tokenized.
                            if (commentInLineIdx != -1)
                                tempLine = tempLine.substring(0, commentInLineIdx);
                            tempLine = markTags(tempLine, 3);
                            parseRangeLine(tempLine, cidGlyphMap);
                        }
                        rangePtr++;
                    }
                } else
                // Get code to glyph mapping
                if ((str.indexOf(PDFUtils.i("")) != -1) ||
                        (str.indexOf(ArithmeticIntegerDecoder.i("")) != -1) ||
                        (str.indexOf(PDFUtils.i("")) != -1)) {
                    StringTokenizer st = new StringTokenizer(str);
                    int mappingCount = Integer.parseInt(st.nextToken());
                    String tempLine = null;
                    int mappingPtr = 0;
                    // Counting works as in range sections: skipped lines extend the count, and
                    // reaching the end of input early is an error.
                    while (mappingPtr < mappingCount) {
                        tempLine = br.readLine();
                        if (tempLine == null) {
                            throw new PdfException(PdfMessages.getString(ArithmeticIntegerDecoder.i("")));
                        }
                        if (tempLine.startsWith(PDFUtils.i("")))
                            // such lines do not count as code-to-glyph mappings
                            mappingCount++;
                        else {
                            // cut the line at the marker
                            int commentInLineIdx = tempLine.indexOf(ArithmeticIntegerDecoder.i(""));
                            if (commentInLineIdx != -1)
                                tempLine = tempLine.substring(0, commentInLineIdx);
                            tempLine = markTags(tempLine, 2);
                            parseCodeLine(tempLine, cidGlyphMap);
                        }
                        mappingPtr++;
                    }
                } else if (str.indexOf(PDFUtils.i("")) != -1) {
                    // nothing to parse on this line
                }
                str = br.readLine();
            }
        } catch (Exception e) {
            // Clearing the map on failure also discards entries merged earlier from referenced
            // resources, so the caller never sees a partial map.
            cidGlyphMap.clear();
            throw new PdfException(PdfMessages.getString(PDFUtils.i("")));
        }
    }

    /**
     * Turns a missing class into a NoClassDefFoundError carrying the original cause; as an Error
     * it is not caught by loadResource's catch of Exception and reaches the caller.
     */
    private static Class loadClass(String classNameStr) {
        try {
            return Class.forName(classNameStr);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
