/*
 * Holds the shared state of the viewer's fonts and turns strings of character codes into Unicode
 * text. Subclasses fill in the encoding type, the code-to-glyph-name map and the ToUnicode map,
 * then decodeString reads them. Each code is first looked up in codeToGlyphName. Otherwise
 * encodingType picks a built-in code table, whose matching index selects a name in glyphNames, or
 * it picks the ToUnicode map. Glyph names become Unicode through a static map that loadGlyphList
 * fills once from a class-path resource, so that load must succeed before glyphNameToUnicode or
 * decodeString runs.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Extends RenderCommand, but render is empty, so a font placed among render commands draws nothing
 * by itself.
 */
abstract class PdfViewerFont extends RenderCommand {
    
    private static final int ENCODING_NONE = 0;
    
    private static final int ENCODING_BUILTIN = 1;
    
    
    private static final int ENCODING_WIN_ANSI = 2;
    
    
    private static final int ENCODING_MAC_ROMAN = 3;
    
    
    private static final int ENCODING_STANDARD = 4;
    
    
    private static final int ENCODING_SYMBOL = 5;
    
    
    
    private static final int ENCODING_TYPE_ONE = 1;
    
    
    private static final int ENCODING_TYPE_TWO = 2;
    
    
    private static final int ENCODING_TYPE_THREE = 3;
    
    
    private static final int ENCODING_TYPE_FOUR = 4;
    
    
    private static final int ENCODING_TYPE_FIVE = 5;
    
    
    private static final int ENCODING_TYPE_SIX = 6;
    
    
    private static final int ENCODING_TYPE_SEVEN = 7;
    
    
    
    private static final int FLAG_SERIF = 2;
    
    
    private static final int FLAG_SYMBOLIC = 4;
    
    
    private static final int FLAG_NONSYMBOLIC = 32;
    
    
    
