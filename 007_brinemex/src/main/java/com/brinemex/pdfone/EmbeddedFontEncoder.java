/*
 * Turns Unicode text into per-character strings for drawing with an embedded font. A character
 * that has a glyph name from getGlyphNameFromDifferences is resolved by that name against
 * standardGlyphNames. The code is then taken from standardCodes or symbolCodes, depending on
 * fontType, and octToDec converts the octal table value to decimal. Other characters are mapped by
 * their own code. getGlyphTextByCode and getFallbackText each choose between the character itself
 * and text from getAdoebGlypeMappedText.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

class EmbeddedFontEncoder extends BaseFont {
	/**
	 * When true, a code found in standardCodes is emitted as the mapped text of its glyph name
	 * instead of the raw character.
	 */
	boolean useGlyphNames = false;

	/**
	 * The result can be longer than the input, because a multi-character encoding that lacks a
	 * fixed prefix is split into one entry per character.
	 */
	protected String[] getEncodedTexForEmbFont(String text) {

		String glyphName;
		char unicodeValue;
		int code = 0;
		int intCode = 0;
		ArrayList list = new ArrayList();
		int len = text.length();
		String encodedText = "";
		for (int k = 0; k < len; k++) {
			unicodeValue = text.charAt(k);
			code = decToOctal(unicodeValue);
			glyphName = getGlyphNameFromDifferences(unicodeValue);
			if (glyphName != null) {
				encodedText = new String(glyphName);
				// The glyph name's first character is dropped before it is compared with the table
				// names.
				glyphName = glyphName.substring(1);
				switch (fontType) {
				case 1:
					int j;
					for (j = 0; j < standardGlyphNames.length; j++) {
						if (standardGlyphNames[j].equals(glyphName)) {
							int tmpCode = standardCodes[j];
							intCode = octToDec(tmpCode);
							encodedText = getGlyphTextByCode(text, intCode,
									tmpCode, k);
							break;
						}
					}
					// A name missing from the table is mapped directly through
					// getAdoebGlypeMappedText.
					if (j >= standardGlyphNames.length) {
						encodedText = getAdoebGlypeMappedText(glyphName);
					}
					break;
				case 2:
					for (j = 0; j < standardGlyphNames.length
							&& !standardGlyphNames[j].equals(glyphName); j++) {
					}
					// a glyph name missing from the list is decoded by its code, as without differences
					if (j >= symbolCodes.length) {
						encodedText = getFallbackText(text, unicodeValue, code, k);
						break;
					}
					int tmpCode = symbolCodes[j];
					intCode = octToDec(tmpCode);
					encodedText = getFallbackText(text, intCode,
							tmpCode, k);
					break;
				}
			} else {
				switch (fontType) {
				case 1:
					encodedText = getGlyphTextByCode(text, unicodeValue, code,
							k);
					break;
				case 2:
					encodedText = getFallbackText(text, unicodeValue, code, k);
					break;
				default:
					// Font types other than 1 and 2 pass the character through unchanged.
					encodedText = String.valueOf(text.charAt(k));
					break;
				}
			}

			if (encodedText.length() > 1
					&& !encodedText.startsWith(MouseActivityEvent.decodeString(""))) {
				for (int index = 0; index < encodedText.length(); index++) {
					list.add(String.valueOf(encodedText.charAt(index)));
				}
			} else {
				list.add(encodedText);
			}

		}
		String[] newArray = new String[list.size()];
		for (int m = 0; m < newArray.length; m++) {
			newArray[m] = (String) list.get(m);
		}
		return newArray;
	}

	/**
	 * Returns exactly one entry per input character. Only non-symbolic fonts are remapped; the
	 * name's index in standardGlyphNames indexes the code table chosen by fontType (1 standard, 2
	 * symbol, anything else expert), and the table's octal value becomes the output char.
	 */
	protected String[] getEncodedTextForEmbSymbolicFont(String text) {
		// Characters with a glyph name in the Differences array are mapped
		// to the code of that glyph in the selected code table
		String glyphName;
		char unicodeValue;
		int intCode = 0;
		String[] encodedText = new String[text.length()];
		int k = 0;
		for (; k < text.length(); k++) {
			intCode = 0;
			unicodeValue = text.charAt(k);
			glyphName = getGlyphNameFromDifferences(unicodeValue);
			if (glyphName != null && !symbolic) {
				glyphName = glyphName.substring(1, glyphName.length());
				int index = Arrays.asList(standardGlyphNames).indexOf(glyphName);
				// A name not in the table leaves the character as it is.
				if (index == -1) {
					encodedText[k] = String.valueOf(text.charAt(k));
					continue;
				} else {
					int[] tabCode;
					switch (fontType) {
					case 1:
						tabCode = standardCodes;
						intCode = tabCode[index];
						break;
					case 2:
						tabCode = symbolCodes;
						intCode = tabCode[index];
						break;
					case 6:
					case 7:
						tabCode = expertCodes;
						intCode = tabCode[index];
						break;
					default:
						tabCode = expertCodes;
						intCode = tabCode[index];
					}
					char symCode = (char) octToDec(intCode);
					encodedText[k] = String.valueOf(symCode);
				}
			} else {
				encodedText[k] = String.valueOf(text.charAt(k));
			}
		}
		return encodedText;
	}

	/**
	 * Only octCode 312 is replaced with fixed mapped text; every other code yields character k of
	 * the input.
	 */
	private String getFallbackText(String text, int intCode, int octCode, int k) {
		String encodedText = "";

		switch (octCode) {
		case 312:
			encodedText = getAdoebGlypeMappedText(FdfParser.decodeString(""));
			break;
		default:
			encodedText = String.valueOf(text.charAt(k));
			break;
		}
		return encodedText;
	}

	private String getGlyphTextByCode(String text, int intCode, int octCode,
			int k) {
		String encodedText = "";

		// The two listed codes map to fixed mapped text. Any other code found in standardCodes
		// yields either its glyph name's mapped text or the raw character, depending on
		// useGlyphNames. A code outside the table with intCode from 33 to 255 gets fixed mapped
		// text, and the rest keep the raw character.
		switch (octCode) {
		case 240:
			encodedText = getAdoebGlypeMappedText(FdfParser.decodeString(""));
			break;
		case 255:
			encodedText = getAdoebGlypeMappedText(MouseActivityEvent.decodeString(""));
			break;
		default:
			int i = 0;
			for (i = 0; i < standardCodes.length; i++) {
				if (standardCodes[i] == octCode) {
					break;
				}
			}
			if (i < standardCodes.length) {
				if (useGlyphNames) {
					encodedText = getAdoebGlypeMappedText(standardGlyphNames[i]);
				} else {
					encodedText = String.valueOf((text.charAt(k)));
					break;
				}
			}
			else if (intCode > 32 && intCode <= 255) {
				encodedText = getAdoebGlypeMappedText(MouseActivityEvent.decodeString(""));
			} else {
				encodedText = String.valueOf(text.charAt(k));
			}
			break;
		}
		return encodedText;
	}

	/**
	 * Wraps an AWT font; isFontProcessorFont records which of the two font sources is set.
	 */
	public EmbeddedFontEncoder(Font font) {
		this.font = font;
		isFontProcessorFont = false;
		lastGlyph = 2;
	}

	public EmbeddedFontEncoder(FontWrapper fontProcessorFont) {
		this.fontProcessorFont = fontProcessorFont;
		isFontProcessorFont = true;
		lastGlyph = 2;
	}

}
