/*
 * Converts a run of character codes into per-glyph strings, using the font's differences glyph
 * names and the code tables picked by encodingType. getEncodedTextForEmbSymbolicFont keeps exactly
 * one entry per input char. getEncodedTexForEmbFont routes each char through mapCharByGlyphTable
 * (encodingType 1) or mapCharByCode (encodingType 2), and it may split a multi-char result into
 * several entries. Both constructors set leading to 2 and record whether the font is a
 * FontProcessorFont or an AWT Font.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

class FontTextEncoder extends PdfFontBase {
	
	/**
	 * When true, mapCharByGlyphTable turns a code found in standardEncodingCodes into the
	 * glyph-mapped text of the glyph name at the same index; when false it keeps the input char.
	 */
	boolean glyphMappingEnabled = false;
	
    /**
     * The result always has text.length() entries, one per char. A char is remapped only if it has
     * a differences glyph name and the font is not embedded. The name, minus its first character,
     * is looked up in glyphNames, and the same index is read from the code table chosen by
     * encodingType. That value is passed through octToDec and cast to char. Names missing from
     * glyphNames keep the input char.
     */
    protected String[] getEncodedTextForEmbSymbolicFont(String text) {
    	int code; 
        String[] charWidthArr = new String[text.length()];
        
       	for (int i = 0; i < text.length(); i++) {
        	char cOrig = text.charAt(i);
        	//get glyph name in differences array
        	String glyphName = getGlyphNameFromDifferences(cOrig);
        	if (glyphName != null && !embedded) {
        		glyphName = glyphName.substring(1, glyphName.length());
        		int index = Arrays.asList(this.glyphNames).indexOf(glyphName);;
        		if (index == -1) {
        			charWidthArr[i] = String.valueOf(text.charAt(i));
        			continue;
        		} else {
        			// Types 6, 7 and any other value besides 1 and 2 all read pdfDocEncodingCodes.
        			switch (encodingType) {
        			case 1:
        				code = standardEncodingCodes[index];
        				break;
        			case 2:
        				code = symbolEncodingCodes[index];
        				break;
        			case 6:
        			case 7:
        				code = pdfDocEncodingCodes[index];
        				break;
        			default:
        				code = pdfDocEncodingCodes[index];
        			}
        			charWidthArr[i] = String.valueOf((char) octToDec(code));
        		}
        	} else {
        		charWidthArr[i] = String.valueOf(cOrig);
        		continue;
        	}
        }
        return charWidthArr; 	
    }
	
	public FontTextEncoder(FontProcessorFont fontProcessorFont) {
		this.fontProcessorFont = fontProcessorFont;
		isFontProcessorFont = true;
		leading = 2;
	}
	
	/**
	 * Only an oct value of 312 is replaced, by the glyph-mapped text of a fixed name; every other
	 * value returns text.charAt(i) unchanged.
	 */
	private String mapCharByCode(String text, int cNew, int oct, int i) {
		String s1 = "";
		String s2 = "";
		
		switch (oct) {
		case 312:
			s1 = getAdoebGlypeMappedText(PdfTextFormatter.decode(""));
			s2 = s2 + s1;
			break;
		default: 
			s1 = String.valueOf(text.charAt(i));
			s2 =s2+ s1;
		}
		return (s2);
	}
	
    /**
     * The output may be longer than text, since each mapped result longer than one char is split
     * into one entry per char. With a differences glyph name and an encodingType other than 1 or
     * 2, the entry is the glyph name as returned, first character included.
     */
    protected String[] getEncodedTexForEmbFont(String text) {
		ArrayList textArrList = new ArrayList();
    	String glyphName, s, s1;
    	int i, j, code, oct, cNew;
    	
    	s1 = "";
    	s = "";
        for (i = 0; i < text.length(); i++) {
        	cNew = text.charAt(i);
            oct = decToOctal((char) cNew);
        	glyphName = getGlyphNameFromDifferences((char) cNew);
            if (glyphName != null) {
            	s1 = glyphName;
            	glyphName = glyphName.substring(1, glyphName.length());
    			
    			switch (encodingType) {
    			case 1:
    				for (j = 0; j < glyphNames.length; j++) {
    					if (glyphNames[j].equals(glyphName)) {
    						code = standardEncodingCodes[j];
    						cNew = octToDec(code);
    						s1 = mapCharByGlyphTable(text, cNew, code, i);
    						break;
    					}
    				}
    				// j reaching glyphNames.length means the loop found no match, so the name goes
    				// straight to glyph mapping.
    				if (j >= glyphNames.length) {
    					s1 = getAdoebGlypeMappedText(glyphName);
    				}
    				break;
    			case 2:
    				for (j = 0; j < glyphNames.length && !glyphNames[j].equals(glyphName); j++) {
    				}
    				// a glyph name missing from the list is decoded by its code, as without differences
    				if (j >= symbolEncodingCodes.length) {
    					s1 = mapCharByCode(text, cNew, oct, i);
    					break;
    				}
    				code = symbolEncodingCodes[j];
    				cNew = octToDec(code);
    				s1 = mapCharByCode(text, cNew, code, i);
    				break;
    			default: 
    				break;
    			}
            } else {
            	switch (encodingType) {
            	case 1: 
            		s1 = mapCharByGlyphTable(text, cNew, oct, i);
            		break;
            	case 2:
            		s1 = mapCharByCode(text, cNew, oct, i);
            		break;
            	default: 
            		s1 = String.valueOf(text.charAt(i));
            	}
            }
            // For example, a mapped result "fi" becomes the two entries "f" and "i"; a result
            // starting with the string from FdfParser.decode stays one entry.
            if (s1.length() > 1 && !s1.startsWith(FdfParser.decode(""))) {
            	for (j = 0; j < s1.length(); j++) {
            		s = String.valueOf(s1.charAt(j));
                	textArrList.add(s);
            	}                  	
            } else {
            	textArrList.add(s1);
            }
        }
    	String[] charWidthArr = new String[textArrList.size()];
    	for (j = 0; j < charWidthArr.length; j++) {
    		charWidthArr[j] = ((String)textArrList.get(j));
    	}
    	return charWidthArr;        	
	}

	/**
	 * Codes 240 and 255 map to fixed names. Other codes are searched linearly in
	 * standardEncodingCodes, and a hit yields glyph-mapped text or the input char depending on
	 * glyphMappingEnabled.
	 */
	private String mapCharByGlyphTable(String text, int cNew, int oct, int i) {
		String s1 = "";
		String s2 = "";
		int index;
		
		switch (oct) {
		case 240:
			s1 = getAdoebGlypeMappedText(FdfParser.decode(""));
			s2 = s2 +s1;
			break;
		case 255:
			s1 = getAdoebGlypeMappedText(PdfTextFormatter.decode(""));
			s2 = s2 +s1;
			break;
		default: 
			for (index = 0; index < PdfFontBase.standardEncodingCodes.length; index++) {
				if (PdfFontBase.standardEncodingCodes[index] == oct) {
					break;
				}
			}
			if (index < PdfFontBase.standardEncodingCodes.length) {
				if (glyphMappingEnabled) {
					s1 = FontTextEncoder.this.getAdoebGlypeMappedText(glyphNames[index]);
					s2 = s2 +s1;
					break;
				} else {
					s1 = String.valueOf(text.charAt(i));
					s2 =s2+s1;
					break;
				}
			} 
			//codes not found in the standard encoding table
			if (cNew > 32 && cNew <= 255) {
				// Reached only when oct is absent from standardEncodingCodes; cNew from 33 to 255
				// gets the mapped text of a fixed name, and anything else keeps the input char.
				s1 = FontTextEncoder.this.getAdoebGlypeMappedText(PdfTextFormatter.decode(""));
				s2 = s2 +s1;
				break;
			} else {
				s1 = String.valueOf(text.charAt(i));
				s2 =s2+s1;
			}
		}
		return (s2);
	}
    
	public FontTextEncoder (Font font) {
		this.font = font;
		isFontProcessorFont = false;
		leading = 2;
	}
}
