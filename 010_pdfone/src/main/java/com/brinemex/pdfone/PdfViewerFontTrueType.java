/*
 * TrueType font wrapper backed by either an AWT Font or a FreeType font. Each public constructor
 * sets usesFreeType to match and sets fontType to 2. splitIntoGlyphs maps each char through its
 * Differences name, or in modes 1 and 2 through a few fixed replacements. It then splits any
 * multi-character Unicode result into single characters. splitCharacters splits the text with no
 * lookup at all.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.util.ArrayList;

class PdfViewerFontTrueType extends PdfViewerFont {

	/**
	 * In mode 1, true replaces a char found in the WinAnsi table with its glyph's Unicode text;
	 * false keeps the raw char.
	 */
	boolean useGlyphNames = false;

	private PdfViewerFontTrueType() {
	}

	public PdfViewerFontTrueType(Font awtFont) {

		this.awtFont = awtFont;

		usesFreeType = false;
		fontType = 2;
	}

	public PdfViewerFontTrueType(PdfViewerFreeTypeFont freeTypeFont) {
		this.freeTypeFont = freeTypeFont;
		usesFreeType = true;

		fontType = 2;
	}

	protected final String[] splitIntoGlyphs(String text) {
		ArrayList list = new ArrayList();
		String tempText = null, code = null;

		for (int x = 0; x < text.length(); x++) {
			char c = text.charAt(x);
			int ch = octalAsDecimal(c);

			tempText = getNameForCode(c);
			if (tempText != null) {
				code = new String(tempText);
			} else {
				switch (encodingMode) {
				case 1:
					switch (ch) {
					case 240:
						code = glyphNameToUnicode("space");
						break;
					case 255:
						code = glyphNameToUnicode("hyphen");
						break;
					default:

						int index;
						for (index = 0; index < winAnsiCodes.length
								&& winAnsiCodes[index] != ch; index++)
							;

						if (index < winAnsiCodes.length) {
							if (useGlyphNames) {
								code = glyphNameToUnicode(glyphNames[index]);
							} else {
								code = String.valueOf(text.charAt(x));
							}
						} else if (c > 32 && c <= 255) {
							code = glyphNameToUnicode("bullet");
						} else {
							code = String.valueOf(text.charAt(x));
						}
						break;
					}
					break;

				case 2:
					switch (ch) {
					// Unlike decodeText, mode 2 searches no table here: only this code changes, to
					// space.
					case 312:
						code = glyphNameToUnicode("space");
						break;

					default:
						code = String.valueOf(text.charAt(x));
						break;

					}

					break;

				default:
					code = String.valueOf(text.charAt(x));
					break;
				}
			}

			// Results starting with "/" are Differences names and stay whole. Other
			// multi-character results come from int[] map entries and are split, so the array can
			// be longer than the text.
			if (code.length() > 1 && !code.startsWith("/")) {
				// a single code may map to more than one unicode character
				for (int y = 0; y < code.length(); y++) {
					list.add(String.valueOf(code.charAt(y)));
				}

			} else {
				list.add(code);
			}
		}

		String[] codes = new String[list.size()];
		for (int x = 0; x < codes.length; x++) {
			codes[x] = (String) list.get(x);
		}

		return codes;
	}

	/**
	 * Overrides the base version so that Differences names are ignored, giving exactly one char
	 * per entry.
	 */
	protected final String[] splitCharacters(String text) {
		String[] codes = new String[text.length()];

		for (int x = 0; x < text.length(); x++) {
			codes[x] = String.valueOf(text.charAt(x));
		}

		return codes;
	}

}
