package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

abstract class SimpleFontBase extends RenderOperation {

    protected String fontResourceName;
    protected java.awt.Font font = null;
    double fontSize;
    int fontType;

    static final String EMPTY_NAME = "";
    static final String EMPTY_TEXT = "";
    static final int SPACE_CODE = 32;
    String baseFontName;
    float pointSize;
    int[] widths;
    HashMap widthMap;
    float glyphWidths[];
    String encodingName;
    HashMap glyphDifferences;
    int firstChar;
    int lastChar;
    boolean cidFont;
    float charSpacing;
    boolean useUnicode;
    protected String javaFontFamilyName;
    protected ByteBuffer ToUnicodeStream;
    protected HashMap charCodeToUnicodeMap;
    protected FontProcessorFont fontProcessorFont;
    protected boolean isFontProcessorFont;

    static final int[] standardCodes;

    static final int[] fontCodes = {};

    static final int[] macCodes = {};

    static final int[] fallbackCodes;

    static final int NONE = 0;

    static final int CODE_PAGE_1B = 1, CODE_PAGE_1 = 1;

    static final int CODE_PAGE_2B = 2, CODE_PAGE_2C = 2,
        CODE_PAGE_2 = 2;

    static final int CODE_PAGE_3A = 3, CODE_PAGE_3 = 3;

    static final int CODE_PAGE_4B = 4, CODE_PAGE_4C = 4,
        CODE_PAGE_4 = 4;

    static final int CODE_PAGE_5 = 5;

    static final int CODE_PAGE_6 = 6;

    static final int CODE_PAGE_7 = 7;

    static final int MAX_ROW = 5;

    static final String[] glyphNames;

