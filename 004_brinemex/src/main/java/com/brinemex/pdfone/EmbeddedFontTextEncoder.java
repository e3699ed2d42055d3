/*
 * Turns a Java string into per-glyph text units for an embedded simple font built from either a
 * java.awt Font or a FontProcessorFont. getEncodedTexForEmbFont reads the string one char at a
 * time. It first looks the char up in the inherited differences map, then picks decodeChar or
 * decodeCharAlternate by encodingKind (1 or 2), and splits a result of several characters into
 * single characters unless it starts with a fixed prefix. getEncodedTextForEmbSymbolicFont does no
 * lookup and returns one unit per char.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.util.ArrayList;

class EmbeddedFontTextEncoder extends PdfSimpleFont {
	/**
	 * When true, codes found in STANDARD_ENCODING_CODES are mapped through the GLYPH_NAMES entry
	 * at the same index instead of returning the source character.
	 */
	boolean useGlyphNames = false;
	public EmbeddedFontTextEncoder(Font font) {
		this.font = font;
		isFontProcessorFont = false;
		// Both constructors start the character range at code 2 and set isFontProcessorFont to say
		// which font source was given.
		this.firstChar = 2;
	}

	public EmbeddedFontTextEncoder(FontProcessorFont fontProcessorFont) {
		this.fontProcessorFont = fontProcessorFont;
		isFontProcessorFont = true;
		this.firstChar = 2;
	}

	private String decodeChar(String string, int dec, int octal, int index) {

		String hexVal = "";
		String text = "";
		switch (octal) {
		case 240:
			return getAdoebGlypeMappedText(PdfTextFormatter.decodeString(""));
		case 255:
			return getAdoebGlypeMappedText(PdfObject.decodeString(""));
		default:
			int i = 0;

			// Linear search; i ends equal to the array length when the code is absent, which sends
			// control to the later branches.
			for (; i < STANDARD_ENCODING_CODES.length; i++) {
				if (STANDARD_ENCODING_CODES[i] == octal) {
					break;
				}
			}

			if (i < STANDARD_ENCODING_CODES.length) {
				if (useGlyphNames) {
					return getAdoebGlypeMappedText(GLYPH_NAMES[i]);
				} else {
					return String.valueOf(string.charAt(index));
				}
			} else if (dec > 32 && dec <= 255) {
				return getAdoebGlypeMappedText(PdfObject.decodeString(""));					
			} else {
				return String.valueOf(string.charAt(index));
			}
		}
	}

	private String decodeCharAlternate(String string, int dec, int octal,
			int index) {

		String hexVal = "";
		String text = "";
		switch (octal) {
		// Only code 312 is remapped; every other code returns the source character unchanged.
		case 312:
			return getAdoebGlypeMappedText(PdfObject.decodeString(""));
		}

		return String.valueOf(string.charAt(index));
	}

	protected String[] getEncodedTextForEmbSymbolicFont(String string ) {
		String[] res = new String[string.length()];
		for (int i = 0; i < string.length(); i++) {
			res[i] = String.valueOf(string.charAt(i));
		}
		return res;
	}

	protected String[] getEncodedTexForEmbFont(String string) {
		String text = "";
		ArrayList<String> encodedText = new ArrayList<String>();
		String processedString = "";
		int i = 0;
		while (i < string.length()) {
			char ch = string.charAt(i);
			int d = decToOctal(ch);
			String glyphName = getGlyphNameFromDifferences(ch);
			if (glyphName != null) {
				processedString = new String(glyphName);
				// Drops the first character of the glyph name before matching it against
				// GLYPH_NAMES.
				String s = glyphName.substring(1);

				switch (encodingKind) {
				case 2:
					int k = 0;
					for (; k < GLYPH_NAMES.length
							&& !GLYPH_NAMES[k].equals(s); k++)
						;
					// a glyph name missing from the list is decoded by its code, as without differences
					if (k >= WIN_ANSI_CODES.length) {
						processedString = decodeCharAlternate(string, ch, d, i);
						break;
					}
					// k indexes GLYPH_NAMES yet is used on WIN_ANSI_CODES, so the two tables must
					// be index-aligned; the found code then replaces ch, both as decimal and as
					// octal.
					int p = WIN_ANSI_CODES[k];
					processedString = decodeCharAlternate(string, octToDec(p), p, i);
					break;
				case 1:
					for (k = 0; k < GLYPH_NAMES.length
							&& !GLYPH_NAMES[k].equals(s); k++)
						;
					if (k >= STANDARD_ENCODING_CODES.length) {
						processedString = decodeChar(string, ch, d, i);
						break;
					}

					p = STANDARD_ENCODING_CODES[k];
					processedString = decodeChar(string, octToDec(p), p, i);
					break;
				}
				text = processedString;
			} else {
				switch (encodingKind) {
				case 1:
					text = decodeChar(string, ch, d, i);
					break;
				case 2:
					text = decodeCharAlternate(string, ch, d, i);
					break;
				default:
					text = String.valueOf(string.charAt(i));
				}
				processedString = text;
			}

			// Splitting gives one array element per character, so the caller gets one unit per
			// glyph; results with the prefix stay whole.
			if (processedString.length() > 1
					&& !processedString.startsWith(PdfTextFormatter.decodeString(""))) {
				for (int j = 0; j < processedString.length(); j++) {
					encodedText.add(String.valueOf(processedString
							.charAt(j)));
				}
			} else {
				encodedText.add(processedString);
			}
			i++;
		}

		String[] encodedArray = new String[encodedText.size()];
		for (int j = 0; j < encodedArray.length; j++) {
			encodedArray[j] = (String) encodedText.get(j);
		}
		return encodedArray;
	}
}
