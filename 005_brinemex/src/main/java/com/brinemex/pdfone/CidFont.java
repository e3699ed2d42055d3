/*
 * Turns the character codes of text shown with this font into Unicode text, or into glyph ids,
 * building its code maps lazily on first use. Setters supply the CMap source, CMap name, embedded
 * flag, name prefix and CID-to-GID buffer, and they must be called before the first decode,
 * because the loaders stop re-running once their maps exist. getCIDTextForEmbFont and
 * getCIDTextForNonEmbFont first run loadEmbeddedCMaps or loadUnicodeMaps, then pick decodeWithCMap
 * or decodeRawText. Both decoders can record, for each output character, the code it came from in
 * a table the caller passes in. dispose empties every map before the base class cleanup.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.Font;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

class CidFont extends GlyphEncoderBase {
    /**
     * Encoding mode values; within this class encodingMode is only stored by setEncodingMode and
     * returned by getEncodingMode.
     */
    static final int MODE_SINGLE = 1;
    static final int MODE_DOUBLE = 2;
    static final int MODE_TRIPLE = 3;

    /**
     * Either a String, passed to CMapParser.loadCMapResource as a resource name, or a ByteBuffer
     * that is parsed directly; both loaders ignore any other type.
     */
    private Object cmapSource;
    /**
     * Keyed by Integer code for two-byte (four hex digit) codes; a value is an Integer for one
     * output char or an int[] for several, and the decoders cast any non-Integer value to int[].
     */
    private HashMap twoByteCodeMap;
    /**
     * Same layout as twoByteCodeMap, for one-byte (two hex digit) codes; decodeWithCMap consults
     * it before the two-byte map in hex mode.
     */
    private HashMap oneByteCodeMap;
    /**
     * Filled from a resource whose name is built from namePrefix and fontName;
     * getEncodedTextForNonEmbFont uses it when twoByteCodeMap is non-empty.
     */
    private HashMap namedUnicodeMap;

    /**
     * Extra CMap data, parsed into the same two code maps after cmapSource.
     */
    private ByteBuffer cmapStringValue;
    /**
     * Holds two bytes per CID: byte 2*cid is the high byte of the glyph id and byte 2*cid+1 is the
     * low byte.
     */
    private ByteBuffer cidToGidMap;
    private String fontName;
    private String namePrefix = "";
    private boolean useCMap;
    private boolean embedded;
    private int index;

    /**
     * Resource name loaded when useCMap is false; names that start, case-insensitively, with a
     * decoded prefix are not loaded.
     */
    private String cmapName;

    private int encodingMode;

    /**
     * Set by both constructors; not read in this class.
     */
    int fontFlags;

    int getEncodingMode() {
        return encodingMode;
    }

    void setFontName(String value) {
        fontName = value;
    }

    // Decodes hex text, looking up one-byte codes first and two-byte codes as a fallback.
    private String decodeWithCMap(String text, boolean longHex, HashMap rawCodeTable) {
        // In hex mode the text is bracketed: pos starts at 1 to skip the opening bracket, and end
        // excludes the last character.
        int code;
        StringBuffer buffer = new StringBuffer();
        int end = text.length() - 1;
        int pos = 1;
        if (longHex) {
            // Each pass reads two digits and tries the one-byte map; on a miss it reads two more
            // digits and tries the two-byte map. Codes found in neither map add nothing to the
            // output.
            while (pos < end && text.charAt(pos) != '>') {
                String firstDigit = String.valueOf(text.charAt(pos++));
                String shortHex;
                if (text.charAt(pos) != '>') {
                    shortHex = firstDigit + text.charAt(pos++);
                } else {
                    // A single digit before '>' is completed with a decoded suffix, and pos jumps
                    // beyond the bracket so the loop stops.
                    shortHex = firstDigit + PdfCCITT4DecodeFilter.decodeString("");
                    pos += 3;
                }
                code = Integer.parseInt(shortHex, 16);
                Object mapped;
                if ((mapped = oneByteCodeMap.get(new Integer(code))) != null) {
                    // Pads the recorded code to two characters by prepending a decoded string once
                    // per missing character.
                    int padCount = 2 - shortHex.length();
                    for (int k = 0; k < padCount; k++) {
                        shortHex = PdfSignatureInfo.decodeString("") + shortHex;
                    }
                    if (mapped instanceof Integer) {
                        char mappedChar = (char) ((Integer) mapped).intValue();
                        buffer.append(mappedChar);
                        if (rawCodeTable != null) {
                            rawCodeTable.put(new String(String.valueOf(mappedChar)), new String(shortHex));
                        }
                    } else {
                        // For a multi-character mapping only the first char records the code; the
                        // others record an empty string, so the code is counted once.
                        int[] mappedCodes = (int[]) mapped;
                        for (int k = 0; k < mappedCodes.length; k++) {
                            buffer.append((char) mappedCodes[k]);
                            if (rawCodeTable != null) {
                                if (k == 0) {
                                    rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), new String(shortHex));
                                } else {
                                    rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), "");
                                }
                            }
                        }
                    }
                } else {
                    // Trace "<0041>" with no one-byte entry for 0: shortHex "00", then "004", then
                    // "0041", so 0x41 is looked up in the two-byte map and pos reaches end.
                    String longHexCode;
                    if (text.charAt(pos) == '>') {
                        // Two digits followed directly by '>' get a decoded suffix, and pos skips
                        // two places.
                        longHexCode = shortHex + PdfCCITT4DecodeFilter.decodeString("");
                        pos += 2;
                    } else {
                        String threeDigits = shortHex + text.charAt(pos++);
                        if (text.charAt(pos) == '>') {
                            pos++;
                            // Three digits before '>' are padded on the right: "<004>" becomes
                            // "0040", which is code 0x40.
                            longHexCode = threeDigits + '0';
                        } else {
                            longHexCode = threeDigits + text.charAt(pos++);
                        }
                    }
                    code = Integer.parseInt(longHexCode, 16);
                    Object mappedLong;
                    if ((mappedLong = twoByteCodeMap.get(new Integer(code))) != null) {
                        // Pads the recorded code to four characters.
                        int padCount = 4 - longHexCode.length();
                        for (int k = 0; k < padCount; k++) {
                            longHexCode = PdfSignatureInfo.decodeString("") + longHexCode;
                        }
                        if (mappedLong instanceof Integer) {
                            char mappedChar = (char) ((Integer) mappedLong).intValue();
                            buffer.append(mappedChar);
                            if (rawCodeTable != null) {
                                rawCodeTable.put(new String(String.valueOf(mappedChar)), new String(longHexCode));
                            }
                        } else {
                            int[] mappedCodes = (int[]) mappedLong;
                            for (int k = 0; k < mappedCodes.length; k++) {
                                buffer.append((char) mappedCodes[k]);
                                if (rawCodeTable != null) {
                                    if (k == 0) {
                                        rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), new String(longHexCode));
                                    } else {
                                        rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), "");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Raw mode: each char of the text is one byte. A pair of chars is tried as a two-byte
            // code first, then the first char alone as a one-byte code.
            int length = text.length();
            int idx = 0;
            while (idx < length) {
                PdfCCITT4DecodeFilter.decodeString("");
                // lowHex only affects codeHex for a final, unpaired character.
                String lowHex = PdfSignatureInfo.decodeString("");
                String highHex;
                if ((highHex = Integer.toHexString(text.charAt(idx))).length() == 1) {
                    highHex = PdfCCITT4DecodeFilter.decodeString("") + highHex;
                }
                String codeHex = highHex + lowHex;
                if (idx + 1 < length) {
                    idx++;
                    String nextHex;
                    if ((nextHex = Integer.toHexString(text.charAt(idx))).length() == 1) {
                        // the padded value is not used
                        new StringBuffer().insert(0, PdfSignatureInfo.decodeString("")).append(nextHex).toString();
                    }
                    codeHex = Integer.toHexString(text.charAt(idx - 1) << 8 | text.charAt(idx));
                    code = (char) Integer.parseInt(codeHex, 16);
                    Object mapped;
                    if ((mapped = twoByteCodeMap.get(new Integer(code))) != null) {
                        if (mapped instanceof Integer) {
                            char mappedChar = (char) ((Integer) mapped).intValue();
                            buffer.append(mappedChar);
                            int padCount = 4 - codeHex.length();
                            for (int k = 0; k < padCount; k++) {
                                codeHex = PdfCCITT4DecodeFilter.decodeString("") + codeHex;
                            }
                            if (rawCodeTable != null) {
                                rawCodeTable.put(new String(String.valueOf(mappedChar)), new String(codeHex));
                            }
                        } else {
                            int[] mappedCodes = (int[]) mapped;
                            for (int k = 0; k < mappedCodes.length; k++) {
                                buffer.append((char) mappedCodes[k]);
                                if (rawCodeTable != null) {
                                    if (k == 0) {
                                        rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), new String(codeHex));
                                    } else {
                                        rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), "");
                                    }
                                }
                            }
                        }
                        // A two-byte hit consumes both chars: idx was already advanced once, and
                        // this moves past the second.
                        idx++;
                        continue;
                    }
                    // On a two-byte miss, only the first char is decoded, and idx has been
                    // advanced once, so the second char starts the next pair.
                    char byteChar = (char) Integer.parseInt(highHex, 16);
                    Object singleMapped;
                    if ((singleMapped = oneByteCodeMap.get(new Integer(byteChar))) != null) {
                        if (singleMapped instanceof Integer) {
                            char mappedChar = (char) ((Integer) singleMapped).intValue();
                            buffer.append(mappedChar);
                            // The one-byte code is recorded padded to four characters, the same
                            // width as two-byte codes.
                            int padCount = 4 - highHex.length();
                            for (int k = 0; k < padCount; k++) {
                                highHex = PdfSignatureInfo.decodeString("") + highHex;
                            }
                            if (rawCodeTable != null) {
                                rawCodeTable.put(new String(String.valueOf(mappedChar)), new String(highHex));
                            }
                            continue;
                        }
                        int[] mappedCodes = (int[]) singleMapped;
                        for (int k = 0; k < mappedCodes.length; k++) {
                            buffer.append((char) mappedCodes[k]);
                            if (rawCodeTable != null) {
                                if (k == 0) {
                                    rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), new String(highHex));
                                } else {
                                    rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), "");
                                }
                            }
                        }
                        continue;
                    }
                    // A byte found in neither map is emitted unchanged, with its own hex recorded.
                    buffer.append(byteChar);
                    if (rawCodeTable != null) {
                        rawCodeTable.put(new String(String.valueOf(byteChar)), new String(highHex));
                    }
                    continue;
                }
                // last character of the text
                code = (char) Integer.parseInt(codeHex, 16);
                Object mapped;
                if ((mapped = twoByteCodeMap.get(new Integer(code))) != null) {
                    if (mapped instanceof Integer) {
                        char mappedChar = (char) ((Integer) mapped).intValue();
                        buffer.append(mappedChar);
                        int padCount = 4 - codeHex.length();
                        for (int k = 0; k < padCount; k++) {
                            codeHex = PdfCCITT4DecodeFilter.decodeString("") + codeHex;
                        }
                        if (rawCodeTable != null) {
                            rawCodeTable.put(new String(String.valueOf(mappedChar)), new String(codeHex));
                        }
                    } else {
                        int[] mappedCodes = (int[]) mapped;
                        for (int k = 0; k < mappedCodes.length; k++) {
                            buffer.append((char) mappedCodes[k]);
                            if (rawCodeTable != null) {
                                if (k == 0) {
                                    rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), new String(codeHex));
                                } else {
                                    rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), "");
                                }
                            }
                        }
                    }
                    idx++;
                    continue;
                }
                char byteChar = (char) Integer.parseInt(highHex, 16);
                Object singleMapped;
                if ((singleMapped = oneByteCodeMap.get(new Integer(byteChar))) != null) {
                    if (singleMapped instanceof Integer) {
                        char mappedChar = (char) ((Integer) singleMapped).intValue();
                        buffer.append(mappedChar);
                        int padCount = 4 - highHex.length();
                        for (int k = 0; k < padCount; k++) {
                            highHex = PdfSignatureInfo.decodeString("") + highHex;
                        }
                        if (rawCodeTable != null) {
                            rawCodeTable.put(new String(String.valueOf(mappedChar)), new String(highHex));
                        }
                    } else {
                        int[] mappedCodes = (int[]) singleMapped;
                        for (int k = 0; k < mappedCodes.length; k++) {
                            buffer.append((char) mappedCodes[k]);
                            if (rawCodeTable != null) {
                                if (k == 0) {
                                    rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), new String(highHex));
                                } else {
                                    rawCodeTable.put(new String(String.valueOf((char) mappedCodes[k])), "");
                                }
                            }
                        }
                    }
                } else {
                    buffer.append(byteChar);
                    if (rawCodeTable != null) {
                        rawCodeTable.put(new String(String.valueOf(byteChar)), new String(highHex));
                    }
                }
                idx++;
            }
        }
        return buffer.toString();
    }

    void setEncodingMode(int value) {
        encodingMode = value;
    }

    boolean getIsEmbedded() {
        return embedded;
    }

    /**
     * No text is produced here for embedded fonts; callers get null.
     */
    protected String[] getEncodedTexForEmbFont(String encoding) {
        return null;
    }

    void setCmapExternalFile(Object value) {
        cmapSource = value;
    }

    /**
     * Builds the font around an AWT Font; fontType is set to 4 and isFontProcessorFont to false.
     */
    public CidFont(Font font, int fontFlags) {
        fontName = "";
        index = 0;
        this.font = font;
        isFontProcessorFont = false;
        fontType = 4;
        this.fontFlags = fontFlags;
    }

    String getFontName() {
        return fontName;
    }

    void setIndex(int value) {
        index = value;
    }

    void setCmapStringValue(ByteBuffer value) {
        cmapStringValue = value;
    }

    void setCidToGidMap(ByteBuffer value) {
        cidToGidMap = value;
    }

    /**
     * Does work only while both code maps are null, and never for fontSubType 4 or 5. When neither
     * branch fills the maps they stay null, so the next call tries again. Empty maps created under
     * useCMap are non-null, so they end further attempts.
     */
    private synchronized void loadEmbeddedCMaps() throws PdfException {
        if (twoByteCodeMap == null && oneByteCodeMap == null) {
            if (fontSubType != 4 && fontSubType != 5) {
                CMapParser cmapParser = new CMapParser();
                if (useCMap) {
                    twoByteCodeMap = new HashMap();
                    oneByteCodeMap = new HashMap();
                    if (cmapSource != null) {
                        if (cmapSource instanceof String) {
                            String sourceFileName = (String) cmapSource;
                            // The resource is loaded first and cmapStringValue is parsed second,
                            // both into the same maps.
                            cmapParser.loadCMapResource(sourceFileName, twoByteCodeMap, oneByteCodeMap, true);
                        } else if (cmapSource instanceof ByteBuffer) {
                            cmapParser.parseCMapBuffer((ByteBuffer) cmapSource, twoByteCodeMap, oneByteCodeMap, true);
                        }
                    }
                    if (cmapStringValue != null) {
                        cmapParser.parseCMapBuffer(cmapStringValue, twoByteCodeMap, oneByteCodeMap, true);
                        return;
                    }
                } else if (cmapName != null && !cmapName.toLowerCase().startsWith(PdfCCITT4DecodeFilter.decodeString(""))) {
                    twoByteCodeMap = new HashMap();
                    oneByteCodeMap = new HashMap();
                    cmapParser.loadCMapResource(cmapName, twoByteCodeMap, oneByteCodeMap, true);
                }
            }
        }
    }

    void setUseCMap(boolean value) {
        useCMap = value;
    }

    /**
     * Same as the Font constructor but wraps a FontProcessorFont, so isFontProcessorFont is true.
     */
    public CidFont(FontProcessorFont fontProcessorFont, int fontFlags) {
        fontName = "";
        index = 0;
        this.fontProcessorFont = fontProcessorFont;
        isFontProcessorFont = true;
        fontType = 4;
        this.fontFlags = fontFlags;
    }

    /**
     * Replaces each char through mapTable. NUL chars are dropped, and chars without an entry pass
     * through. With 'A' mapped to int[]{'f','i'}, "\0A" yields "fi".
     */
    private String applyMap(HashMap mapTable, String encodedTxt) {
        StringBuffer mappedString = new StringBuffer();
        Object destination2;
        for (int i = 0; i < encodedTxt.length(); i++) {
            char charSrc = encodedTxt.charAt(i);

            if (charSrc != '\0') {
                Integer source2Buf = new Integer(charSrc);
                destination2 = mapTable.get(source2Buf);

                if (destination2 != null) {
                    if (destination2 instanceof Integer) {
                        mappedString.append((char) ((Integer) destination2).intValue());
                    } else {
                        int[] mappedRange = (int[]) destination2;
                        for (int k = 0; k < mappedRange.length; k++) {
                            mappedString.append((char) mappedRange[k]);
                        }
                    }
                } else {
                    mappedString.append(encodedTxt.charAt(i));
                }
            }
        }
        return mappedString.toString();
    }

    /**
     * Prefers the inherited charCodeToUnicodeMap (through raw decoding), then the code maps, and
     * otherwise falls back to raw decoding.
     */
    protected String getCIDTextForNonEmbFont(String txt, boolean longHex, HashMap rawCodeTable) throws PdfException {
        loadUnicodeMaps();

        if (charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty()) {
            return decodeRawText(txt, longHex, rawCodeTable);
        }
        if (twoByteCodeMap != null && twoByteCodeMap.size() != 0 || oneByteCodeMap != null && oneByteCodeMap.size() > 0) {
            return decodeWithCMap(txt, longHex, rawCodeTable);
        }
        return decodeRawText(txt, longHex, rawCodeTable);
    }

    /**
     * Embedded CMaps are loaded first, but the conversion reads only cidToGidMap; without that
     * buffer the input is returned unchanged.
     */
    public String getCIDToGIDMappedText(String inputName) throws PdfException {
        loadEmbeddedCMaps();

        if (cidToGidMap != null) {
            return mapToGlyphIds(inputName);
        }
        return inputName;
    }

    int getIndex() {
        return index;
    }

    void setNamePrefix(String value) {
        namePrefix = value;
    }

    /**
     * Uses charCodeToUnicodeMap when it has entries; otherwise, when twoByteCodeMap has entries,
     * it maps through namedUnicodeMap; otherwise it returns the input unchanged.
     */
    protected String getEncodedTextForNonEmbFont(String inputTxt) throws PdfException {
        loadUnicodeMaps();

        if (charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty()) {
            return applyMap(charCodeToUnicodeMap, inputTxt);
        }
        if (twoByteCodeMap != null && !twoByteCodeMap.isEmpty()) {
            return applyMap(namedUnicodeMap, inputTxt);
        }

        return inputTxt;
    }

    /**
     * Runs only while charCodeToUnicodeMap is null and twoByteCodeMap is null or empty. A
     * ToUnicode stream takes priority. Otherwise, embedded fonts other than subtype 4 or 5 load
     * code maps plus namedUnicodeMap, and embedded subtype 4 or 5 fonts load charCodeToUnicodeMap
     * from a resource named after the font. A non-embedded font without a ToUnicode stream loads
     * nothing.
     */
    private synchronized void loadUnicodeMaps() throws PdfException {
        if (charCodeToUnicodeMap == null && (twoByteCodeMap == null || twoByteCodeMap.size() <= 0)) {
            CMapParser cmapParser = new CMapParser();

            if (ToUnicodeStream != null) {
                if (charCodeToUnicodeMap == null) {
                    charCodeToUnicodeMap = new HashMap();
                }
                cmapParser.parseSimpleCMapBuffer(ToUnicodeStream, charCodeToUnicodeMap);
            } else if (fontSubType != 4 && fontSubType != 5 || !embedded) {
                if (useCMap && embedded) {
                    twoByteCodeMap = new HashMap();
                    oneByteCodeMap = new HashMap();
                    if (cmapSource != null) {
                        if (cmapSource instanceof String) {
                            String sourceFileName = (String) cmapSource;
                            cmapParser.loadCMapResource(sourceFileName, twoByteCodeMap, oneByteCodeMap, true);
                        } else if (cmapSource instanceof ByteBuffer) {
                            cmapParser.parseCMapBuffer((ByteBuffer) cmapSource, twoByteCodeMap, oneByteCodeMap, true);
                        }
                    }
                    if (cmapStringValue != null) {
                        cmapParser.parseCMapBuffer(cmapStringValue, twoByteCodeMap, oneByteCodeMap, true);
                    }
                    if (namedUnicodeMap == null) {
                        namedUnicodeMap = new HashMap();
                    }
                    // The named map's resource name combines namePrefix, fontName and decoded
                    // fixed parts; it is loaded with no one-byte map.
                    String fName = namePrefix
                        + PdfCCITT4DecodeFilter.decodeString("") + fontName
                        + PdfSignatureInfo.decodeString("") + PdfCCITT4DecodeFilter.decodeString("");
                    cmapParser.loadCMapResource(fName, namedUnicodeMap, null, false);
                } else if (cmapName != null && !cmapName.toLowerCase().startsWith(PdfSignatureInfo.decodeString("")) && embedded) {
                    if (twoByteCodeMap == null) {
                        twoByteCodeMap = new HashMap();
                        oneByteCodeMap = new HashMap();
                    }
                    cmapParser.loadCMapResource(cmapName, twoByteCodeMap, oneByteCodeMap, true);
                    if (namedUnicodeMap == null) {
                        namedUnicodeMap = new HashMap();
                    }
                    String fName = namePrefix
                        + PdfCCITT4DecodeFilter.decodeString("") + fontName
                        + PdfSignatureInfo.decodeString("") + PdfCCITT4DecodeFilter.decodeString("");
                    cmapParser.loadCMapResource(fName, namedUnicodeMap, null, false);
                }
            } else {
                if (charCodeToUnicodeMap == null) {
                    charCodeToUnicodeMap = new HashMap();
                }
                String fName;
                // The name is built from namePrefix and fontName; if it starts with a decoded
                // prefix, a fixed decoded name replaces it.
                if ((fName = namePrefix
                        + PdfSignatureInfo.decodeString("") + fontName
                        + PdfCCITT4DecodeFilter.decodeString("") + PdfSignatureInfo.decodeString(""))
                        .toLowerCase().startsWith(PdfCCITT4DecodeFilter.decodeString(""))) {
                    fName = PdfSignatureInfo.decodeString("");
                }
                cmapParser.loadCMapResource(fName, charCodeToUnicodeMap, null, false);
            }

            // Discard partially loaded maps that are not usable
            if ((charCodeToUnicodeMap == null || charCodeToUnicodeMap.isEmpty())
                    && (twoByteCodeMap == null || twoByteCodeMap.isEmpty() || oneByteCodeMap == null
                            || oneByteCodeMap.size() == 0 || namedUnicodeMap == null || namedUnicodeMap.isEmpty())) {
                if (charCodeToUnicodeMap != null) {
                    charCodeToUnicodeMap.clear();
                }
                if (twoByteCodeMap != null) {
                    twoByteCodeMap.clear();
                }
                if (oneByteCodeMap != null) {
                    oneByteCodeMap.clear();
                }
                if (namedUnicodeMap != null) {
                    namedUnicodeMap.clear();
                }
            }
        }
    }

    // Reads the two-byte glyph id stored for the given CID.
    private char lookupGlyphId(int charCode) {
        // The high byte is not padded but the low byte is, so bytes 0x01 and 0x2A give "1" + "2a"
        // = 0x012A (298). An index at or past the buffer limit makes ByteBuffer.get throw
        // IndexOutOfBoundsException.
        String hexValue2 = Integer.toHexString(cidToGidMap.get(2 * charCode) & 0xff);
        String hexValue;
        if ((hexValue = Integer.toHexString(cidToGidMap.get(2 * charCode + 1) & 0xff)).length() == 1) {
            hexValue = PdfSignatureInfo.decodeString("") + hexValue;
        }
        return (char) Integer.parseInt(hexValue2 + hexValue, 16);
    }

    /**
     * The maps are emptied but left non-null, so loadEmbeddedCMaps will not rebuild them
     * afterwards.
     */
    protected void dispose() throws IOException {
        if (twoByteCodeMap != null) {
            twoByteCodeMap.clear();
        }
        if (oneByteCodeMap != null) {
            oneByteCodeMap.clear();
        }
        if (namedUnicodeMap != null) {
            namedUnicodeMap.clear();
        }
        if (charCodeToUnicodeMap != null) {
            charCodeToUnicodeMap.clear();
        }

        super.dispose();
    }

    /**
     * Decodes codes as their own char values with no table lookup. In hex mode, four digits make
     * one char: "<00410042>" yields "AB". In raw mode, each pair of chars makes one code.
     */
    private String decodeRawText(String txt2Map, boolean longHexCode, HashMap rawCodeTable) {
        StringBuffer decodedStr = new StringBuffer();

        String associatedTxt = "";

        int endTxt = txt2Map.length() - 1;
        int txtPos = 0;
        txtPos += 1;
        if (longHexCode) {
            // txtPos is advanced inside the body; i only mirrors it for the loop test.
            for (int i = txtPos; i < endTxt && txt2Map.charAt(txtPos) != '>'; i = txtPos) {
                associatedTxt = new StringBuffer().insert(0, associatedTxt)
                        .append(txt2Map.charAt(txtPos++))
                        .toString();
                String hexString;

                if (txt2Map.charAt(txtPos) != '>') {
                    String twoDigits = new StringBuffer().insert(0, associatedTxt).append(txt2Map.charAt(txtPos++)).toString();

                    // Two digits followed by '>' get a decoded suffix, and txtPos skips two
                    // places.
                    if (txt2Map.charAt(txtPos) == '>') {
                        hexString = new StringBuffer().insert(0, twoDigits).append(PdfCCITT4DecodeFilter.decodeString("")).toString();
                        txtPos += 2;
                    } else {
                        String threeDigits = new StringBuffer().insert(0, twoDigits).append(txt2Map.charAt(txtPos++)).toString();
                        if (txt2Map.charAt(txtPos) == '>') {
                            txtPos++;
                            // Three digits before '>' are padded with '0' on the right: "<414>"
                            // gives 0x4140.
                            hexString = new StringBuffer().insert(0, threeDigits).append('0').toString();
                        } else {
                            hexString = new StringBuffer().insert(0, threeDigits).append(txt2Map.charAt(txtPos++)).toString();
                        }
                    }
                } else {
                    // A single digit before '>' gets a decoded suffix, and txtPos jumps past the
                    // bracket, which ends the loop.
                    hexString = new StringBuffer().insert(0, associatedTxt).append(PdfSignatureInfo.decodeString("")).toString();
                    txtPos += 3;
                }
                int value = Integer.parseInt(hexString, 16);
                decodedStr.append((char) value);
                if (rawCodeTable != null)
                    rawCodeTable.put(new String(String.valueOf((char) value)), new String(hexString));

                associatedTxt = "";
            }
        } else {
            endTxt = txt2Map.length();
            for (int i = 0; i < endTxt;) {

                char code;
                PdfCCITT4DecodeFilter.decodeString("");
                String rhs = PdfSignatureInfo.decodeString("");
                String lhs = Integer.toHexString(txt2Map.charAt(i));
                if (lhs.length() == 1) lhs = new StringBuffer().insert(0, PdfCCITT4DecodeFilter.decodeString("")).append(lhs).toString();

                // For an odd final char, rhs keeps the decoded default in place of a second byte.
                if (i + 1 < endTxt)
                    rhs = Integer.toHexString(txt2Map.charAt(i + 1));

                if (rhs.length() == 1) rhs = new StringBuffer().insert(0, PdfSignatureInfo.decodeString("")).append(rhs).toString();

                lhs = new StringBuffer().insert(0, lhs).append(rhs).toString();
                code = (char) Integer.parseInt(lhs, 16);
                decodedStr.append(code);
                // Pads the recorded code to four characters.
                int posDiff = 4 - lhs.length();

                for (int z = 0; z < posDiff; z++)
                    lhs = new StringBuffer().insert(0, PdfCCITT4DecodeFilter.decodeString("")).append(lhs).toString();
                if (rawCodeTable != null)
                    rawCodeTable.put(new String(String.valueOf(code)), new String(lhs));

                // Always steps two chars, even past the end for an odd length, which ends the
                // loop.
                i += 2;
            }
        }
        return decodedStr.toString();
    }

    String getNamePrefix() {
        return namePrefix;
    }

    void setCmapName(String value) {
        cmapName = value;
    }

    void setEmbedded(boolean value) {
        embedded = value;
    }

    /**
     * With a CID-to-GID buffer, raw decoding is used only when neither code map was ever created;
     * otherwise decodeWithCMap runs even if both maps are empty. Without the buffer,
     * decodeWithCMap needs at least one non-empty map.
     */
    protected String getCIDTextForEmbFont(String txt, boolean longHex, HashMap rawCodeTable) throws PdfException {
        loadEmbeddedCMaps();

        if (cidToGidMap != null) {
            if (twoByteCodeMap == null && oneByteCodeMap == null) {
                return decodeRawText(txt, longHex, rawCodeTable);
            }
            return decodeWithCMap(txt, longHex, rawCodeTable);
        }

        if (twoByteCodeMap != null && twoByteCodeMap.size() > 0 || oneByteCodeMap != null && oneByteCodeMap.size() > 0) {
            return decodeWithCMap(txt, longHex, rawCodeTable);
        }

        return decodeRawText(txt, longHex, rawCodeTable);
    }

    // Maps each CID to its glyph id; codes outside the map are kept as they are.
    private String mapToGlyphIds(String inputName) {
        StringBuffer result = new StringBuffer();
        int idx = 0;
        char mappedChar;
        for (int i = 0; i < inputName.length(); i++) {
            char tempChar = inputName.charAt(idx);
            try {
                mappedChar = lookupGlyphId(tempChar);
            } catch (IndexOutOfBoundsException e) {
                mappedChar = tempChar;
            }
            idx++;
            result.append(mappedChar);
        }
        return result.toString();
    }
}