    /**
     * Entry i is the code compared against when looking for glyphNames[i] in the symbol branch of
     * decodeString. Codes are compared after octalDigitsAsDecimal, so the digits of each entry are
     * octal digits.
     */
    static final int[] symbolCodes = { 101, 341, 0, 0, 0, 0, 0, 0, 102, 103, 0, 104, 105, 0, 0, 0, 0, 0, 0, 106, 107, 110, 111, 0, 0, 0, 0, 112, 113, 114, 350, 115, 116, 0, 117, 352, 0, 0, 0, 0, 351, 0, 120, 121, 122, 123, 0, 124, 0, 125, 0, 0, 0, 0, 126, 127, 130, 131, 0, 0, 132, 0, 141, 0, 0, 302, 0, 361, 0, 46, 0, 136, 176, 52, 100, 0, 142, 134, 174, 173, 175, 133, 135, 306, 0, 267, 143, 317, 0, 313, 242, 303, 72, 54, 0, 250, 144, 262, 263, 0, 310, 0, 44, 307, 365, 145, 0, 0, 0, 0, 70, 274, 320, 261, 75, 0, 41, 241, 146, 256, 65, 257, 246, 64, 244, 147, 373, 301, 76, 253, 273, 254, 255, 150, 315, 55, 151, 0, 0, 0, 0, 152, 153, 154, 74, 0, 370, 155, 305, 0, 0, 0, 156, 71, 0, 35, 157, 0, 0, 0, 372, 316, 0, 61, 0, 0, 0, 343, 353, 371, 0, 160, 266, 50, 51, 45, 56, 264, 275, 53, 0, 161, 77, 277, 42, 271, 252, 272, 140, 47, 270, 251, 162, 0, 312, 163, 0, 247, 73, 67, 66, 57, 40, 243, 164, 0, 63, 0, 0, 304, 0, 62, 0, 165, 0, 0, 0, 0, 137, 166, 167, 170, 171, 0, 0, 245, 172, 0, 60
    };

    
    /**
     * Searched by decodeString for encoding type 2. The first index whose entry equals the
     * octal-digit code selects glyphNames at that same index.
     */
    static final int[] macRomanCodes = { 101, 256, 347, 345, 200, 313, 201, 314, 102, 103, 202, 104, 105, 203, 346, 350, 351, 0, 0, 106, 107, 110, 111, 352, 353, 354, 355, 112, 113, 114, 0, 115, 116, 204, 117, 316, 356, 357, 205, 361, 257, 315, 120, 121, 122, 123, 0, 124, 0, 125, 362, 363, 206, 364, 126, 127, 130, 131, 0, 331, 132, 0, 141, 207, 211, 253, 212, 276, 210, 46, 214, 136, 176, 52, 100, 213, 142, 134, 174, 173, 175, 133, 135, 371, 0, 245, 143, 377, 215, 374, 242, 366, 72, 54, 251, 333, 144, 240, 340, 241, 254, 326, 44, 372, 365, 145, 216, 220, 221, 217, 70, 311, 321, 320, 75, 0, 41, 301, 146, 336, 65, 337, 304, 64, 332, 147, 247, 140, 76, 307, 310, 334, 335, 150, 375, 55, 151, 222, 224, 225, 223, 152, 153, 154, 74, 302, 0, 155, 370, 0, 265, 0, 156, 71, 226, 43, 157, 227, 231, 232, 317, 376, 230, 61, 0, 0, 0, 273, 274, 277, 233, 160, 246, 50, 51, 45, 56, 341, 344, 53, 261, 161, 77, 300, 42, 343, 322, 323, 324, 325, 342, 47, 162, 250, 373, 163, 0, 244, 73, 67, 66, 57, 40, 243, 164, 0, 63, 0, 0, 367, 252, 62, 0, 165, 234, 236, 237, 235, 137, 166, 167, 170, 171, 0, 330, 264, 172, 0, 60
    };
    
   
    /**
     * Searched by decodeString, and by the TrueType splitToGlyphs, for encoding type 1. A match at
     * index i selects glyphNames[i].
     */
    static final int[] standardCodes = { 101, 306, 301, 302, 304, 300, 305, 303, 102, 103, 307, 104, 105, 311, 312, 313, 310, 320, 200, 106, 107, 110, 111, 315, 316, 317, 314, 112, 113, 114, 0, 115, 116, 321, 117, 214, 323, 324, 326, 322, 330, 325, 120, 121, 122, 123, 212, 124, 336, 125, 332, 333, 334, 331, 126, 127, 130, 131, 335, 237, 132, 216, 141, 341, 342, 264, 344, 346, 340, 46, 345, 136, 176, 52, 100, 343, 142, 134, 174, 173, 175, 133, 135, 0, 246, 225, 143, 0, 347, 270, 242, 210, 72, 54, 251, 244, 144, 206, 207, 260, 250, 367, 44, 0, 0, 145, 351, 352, 353, 350, 70, 205, 227, 226, 75, 360, 41, 241, 146, 0, 65, 0, 203, 64, 0, 147, 337, 140, 76, 253, 273, 213, 233, 150, 0, 55, 151, 355, 356, 357, 354, 152, 153, 154, 74, 254, 0, 155, 257, 0, 265, 327, 156, 71, 361, 43, 157, 363, 364, 366, 234, 0, 362, 61, 275, 274, 271, 252, 272, 370, 365, 160, 266, 50, 51, 45, 56, 267, 211, 53, 261, 161, 77, 277, 42, 204, 223, 224, 221, 222, 202, 47, 162, 256, 0, 163, 232, 247, 73, 67, 66, 57, 40, 243, 164, 376, 63, 276, 263, 230, 231, 62, 262, 165, 372, 373, 374, 371, 137, 166, 167, 170, 171, 375, 377, 245, 172, 236, 60
    };
    
    private static int glyphCodes[] = new int[] { 
        101, 306, 301, 302, 304, 300, 305, 303, 102, 103, 307, 104, 105, 311, 312, 313, 310, 320, 240, 106, 107, 110, 111, 315, 316, 317, 314, 112, 113, 114, 225, 115, 116, 321, 117, 226, 323, 324, 326, 322, 330, 325, 120, 121, 122, 123, 227, 124, 336, 125, 332, 333, 334, 331, 126, 127, 130, 131, 335, 230, 132, 231, 141, 341, 342, 264, 344, 346, 340, 46, 345, 136, 176, 52, 100, 343, 142, 134, 174, 173, 175, 133, 135, 30, 246, 200, 143, 31, 347, 270, 242, 32, 72, 54, 251, 244, 144, 201, 202, 260, 250, 367, 44, 33, 232, 145, 351, 352, 353, 350, 70, 203, 204, 205, 75, 360, 41, 241, 146, 223, 65, 224, 206, 64, 207, 147, 337, 140, 76, 253, 273, 210, 211, 150, 34, 55, 151, 355, 356, 357, 354, 152, 153, 154, 74, 254, 233, 155, 257, 212, 265, 327, 156, 71, 361, 43, 157, 363, 364, 366, 234, 35, 362, 61, 275, 274, 271, 252, 272, 370, 365, 160, 266, 50, 51, 45, 56, 267, 213, 53, 261, 161, 77, 277, 42, 214, 215, 216, 217, 220, 221, 47, 162, 256, 36, 163, 235, 247, 73, 67, 66, 57, 40, 243, 164, 376, 63, 276, 263, 37, 222, 62, 262, 165, 372, 373, 374, 371, 137, 166, 167, 170, 171, 375, 377, 245, 172, 236, 60 
    };
    