    static {
        standardCodes = new int[]{};
        fallbackCodes = new int[]{};
        glyphNames = new String[]{"", PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), "", "", MouseActivityEvent.decodeString(""), "",
                "", PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""), "", "", "", "",
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""), "", "",
                "", PdfViewerPageDisplaySettings.decodeText(""), "", "", MouseActivityEvent.decodeString(""), "",
                "", PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""), "", "", "", "",
                PdfViewerPageDisplaySettings.decodeText(""), "", MouseActivityEvent.decodeString(""), "",
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""), "", "",
                "", PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""), "",
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""), "",
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), "", MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""), "",
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""), "",
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), "",
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""), "",
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""), "", "",
                "", MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                "", PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""), "",
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), "", PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""), "",
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), "", "", PdfViewerPageDisplaySettings.decodeText(""), "",
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""),
                MouseActivityEvent.decodeString(""), PdfViewerPageDisplaySettings.decodeText(""), MouseActivityEvent.decodeString(""),
                PdfViewerPageDisplaySettings.decodeText("")};
    }

    SimpleFontBase() {
        javaFontFamilyName = "";
        fontProcessorFont = null;
    }

    void setFontSize(double val) {
        fontSize = val;
    }

    public void render(Graphics2D g2d, PageRenderer pageRenderer) {
    }

    boolean isFlagSet() {
        return flagSet;
    }

    void setFlagSet(boolean flagSet) {
        this.flagSet = flagSet;
    }

    protected int decToOctal(int param) {
        return Integer.parseInt(Integer.toOctalString(param));
    }

    boolean bold;
    boolean italic;
    boolean embedded;
    boolean fixedWidth;
    int ascender;
    int descender;
    boolean symbolic;
    int leading;
    int glyphIndex;
    boolean flagSet;
    boolean flagged;

    protected String[] getEncodedTextForEmbSymbolicFont(String text) {
        String[] convertedText = new String[text.length()];

        for (int i = 0; i < text.length(); i++) {
            StringBuffer convertedChar = new StringBuffer();

            String glyphName = getGlyphNameFromDifferences(text.charAt(i));
            if (glyphName != null) {
                convertedChar.append(glyphName);
            } else {
                convertedChar.append(text.charAt(i));
            }
            convertedText[i] = convertedChar.toString();
        }
        return convertedText;
    }

    abstract String[] getEncodedTexForEmbFont(String text);

    protected String getGlyphNameFromDifferences(int charCode) {
        String glyphName = null;

        if (glyphDifferences != null) {
            Object o = glyphDifferences.get(new Integer(charCode));

            if (o instanceof PdfName) {
                glyphName = ((PdfName) o).getName();
            }
        }
        return glyphName;
    }

    protected String getEncodedTextForNonEmbFont(String text) throws PdfException {
        StringBuffer convertedChar = new StringBuffer();
        String oneChar;
        int decToOct, i;
        for (i = 0; i < text.length(); i++) {
            char textChar = text.charAt(i);
            decToOct = decToOctal(textChar);
            String glyphNameAfterDiffChk = getGlyphNameFromDifferences(textChar);
            if (glyphNameAfterDiffChk != null) {
                String realGylphName = getAdoebGlypeMappedText(glyphNameAfterDiffChk.substring(1));

                if (realGylphName != null) {
                    oneChar = realGylphName;
                } else {
                    oneChar = String.valueOf(text.charAt(i));
                }
            } else {
                // the font type selects the code table used for the lookup
                switch (fontType) {
                    case 1:
                        switch (decToOct) {
                            case 240:
                                oneChar = getAdoebGlypeMappedText(MouseActivityEvent.decodeString(""));
                                break;
                            case 255:
                                oneChar = getAdoebGlypeMappedText(PdfViewerPageDisplaySettings.decodeText(""));
                                break;
                            default:
                                int i1 = 0;
                                while ((i1 < standardCodes.length)
                                    && standardCodes[i1] != decToOct) {
                                    i1++;
                                }
                                if (i1 < standardCodes.length) {
                                    oneChar = getAdoebGlypeMappedText(glyphNames[i1]);
                                } else if (textChar > ' ' && textChar <= '\u00ff') {
                                    oneChar = getAdoebGlypeMappedText(PdfViewerPageDisplaySettings.decodeText(""));
                                } else {
                                    oneChar = "";
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch (decToOct) {
                            case 312:
                                oneChar = getAdoebGlypeMappedText(MouseActivityEvent.decodeString(""));
                                break;
                            default:
                                int i3 = 0;
                                while ((i3 < macCodes.length) && macCodes[i3] != decToOct) {
                                    i3++;
                                }
                                if (i3 < macCodes.length) {
                                    oneChar = getAdoebGlypeMappedText(glyphNames[i3]);
                                } else {
                                    oneChar = "";
                                }
                                break;
                        }
                        break;
                    case 6:
                    case 7:
                        if (!cidFont) {
                            int i4 = 0;
                            while ((i4 < fontCodes.length) && fontCodes[i4] != decToOct) {
                                i4++;
                            }
                            if (i4 < fontCodes.length) {
                                oneChar = getAdoebGlypeMappedText(glyphNames[i4]);
                            } else {
                                oneChar = "";
                            }
                        } else if (charCodeToUnicodeMap != null) {
                            // null characters are dropped from the output
                            if (textChar == '\0') {
                                continue;
                            }
                            StringBuffer mappedText = new StringBuffer();
                            Object unicodeValue = charCodeToUnicodeMap.get(new Integer(textChar));
                            if (unicodeValue != null) {
                                if (unicodeValue instanceof Integer) {
                                    mappedText.append((char) ((Integer) unicodeValue).intValue());
                                } else {
                                    int[] unicodeCodes = (int[]) unicodeValue;
                                    for (int i5 = 0; i5 < unicodeCodes.length; i5++) {
                                        mappedText.append((char) unicodeCodes[i5]);
                                    }
                                }
                            } else {
                                mappedText.append(textChar);
                            }
                            oneChar = mappedText.toString();
                        } else {
                            oneChar = "";
                        }
                        break;
                    default:
                        oneChar = "";
                        break;
                }
            }
            convertedChar.append(oneChar);
        }
        return convertedChar.toString();
    }

    /**
     *
     * The function which returns the real glyph name from Adobe Glyph List
     *
     * @param glyphName
     *
     * @return String representing corresponding glyph in Adobe Glyph List
     */
    protected String getAdoebGlypeMappedText(String glyphName) {
        String realGylphName = null;
        Object adoebGlyphNameOrCode = adobeGlyphMap.get(glyphName);
        if (adoebGlyphNameOrCode != null) {
            if (adoebGlyphNameOrCode instanceof Integer) {
                realGylphName = String.valueOf((char) ((Integer) adoebGlyphNameOrCode).intValue());
            } else {
                int[] adoebGlyphCode = (int[]) adoebGlyphNameOrCode;
                realGylphName = "";
                for (int i1 = 0; i1 < adoebGlyphCode.length; i1++) {
                    realGylphName = realGylphName + (char) adoebGlyphCode[i1];
                }
            }
        }
        return realGylphName;
    }

    static volatile boolean glyphMapPending = true;
    static HashMap adobeGlyphMap;

    static synchronized void loadGlyphMap() throws PdfException {
        if ((glyphMapPending) && (adobeGlyphMap == null)) {
            BufferedReader reader = null;
            try {
                String errorMesg = PdfViewerPageDisplaySettings.decodeText("");
                String path = MouseActivityEvent.decodeString("");

                reader = new BufferedReader(
                    new InputStreamReader((cachedClass != null
                        ? cachedClass
                        : (cachedClass = loadClass("")))
                        .getClassLoader()
                        .getResourceAsStream(path)));
                if (reader == null) {
                    throw new IOException(PdfViewerPageDisplaySettings.decodeText("")
                        + errorMesg + MouseActivityEvent.decodeString(""));
                }
                String line = null;
                adobeGlyphMap = new HashMap();
                for (line = reader.readLine(); line != null;
                     line = reader.readLine()) {

                    String name;
                    int[] glyphCode;
                    // only lines containing ';' hold an entry
                    if (line.startsWith(PdfViewerPageDisplaySettings.decodeText("")) ||
                        line.indexOf(';') == -1) {
                        continue;
                    }
                    StringTokenizer st = new StringTokenizer(line,
                        MouseActivityEvent.decodeString(""));
                    name = st.nextToken().trim();

                    String code = st.nextToken().trim();
                    // multiple codes for the same glyph name
                    if (code.indexOf(' ') != -1) {
                        st = new StringTokenizer(code);
                        glyphCode = new int[st.countTokens()];

                        for (int i = 0; i < glyphCode.length; i++) {
                            glyphCode[i] =
                                Integer.parseInt(st.nextToken(), 16);
                        }
                        adobeGlyphMap.put(name, glyphCode);
                    } else {
                        //this is always a hex number
                        adobeGlyphMap.put(name,
                                          new Integer(Integer.parseInt(
                                              code, 16)));
                    }
                }
                glyphMapPending = false;
            } catch (Exception e) {
                adobeGlyphMap    = null;
                throw new PdfException(PdfViewerPageDisplaySettings.decodeText(""));
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
    static Class cachedClass;

    protected void dispose() throws IOException {
        if (isFontProcessorFont && fontProcessorFont != null) {
            fontProcessorFont.dispose();
        }
    }

    protected int octToDec(int param) {
        return Integer.parseInt(String.valueOf(param), 8);
    }

    /**
     * Resolves a character code through the glyph name given in the
     * differences; the code is returned unchanged when it cannot be resolved.
     *
     * @param charCode
     *
     * @return the resolved character code
     */
    protected int getResolvedCharCode(int charCode) throws PdfException {
        int resolvedCharCode = -1, index = 0;
        String glyphFromDiff = getGlyphNameFromDifferences(charCode);
        if (glyphFromDiff != null) {//custom glyph name
            String glyphNameWithoutSlash = glyphFromDiff.substring(1);
            if (encodingName.equalsIgnoreCase(MouseActivityEvent.decodeString(""))) {
                index = Arrays.asList(PdfViewerFont.glyphNames).indexOf(glyphNameWithoutSlash);
                if (index != -1) {
                    resolvedCharCode = PdfViewerFont.standardCodes[index];
                } else {
                    return charCode;
                }
            } else if (encodingName.equalsIgnoreCase("")) {
                index = Arrays.asList(PdfViewerFont.glyphNames).indexOf(glyphNameWithoutSlash);
                if (index != -1) {
                    resolvedCharCode = PdfViewerFont.macRomanCodes[index];
                } else {
                    return charCode;
                }
            } else {
                index = Arrays.asList(glyphNames).indexOf(glyphNameWithoutSlash);
                if (index != -1) {
                    switch (fontType) {
                        case 1:
                            resolvedCharCode = standardCodes[index];
                            break;
                        case 2:
                            resolvedCharCode = macCodes[index];
                            break;
                        case 6:
                        case 7:
                            if (!cidFont) {
                                resolvedCharCode = fontCodes[index];
                            } else {
                                resolvedCharCode = macCodes[index];
                            }
                            break;
                        default:
                            return charCode;
                    }
                } else {
                    return charCode;
                }
            }
        } else {
            return charCode;
        }
        if (resolvedCharCode == Integer.MIN_VALUE) {
            return charCode;
        } else {
            return octToDec(resolvedCharCode);
        }

    }

    double getFontSize() {
        return fontSize;
    }

    FontProcessorFont getFontProcessorFont() {
        return fontProcessorFont;
    }

    boolean isProcessorFontInUse() {
        return isFontProcessorFont;
    }

    void setToUnicodeStream(ByteBuffer toUnicodeStream) {
        this.ToUnicodeStream = toUnicodeStream;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException exception) {
            throw (NoClassDefFoundError)
                new NoClassDefFoundError().initCause(exception);
        }
    }
}
