/*
 * Holds the font properties of a text run (name, type code, size, style bits, ascent, descent and
 * flag bits), set by the package-private constructor and read through public getters. The fields
 * are package-private, so same-package code such as PdfTextState.setFontSize writes them directly.
 * toString builds a readable summary that maps the type code and style bits to labels through
 * decoded strings. decodeString reverses a two-key character XOR.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

/** @exclude */
public class PdfTextFontInfo {
	public String getFontName() {
		return fontName;
	}

	public float getFontSize() {
		// Returns only the magnitude while the field keeps its sign, so a negative size stored by
		// the constructor or by PdfTextState.setFontSize reads back positive here.
		return Math.abs(fontSize);
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public double getAscent() {
		return ascent;
	}

	public double getDescent() {
		return descent;
	}

	public int getFontType() {
		return fontType;
	}

	/**
	 * Type codes are not declared in numeric order, because MULTIPLEMASTER_TYPE1 and TRUETYPE
	 * appear further down; toString switches over all five known codes.
	 */
	public static final int FONT_TYPE_UNKNOWN = 0;

	public static final int FONT_TYPE_TYPE0 = 4;

	public static final int FONT_TYPE_TYPE1 = 1;

	public static final int FONT_TYPE_TYPE3 = 3;

	String fontName;

	int fontType;

	float fontSize;

	int fontStyle;

	double ascent;

	double descent;

    int fontFlags;

	boolean italic;

	boolean bold;

	boolean fixedPitch;

	PdfTextFontInfo() {
	}

	/**
	 * The argument order differs from the field order, with fontType first, so callers must pass
	 * the ten values in exactly this sequence.
	 */
	PdfTextFontInfo(
			int fontType, String fontName, float fontSize, int fontStyle,
			double ascent, double descent, int fontFlags, boolean italic, boolean bold, boolean fixedPitch
			) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fontStyle = fontStyle;
		this.ascent = ascent;
		this.descent = descent;
		this.fontType = fontType;
		this.fontFlags = fontFlags;
		this.italic = italic;
		this.bold = bold;
		this.fixedPitch = fixedPitch;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
        sb.append(PdfPageTextCache.decodeString("")).append(fontName);
        sb.append(T1PFBReader.decodeString(""));
		// With a name present, the type code is turned into a label and any unknown code falls to
		// the default label; without a name, the raw integer is appended instead.
		if (fontName != null) {
			switch (fontType) {
				case FONT_TYPE_TYPE0:
                    sb.append("");
					break;
				case FONT_TYPE_TYPE1:
                    sb.append("");
					break;
				case FONT_TYPE_TYPE3:
					sb.append(PdfPageTextCache.decodeString(""));
					break;
	            case PdfTextFontInfo.FONT_TYPE_MULTIPLEMASTER_TYPE1 : 
	                    sb.append(T1PFBReader.decodeString(""));
	                break;
	            case PdfTextFontInfo.FONT_TYPE_TRUETYPE :
					sb.append("");
					break;
				default:
					sb.append(PdfPageTextCache.decodeString(""));
			}
		} else
			sb.append(fontType);
        // Appends the stored fontSize rather than getFontSize, so a negative size keeps its sign
        // in the summary.
        sb.append(T1PFBReader.decodeString("")).append(fontSize);
		sb.append(PdfPageTextCache.decodeString(""));
		// The both-bits case is tested first so that a bold italic style is not reported as bold
		// only; without a name, the raw style number is written instead.
		if (fontName != null) {
            String style = "";
            // style bits: 1 = bold, 2 = italic
            if ((fontStyle & 1) == 1 && (fontStyle & 2) == 2)
                style = T1PFBReader.decodeString("");
            else if ((fontStyle & 1) == 1)
                style = "";
            else if ((fontStyle & 2) == 2)
                style = "";
            else
                style = PdfPageTextCache.decodeString("");
            sb.append(style);
		} else
			sb.append(fontStyle);
        sb.append(T1PFBReader.decodeString("")).append(ascent);
		sb.append(PdfPageTextCache.decodeString("")).append(descent);
		return sb.toString();
	}
	
	public static final int ENCODING_IDENTITY_V = 5;

	public static final int ENCODING_MACROMANENCODING = 2;

	public static final int ENCODING_WINANSIENCODING = 1;

	public static final int ENCODING_CUSTOM_ENCODING = 6;

	public static final int ENCODING_IDENTITY_H = 4;

	public static final int ENCODING_STANDARDENCODING = 3;

	public static final int ENCODING_BUILT_IN = 7;

	public static final int FONT_TYPE_MULTIPLEMASTER_TYPE1 = 5;

	public static final int FONT_TYPE_TRUETYPE = 2;

    /* XORs the characters from the end, alternating between two keys. */
    public static String decodeString(String s) {
    	// Walks from the last index down, two characters per pass: the last character takes
    	// xor_key, the one before it xor_key2, and so on. Which key index 0 gets depends on the
    	// length's parity; for length 3, indexes 2 and 0 use xor_key and index 1 uses xor_key2.
    	int length = s.length();
        char[] chars = new char[length];
        int xor_key = 5<<4^5;
        int xor_key2 = 3;
        
        for (int i = s.length() - 1; i >= 0; i--) {
            chars[i] = (char) (s.charAt(i) ^ xor_key);
            i--;
            // Ends the loop once an odd-length string has used up its first character with
            // xor_key, which keeps the second write in bounds.
            if (i<0)
            	break;
            chars[i] = (char) (s.charAt(i) ^ xor_key2);
    	}
        
    	return new String(chars);
	}
}
