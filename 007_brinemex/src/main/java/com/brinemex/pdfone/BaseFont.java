package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

abstract class BaseFont extends PageElement
{

    static final int MODE_NONE = 0;
    static final int MODE_STANDARD = 1;
    static final int SPACE_CODE = 32;
    static final String EMPTY_VALUE = "";
    static final String EMPTY_NAME = "";

    static final int FLAG_ONE = 1;
    static final int FLAG_TWO = 2;
    static final int FLAG_THREE = 3;
    static final int FLAG_FOUR = 4;
    static final int FLAG_FIVE = 5;
    static final int FLAG_SIX = 6;

    static final int FLAG_TWO_B = 2;
    static final int FLAG_B_THREE = 3;
    static final int FLAG_B_FOUR = 4;
    static final int FLAG_B_FIVE = 5;

    static final int ENC_TYPE_SYMBOL = 2;
    static final int ENC_FLAG_A = 4;

    static final int ENCODING_MAC_ROMAN = 7;

    int fontType;
    int firstChar;
    int lastChar;
    boolean symbolic;
    int lastGlyph;
    String encodingName;
    HashMap glyphDifferences;
    HashMap glyphIndexMap;
    boolean useDifferences;
    protected Font font = null;
    float[] glyphWidths;
    boolean hasToUnicodeMap;
    boolean isSubset;
    String fontDescriptorName;
    float ascentValue;
    float descentValue;
    protected ByteBuffer ToUnicodeStream;
    double fontSize;
    int flagsValue;
    Integer cachedCode;
    protected boolean isFontProcessorFont;
    protected FontWrapper fontProcessorFont = null;
    protected String fontResourceName;
    protected String javaFontFamilyName = "";
    boolean isAdobeMapped;
    static HashMap glyphList;
    static volatile boolean glyphListPending = true;

    static Class loaderClass;

    boolean usesToUnicode;
    protected HashMap charCodeToUnicodeMap;
    int startCode;
    boolean isEmbedded;
    float[] charWidths;
    int glyphCount;
    boolean isItalic;
    boolean isBold;

    static final int[] standardCodes =
    { };
    static final int[] symbolCodes =
    { };
    static final int[] expertCodes =
    { };
    static final int[] unusedCodes =
    { };