    /**
     * Shared index space for the code tables: a match at index i in any of them yields
     * glyphNames[i], which glyphNameToUnicode then converts.
     */
    static final String[] glyphNames = new String[] { 
        "A", "AE", "Aacute", "Acircumflex", "Adieresis", "Agrave", "Aring", "Atilde", "B", "C", "Ccedilla", "D", "E", "Eacute", "Ecircumflex", "Edieresis", "Egrave", "Eth", "Euro", "F", "G", "H", "I", "Iacute", "Icircumflex", "Idieresis", "Igrave", "J", "K", "L", "Lslash", "M", "N", "Ntilde", "O", "OE", "Oacute", "Ocircumflex", "Odieresis", "Ograve", "Oslash", "Otilde", "P", "Q", "R", "S", "Scaron", "T", "Thorn", "U", "Uacute", "Ucircumflex", "Udieresis", "Ugrave", "V", "W", "X", "Y", "Yacute", "Ydieresis", "Z", "Zcaron", "a", "aacute", "acircumflex", "acute", "adieresis", "ae", "agrave", "ampersand", "aring", "asciicircum", "asciitilde", "asterisk", "at", "atilde", "b", "backslash", "bar", "braceleft", "braceright", "bracketleft", "bracketright", "breve", "brokenbar", "bullet", "c", "caron", "ccedilla", "cedilla", "cent", "circumflex", "colon", "comma", "copyright", "currency", "d", "dagger", "daggerdbl", "degree", "dieresis", "divide", "dollar", "dotaccent", "dotlessi", "e", "eacute", "ecircumflex", "edieresis", "egrave", "eight", "ellipsis", "emdash", "endash", "equal", "eth", "exclam", "exclamdown", "f", "fi", "five", "fl", "florin", "four", "fraction", "g", "germandbls", "grave", "greater", "guillemotleft", "guillemotright", "guilsinglleft", "guilsinglright", "h", "hungarumlaut", "hyphen", "i", "iacute", "icircumflex", "idieresis", "igrave", "j", "k", "l", "less", "logicalnot", "lslash", "m", "macron", "minus", "mu", "multiply", "n", "nine", "ntilde", "numbersign", "o", "oacute", "ocircumflex", "odieresis", "oe", "ogonek", "ograve", "one", "onehalf", "onequarter", "onesuperior", "ordfeminine", "ordmasculine", "oslash", "otilde", "p", "paragraph", "parenleft", "parenright", "percent", "period", "periodcentered", "perthousand", "plus", "plusminus", "q", "question", "questiondown", "quotedbl", "quotedblbase", "quotedblleft", "quotedblright", "quoteleft", "quoteright", "quotesinglbase", "quotesingle", "r", "registered", "ring", "s", "scaron", "section", "semicolon", "seven", "six", "slash", "space", "sterling", "t", "thorn", "three", "threequarters", "threesuperior", "tilde", "trademark", "two", "twosuperior", "u", "uacute", "ucircumflex", "udieresis", "ugrave", "underscore", "v", "w", "x", "y", "yacute", "ydieresis", "yen", "z", "zcaron", "zero" 
    };

    /**
     * Maps a glyph name to an Integer for a single Unicode value, or to an int[] for a sequence of
     * values. It stays null until loadGlyphList succeeds and is reset to null if that load fails.
     */
    private static HashMap glyphListMap;
    
    /**
     * Cleared only after a complete, successful load. It stays true after a failure, so the next
     * loadGlyphList call tries again.
     */
    static volatile boolean pendingLoad = true;


    protected Font font = null;
    protected String fontName;
    /**
     * In the TrueType subclass, font is set for a non-embedded font and processorFont for an
     * embedded one. releaseResources disposes processorFont only in the embedded case.
     */
    protected FontProcessorFont processorFont = null;
    protected boolean embedded;
    
    int firstChar;
        
