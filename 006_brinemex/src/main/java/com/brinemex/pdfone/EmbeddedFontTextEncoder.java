/*
 * Turns the character codes of text in an embedded font into an array of output strings, with one
 * lookup per code. Each code is first checked against the font's differences glyph names. A hit is
 * located in GLYPH_NAMES and, depending on fontType, converted through the inherited codesType1,
 * codesType2 or codesType6 table, while a miss is either kept as it is or mapped by its own code.
 * getEncodedTexForEmbFont can split a multi-character mapping into several entries, whereas
 * getEncodedTextForEmbSymbolicFont returns exactly one entry per input character.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class EmbeddedFontTextEncoder extends BaseFontEncoding {

	// When set, codes found in the type 1 code table are mapped through their glyph names
	boolean hasCustomGlyphMap = false;

	/**
	 * Builds an encoder over a java.awt.Font, and isFontProcessorFont = false records that font
	 * rather than fontProcessorFont as the source. Both constructors set leading to 2.
	 */
	public EmbeddedFontTextEncoder(Font fontPDFOne) {
		font = fontPDFOne;
		isFontProcessorFont = false;

		leading = 2;

	}

	/**
	 * @param text
	 * @return encoded text for embedded fonts
	 */
	protected String[] getEncodedTexForEmbFont(String text) {

		// Uses a list because one input character can yield several entries, and the list is
		// copied into an array at the end.
		List<String> encodedTextList = new ArrayList<String>();
		String encodedCharater = "";

		String adobeGlyphMappedText = null;
		String glyph = null;
		char character;
		int decCode;
		int glyphIndex;
		int j;
		// i is reassigned from j after each j++, so the loop visits every character exactly once,
		// with j as the working index.
		for (int i = j = 0; i < text.length(); i = j) {

			character = text.charAt(j);
			decCode = decToOctal(character);

			// gets glyph from font encoding table
			glyph = getGlyphNameFromDifferences(character);

			if (glyph != null) {

				String modGlypgName = new String(glyph);
				// temp is the glyph name without its first character, and this is the form
				// searched for in GLYPH_NAMES.
				String temp = glyph.substring(1);

				switch (fontType) {

				case 1:

					// The labelled loop runs its body once, for k == 0, and then breaks.
					FOR: for (int k = 0;; k++) {

						if (k == 0) {

							glyphIndex = 0;
							for (; glyphIndex < GLYPH_NAMES.length; glyphIndex++) {

								if (GLYPH_NAMES[glyphIndex].equals(temp)) {
									break;
								}

							}
							// a glyph name missing from the list is decoded by its code, as without differences
							if (glyphIndex >= codesType1.length) {
								// The check also catches a name found at a position past the end
								// of codesType1, so codesType1[glyphIndex] below is only read
								// inside its bounds.
								adobeGlyphMappedText = mapGlyphWithTable1(text, character, decCode, j);
								break FOR;
							}

							decCode = codesType1[glyphIndex];

							decCode = octToDec(decCode);

							// For a found name, the converted code goes in as glyphID and the raw
							// table entry as glyphDecCode, which mapGlyphWithTable1 matches
							// against its switch cases and codesType1.
							adobeGlyphMappedText = mapGlyphWithTable1(text, decCode, codesType1[glyphIndex], j);

						}
						break FOR;
					}

					break;

				case 2:

					glyphIndex = 0;
					for (; glyphIndex < GLYPH_NAMES.length; glyphIndex++) {

						if (GLYPH_NAMES[glyphIndex].equals(temp)) {
							break;
						}

					}
					// Same rule for Type 2: a name absent from GLYPH_NAMES, or placed past the end
					// of codesType2, falls back to the character's own code.
					if (glyphIndex >= codesType2.length) {
						adobeGlyphMappedText = mapGlyphWithTable2(text, character, decCode, j);
						break;
					}

					decCode = codesType2[glyphIndex];
					decCode = octToDec(decCode);
					adobeGlyphMappedText = mapGlyphWithTable2(text, decCode, codesType2[glyphIndex], j);
					break;

				default:
					// Other font types output the differences glyph name itself, including its
					// first character.
					adobeGlyphMappedText = modGlypgName;
					break;

				}

			} else {

				switch (fontType) {

				case 1:

					FOR: for (int k = 0;; k++) {

						if (k == 0) {
							adobeGlyphMappedText = mapGlyphWithTable1(text, character, decCode, j);

						}
						break FOR;
					}

					break;

				case 2:
					adobeGlyphMappedText = mapGlyphWithTable2(text, character, decCode, j);
					break;

				default:
					// Without a differences entry, other font types pass the character through
					// unchanged.
					adobeGlyphMappedText = String.valueOf(text.charAt(j));
					break;

				}

			}

			// A mapping longer than one character is split into single-character entries unless it
			// begins with the PdfGraphicsState.decodeString prefix. For example, the input "ab"
			// where 'a' maps to a three-character string gives four entries, the last of which is
			// "b".
			if (adobeGlyphMappedText.length() > 1
					&& !adobeGlyphMappedText.startsWith(PdfGraphicsState.decodeString(""))) {
				int k = 0;
				for (; k < adobeGlyphMappedText.length();) {

					encodedCharater = String.valueOf(adobeGlyphMappedText.charAt(k++));

					encodedTextList.add(encodedCharater);

				}
			} else {
				// Single characters, empty results and prefixed strings are added whole, each as
				// one entry.
				encodedCharater = adobeGlyphMappedText;
				encodedTextList.add(encodedCharater);

			}

			// Reset
			encodedCharater = "";
			j++;
		}
		String[] encodedText = new String[encodedTextList.size()];

		int k = 0;
		for (; k < encodedText.length; k++) {

			encodedText[k] = (String) encodedTextList.get(k);
		}

		return encodedText;

	}

	/**
	 * Resolves one code through the Type 1 table. glyphDecCode selects the branch and is looked up
	 * in codesType1, glyphID only limits the fallback range, and j selects the character to keep
	 * when no mapping applies.
	 */
	private String mapGlyphWithTable1(String text, int glyphID, int glyphDecCode, int j) {

		String diffGlyphName = "";
		String adobeGlyphMappedText = "";

		switch (glyphDecCode) {

		// Codes 0xF0 and 0xFF skip the table and map a decoded name through
		// getAdoebGlypeMappedText.
		case 0xF0:
			return adobeGlyphMappedText = getAdoebGlypeMappedText(PdfBrush.decodeString(diffGlyphName));
		case 0xFF:
			return adobeGlyphMappedText = getAdoebGlypeMappedText(PdfGraphicsState.decodeString(diffGlyphName));
		default:

			int codeTable1Index = 0;
			for (; codeTable1Index < codesType1.length; codeTable1Index++) {
				if (codesType1[codeTable1Index] == glyphDecCode) {
					break;
				}
			}

			// GLYPH_NAMES is read at the index found in codesType1, so the two arrays are treated
			// as parallel.
			if (codeTable1Index < codesType1.length) {
				// Without hasCustomGlyphMap, a code found in the table still comes out as the
				// original character.
				if (hasCustomGlyphMap) {
					adobeGlyphMappedText = getAdoebGlypeMappedText(GLYPH_NAMES[codeTable1Index]);

				} else {
					adobeGlyphMappedText = String.valueOf(text.charAt(j));
				}

			} else {
				// Not present in the code table
				if (glyphID > 32 && glyphID <= 255) {
					// Codes from 33 to 255 take the decoded-name mapping. For example, 32 or 300
					// skip it and keep the input character.
					adobeGlyphMappedText = getAdoebGlypeMappedText(PdfGraphicsState.decodeString(diffGlyphName));

				} else {
					adobeGlyphMappedText = String.valueOf(text.charAt(j));

				}
			}

			break;

		}

		return adobeGlyphMappedText;

	}

	/**
	 * Type 2 counterpart: only glyphDecCode 0x138 is remapped, and every other code returns the
	 * character at j unchanged.
	 */
	private String mapGlyphWithTable2(String text, int glyphID, int glyphDecCode, int j) {
		String adobeGlyphMappedText = "";
		String diffGlyphName = "";

		switch (glyphDecCode) {

		case 0x138:

			return adobeGlyphMappedText = getAdoebGlypeMappedText(PdfBrush.decodeString(diffGlyphName));

		default:

			return adobeGlyphMappedText = String.valueOf(text.charAt(j));

		}

	}

	/**
	 * Counterpart that takes a FontProcessorFont, and setting the flag to true marks
	 * fontProcessorFont as the source.
	 */
	public EmbeddedFontTextEncoder(FontProcessorFont fontProcessorFont) {
		this.fontProcessorFont = fontProcessorFont;

		isFontProcessorFont = true;

		leading = 2;

	}

	/**
	 * @param text
	 * @return encoded text for embedded symbolic fonts
	 */
	protected String[] getEncodedTextForEmbSymbolicFont(String text) {

		String adobeGlyphMappedText = null;
		String glyph = null;
		char character;
		int decCode;

		// Sized to the input, and each pass writes position j once, so the result length equals
		// text.length(). For example, "xyz" with no differences entries gives {"x","y","z"}.
		String[] encodedText = new String[text.length()];
		int j = 0;
		for (int i = j; i < text.length(); i = j) {

			character = text.charAt(j);

			// gets glyph from font encoding table
			glyph = getGlyphNameFromDifferences(character);

			// When symbolicEncodingFlag is set, the differences lookup is skipped and every
			// character passes through.
			if (glyph != null && !symbolicEncodingFlag) {

				// Drops the first character of the glyph name before matching, as
				// getEncodedTexForEmbFont does.
				String altGlyphName = glyph.substring(1, glyph.length());

				int index = Arrays.asList(GLYPH_NAMES).indexOf(altGlyphName);
				if (index == -1) {
					// unknown glyph name; the character is kept as it is and the next one encoded
					encodedText[j] = String.valueOf(text.charAt(j));
					j++;
					continue;
				}

				// The GLYPH_NAMES position indexes the code table for the font type directly, and
				// types 6, 7 and every other type share codesType6.
				switch (fontType) {

				case 1:

					FOR: for (int k = 0;; k++) {

						if (k == 0) {

							decCode = codesType1[index];

							decCode = octToDec(decCode);

							// The converted code is cast to a char and becomes the whole entry.
							adobeGlyphMappedText = String.valueOf((char) decCode);

						}
						break FOR;
					}

					break;

				case 2:

					decCode = codesType2[index];

					decCode = octToDec(decCode);
					adobeGlyphMappedText = String.valueOf((char) decCode);
					break;

				case 6:
				case 7:
					decCode = codesType6[index];

					decCode = octToDec(decCode);
					adobeGlyphMappedText = String.valueOf((char) decCode);
					break;

				default:

					decCode = codesType6[index];

					decCode = octToDec(decCode);
					adobeGlyphMappedText = String.valueOf((char) decCode);
					break;

				}

			} else {

				adobeGlyphMappedText = String.valueOf(text.charAt(j));

			}

			encodedText[j] = adobeGlyphMappedText;

			j++;
		}

		return encodedText;

	}

}
