package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Base class for Font Encoding.
 * 
 */
abstract class BaseFontEncoding extends RenderCommand {    
    static final int TYPE_TRUETYPE = 2;
    static final int TYPE_TYPE1 = 1;
    static final int TYPE_TYPE3 = 3;
    static final int TYPE_SYMBOLIC = 4;
    static final int TYPE_5 = 5;
    static final int TYPE_OPENTYPE = 6;
    static final int TYPE_7 = 7;

    static final int FLAG_SERIF = 2;
    static final int FLAG_SYMBOLIC = 4;
    static final int FLAG_NONSYMBOLIC = 32;

    /**
     * Indicates Encoding type for Standard font.
     */
    static final int ENCODING_STANDARD = 1;
    /**
     * Indicates Encoding type for alternate font.
     */
    static final int ENCODING_ALT = 2;
    /**
     * Indicates Encoding for non-embadded font.
     */
    static final int ENCODING_NONE = 0;
    static final int ENCODING_3 = 3;
    static final int ENCODING_4 = 4;
    static final int ENCODING_5 = 5;

    int charSpacing;
    float fontMatrixScale;
    double fontSize;
    /**
     * Holds the ToUnicode stream bytes, if present
     */
    protected ByteBuffer ToUnicodeStream;
    /**
     * Holds the charCode to Unicode Glypgh mapping from the ToUnicode stream.
     */
    protected HashMap charCodeToUnicodeMap;
    int leading;    
    boolean fixedWidth;
    float ascent;
    int firstChar;
    int[] widths;
    int glyphCount;
    float[] glyphWidths;
    /**
     * Indicates the font type as TYPE_TRUETYPE, TYPE_TYPE1, TYPE_OPENTYPE etc.
     */
    int fontType;
    String baseFontName;
    int flags;
    boolean hasDifferences;
    boolean symbolicFont;
    /**
     * Indicates whether the embedded font uses the Symbolic encoding.
     */
    boolean symbolicEncodingFlag;
    boolean italic;
    boolean bold;
    boolean hasMetrics;
    /**
     * Indicates Encoding type.
     */
    String encodingName;
    boolean isEmbedded;
    int intFontSize;
    HashMap fontProperties;
    /**
     * Indicates whether AdobeMapping should use or not.
     */
    boolean usesAdobeMapping;
    /**
     * To hold font name.
     */
    protected String javaFontFamilyName = "";
    protected String fontResourceName;
    /**
     * Indicates whether fontProcessorFont is in use.
     */
    protected boolean isFontProcessorFont;
    /**
     * The font processor font, if any.
     */
    protected FontProcessorFont fontProcessorFont = null;
    protected Font font = null;
     /**
     * Font differences, mapping character codes to glyph names.
     */
    HashMap glyphNameDifferences;
    /**
     * Set until the Adobe glyph map has been loaded.
     **/
    static volatile boolean initialized = true;
    /**
     * Hash map to hold adobe mapping code values and its keys
     */
    static HashMap ADOBE_GLYPH_MAP;
    /**
     * Class whose class loader provides the glyph map resource.
     */
    static Class cachedClass;

    static final String[] GLYPH_NAMES;
    /**
     * Octal character codes for TYPE_TYPE1 fonts, parallel to GLYPH_NAMES.
     */
    static final int[] codesType1  = {} ;
    /**
     * Octal character codes for TYPE_TRUETYPE fonts and symbolic encodings, parallel to GLYPH_NAMES.
     */
    static final int[] codesType2  = {} ;
    /**
     * Octal character codes for non-symbolic TYPE_OPENTYPE and TYPE_7 fonts, parallel to GLYPH_NAMES.
     */
    static final int[] codesType6  = {} ;
    static final int[] codesUnused = {};
    