    int lastChar;
    
        
    int missingWidth;
    
        
    int flags;
    
    
    int [] widths;
    String baseFontName;
    String encodingName;
    /**
     * Keyed by Integer character code. glyphNameFor counts only values that are PdfName; any other
     * value is treated as no mapping.
     */
    HashMap codeToGlyphName;

    int fontType;

    
    
    boolean hasWidths;
    boolean hasDescriptor;
    /**
     * For encoding types 6 and 7, true makes decodeString read toUnicodeMap instead of searching
     * symbolCodes.
     */
    boolean useToUnicode;
    int weight;
    
    /**
     * Chooses the branch decodeString takes for codes without a glyph name: 1 uses the standard
     * table, 2 the Mac Roman table, and 6 or 7 the symbol table or the ToUnicode map. Any other
     * value passes the code through unchanged.
     */
    int encodingType;
    boolean isTrueTypeSubset;

    boolean fixedPitch;

        
    double fontSize;
    float ascent;
    float descent;
    
    protected ByteBuffer fontData;
    
    /**
     * Keyed by the raw character code as an Integer, not its octal-digit form. Each value is an
     * Integer or an int[] of Unicode values, the same layout as glyphListMap.
     */
    protected HashMap toUnicodeMap;
    
    private boolean cached;
    
    
    
    PdfViewerFont() {
    }

    
    boolean vertical;
    boolean italic;
    boolean bold;

    /** The name of the font resource the font was made for. */
    String resourceName;
    /** The width of the glyphs the Widths array leaves out (the CIDFont's DW). */
    int defaultWidth;
    /** Whether the Encoding has a Differences array. */
    boolean hasDifferences;
    /** The AWT style (plain, bold, italic) taken from the font name. */
    int fontFlags;
    boolean symbolic;
    boolean serif;
    /** The height of the font's bounding box, in glyph space units. */
    double fontHeight;
    /** The ToUnicode CMap stream data. */
    ByteBuffer toUnicode;
    /** Whether the font is composite (Type0). */
    boolean composite;
    /** The writing mode of a composite font; 5 advances along y. */
    int writingMode;
    /** The glyph code AWT draws for a character the font lacks. */
    int missingGlyphCode;
    
    

    /**
     * The returned array may hold more entries than text has characters, when one code maps to
     * several characters.
     */
    abstract String[] splitToGlyphs(String text);

    
    /**
     * Splits text into single-character strings, using the glyph name
     * instead where the character code has one.
     */
    protected String[] splitChars(String text) {
    
    	// Always one entry per input character, so indices in the result line up with positions in
    	// text.
    	String[] chars = new String[text.length()];
    	int byteCount = 0;
        String charString = null;
    	
        for (int i = 0; i < text.length(); i++) {
            charString = null;
            //First check if the code maps to a glyph name
    	    String glyphName = null;
            // A glyph name from codeToGlyphName replaces the character whole, so an entry may be
            // longer than one character.
            if ((glyphName = glyphNameFor((int)text.charAt(i))) != null) {
                charString = new String(glyphName);
            } else {
                charString = String.valueOf(text.charAt(i));
            }
            if(charString != null) {
                chars[i] = new String(charString);
            }
        
    	}
    	
    	return chars;
    }
    
    
    
