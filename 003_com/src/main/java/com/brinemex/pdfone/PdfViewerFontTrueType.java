/*
 * Represents TrueType fonts, built either from an AWT Font, marked not embedded, or from an
 * embedded FontProcessorFont; both constructors set fontType to 2. Its splitToGlyphs checks
 * codeToGlyphName first, as decodeString does, but converts only a few codes to Unicode, so most
 * characters come back unchanged. splitChars ignores glyph names entirely.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.util.ArrayList;

class PdfViewerFontTrueType extends PdfViewerFont {
    
    
    
    /**
     * Affects only encoding type 1. While false, a code found in standardCodes is returned as the
     * raw character rather than converted through its glyph name.
     */
    boolean useGlyphNames = false;
    
    public PdfViewerFontTrueType(Font f) {
        font = f;
        embedded = false;
	fontType = 2;
    }
    
    public PdfViewerFontTrueType(FontProcessorFont f) {
        processorFont = f;
	embedded = true;
	fontType = 2;
    }
    /**
     * Splits text into strings per glyph, mapping codes through glyph names where needed.
     * A mapped result of several characters, unless it is a name starting with "/", is split 
     * into single characters.
     */
    protected final String[] splitToGlyphs(String text) {
        
        String charString = null;
        String glyphName;
        ArrayList charList=new ArrayList();
        int code = 0;

        for (int i = 0; i < text.length(); i++) {
            // Same octal-digit form as in decodeString. For example, character 160 becomes 240 and
            // maps to space.
            code = octalDigitsAsDecimal(text.charAt(i));
            charString = null;
            //First check if the code maps to a glyph name
            if((glyphName = glyphNameFor((int)text.charAt(i))) != null) {
                charString = new String (glyphName);
            } else {
                switch(encodingType) {
                    case 1:
                        switch (code) {
                            case 255:
                                glyphName = "hyphen";
                                charString = glyphNameToUnicode("hyphen");
                             break;
                            case 240://space
                                glyphName = "space";
                                charString = glyphNameToUnicode("space");
                             break;
                            default:
                                int index = 0;
                                for(index = 0; index < standardCodes.length; index++) {
                                    if(standardCodes[index] == code) {
                                        break;
                                    }
                                }
                                if(index < standardCodes.length) {
                                    if(useGlyphNames) {
                                        glyphName = glyphNames[index];
                                        charString = glyphNameToUnicode(glyphName);
                                    } else {
                                        charString = String.valueOf(text.charAt(i));
                                    }
                                } else if(text.charAt(i) > 32 && text.charAt(i) <= 255) {
                                    glyphName = "bullet";
                                    charString = glyphNameToUnicode(glyphName);
                                } else {
                                    charString = String.valueOf(text.charAt(i));
                                }
                         break;
                        }
                     break;
                    // For encoding type 2, only code 312 (character 202) is converted, to space;
                    // there is no Mac Roman table search.
                    case 2:
                        switch(code) {
                            case 312:
                                glyphName = "space";
                                charString = glyphNameToUnicode("space");
                                break;
                            default:
                                charString = String.valueOf(text.charAt(i));
                        }
                    break;
                    default:
                        charString = String.valueOf(text.charAt(i));
                     break;
                }
            }
            if(charString.length() > 1 && !charString.startsWith("/")) {
                for(int index = 0; index < charString.length(); index++) {
                    charList.add(String.valueOf(charString.charAt(index)));
                }
            } else {
                charList.add(charString);
            }
    	}
    	
    	// The list is copied into an array because the final count is known only after
    	// multi-character results have been expanded.
    	String[] chars = new String[charList.size()];
    	
    	for (int index = 0; index < chars.length; index++) {
            chars[index] = (String)charList.get(index);
    	}
        
        return chars;
    }
    
    
    
    /**
     * Splits text into single-character strings.
     */
    protected final String[] splitChars(String text) {
    
    	// Unlike the base version, this never consults codeToGlyphName, so each entry is exactly
    	// the input character at that position.
    	String[] chars= new String[text.length()];
    	
    	for (int i = 0; i < text.length(); i++) {
	     chars[i] = String.valueOf(text.charAt(i));
    	}
    	
    	return chars;
    
    }
  }