    static final String[] standardGlyphNames =
                                           { EMPTY_NAME, PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""), EMPTY_NAME, EMPTY_NAME,
                                             FdfParser.decodeString(""), EMPTY_NAME, EMPTY_NAME, PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             EMPTY_NAME, EMPTY_NAME, EMPTY_NAME, EMPTY_NAME, PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), EMPTY_NAME, EMPTY_NAME, EMPTY_NAME,
                                             PdfException.xorChars(""), EMPTY_NAME, EMPTY_NAME, FdfParser.decodeString(""), EMPTY_NAME, EMPTY_NAME,
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""), EMPTY_NAME, EMPTY_NAME, EMPTY_NAME, EMPTY_NAME,
                                             PdfException.xorChars(""), EMPTY_NAME, FdfParser.decodeString(""), EMPTY_NAME, PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""), EMPTY_NAME, EMPTY_NAME, EMPTY_NAME,
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""), EMPTY_NAME,
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), EMPTY_NAME, PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), EMPTY_NAME, FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), EMPTY_NAME, PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), EMPTY_NAME, PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), EMPTY_NAME, FdfParser.decodeString(""),
                                             PdfException.xorChars(""), EMPTY_NAME, FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), EMPTY_NAME, EMPTY_NAME, EMPTY_NAME, FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), EMPTY_NAME,
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), EMPTY_NAME, PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), EMPTY_NAME,
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""), EMPTY_NAME,
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""),
                                             PdfException.xorChars(""), FdfParser.decodeString(""), EMPTY_NAME, EMPTY_NAME, PdfException.xorChars(""), EMPTY_NAME,
                                             FdfParser.decodeString(""), PdfException.xorChars(""), FdfParser.decodeString(""), PdfException.xorChars(""),
                                             FdfParser.decodeString(""), PdfException.xorChars("") };

    BaseFont()
    {
        javaFontFamilyName = EMPTY_VALUE;
        fontProcessorFont = null;
    }



    abstract String[] getEncodedTexForEmbFont(String inputStr);

    protected String getGlyphNameFromDifferences(int aCharCode)
    {
        // Glyph name from the Differences map, if any
        String glyphNameFromDifferences = null;
        if (glyphDifferences != null)
        {
            Object value = glyphDifferences.get(new Integer(aCharCode));
            if (value instanceof PdfName)
                glyphNameFromDifferences = ((PdfName)value).getName();
        }

        return glyphNameFromDifferences;

    }

    protected String getEncodedTextForNonEmbFont(String inputStr) throws PdfException
    {
        StringBuffer output = new StringBuffer();
        String mappedString = EMPTY_VALUE;

        char inputChar;
        int symbolicEncoding = MODE_NONE;
        int indexInput;
        String refIdentifier = null;

        symbolicEncoding = (usesToUnicode && hasToUnicodeMap
                            && charCodeToUnicodeMap == null) ? MODE_STANDARD : MODE_NONE;

        for (indexInput = 0; indexInput < inputStr.length(); indexInput++)
        {

            inputChar = inputStr.charAt(indexInput);
            int decimalVal = decToOctal(inputChar);
            refIdentifier = getGlyphNameFromDifferences(inputChar);
            // Resolving glyph name with Adobe Glyph List.
            if ((refIdentifier != null) && (!usesToUnicode || (symbolicEncoding != MODE_NONE)))
            {
                mappedString = getAdoebGlypeMappedText(refIdentifier.substring(1));
                if (mappedString == null)
                    mappedString = String.valueOf(inputStr.charAt(indexInput));

            }
            else
            {

                switch (fontType)
                {
                case FLAG_ONE:
                    switch (decimalVal)
                    {
                    case 240:
                        mappedString = getAdoebGlypeMappedText(FdfParser.decodeString(""));
                        break;

                    case 255:
                        mappedString = getAdoebGlypeMappedText(PdfException.xorChars(""));
                        break;

                        default :
                            int j = 0;
                            for (j = 0; j < standardCodes.length; j++)
                            {
                                if (standardCodes[j] == decimalVal)
                                    break;
                            }
                        if ((j < standardCodes.length))
                        {
                            mappedString = getAdoebGlypeMappedText(standardGlyphNames[j]);
                        }
                        else if (inputChar > ' ' && inputChar <= '\u00ff')
                            mappedString = getAdoebGlypeMappedText(PdfException.xorChars(""));
                        else
                            mappedString = EMPTY_VALUE;

                    }

                    break;

                case FLAG_TWO:
                    switch (decimalVal)
                    {
                    case 312:
                        mappedString = getAdoebGlypeMappedText(FdfParser.decodeString(""));
                        break;

                        default :
                            int j = 0;
                            for (j = 0; j < symbolCodes.length; j++)
                            {
                                if (symbolCodes[j] == decimalVal)
                                    break;
                            }
                        if ((j < symbolCodes.length))
                        {
                            mappedString = getAdoebGlypeMappedText(standardGlyphNames[j]);
                        }
                        else
                            mappedString = EMPTY_VALUE;

                    }

                    break;

                case 7:
                case 6:

                    if (!usesToUnicode)
                    {

                        int j = 0;
                        for (j = 0; j < expertCodes.length; j++)
                        {
                            if (expertCodes[j] == decimalVal)
                                break;
                        }
                        if (j < expertCodes.length)
                            mappedString = getAdoebGlypeMappedText(standardGlyphNames[j]);

                        else
                            mappedString = EMPTY_VALUE;
                    }
                    else
                    {

                        if (charCodeToUnicodeMap != null)
                        {

                            int charCodes[] = null;
                            int numChars = 0;
                            int index = 0;
                            StringBuffer codeStr = new StringBuffer();
                            Integer valueInteger = null;
                            Object value = null;

                            char inputStrChar = inputStr.charAt(indexInput);

                            value = charCodeToUnicodeMap.get(new Integer(inputStrChar));

                            if (value != null)
                            {
                                if (value instanceof Integer)
                                {
                                    Character aChar = new Character((char)((Integer)value).intValue());
                                    valueInteger = (Integer)value;
                                    codeStr.append(aChar.charValue());
                                }
                                else
                                {
                                    charCodes = (int[])value;
                                    for (index = 0; index < charCodes.length; index++)
                                    {
                                        Character aChar = new Character((char)charCodes[index]);
                                        {
                                            codeStr.append(aChar.charValue());
                                        }
                                    }
                                }

                            }
                            else
                            {

                                if (inputStrChar != 0)
                                {
                                    codeStr.append(inputStr.charAt(indexInput));

                                }

                            }
                            mappedString = codeStr.toString();

                        }

                        else
                            mappedString = String.valueOf(inputStr.charAt(indexInput));

                    }

                    break;

                        default :
                    mappedString = String.valueOf(inputStr.charAt(indexInput));

                }
            }
            output.append(mappedString);
        }
        return output.toString();

    }

    protected int getResolvedCharCode(int inputDecCode) throws PdfException
    {

        int j = 0;
        int charCode = Integer.MIN_VALUE;
        String glyphName = null;
        String refIdentifier = null;
        String name = null; // Glyph name

        if ((refIdentifier = getGlyphNameFromDifferences(inputDecCode)) != null)
        {

            name = refIdentifier.substring(1);
            if (encodingName.equalsIgnoreCase(EMPTY_VALUE))
            {

                j = Arrays.asList(PdfViewerFont.glyphNames).indexOf(name);
                if (j == -1)
                    return inputDecCode;
                else
                    charCode = PdfViewerFont.standardCodes[j];
            }

            else if (encodingName.equalsIgnoreCase(EMPTY_VALUE))
            {
                j = Arrays.asList(PdfViewerFont.glyphNames).indexOf(name);
                if (j == -1)
                    return inputDecCode;
                else
                    charCode = PdfViewerFont.macRomanCodes[j];
            }
            else
            {
                j = Arrays.asList(standardGlyphNames).indexOf(name);
                if (j == -1)
                    return inputDecCode;

                switch (fontType)
                {
                case FLAG_ONE:

                    charCode = standardCodes[j];

                    break;

                case FLAG_TWO:

                    charCode = symbolCodes[j];
                    break;

                case 7:
                case 6:

                    if (!usesToUnicode)
                    {

                        charCode = expertCodes[j];

                    }
                    else
                    {
                        charCode = symbolCodes[j];
                    }

                    break;

                default :
                    return inputDecCode;
                }
            }
            if (charCode != Integer.MIN_VALUE)
            {

                return octToDec(charCode);
            }
            else
                return inputDecCode;
        }
        else
            return inputDecCode;

    }

    protected String[] getEncodedTextForEmbSymbolicFont(String inputStr)
    {

        int indexInput;
        String refIdentifier = null;
        String[] charCodeArray = new String[inputStr.length()];
        char inputChar;

        for (indexInput = 0; indexInput < inputStr.length(); indexInput++)
        {

            inputChar = inputStr.charAt(indexInput);

            refIdentifier = getGlyphNameFromDifferences(inputChar);
            if (refIdentifier != null)
            {
                // "/" + glyph name in Differences array
                String aString = new String(refIdentifier);
                charCodeArray[indexInput] = new String(aString);
            }
            else
            {
                charCodeArray[indexInput] = new String(String.valueOf(inputStr.charAt(indexInput)));
            }
        }

        return charCodeArray;
    }

    protected int octToDec(int inputDecCode)
    {
        return Integer.parseInt(String.valueOf(inputDecCode), 8);
    }

    protected int decToOctal(int inputDecCode)
    {
        return Integer.parseInt(Integer.toOctalString(inputDecCode));
    }

    protected String getAdoebGlypeMappedText(String refIdentifier)
    {

        String mappedText = null;
        int[] charCodes = null;
        Object value = null;
        StringBuffer codeStr = null;
        value = glyphList.get(refIdentifier);
        int numChars = 0;
        int index = 0;
        if (value != null)
        {

            if (value instanceof Integer)
            {
                Character aChar = new Character((char)((Integer)value).intValue());

                mappedText = String.valueOf((char)((Integer)value).intValue());

            }

            else
            {
                codeStr = new StringBuffer();
                charCodes = (int[])value;
                for (index = 0; index < charCodes.length; index++)
                {
                    Character aChar = new Character((char)charCodes[index]);
                    {
                        codeStr.append(aChar.charValue());
                    }
                }
                mappedText = codeStr.toString();
            }
        }

        return mappedText;

    }

    static synchronized void loadGlyphList() throws PdfException
    {

        if ((glyphListPending) && glyphList == null)
        {
           String newLine;
           String message;
           BufferedReader br = null;
           try
           {
               try
               {
                   String token1;
                   String key = null;
                   int[] codes = null;

                   String fileName = FdfParser.decodeString("");
                   String resourcePath = PdfException.xorChars("");

                   br = new BufferedReader(new InputStreamReader((loaderClass == null ? (loaderClass = loadClass(""))
                           : loaderClass).getClassLoader()
                           .getResourceAsStream(resourcePath)));

                   if (br == null)
                   {
                       message = new StringBuffer().insert(0, FdfParser.decodeString(""))
                                                   .append(fileName).append(PdfException.xorChars(""))
                                                   .toString();
                       throw new IOException(message);
                   }
                   glyphList = new HashMap();

                   newLine = br.readLine();
                   while (newLine != null)
                   {

                       if (!newLine.startsWith(FdfParser.decodeString("")))
                       {

                           StringTokenizer st;
                           if (newLine.indexOf(';') != -1)
                           {

                               st = new StringTokenizer(newLine, PdfException.xorChars(""));
                               token1 = st.nextToken().trim();
                               key = token1;
                               String str = st.nextToken().trim();
                               if (str.indexOf(' ') != -1)
                               {
                                   StringTokenizer strokens = new StringTokenizer(str);
                                   codes = new int[strokens.countTokens()];

                                   for (int i = 0; i < codes.length; ++i)
                                   {
                                       String s2 = strokens.nextToken();
                                       codes[i] = Integer.parseInt(s2, 16);

                                   }

                                   glyphList.put(key, codes);
                               }
                               else
                               {

                                   int dec = Integer.parseInt(str, 16);
                                   glyphList.put(key, new Integer(dec));

                               }

                           }
                       }

                       newLine = br.readLine();
                   }
                   glyphListPending = false;

               }
               catch (Exception ex)
               {
                   glyphList = null;

                   throw new PdfException(FdfParser.decodeString(""));

               }
           }
           catch (Throwable t)
           {
               try
               {
                   if (br != null)
                   {
                       br.close();
                   }
               }
               catch (IOException ignored)
               {
               }
               throw t;

           }

            if (br != null)
            {
                try
                {
                    br.close();

                }
                catch (IOException ignored)
                {
                    ;
                }
            }
        }

    }

    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            NoClassDefFoundError err = new NoClassDefFoundError();

            err.initCause(e);
            throw err;
        }
    }

    double getFontSize()
    {
        return fontSize;
    }

    boolean getSymbolic()
    {
        return symbolic;
    }

    void setSymbolic(boolean isSymbolic)
    {
        this.symbolic = isSymbolic;
    }

    void setFontSize(double fontSize)
    {
        this.fontSize = fontSize;
    }

    void setToUnicodeStream(ByteBuffer buffer)
    {
        this.ToUnicodeStream = buffer;
    }

    public void render(Graphics2D g2d, PageRenderer pdf) {

	}

    FontWrapper getFontProcessorFont()
    {
        return fontProcessorFont;
    }

    boolean isFontProcessorFont()
    {
        return isFontProcessorFont;
    }

    protected void dispose() throws IOException
    {
        if (isFontProcessorFont && fontProcessorFont != null)
            fontProcessorFont.dispose();
    }

}
