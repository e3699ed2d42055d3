/*
 * Turns a text string into an array of encoded strings for an embedded font, choosing the encoding
 * by the inherited fontType and by a differences lookup that maps a character code to a glyph
 * name. For each character in getEncodedTexForEmbFont, a differences name is stripped of its first
 * character and looked up in glyphNames. The code at the same position in standardCodes or
 * macCodes then goes to decodeType1Glyph or decodeTrueTypeGlyph; without a name, the character's
 * own code goes there. The symbolic variant yields exactly one string per input character, reads
 * fontCodes for other font types, and skips the lookup when cidFont is set.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

class EmbeddedFontTextEncoder extends SimpleFontBase{

    /**
     * When true, decodeType1Glyph maps a matched standard code through getAdoebGlypeMappedText
     * with the glyph name at the same index; when false it keeps the original character. Nothing
     * in this class sets it.
     */
    boolean adobeGlyphNames = false;
    
    /**
     * The returned array can be longer than text, because a multi-character result from a decoder
     * contributes one entry per character.
     */
    protected String[] getEncodedTexForEmbFont(String text) {
        ArrayList<String> ArrayList = new ArrayList<>();
        
        String glyphsPair = "", glyphName;
        int glyphCod;

        for (int i = 0; i < text.length(); i++) {
            String encText;
	        char charCode = text.charAt(i);
	        // glyphCod is the code handed to a decoder when no differences entry applies or the
	        // named glyph is not found.
	        glyphCod = decToOctal(charCode);

            if ((glyphName = getGlyphNameFromDifferences(charCode)) != null) {
                // The full differences name stays as the result only when fontType is neither 1
                // nor 2, since both cases overwrite encText.
                encText = new String(glyphName);
                glyphName = glyphName.substring(1);
                glyphsPair = glyphName;
                switch (fontType) {
                    case 1: {
                        int i1, j;
                        // locate the glyph name, then take the code at the same position
                        for (i1 = 0; i1 < glyphNames.length; i1++) {
                            if ((glyphNames[i1]).equals(glyphsPair)) {
                                break;
                            }
                        }
                        // a glyph name missing from the list is decoded by its code, as without differences
                        if (i1 >= standardCodes.length) {
                            encText = decodeType1Glyph(text, charCode, glyphCod, i);
                            break;
                        }
                        j = standardCodes[i1];
                        // The code found at position i1 is passed twice: converted by octToDec as
                        // the character code, and unchanged as the code that decodeType1Glyph
                        // switches on.
                        encText = decodeType1Glyph(text, octToDec(j), j, i);
                        break;
                    }
                    case 2: {
                        int i1, j;
                        for (i1 = 0; i1 < glyphNames.length; i1++) {
                            if (glyphNames[i1].equals(glyphsPair)) {
                                break;
                            }
                        }
                        // Falls back to the character's own code, as the Type 1 case does.
                        if (i1 >= macCodes.length) {
                            encText = decodeTrueTypeGlyph(text, charCode, glyphCod, i);
                            break;
                        }
                        j = macCodes[i1];
                        encText = decodeTrueTypeGlyph(text, octToDec(j), j, i);
                        break;
                    }

                }
            } else {
                switch (fontType) {
                    case 1:
                        encText = decodeType1Glyph(text, charCode, glyphCod, i);
                        break;

                    case 2:
                        encText = decodeTrueTypeGlyph(text, charCode, glyphCod, i);
                        break;
                    default:
                        encText = String.valueOf(text.charAt(i));
                        break;
                }
            }
            // multi-character results are split into single characters
            if (encText.length() > 1 && !encText.startsWith(PdfGraphicsState.unscramble(""))) {
                for (int j = 0; j < encText.length(); j++) {
                    ArrayList.add(String.valueOf(encText.charAt(j)));
                }
            } else {
                ArrayList.add(encText);
            }
	    }
    
        String[] encTextArray = new String[ArrayList.size()];

        for (int i = 0; i < encTextArray.length; i++) {
            encTextArray[i] = ArrayList.get(i);
        }

        return encTextArray;
    }

    /**
     * Codes 0xf0 and 0xff map to fixed names. Any other code is searched in standardCodes. For
     * example, a code equal to standardCodes[3] yields getAdoebGlypeMappedText(glyphNames[3]) when
     * adobeGlyphNames is set. An unmatched code with charCode from 33 to 255 maps to a fixed name,
     * while 32 or below, or above 255, keeps the original character.
     */
    private String decodeType1Glyph(String text, int charCode, int octCode, int index) {
        String encodedText = "";
        int i = 0;

        switch (octCode) {
            case 0xf0:
                encodedText = getAdoebGlypeMappedText(PdfGraphicsState.unscramble(""));
                break;
            case 0xff:
                encodedText = getAdoebGlypeMappedText(T1PFBReader.unscramble(""));
                break;
            default:
                for (i = 0; i < standardCodes.length; i++) {
                    if (standardCodes[i] == octCode) {
                        break;
                    }
                }
                if (i < standardCodes.length) {
                    if (adobeGlyphNames) {
                        encodedText = getAdoebGlypeMappedText(glyphNames[i]);

                    } else {
                        // index is the position in text, so this keeps the source character even
                        // when charCode came from a differences entry.
                        encodedText = String.valueOf(text.charAt(index));
                    }

                } else if (charCode > 32 && charCode <= 255) {
                    encodedText = getAdoebGlypeMappedText(T1PFBReader.unscramble(""));
                } else {
                    encodedText = String.valueOf(text.charAt(index));
                }
                break;
        }
        return encodedText;
    }

    /**
     * Sets isFontProcessorFont so later code knows fontProcessorFont, not font, holds the font.
     */
    public EmbeddedFontTextEncoder(FontProcessorFont fp) {
        this.fontProcessorFont = fp;
        isFontProcessorFont = true;
        this.leading = 2;
    }

    protected String[] getEncodedTextForEmbSymbolicFont(String text) {
        String[] ArrayList = new String[text.length()];

        String glyphName;
        int index;

        for (int i = 0; i < text.length(); i++) {
	        char charCode = text.charAt(i);
            // For CID fonts the differences lookup is skipped and every character passes through
            // unchanged.
            if ((glyphName = getGlyphNameFromDifferences(charCode)) != null && (cidFont == false)) {
                index = Arrays.asList(glyphNames)
                        .indexOf(glyphName.substring(1, glyphName.length()));
                // A differences name absent from glyphNames leaves the character as it is.
                if (index == -1) {
                    ArrayList[i] = String.valueOf(text.charAt(i));
                    continue;
                }
                switch (fontType) {
                    case 1:
                        ArrayList[i] = String.valueOf((char) octToDec(standardCodes[index]));
                        break;
                    case 2:
                        ArrayList[i] = String.valueOf((char) octToDec(macCodes[index]));
                        break;
                    // Types 6 and 7 read fontCodes, exactly as the default case does.
                    case 6:
                    case 7:
                        ArrayList[i] = String.valueOf((char) octToDec(fontCodes[index]));
                        break;
                    default:
                        ArrayList[i] = String.valueOf((char) octToDec(fontCodes[index]));
                        break;

                }
            } else {
                ArrayList[i] = String.valueOf(text.charAt(i));
            }
        }

        return ArrayList;
    }

    /**
     * Records an AWT Font and clears isFontProcessorFont; leading is 2, as in the other
     * constructor.
     */
    public EmbeddedFontTextEncoder(Font font) {
        this.font = font;
        isFontProcessorFont = false;
        this.leading = 2;
    }

    /**
     * Only code 0x138 is remapped to a fixed name; every other code keeps the character at index
     * in text.
     */
    private String decodeTrueTypeGlyph(String text, int charCode, int octCode, int index) {
        String encodedText = "";

        switch (octCode) {
            case 0x138:
                encodedText = getAdoebGlypeMappedText(PdfGraphicsState.unscramble(""));
                break;

            default:
                encodedText = String.valueOf(text.charAt(index));
                break;
        }
        return encodedText;
    }

}