    /**
     * Decodes a String by mapping its characters to their Unicode counterparts, using the 
     * glyph names of the font's code map, the encoding type or the ToUnicode map.
     * 
     * @param text String to be decoded.
     * @return the decoded String. 
     */
    protected String decodeString(String text) throws PdfException {
    
        StringBuffer unicodeText = new StringBuffer();
        //Start the mapping of TEXT
        int code = 0;
        String glyphName = String.valueOf("");
        for (int i = 0; i < text.length(); i++) {            
            // Codes are compared in octal-digit form. For example, character 173 becomes 255,
            // which the hyphen case below matches.
            code = octalDigitsAsDecimal((int)text.charAt(i)); 
            if ((glyphName = glyphNameFor((int)text.charAt(i))) != null) {
                // The first character of the mapped name string is dropped before the glyph-list
                // lookup. If the list has no such name, the raw character is kept.
                if ((glyphName = glyphNameToUnicode(glyphName.substring(1))) == null) {
                    glyphName = String.valueOf(text.charAt(i));
                }
            } else {
                switch(encodingType) {
                    case ENCODING_TYPE_ONE:
                        switch(code) {
                            // Character 173 (octal 255) and character 160 (octal 240) are fixed to
                            // hyphen and space before any table search.
                            case 255: //hyphen
                                glyphName = "hyphen";
                                glyphName = glyphNameToUnicode(glyphName);
                             break;
                            case 240: //space
                                glyphName = "space";
                                glyphName = glyphNameToUnicode(glyphName);
                             break;
                            default :
                                int index = 0;
                                // Linear search: the first index whose entry equals code gives the
                                // name, so a later duplicate entry is never reached.
                                for(index = 0; index < standardCodes.length; index++) {
                                    if(standardCodes[index] == code) {
                                        break;
                                    }
                                }
                                // With no match, a character in 33..255 falls back to bullet,
                                // while control codes and codes above 255 pass through unchanged.
                                if(index < standardCodes.length) {
                                    glyphName = glyphNames[index];
                                    glyphName = glyphNameToUnicode(glyphName);
                                } else if(text.charAt(i) > 32 && text.charAt(i) <= 255) {
                                    glyphName = "bullet";
                                    glyphName = glyphNameToUnicode(glyphName);
                                } else {
                                    glyphName = String.valueOf(text.charAt(i));
                                }
                         break;
                        }
                     break;   
                    case ENCODING_TYPE_TWO:
                        switch(code) {
                            // Code 312 is character 202 (3*64 + 1*8 + 2).
                            case 312: //space
                                glyphName = "space";
                                glyphName = glyphNameToUnicode(glyphName);
                                break;
                            default :
                                // glyphName is still null here, left by the failed glyphNameFor
                                // test. If no table entry matches, it stays null and the raw
                                // character is used below.
                                for(int k = 0; k < macRomanCodes.length; k++) {
                                    if(macRomanCodes[k] == code) {
                                        glyphName = glyphNames[k];
                                        break;
                                    }
                                }
                            if(glyphName != null) {
                                 glyphName = glyphNameToUnicode(glyphName);
                            } else {
                                glyphName = String.valueOf(text.charAt(i));
                            }
                            break;
                        }
                    break;
                    case ENCODING_TYPE_SIX:
                    case ENCODING_TYPE_SEVEN:
                        if(!useToUnicode) {
                            // Without ToUnicode, symbolCodes is searched the same way as
                            // standardCodes, but with no bullet fallback for unmatched codes.
                            int index = 0;
                            for(index = 0; index < symbolCodes.length ; index ++) {
                                if(symbolCodes[index] == code) {
                                    break;
                                }
                            }
                            if(index >= symbolCodes.length) {
                                 glyphName = String.valueOf(text.charAt(i));
                            } else {
                                glyphName = glyphNames[index];
                                glyphName = glyphNameToUnicode(glyphName);
                            }
                        } else {
                            if(toUnicodeMap != null) {
                                int count =0;
                                int [] mappedCodes = null;
                                Object temp = null;
                                char outChar = 0;
                                StringBuffer outString = new StringBuffer();
                                // NUL characters are dropped from the output
                                if((outChar = (char)text.charAt(i)) == 0) {
                                    continue;
                                }
                                // The map is looked up by the raw character, not the octal-digit
                                // code. An int[] value expands one code into several characters,
                                // each cast to char.
                                if((temp = toUnicodeMap.get(new Integer((int)outChar))) != null) {
                                    if(temp instanceof Integer) {
                                        outString.append((char)(((Integer)temp).intValue()));
                                    } else {
                                        mappedCodes = (int [])temp;
                                        for(int j = 0; j < mappedCodes.length; j++) {
                                         outString.append((char)(mappedCodes[j]));   
                                        }
                                    }
                                } else {
                                    outString.append((char)text.charAt(i));
                                }
                                glyphName = outString.toString();
                            } else {
                                glyphName = String.valueOf(text.charAt(i));
                            }
                        }
                     break;
                    // Types 3, 4 and 5, and any other unlisted value, keep the character as is.
                    default :
                        glyphName = String.valueOf(text.charAt(i));
                     break;
                }
            
            }
            unicodeText.append(glyphName);  
        }
        
       return unicodeText.toString(); 
    }

    /**
     * Reads glyphListMap directly, so loadGlyphList must have succeeded first. Returns null for an
     * unknown name, one char for an Integer entry, and the chars of an int[] entry joined in array
     * order.
     */
    protected static String glyphNameToUnicode(String glyphName) {

        String unicode=null; 
        Object temp = null;
        if ((temp = glyphListMap.get(glyphName)) != null) { 
            if (temp instanceof Integer) {
                unicode = String.valueOf((char)((Integer)temp).intValue());
            } else {
                int[] unicodes = (int[])temp;
                unicode = "";
                for (int j = 0; j < unicodes.length; j++) {
                    unicode = unicode + String.valueOf((char)unicodes[j]);
                }
            }
        } 
        return unicode;
    }