    static {
        GLYPH_NAMES = new String[]{"", CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), "", "", T1PFBReader.decryptString(""), "",
                "", CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""), "", "", "", "",
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""), "", "", "",
                CacheFactory.H(""), "", "", T1PFBReader.decryptString(""), "",
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), "", "", "", "",
                T1PFBReader.decryptString(""), "", CacheFactory.H(""), "",
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""), "", "",
                "", T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""), T1PFBReader.decryptString(""),
                "", CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""), "",
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), "", CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), "", T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""), "",
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""),
                CacheFactory.H(""),
                T1PFBReader.decryptString(""),
                CacheFactory.H(""),
                T1PFBReader.decryptString(""), "",
                CacheFactory.H(""), T1PFBReader.decryptString(""), "",
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""), "", "", "",
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), "", T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""), CacheFactory.H(""),
                "", T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""),
                CacheFactory.H(""),
                T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""),
                T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), "", T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""),
                T1PFBReader.decryptString(""),
                CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""), "",
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString(""), CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), "", "", T1PFBReader.decryptString(""), "",
                CacheFactory.H(""), T1PFBReader.decryptString(""),
                CacheFactory.H(""), T1PFBReader.decryptString(""), CacheFactory.H(""),
                T1PFBReader.decryptString("")};
    }
    
    /**
     * Sets the font size.
     */
    void setFontSize(double value) {
        fontSize = value;
    }
    
    /**
     * Initialize Adobe Glyph Map which include pairs of glyph name and Unicode text code. This reads Glyph Map file in java
     * resources and make objects using the content.
     */
    static synchronized void loadGlyphMap() throws PdfException {
        if (!initialized || ADOBE_GLYPH_MAP != null) return;
        
        BufferedReader in = null;
        try {
            String aaFileName = CacheFactory.H("");
            String fileName = T1PFBReader.decryptString("");
            Class cls = cachedClass == null ? cachedClass = loadClass("") : cachedClass;
            InputStream is = cls.getClassLoader().getResourceAsStream(fileName);
            if (is == null)
                throw new IOException(CacheFactory.H("") + aaFileName + T1PFBReader.decryptString(""));
            in = new BufferedReader(new InputStreamReader(is));
            ADOBE_GLYPH_MAP = new HashMap();
            
            String line = in.readLine();
            
            while (line != null) {
                if (!line.startsWith(CacheFactory.H("")) && (line.indexOf(';') != -1)) {
                    StringTokenizer st = new StringTokenizer(line, T1PFBReader.decryptString(""));
                    String glyphName = st.nextToken().trim();
                    String unicode = st.nextToken().trim();
                    if (unicode.indexOf(' ') != -1) {
                        //Find hex code for each token
                        st = new StringTokenizer(unicode);
                        int numOfDigits = st.countTokens();
                        int[] digits = new int[numOfDigits];
                        for (int i = 0,d = 0; i < digits.length; i++, d++)
                            digits[d] = Integer.parseInt(st.nextToken(), 16);
                        ADOBE_GLYPH_MAP.put(glyphName, digits);
                    }
                    else {
                        int unicodeCodepoint = Integer.parseInt(unicode, 16);
                        ADOBE_GLYPH_MAP.put(glyphName, new Integer(unicodeCodepoint));
                    }
                }
                line = in.readLine();
            }
            initialized = false;
        }
        catch (Exception e) { 
            ADOBE_GLYPH_MAP = null;
            throw new PdfException(CacheFactory.H(""));
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {}
            }
        }
    }
    
    /**
     * Sets whether AdobeGlyph code mapping use or not using a given boolean value.
     */
    void setUsesAdobeMapping(boolean value) {
        usesAdobeMapping = value;
    }

    /**
     * Converts decimal value to octal value.
     */
    protected int decToOctal(int number) {
        return Integer.parseInt(Integer.toOctalString(number));
    }
    
    /**
     * Returns encoded text for embedded symbolic font.
     *
     * @param  text Input string
     * @return String array  
     */
    protected String[] getEncodedTextForEmbSymbolicFont(String text) { 
        String singleGlyphName = "";
        String[] eachCharacter = new String[text.length()];
        int d = 0;

        for (int i = 0; i < text.length(); i++, d++) {
            char singleChar = text.charAt(i);
            singleGlyphName = getGlyphNameFromDifferences(singleChar);
            if (singleGlyphName != null) {
                singleGlyphName = new String(singleGlyphName);
                eachCharacter[d] = singleGlyphName;
            }
            else {// if no encoding - Put simple text
                singleGlyphName = String.valueOf(text.charAt(i));
                eachCharacter[d] = new String(singleGlyphName);
            }
        }
        return eachCharacter;
    }
    
    /**
     * To return a single glyph name reply from adobe glyph map, when a key is given, which is the glyph name. The reply is a
     * single character or a string of characters, depending on the map entry; null if the glyph name is not mapped.
     */
    protected String getAdoebGlypeMappedText(String glyphName) {
        Object digits = ADOBE_GLYPH_MAP.get(glyphName);
        if (digits != null) {
            if (digits instanceof Integer) {
                Integer intDigit = (Integer)digits;
                return String.valueOf((char)intDigit.intValue());
            }
            else {
                int[] dArray = (int[])digits;
                String mapCharacter = "";
                for (int i = 0; i < dArray.length; i++)
                    mapCharacter += (char)dArray[i];
                return mapCharacter;
            }
        }
        return null;
    }

    /**
     * Renders the font; does nothing by default.
     */
    public void render(Graphics2D g2, PageRenderer viewerPageRenderer) {
    }

    /**
     * Returns the encoded text for an embedded font.
     *
     * @param   str Input String.
     * @return  Strings
     */
    abstract String[] getEncodedTexForEmbFont(String str);

    /**
     * Returns the FontProcessorFont object.
     */
    FontProcessorFont getFontProcessorFont() {
        return fontProcessorFont;
    }
    
    /**
     * Returns glyph name for difference.
     *
     * @param  charCode Character code.
     * @return String Glyph name.
     */
    protected String getGlyphNameFromDifferences(final int charCode) {
        String encodedNo;
        if (glyphNameDifferences != null) {
            Object difference = glyphNameDifferences.get(new Integer(charCode));
            if (difference instanceof PdfName) {
                encodedNo = ((PdfName)difference).getName();
                return encodedNo;
            }
        }
        return null;
    }
    
    /**
     * Sets the ToUnicodeStream object for this font.
     * 
     * @param toUnicode The byte stream to be set as the ToUnicode stream object.
     */
    void setToUnicodeStream(final ByteBuffer toUnicode) {
        ToUnicodeStream = toUnicode;
    }

    /**
     * Returns resolved char code consindering embedded font with symbolic encoding.
     *
     * @param  charCodeInt Char code.
     * @return int Resolved char code.
     */
    protected int getResolvedCharCode(int charCodeInt) throws PdfException {
        int charCodeToReturn = 0;
        String glyphName = getGlyphNameFromDifferences(charCodeInt);
        if (glyphName != null) {
            glyphName = glyphName.substring(1);
            int position = -1;
            int codesAll = 0; 
            
            if (this.encodingName.equalsIgnoreCase(T1PFBReader.decryptString(""))) {
                position = Arrays.asList(PdfViewerFont.glyphNames).indexOf(glyphName);
                if (position != -1)
                    codesAll = PdfViewerFont.standardCodes[position];
                else
                    return charCodeInt;
            }
            else if (this.encodingName.equalsIgnoreCase("")) {
                position = Arrays.asList(PdfViewerFont.glyphNames).indexOf(glyphName);
                if (position != -1)
                    codesAll = PdfViewerFont.macRomanCodes[position];
                else
                    return charCodeInt;
            }
            else {
                position = Arrays.asList(GLYPH_NAMES).indexOf(glyphName);
                if (position == -1)
                    return charCodeInt;
                switch (fontType) {
                case TYPE_TRUETYPE:
                    codesAll = codesType2[position];
                    break;
                case TYPE_OPENTYPE:
                case TYPE_7:
                    if (!symbolicEncodingFlag)
                        codesAll = codesType6[position];
                    else
                        codesAll = codesType2[position];
                    break;
                case TYPE_TYPE1:
                    codesAll = codesType1[position];
                    break;                
                default:
                    return charCodeInt;
                }
            }
            if (codesAll == Integer.MIN_VALUE)
                return charCodeInt;
            int octalValue = octToDec(codesAll);
            charCodeToReturn = octalValue;
        }
        else
            charCodeToReturn = charCodeInt;
        return charCodeToReturn;
    }

    /**
     * Returns the glyph-mapped text for a non-embedded font.
     *
     * @param  text Input text.
     * @return Glyph mapped text.
     */
    protected String getEncodedTextForNonEmbFont(String text) throws PdfException {
        String singleGlyphName = "";
        String singleGlyphName4Diff = "";
        StringBuffer eachCharacter = new StringBuffer();
        String encodedNo;
        
        for (int i = 0; i < text.length(); i++) {
            char charText = text.charAt(i);
            int octalVal = decToOctal(charText);
            
            singleGlyphName4Diff = getGlyphNameFromDifferences(charText);
            
            if (singleGlyphName4Diff != null) {
                encodedNo = getAdoebGlypeMappedText(singleGlyphName4Diff.substring(1));
                if (encodedNo != null)
                    eachCharacter.append(encodedNo);
                else
                    eachCharacter.append(String.valueOf(text.charAt(i)));
            }
            else {
                switch (fontType) {
                
                    case TYPE_TYPE1:
                        switch (octalVal) {
                            case 240:
                                eachCharacter.append(getAdoebGlypeMappedText(T1PFBReader.decryptString("")));
                                break;
                            case 255:
                                eachCharacter.append(getAdoebGlypeMappedText(CacheFactory.H("")));
                                break;
                            default:
                                int pos = 0;
                                for (pos = 0; pos < codesType1.length; pos++) {
                                    if (codesType1[pos] == octalVal)
                                        break;
                                }
                                if (pos < codesType1.length)
                                    eachCharacter.append(getAdoebGlypeMappedText(GLYPH_NAMES[pos]));
                                else if (charText > 32 && charText <= 255)
                                    eachCharacter.append(getAdoebGlypeMappedText(CacheFactory.H("")));
                                else
                                    eachCharacter.append("");
                        }
                        break;
                        
                    case TYPE_TRUETYPE:
                        switch (octalVal) {
                            case 312:
                                eachCharacter.append(getAdoebGlypeMappedText(T1PFBReader.decryptString("")));
                                break;
                            default:
                                int position = 0;
                                for (position = 0; position < codesType2.length; position++) {
                                    if (codesType2[position] == octalVal)
                                        break;
                                }
                                if (position < codesType2.length)
                                    eachCharacter.append(getAdoebGlypeMappedText(GLYPH_NAMES[position]));
                                else
                                    eachCharacter.append("");
                                
                        }
                        break;
                        
                    case TYPE_OPENTYPE:
                    case TYPE_7:
                        if (!symbolicEncodingFlag) {//nonsymbolic
                            int position1 = 0;
                            for (position1 = 0; position1 < codesType6.length; position1++) {
                                if (codesType6[position1] == octalVal)
                                    break;
                            }
                            if (position1 < codesType6.length)
                                eachCharacter.append(getAdoebGlypeMappedText(GLYPH_NAMES[position1]));
                            else
                                eachCharacter.append("");
                        }
                        else {
                            if (charCodeToUnicodeMap != null) {
                                char charCode = 0;
                                int mapedUnicodeAsInt = 0;
                                StringBuffer unicodeBuffer = new StringBuffer();
                                Object mapResult;
                                if ( (charCode = text.charAt(i)) != 0) {
                                    mapResult = charCodeToUnicodeMap.get(new Integer(charCode));
                                    if (mapResult != null) {
                                        if (mapResult instanceof Integer) {
                                            mapedUnicodeAsInt = ((Integer)mapResult).intValue();
                                            unicodeBuffer.append((char)mapedUnicodeAsInt);
                                        }
                                        else {
                                            int[] unicodeArray = (int[])mapResult;
                                            for (int k = 0; k < unicodeArray.length; k++)
                                                unicodeBuffer.append((char)unicodeArray[k]);
                                        }
                                    }
                                    else
                                        unicodeBuffer.append(text.charAt(i));
                                }
                                eachCharacter.append(unicodeBuffer.toString());
                            }
                            else
                                eachCharacter.append("");
                        }
                        break;
                        
                    default:
                        eachCharacter.append("");
                }
            }
        }
        return eachCharacter.toString();
    }

    boolean getUsesAdobeMapping() {
        return usesAdobeMapping;
    }
    
    double getFontSize() {
        return fontSize;
    }
    
    /**
     * To return true when font processor font and false otherwise.
     */
    boolean hasFontProcessorFont() {
        return isFontProcessorFont;
    }
    
    /**
     * Converts octal value to decimal value.
     */
    protected int octToDec(int number) {
        String temp = String.valueOf(number);
        return Integer.parseInt(temp, 8);
    }
    
    /**
     * Disposes all its resources.
     * 
     * @throws IOException
     */
    protected void dispose() throws IOException {
        if (isFontProcessorFont && fontProcessorFont != null)
            fontProcessorFont.dispose();
    }

       
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
