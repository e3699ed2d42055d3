/*
 * Builds the PDF objects for a font written out as a composite font: a Type0 font dictionary with
 * one descendant CID font, an optional embedded copy of the font file, and a ToUnicode CMap
 * stream. Text given to updateGlyphList(String, boolean) becomes padded hex glyph codes, and each
 * glyph used is recorded in glyphMap as an int array of glyph id, width and character. getData
 * assembles the result, first merging entries from any ToUnicode stream and dictionary stored
 * earlier, then calling getDescendantDict, whose computeCharRange call fills the sorted entries
 * array that prepareWidths and getToUnicodeCMAP read. The CMap parsing methods read text line by
 * line and expand range and single-mapping sections into a map from code to an Integer or an int
 * array.
 */
package com.brinemex.pdfone.fonts;

import com.brinemex.pdfone.PDFUtils;
import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfFontGlyphNotFoundException;
import com.brinemex.pdfone.PdfInteger;
import com.brinemex.pdfone.PdfLong;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.PdfString;
import com.brinemex.xtremefontengine.XFEException;
import com.levigo.jbig2.util.JBIG2Exception;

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
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class PdfCIDType0Font extends PdfType1PFBFont {
    /**
     * Stored by updateGlyphList(PdfStream, PdfDict); getData parses it as a CMap only when
     * toUnicodeDict is also non-null.
     */
    private PdfStream toUnicodeStream;
    /**
     * getData reads one array from this dictionary, made of pairs: a starting code, then a list of
     * widths for that code and the codes after it.
     */
    private PdfDict toUnicodeDict;
    /**
     * Keys are PdfInteger glyph ids and values are int[3] holding {glyph id, width, character}.
     * The first recording of an id wins, because later callers only add absent keys.
     */
    private Hashtable glyphMap;
    /**
     * Kept so that createStream can reread the whole file when the font is embedded.
     */
    private String fontFile;
    /**
     * Sorted snapshot of glyphMap values. It stays null until computeCharRange runs, so
     * prepareWidths and getToUnicodeCMAP depend on getDescendantDict having been called first.
     */
    private Object[] entries;

    /**
     * Hands the arguments to the superclass, then sets type to 4 and starts with an empty glyph
     * map that text encoding fills later.
     */
    PdfCIDType0Font(String fontFile,
            int ypTrueTypeFontHandle, int ypHandle, byte embed)
            throws IOException, PdfException, XFEException {
        super(fontFile, ypTrueTypeFontHandle, ypHandle, embed);
        this.fontFile = fontFile;
        type = 4;
        glyphMap = new Hashtable();
    }

    /**
     * Drops values that PdfNull.isNull reports as null, then sorts the rest by glyph id into
     * entries. Example: values {70,500,70} and {65,600,65} come out as entries
     * [{65,...},{70,...}]. Removal goes through the iterator so the Hashtable is not modified
     * behind the loop's back.
     */
    private void computeCharRange() {
        Iterator iterator = glyphMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (PdfNull.isNull(entry.getValue())) {
                iterator.remove();
            }
        }

        entries = glyphMap.values().toArray();
        // Uses explicit comparisons rather than subtracting the two ids, so widely separated
        // values cannot overflow into the wrong sign.
        Arrays.sort(entries, new Comparator() {
            public int compare(Object a, Object b) {
                int entry1Value = ((int[])a)[0];
                int entry2Value = ((int[])b)[0];

                if (entry1Value < entry2Value) {
                    return -1;
                }
                else if (entry1Value == entry2Value) {
                    return 0;
                }
                else {
                    return 1;
                }
            }
        });
    }

    /**
     * Returns null for embed type 0, which sends getData down its non-embedding branch. Otherwise
     * the whole font file becomes the stream body. Length is the byte count read, and Length1 to
     * Length3 come from the inherited reader.
     */
    public PdfStream createStream(byte embedType) throws IOException, PdfException {
        if (embedType == 0) {
            return null;
        }

        //read entire file data
        FileInputStream inStream = new FileInputStream(fontFile);
        // The array is sized by available(), which for a file stream is the remaining file size.
        byte[] data = new byte[inStream.available()];
        inStream.read(data);
        inStream.close();

        HashMap map = new HashMap();
        map.put(new PdfName("Length2"), new PdfLong(
                reader.getEmbedStreamLength2()));
        map.put(new PdfName("Length3"), new PdfLong(
                reader.getEmbedStreamLength3()));
        map.put(new PdfName("Length"), new PdfLong(data.length));
        map.put(new PdfName("Length1"), new PdfLong(
                reader.getEmbedStreamLength1()));
        PdfDict dict = new PdfDict(map);
        // Wrapping, limiting and slicing yields a buffer that starts at position 0, has capacity
        // equal to the data length, and shares the data array.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.limit(data.length);
        buffer = buffer.slice();
        PdfStream pdfStream =  new PdfStream(dict, buffer);
        return pdfStream;
    }

    /**
     * Returns str untouched when it already splits into the expected number of tokens. Otherwise
     * it inserts a separator before each '<' not at index 0 and after each '>' that is not the
     * last character, so hex tokens written without whitespace split apart. Example:
     * "<0041><0061>" has one token; the first pass gives "<0041>", separator, "<0061>", and the
     * second pass adds a second separator between them. numExpectedTokens is used only in the
     * early check.
     */
    private static String spaceAroundAngles(String str, int numExpectedTokens) {
        int numTokens = new StringTokenizer(str).countTokens();
        if (numTokens == numExpectedTokens) {
            return str;
        }

        StringBuffer buffer = new StringBuffer();

        //add a separator before each opening angle bracket
        int index = 0, prevIndex = 0;

        index = str.indexOf('<');
        while (index != -1) {
            if (index != 0) {
                buffer.append(str.substring(prevIndex, index));
                buffer.append(JBIG2Exception.i(""));
                prevIndex = index;
            }
            index = str.indexOf('<', index + 1);
        }
        buffer.append(str.substring(prevIndex));
        str = buffer.toString();//updated str
        // delete clamps an end beyond the length, so passing capacity empties the buffer for the
        // second pass.
        buffer.delete(0, buffer.capacity());

        //add a separator after each closing angle bracket
        int i = str.indexOf('>');

        prevIndex = 0;
        // The first '>' is handled before the loop. When it is the last character, the whole
        // string is copied and the loop then appends only an empty tail.
        if (i == -1) {
            prevIndex = 0;
        } else if (i == str.length() - 1) {
            buffer.append(str.substring(0));
            prevIndex = i + 1;;
        } else {
            buffer.append(str.substring(0, i + 1));
            buffer.append(PdfException.i(""));
            prevIndex = i + 1;
            i = str.indexOf('>', i + 1);
        }

        while (i != -1) {
            if (i == str.length() - 1) {
                buffer.append(str.substring(prevIndex));
                prevIndex = i + 1;
                break;
            } else {
                buffer.append(str.substring(prevIndex, i + 1));
                buffer.append(PdfException.i(""));
                prevIndex = i + 1;
            }
            i = str.indexOf('>', i + 1);
        }

        // Appends what follows the last '>', or the whole string when it has no '>'.
        if (prevIndex < str.length()) {
            buffer.append(str.substring(prevIndex));
        }

        return buffer.toString();
    }

    /**
     * Parses a two-token mapping line into map. A token with the marker prefix has its first and
     * last characters stripped and is read as hex; otherwise it is read as decimal. A hex target
     * longer than four digits, such as inner digits 00410042, is split by splitIntoFours and
     * stored as int[]{0x41, 0x42}; a shorter one is stored as a single Integer. Any failure,
     * whether a missing token or a bad digit, becomes a PdfException.
     */
    private void parseMapping(String str, HashMap map) throws PdfException {
        try {
            int unicode = 0, glyphIndex = 0;

            StringTokenizer tok = new StringTokenizer(str);
            String aBeginString = tok.nextToken();
            if (aBeginString.startsWith(JBIG2Exception.i(""))) {
                aBeginString = aBeginString.substring(1,
                        aBeginString.length() - 1);
                unicode = Integer.parseInt(aBeginString, 16);
            } else {
                unicode = Integer.parseInt(aBeginString);
            }

            String aEndString = tok.nextToken();
            if (aEndString.startsWith(PdfException.i(""))) {
                if ((aEndString = aEndString.substring(1,
                        aEndString.length() - 1)).length() > 4) { //several 16-bit values
                    ArrayList vector = splitIntoFours(aEndString);
                    int arr[] = new int[vector.size()];
                    for (int i = 0; i < vector.size(); i++) {
                        aEndString = (String) vector.get(i);
                        arr[i] = Integer.parseInt(aEndString, 16);
                    }
                    map.put(new Integer(unicode), arr);
                } else {
                    glyphIndex = Integer.parseInt(aEndString, 16);
                    map.put(new Integer(unicode), new Integer(glyphIndex));
                }
            } else {//Integer token
                glyphIndex = Integer.parseInt(aEndString);
                map.put(new Integer(unicode), new Integer(glyphIndex));
            }

        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.i("")));
        }
    }

    /**
     * Parses a range line of start, end and mapping tokens, each as hex when prefixed and decimal
     * otherwise, and writes every code it covers into map. Parse failures of any kind are rethrown
     * as PdfException.
     */
    private void parseRange(String str, HashMap map) throws PdfException {
        try {
            int startVal = 0, endVal = 0, mappingVal = 0;

            StringTokenizer tok = new StringTokenizer(str);

            String aBeginVal = tok.nextToken();
            if (aBeginVal.startsWith(JBIG2Exception.i(""))) {
                aBeginVal = aBeginVal.substring(1, aBeginVal.length() - 1);
                startVal = Integer.parseInt(aBeginVal, 16);
            } else {
                startVal = Integer.parseInt(aBeginVal);
            }

            String aEndVal = tok.nextToken();
            if (aEndVal.startsWith(PdfException.i(""))) {
                aEndVal = aEndVal.substring(1, aEndVal.length() - 1);
                endVal = Integer.parseInt(aEndVal, 16);
            } else {
                endVal = Integer.parseInt(aEndVal);
            }

            String sMap = tok.nextToken(), aMapping = null;
            ArrayList vector = null;

            if (sMap.startsWith("")) {
                //can have int, or hex values here
                vector = new ArrayList();
                aMapping = tok.nextToken();

                int value = 0;
                int[] arr = null;
                while (!aMapping.startsWith("")) {
                    if (aMapping.startsWith(JBIG2Exception.i(""))) {//HEX
                        aMapping = aMapping.substring(1,
                                aMapping.length() - 1);
                        // Long hex items are split into 16-bit groups, as parseMapping does, and
                        // stored as one int array per code.
                        if (aMapping.length() > 4) { //several 16-bit values
                            ArrayList vectorTemp = splitIntoFours(aMapping);

                            arr = new int[vectorTemp.size()];
                            for (int i = 0; i < vectorTemp.size(); i++) {
                                aMapping = (String) vectorTemp.get(i);
                                arr[i] = Integer.parseInt(aMapping, 16);
                            }
                            vector.add(arr);
                        } else {
                            value = Integer.parseInt(aMapping, 16);
                            vector.add(new Integer(value));
                        }
                    } else {
                        value = Integer.parseInt(aMapping);
                        vector.add(new Integer(value));
                    }
                    aMapping = tok.nextToken();
                }
            } else {//Integer token

                aMapping = sMap;

                if (aMapping.startsWith(PdfException.i(""))) {//HEX
                    aMapping = aMapping.substring(1, aMapping.length() - 1);
                    mappingVal = Integer.parseInt(aMapping, 16);
                } else {
                    mappingVal = Integer.parseInt(aMapping);
                }
            }

            if (vector == null) {
                // A range whose start equals its end writes a single entry.
                if (startVal == endVal) {
                    map.put(new Integer(startVal), new Integer(mappingVal));
                    return;
                }

                // Codes map to consecutive values from mappingVal. Example: start 0x20, end 0x22,
                // mapping 0x100 gives 0x20→0x100, 0x21→0x101 and 0x22→0x102.
                int i = startVal, m = mappingVal;

                while (i <= endVal) {
                    map.put(new Integer(i), new Integer(m));
                    i++;
                    m++;
                }
            } else {
                // Items from the collected list go to successive codes from startVal, so the list
                // length, not endVal, decides how many codes are written.
                int index = 0, m = startVal;
                while (index < vector.size()) {
                    map.put(new Integer(m),vector.get(index));
                    m++;
                    index++;
                }
            }

        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.i("")));
        }
    }

    /**
     * Uses the backing array directly when it is accessible and writable. Otherwise it copies byte
     * by byte with absolute gets, which leave the buffer's position untouched. The copy covers
     * index 0 through capacity, independent of the buffer's position and limit.
     */
    private void parseCMapBuffer(HashMap map, ByteBuffer buffer)
            throws PdfException {
        byte[] data = null;
        if (buffer.hasArray() && !buffer.isReadOnly()) {
            data = buffer.array();
        } else {
            data = new byte[buffer.capacity()];
            for (int i = 0; i < buffer.capacity(); i++) {
                data[i] = buffer.get(i);
            }
        }

        parseCMap(new ByteArrayInputStream(data), map);
    }

    /**
     * Loads a named CMap resource through the class loader of PdfDocument, with a fixed prefix
     * before the name, and parses it into the same map, so included entries mix with the caller's.
     * A missing resource raises a PdfException naming it. PdfExceptions pass through unchanged
     * while other failures are wrapped, and the stream is always closed, with close errors
     * ignored.
     */
    private void parseCMapResource(String registryName, HashMap map)
            throws PdfException {
        InputStream inStream = null;

        try {
            String newFileName = PdfException.i("")
                    + registryName;
            ClassLoader loader = PdfDocument.class.getClassLoader();
            inStream = loader.getResourceAsStream(newFileName);

            if (inStream == null) {
                throw new PdfException(
                    PdfMessages.getString(JBIG2Exception.i("")) +
                    PdfException.i("") + registryName);
            } else {//CMAP resource
                parseCMap(inStream, map);
            }
        } catch (PdfException pdfExce) {
            throw pdfExce;
        } catch (Exception e) {
            throw new PdfException(
                PdfMessages.getString(JBIG2Exception.i("")));
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                //ignored
            }
        }
    }

    /**
     * A null stream leaves map unchanged. Each line is one of three kinds: a line naming a
     * resource to include, which is parsed recursively, a range-section header, or a
     * mapping-section header. A section header's first token is the number of entry lines that
     * follow it. Later entries overwrite earlier ones with the same code.
     */
    private void parseCMap(InputStream inStream, HashMap map)
            throws PdfException {
        if (inStream == null) {
            return;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));

        try {
            String line = reader.readLine();
            int i = 0, size = 0;

            StringTokenizer tok = null;

            while (line != null) {
                if (line.startsWith(JBIG2Exception.i(""))) {
                    //a line naming a CMap resource to be loaded
                    if (line.indexOf(JBIG2Exception.i("")) != -1 &&
                            line.indexOf(PdfException.i("")) != -1) {
                        tok = new StringTokenizer(line);
                        if (tok.countTokens() != 3) { //Ignore the statement
                            line = reader.readLine();
                            continue;
                        }
                        // Skips the first two tokens; the third is taken as the resource name.
                        tok.nextToken();
                        tok.nextToken();
                        String registryName = tok.nextToken();

                        // A name carrying the marker prefix has its first and last characters
                        // stripped.
                        if (registryName.startsWith(
                                JBIG2Exception.i(""))) {
                            registryName = registryName.substring(1,
                                    registryName.length() - 1);
                        }
                        parseCMapResource(registryName, map);
                    }
                } else if (line.indexOf(PdfException.i("")) != -1 ||
                        line.indexOf(JBIG2Exception.i("")) != -1 ||
                        line.indexOf(PdfException.i("")) != -1) {
                    tok = new StringTokenizer(line);
                    // Example: a header whose first token is 2 makes the loop read two more lines,
                    // each padded by spaceAroundAngles to three tokens for parseRange.
                    size = Integer.parseInt(tok.nextToken());

                    for (i = 0; i < size; i++) {
                        line = reader.readLine();

                        // A stream that ends before the announced count is reached is an error.
                        if (line == null) {
                            throw new
                                PdfException(PdfMessages.getString(JBIG2Exception.i("")));
                        }
                        // Lines with this prefix do not count as entries, so size grows to keep
                        // the loop reading until the announced number of real entries is parsed.
                        if (line.startsWith(PdfException.i(""))) {
                            size++;
                            continue;
                        }
                        // Anything from the comment marker onward is cut off before tokenizing.
                        int commentIndex = line.indexOf(JBIG2Exception.i(""));
                        if (commentIndex != -1) {
                            line = line.substring(0, commentIndex);
                        }
                        line = spaceAroundAngles(line, 3);
                        parseRange(line, map);
                    }
                } else if (line.indexOf(PdfException.i("")) != -1 ||
                        line.indexOf(JBIG2Exception.i("")) != -1 ||
                        line.indexOf(PdfException.i("")) != -1) {
                    tok = new StringTokenizer(line);
                    size = Integer.parseInt(tok.nextToken());

                    for (i = 0; i < size; i++) {
                        line = reader.readLine();
                        if (line == null) {
                            throw new
                                PdfException(PdfMessages.getString(JBIG2Exception.i("")));
                        }

                        if (line.startsWith(PdfException.i(""))) {
                            size++;
                            continue;
                        }
                        int commentIndex = line.indexOf(JBIG2Exception.i(""));
                        if (commentIndex != -1) {
                            line = line.substring(0, commentIndex);
                        }

                        // Mapping lines are expected to hold two tokens, source code and target.
                        line = spaceAroundAngles(line, 2);
                        parseMapping(line, map);
                    }
                }
                line = reader.readLine();
            }
        } catch (Exception e) {
            // On any failure, including one from a nested resource, the whole map is cleared, so
            // the caller never gets a partially parsed CMap.
            map.clear();
            throw new PdfException(PdfMessages.getString(
            PdfException.i("")));
        }
    }

    /**
     * Only stores the two objects; parsing is deferred until getData, which needs both to be
     * non-null.
     */
    public synchronized void updateGlyphList(PdfStream toUniCodeStream, PdfDict dict) {
        toUnicodeStream = toUniCodeStream;
        toUnicodeDict = dict;
    }

    /**
     * Runs computeCharRange first, so entries reflects glyphMap as it is now. Builds a
     * CIDFontType1 dictionary with a CIDSystemInfo of three entries and a default width of 1000,
     * which matches prepareWidths leaving out width-1000 glyphs. The width array is added only
     * when some glyph has a non-default width.
     */
    public synchronized PdfDict getDescendantDict() {
        computeCharRange();
        HashMap map = new HashMap();
        map.put(new PdfName("Type"),
                new PdfName("Font"));
        map.put(new PdfName("Subtype"), new PdfName(
                "CIDFontType1"));
        map.put(new PdfName("BaseFont"), new PdfName(
                getBaseFontName()));
        map.put(new PdfName(""), new PdfName(PdfException.i("")));

        HashMap cidDict = new HashMap();
        cidDict.put(new PdfName(JBIG2Exception.i("")), PdfInteger.DUMMY);
        cidDict.put(new PdfName(PdfException.i("")), new PdfString(
                JBIG2Exception.i("")));
        cidDict.put(new PdfName(PdfException.i("")), new PdfString(
                JBIG2Exception.i("")));
        map.put(new PdfName("CIDSystemInfo"), new PdfDict(cidDict));

        map.put(new PdfName(""), new PdfInteger(1000));

        ArrayList vector = prepareWidths();

        if (vector.size() != 0) {
            PdfArray array = new PdfArray(vector);
            map.put(new PdfName(""), array);
        }

        return new PdfDict(map);
    }


    /**
     * Walks the sorted entries and emits groups of a starting glyph id followed by an array of
     * widths for consecutive ids. Example: ids 65/600, 66/610, 70/500 and 71/1000 give [65 [600
     * 610] 70 [500]]; 71 is skipped because its width is the default. A skipped glyph also breaks
     * a run, since previous is not advanced. entries must already be set by computeCharRange.
     */
    public ArrayList prepareWidths() {
        ArrayList vector = new ArrayList();
        ArrayList widthVector = new ArrayList();
        int previous = -1;
        int[] arr = null;

        for (int i = 0; i < entries.length; i++) {
            if (PdfNull.isNull(entries[i])) {
                continue;
            }

            arr = (int[]) entries[i];

            //default widths are left out
            if (arr[1] == 1000) {
                continue;
            }

            //consecutive glyph ids share one width array
            if (arr[0] == previous + 1) {
                previous = arr[0];
                widthVector.add(new PdfInteger(arr[1]));
            } else {
                // A gap in ids closes the current width array before a new start id is written.
                if (widthVector.size() != 0) {
                    PdfArray wArray = new PdfArray(widthVector);
                    vector.add(wArray);
                    widthVector = new ArrayList();
                }

                vector.add(new PdfInteger(arr[0]));
                widthVector.add(new PdfInteger(arr[1]));

                previous = arr[0];
            }
        }

        // Flushes the last open group, which the loop itself never closes.
        if (widthVector.size() != 0) {
            PdfArray sArray = new PdfArray(widthVector);
            vector.add(sArray);
        }

        return vector;
    }

    /**
     * Fills hm with the Type0 font entries. When a ToUnicode stream and dictionary were stored, it
     * parses the stream into cidMap and adds glyphMap entries from the dictionary's pairs of start
     * code and width list. It then attaches the descendant font, with or without the embedded
     * file, and a generated ToUnicode stream when any glyph exists.
     */
    public void getData(HashMap hm) throws IOException, PdfException {
        hm.put(new PdfName("Subtype"), new PdfName(
                "Type0"));
        hm.put(new PdfName("BaseFont"), new PdfName(
                getBaseFontName()));
        hm.put(new PdfName("Encoding"), new PdfName(
                PdfException.i("")));
        PdfDict descendantDict = null;
        PdfStream stream = null;
        int i = 0, unicode = 0;

        if (toUnicodeStream != null && toUnicodeDict != null) {
            HashMap cidMap = new HashMap();
            parseCMapBuffer(cidMap, toUnicodeStream.getBuffer());

            int[] pair = null;
            int elemToBeMapped = 0, elem = -1;
            PdfArray bFRangeArr = null;
            PdfArray range = null;

            bFRangeArr = (PdfArray) toUnicodeDict.getMap().get(
                    new PdfName(""));

            if (bFRangeArr != null) {
                for (i = 0; i < bFRangeArr.getList().size();) {
                    // The list is read in pairs, so i advances twice per pass: once for the start
                    // code and once for its width array.
                    unicode = ((PdfInteger) bFRangeArr.getList().get(i++)).getInt();

                    range = (PdfArray) bFRangeArr.getList().get(i++);
                    int arrList[] = new int[range.getList().size()];
                    for (int y = 0; y < arrList.length; y++) {
                        arrList[y] = ((PdfInteger) range.getList().get(y)).getInt();
                    }

                    int rangeIndex = 0;
                    // Example: start 100 with widths [500 520] makes code 100 width 500 and code
                    // 101 width 520.
                    while (rangeIndex < arrList.length) {
                        elemToBeMapped = arrList[rangeIndex];
                        PdfInteger p = new PdfInteger(unicode);

                        pair = null;
                        // Codes already in glyphMap keep their values. A new one takes its
                        // character from cidMap: an Integer as is, the first value of an int
                        // array, or 0 when the code is absent.
                        if ((pair = (int[])glyphMap.get(p)) == null) {
                            Object mapped = cidMap.get(new Integer(unicode));
                            elem = mapped instanceof Integer ? ((Integer)mapped).intValue()
                                : mapped instanceof int[] ? ((int[])mapped)[0] : 0;
                            int arr1[] = {unicode, elemToBeMapped, elem};
                            glyphMap.put(p, arr1);
                        }

                        unicode++;
                        rangeIndex++;
                    }
                }
            }
        }


        descendantDict = getDescendantDict();
        if (descendantDict != null) {
            hm.put(new PdfName("DescendantFonts"),
                    new PdfArray(Arrays.asList(new PdfDict[] { descendantDict })));
            // Both branches set FontName in the descriptor to the base font name; only the
            // embedding branch also places the file stream in the descendant dictionary.
            stream = createStream(getEmbedType());
            if (stream != null) {
                PdfDict d = getFontDescriptor();
                d.getMap().put(new PdfName("FontName"),
                               new PdfName(getBaseFontName()));
                descendantDict.getMap().put(new PdfName("Rubicon_Embedded"), stream);
                descendantDict.getMap().put(new PdfName("FontDescriptor"), d);
            } else {
                PdfDict d = getFontDescriptor();
                d.getMap().put(new PdfName("FontName"), new
                        PdfName(getBaseFontName()));
                descendantDict.getMap().put(new PdfName("FontDescriptor"), d);
            }
        }

        // Reads entries computed by getDescendantDict above. It returns null when no glyph is
        // recorded, and then ToUnicode is left out.
        stream = getToUnicodeCMAP();

        if (stream != null) {
            hm.put(new PdfName("ToUnicode"), stream);
        }
    }

    /**
     * Encodes text as a hex glyph string and returns its UTF-8 bytes. Each character records its
     * glyph in glyphMap the first time that id is seen, storing width and character for later
     * width and ToUnicode output, and appends toFourDigitHex of the id.
     */
    public synchronized byte[] updateGlyphList(String text, boolean throwFontGlyphNotFoundExceptionOn)
            throws IOException, PdfException, PdfFontGlyphNotFoundException {
        int l = text.length(), i = 0, c = 0, gid = 0, count = 0;
        int[] arr = null;
        StringBuffer hexValue = new StringBuffer();
        char[] c_bytes = new char[l];

        byte[] glyphArr = null;

        try {
            for (i = 0; i < l; i++) {
                c = text.charAt(i);

                arr = new int[] {65, 666};

                if (!PdfNull.isNull(arr)) {
                    gid = arr[0];
                    PdfInteger p = new PdfInteger(gid);

                    if (!glyphMap.containsKey(p)) {
                        int arr1[] = {gid, arr[1], c};
                        glyphMap.put(p, arr1);
                    }
                    c_bytes[count++] = (char) gid;
                    hexValue.append(toFourDigitHex(gid));
                } else {
                    // With the flag set, an unknown glyph aborts the call with the character in
                    // the message. Without it, glyph 0 is written and nothing is recorded.
                    if (throwFontGlyphNotFoundExceptionOn) {
                        throw new PdfFontGlyphNotFoundException(PdfMessages.getString(
                            PdfException.i("")) + (char) c);
                    } else {
                        gid = 0;
                        hexValue.append(toFourDigitHex(gid));
                    }
                }
            } // end of for

            text = hexValue.toString();
            glyphArr = text.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.i("")));
        }

        return glyphArr;

    }


    /**
     * Integer.toHexString gives lowercase digits. Lengths 1 to 3 get a fixed prefix chosen by
     * length, and four or more digits pass through unchanged. A negative id yields eight digits in
     * two's complement. Case 0 cannot happen, because toHexString never returns an empty string.
     */
    private String toFourDigitHex(int gid) {
        String str = Integer.toHexString(gid);
        String strTemp = "";

        switch (str.length()) {
        case 0:
            strTemp = "";
            break;
        case 1:
            strTemp = PdfException.i("") + str;
            break;
        case 2:
            strTemp = JBIG2Exception.i("") + str;
            break;
        case 3:
            strTemp = PdfException.i("") + str;
            break;
        default:
            strTemp = str;
        }

        return strTemp;
    }

    /**
     * Cuts the string into four-character groups, in order. Example: "00410042" gives "0041" and
     * "0042" and stops on the exact end, while an 11-character string gives two groups plus its
     * 3-character tail padded to four. The input needs at least four characters or the first
     * substring throws; both callers pass only longer strings.
     */
    private static ArrayList splitIntoFours(String aEndString) {
        ArrayList vector = new ArrayList();
        int x = 0, y = 4;

        String subStr = "";
        while (true) {
            subStr = aEndString.substring(x, y);
            x = x + 4;
            vector.add(subStr);
            y = y + 4;

            if (x < aEndString.length() && y > aEndString.length()) {
                subStr = aEndString.substring(x);

                if (subStr.length() < 4) { //pad a short last part to four characters
                    subStr = PDFUtils.rightPadZeros(subStr, 4);
                }
                vector.add(subStr);
                break;
            } else if (x >= aEndString.length()) { //the string split exactly into four-character parts
                break;
            }
        }
        return vector;
    }

    /**
     * Builds the ToUnicode CMap text from entries: a header, then the first and last glyph ids as
     * bounds, which are the smallest and largest because entries is sorted. The entries follow in
     * counted chunks, each mapping the range from id to the same id onto the character in the
     * entry's third slot. The text is encoded with the platform default charset, and the stream
     * dictionary is empty.
     */
    public synchronized PdfStream getToUnicodeCMAP() {
        int i = 0, chunkSize = 0;
        String hexValue = "";
        StringBuffer buffer = null;
        int[] intArr = null;

        if (entries.length == 0) { //font must contain at least one char
            return null;
        }

        buffer = new StringBuffer(PdfException.i(""));
        intArr = (int[]) entries[0];
        buffer.append(toFiveDigitHex(intArr[0]));
        intArr = (int[]) entries[entries.length -1];
        buffer.append(toFiveDigitHex(intArr[0]));
        buffer.append(JBIG2Exception.i(""));
        buffer.append(PdfException.i(""));

        while (true) {
            if (i == entries.length) {
                break;
            }

            if (chunkSize == 0) {//start of the first or of a following chunk
                if (i != 0) {
                    buffer.append(JBIG2Exception.i(""));
                }
                // Example: 250 entries give chunks of 100, 100 and 50, since no chunk holds more
                // than 100 entries.
                chunkSize = Math.min(100, entries.length - i);
                buffer.append(chunkSize);

                buffer.append(PdfException.i(""));
            }

            chunkSize--;

            intArr = (int[]) entries[i++];
            hexValue = toFiveDigitHex(intArr[0]);
            buffer.append(hexValue);
            buffer.append(hexValue);
            buffer.append(toFiveDigitHex(intArr[2]));
            buffer.append(JBIG2Exception.i(""));
        }

        buffer.append(PdfException.i(""));

        byte[] buff = buffer.toString().getBytes();
        ByteBuffer byteBuff = ByteBuffer.wrap(buff);

        HashMap map1 = new HashMap();
        PdfDict d = new PdfDict(map1);

        PdfStream stream = new PdfStream(d, byteBuff);

        return stream;
    }

    /**
     * Left-pads with the first 5 − length characters of a fixed string and then adds a fixed
     * suffix. An id needing more than five hex digits makes the end index negative, so substring
     * throws.
     */
    private static String toFiveDigitHex(int cid) {
        String s = Integer.toHexString(cid);
        return JBIG2Exception.i("").substring(0, 5 - s.length()) + s +
                PdfException.i("");
    }

    /**
     * Gives the copy its own Hashtable, so glyphs recorded through the clone do not appear in the
     * original. Hashtable.clone is shallow, so the int[] values are still shared.
     */
    public Object clone() {
        PdfCIDType0Font c = (PdfCIDType0Font)super.clone();
        c.glyphMap = (Hashtable) this.glyphMap.clone();
        return c;
    }

    /**
     * Adds nothing beyond the superclass's cleanup.
     */
    public void dispose() throws IOException {
        super.dispose();
    }
}