    private boolean isCached() {
        return cached;
    }


    private void setCached(boolean cached) {
        this.cached = cached;
    }

   
    
     final FontProcessorFont getProcessorFont() {
        return processorFont;
    }

    final boolean isEmbedded() {
        return embedded;
    }

    private void setFontData(ByteBuffer fontData) {
        this.fontData = fontData;
    }

    
    
    /**
     * Returns null when the map is absent, when it has no entry for code, or when it holds a
     * non-PdfName value, since instanceof is false for null.
     */
    protected final String glyphNameFor(int code) {
        
        String glyph = null;
        Object temp =  null;
        
	if(codeToGlyphName != null && ((temp=codeToGlyphName.get(new Integer(code))) instanceof PdfName)) {
    	    glyph = ((PdfName)temp).toPdfString();
        }
	return glyph;
	
    }

    /**
     * Writes value in octal and reads those digits back as decimal. For example, 65 gives "101"
     * and so 101, which is how the code tables are written. The largest char, 65535, gives 177777,
     * which fits in an int.
     */
    protected static int octalDigitsAsDecimal(int value) {

        return (Integer.parseInt(Integer.toOctalString(value)));
    }        

    private static int decimalDigitsAsOctal(int value) {

        return (Integer.parseInt(String.valueOf(value),8));
    }        

    /**
     * Does nothing, so executing a font as a render command has no visible effect.
     */
    public void render(Graphics2D g2, PageRenderer renderer) {    }
    /**
     * Only an embedded font disposes its processorFont. The AWT font field is not touched.
     */
    protected void releaseResources() throws IOException { 
        if(embedded && processorFont != null) {
            processorFont.dispose();
        }
    }

    private double getFontSize() {
        return fontSize;
    }
    
    final void setFontSize(double fontSize) {
        this.fontSize = fontSize;
    }


    /**
     * Synchronized and guarded by pendingLoad and a null map, so once a load has succeeded,
     * repeated or concurrent calls do nothing.
     */
    static synchronized void loadGlyphList() throws PdfException {
        
        if(pendingLoad && glyphListMap == null) {
            try {
                BufferedReader listReader = null;
                String separator = ";";
                String glyphListFile = "com/brinemex/pdfone/adobeglyphlist.txt";
                String fileOption = null;
    
                Object temp = null;
                // getResourceAsStream returns null for a missing resource, which makes the reader
                // constructor throw, and that ends in the PdfException below.
                listReader = new BufferedReader(
                        new InputStreamReader(
                                    PdfViewerFont.class.
                                             getClassLoader().getResourceAsStream(glyphListFile)));
                glyphListMap = new HashMap();  
                String item = null;
                StringTokenizer glyphList ;   
                StringTokenizer unicodeList ;
                item = listReader.readLine();
                String token;
    
                int[] out;
    
                while(item != null) {
                    // Comment lines starting with # are skipped, as are lines without a semicolon.
                    if(!item.startsWith("#") && item.indexOf(';') != -1) {
                        glyphList = new StringTokenizer(item,";");
                        // Only the first two semicolon-separated fields are read. A line with a
                        // semicolon but only one field makes nextToken throw, which fails the
                        // whole load.
                        String glyphName = glyphList.nextToken().trim();
                        String unicodes = glyphList.nextToken().trim();
                        // Space-separated hex values become an int[], and a single value becomes
                        // an Integer. For example, a field of 0041 stores Integer 65.
                        if( unicodes.indexOf(' ') != -1) {
                            unicodeList = new StringTokenizer(unicodes);
                            out = new int[unicodeList.countTokens()];
                            for(int j = 0; j < out.length ; j++) {
                                out[j] = Integer.parseInt(unicodeList.nextToken(),16);  
                            }    
                            glyphListMap.put(glyphName,out);
                        } else {
                            int unicode = Integer.parseInt(unicodes,16);
                            glyphListMap.put(glyphName, new Integer(unicode));
                        }
                    }
    
                    item = listReader.readLine();
                }
                pendingLoad = false;
            } catch(Exception ex) {
                // Drops the partial map so that the next call, with pendingLoad still true,
                // reloads from scratch.
                glyphListMap = null;
                throw new PdfException("Error occurred while creating map for AdobeGlyphList");
            }
        }
    }
}
