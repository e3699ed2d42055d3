/*
 * Base for viewer fonts: it holds either an AWT font or a FreeType font, along with the PDF font's
 * metrics and encoding state, and turns character codes from PDF strings into text. A static map
 * from glyph names to Unicode values is read from a resource by loadAdobeGlyphList.
 * glyphNameToUnicode reads that map, so the map must be loaded before any decoding. decodeText
 * resolves each char through the font's Differences names first. It then falls back to fixed code
 * tables chosen by encodingMode, whose entries line up by index with glyphNames. Subclasses supply
 * splitIntoGlyphs and may replace splitCharacters.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

abstract class PdfViewerFont {
	private static int ENCODING_NONE = 0;
	private static int ENCODING_STANDARD = 1;
	private static int ENCODING_MAC_ROMAN = 2;
	private static int ENCODING_WIN_ANSI = 3;
	private static int ENCODING_SYMBOL = 4;
	private static int ENCODING_ZAPF = 5;
	private static int ENCODING_CUSTOM = 6;

	private static int ENCODING_MODE_1 = 1;
	private static int ENCODING_MODE_2 = 2;
	private static int ENCODING_MODE_3 = 3;
	private static int ENCODING_MODE_4 = 4;
	private static int ENCODING_MODE_5 = 5;
	private static int ENCODING_MODE_6 = 6;
	private static int ENCODING_MODE_7 = 7;
	private static int ENCODING_MODE_8 = 8;

	private static int FONT_TYPE_TRUETYPE = 2;

	private static int FLAG_SYMBOLIC = 4;
	private static int FLAG_NONSYMBOLIC = 32;

	// Character codes written as octal digits, indexed like glyphNames; 0 means no code.
	final static int[] macRomanCodes = { 101, 341, 0, 0, 0, 0, 0, 0, 102, 103, 0, 104, 105, 0, 0, 0, 0, 0, 0, 106,
			107, 110, 111, 0, 0, 0, 0, 112, 113, 114, 350, 115, 116, 0, 117, 352, 0, 0, 0, 0, 351, 0, 120, 121, 122,
			123, 0, 124, 0, 125, 0, 0, 0, 0, 126, 127, 130, 131, 0, 0, 132, 0, 141, 0, 0, 302, 0, 361, 0, 46, 0, 136,
			176, 52, 100, 0, 142, 134, 174, 173, 175, 133, 135, 306, 0, 267, 143, 317, 0, 313, 242, 303, 72, 54, 0,
			250, 144, 262, 263, 0, 310, 0, 44, 307, 365, 145, 0, 0, 0, 0, 70, 274, 320, 261, 75, 0, 41, 241, 146, 256,
			65, 257, 246, 64, 244, 147, 373, 301, 76, 253, 273, 254, 255, 150, 315, 55, 151, 0, 0, 0, 0, 152, 153,
			154, 74, 0, 370, 155, 305, 0, 0, 0, 156, 71, 0, 35, 157, 0, 0, 0, 372, 316, 0, 61, 0, 0, 0, 343, 353, 371,
			0, 160, 266, 50, 51, 45, 56, 264, 275, 53, 0, 161, 77, 277, 42, 271, 252, 272, 140, 47, 270, 251, 162, 0,
			312, 163, 0, 247, 73, 67, 66, 57, 40, 243, 164, 0, 63, 0, 0, 304, 0, 62, 0, 165, 0, 0, 0, 0, 137, 166, 167,
			170, 171, 0, 0, 245, 172, 0, 60 };

	/**
	 * Same layout as macRomanCodes; decodeText searches it when encodingMode is 2.
	 */
	final static int[] symbolCodes = { 101, 256, 347, 345, 200, 313, 201, 314, 102, 103, 202, 104, 105, 203, 346,
			350, 351, 0, 0, 106, 107, 110, 111, 352, 353, 354, 355, 112, 113, 114, 0, 115, 116, 204, 117, 316, 356,
			357, 205, 361, 257, 315, 120, 121, 122, 123, 0, 124, 0, 125, 362, 363, 206, 364, 126, 127, 130, 131, 0,
			331, 132, 0, 141, 207, 211, 253, 212, 276, 210, 46, 214, 136, 176, 52, 100, 213, 142, 134, 174, 173, 175,
			133, 135, 371, 0, 245, 143, 377, 215, 374, 242, 366, 72, 54, 251, 333, 144, 240, 340, 241, 254, 326, 44,
			372, 365, 145, 216, 220, 221, 217, 70, 311, 321, 320, 75, 0, 41, 301, 146, 336, 65, 337, 304, 64, 332, 147,
			247, 140, 76, 307, 310, 334, 335, 150, 375, 55, 151, 222, 224, 225, 223, 152, 153, 154, 74, 302, 0, 155,
			370, 0, 265, 0, 156, 71, 226, 43, 157, 227, 231, 232, 317, 376, 230, 61, 0, 0, 0, 273, 274, 277, 233, 160,
			246, 50, 51, 45, 56, 341, 344, 53, 261, 161, 77, 300, 42, 343, 322, 323, 324, 325, 342, 47, 162, 250, 373,
			163, 0, 244, 73, 67, 66, 57, 40, 243, 164, 0, 63, 0, 0, 367, 252, 62, 0, 165, 234, 236, 237, 235, 137, 166,
			167, 170, 171, 0, 330, 264, 172, 0, 60 };

	/**
	 * Same layout as macRomanCodes; searched in encodingMode 1 by decodeText and by the TrueType
	 * subclass's splitIntoGlyphs.
	 */
	final static int[] winAnsiCodes = { 101, 306, 301, 302, 304, 300, 305, 303, 102, 103, 307, 104, 105, 311, 312,
			313, 310, 320, 200, 106, 107, 110, 111, 315, 316, 317, 314, 112, 113, 114, 0, 115, 116, 321, 117, 214, 323,
			324, 326, 322, 330, 325, 120, 121, 122, 123, 212, 124, 336, 125, 332, 333, 334, 331, 126, 127, 130, 131,
			335, 237, 132, 216, 141, 341, 342, 264, 344, 346, 340, 46, 345, 136, 176, 52, 100, 343, 142, 134, 174, 173,
			175, 133, 135, 0, 246, 225, 143, 0, 347, 270, 242, 210, 72, 54, 251, 244, 144, 206, 207, 260, 250, 367, 44,
			0, 0, 145, 351, 352, 353, 350, 70, 205, 227, 226, 75, 360, 41, 241, 146, 0, 65, 0, 203, 64, 0, 147, 337,
			140, 76, 253, 273, 213, 233, 150, 0, 55, 151, 355, 356, 357, 354, 152, 153, 154, 74, 254, 0, 155, 257, 0,
			265, 327, 156, 71, 361, 43, 157, 363, 364, 366, 234, 0, 362, 61, 275, 274, 271, 252, 272, 370, 365, 160,
			266, 50, 51, 45, 56, 267, 211, 53, 261, 161, 77, 277, 42, 204, 223, 224, 221, 222, 202, 47, 162, 256, 0,
			163, 232, 247, 73, 67, 66, 57, 40, 243, 164, 376, 63, 276, 263, 230, 231, 62, 262, 165, 372, 373, 374, 371,
			137, 166, 167, 170, 171, 375, 377, 245, 172, 236, 60 };

	private static int[] pendingCodes;

	/**
	 * Entry i names the glyph for entry i of each of the three code tables, and each name is a key
	 * into adobeGlyphMap.
	 */
	final static String[] glyphNames = { "A", "AE", "Aacute", "Acircumflex",
			"Adieresis", "Agrave", "Aring", "Atilde", "B", "C", "Ccedilla", "D",
			"E", "Eacute", "Ecircumflex", "Edieresis", "Egrave", "Eth", "Euro",
			"F", "G", "H", "I", "Iacute", "Icircumflex", "Idieresis", "Igrave",
			"J", "K", "L", "Lslash", "M", "N", "Ntilde", "O", "OE", "Oacute",
			"Ocircumflex", "Odieresis", "Ograve", "Oslash", "Otilde", "P", "Q",
			"R", "S", "Scaron", "T", "Thorn", "U", "Uacute", "Ucircumflex",
			"Udieresis", "Ugrave", "V", "W", "X", "Y", "Yacute", "Ydieresis", "Z",
			"Zcaron", "a", "aacute", "acircumflex", "acute", "adieresis", "ae",
			"agrave", "ampersand", "aring", "asciicircum", "asciitilde", "asterisk",
			"at", "atilde", "b", "backslash", "bar", "braceleft", "braceright",
			"bracketleft", "bracketright", "breve", "brokenbar", "bullet", "c",
			"caron", "ccedilla", "cedilla", "cent", "circumflex", "colon", "comma",
			"copyright", "currency", "d", "dagger", "daggerdbl", "degree", "dieresis",
			"divide", "dollar", "dotaccent", "dotlessi", "e", "eacute",
			"ecircumflex", "edieresis", "egrave", "eight", "ellipsis", "emdash",
			"endash", "equal", "eth", "exclam", "exclamdown", "f", "fi", "five",
			"fl", "florin", "four", "fraction", "g", "germandbls", "grave", "greater",
			"guillemotleft", "guillemotright", "guilsinglleft", "guilsinglright",
			"h", "hungarumlaut", "hyphen", "i", "iacute", "icircumflex", "idieresis",
			"igrave", "j", "k", "l", "less", "logicalnot", "lslash", "m", "macron",
			"minus", "mu", "multiply", "n", "nine", "ntilde", "numbersign", "o",
			"oacute", "ocircumflex", "odieresis", "oe", "ogonek", "ograve", "one",
			"onehalf", "onequarter", "onesuperior", "ordfeminine", "ordmasculine",
			"oslash", "otilde", "p", "paragraph", "parenleft", "parenright", "percent",
			"period", "periodcentered", "perthousand", "plus", "plusminus", "q",
			"question", "questiondown", "quotedbl", "quotedblbase", "quotedblleft",
			"quotedblright", "quoteleft", "quoteright", "quotesinglbase",
			"quotesingle", "r", "registered", "ring", "s", "scaron", "section",
			"semicolon", "seven", "six", "slash", "space", "sterling", "t", "thorn",
			"three", "threequarters", "threesuperior", "tilde", "trademark", "two",
			"twosuperior", "u", "uacute", "ucircumflex", "udieresis", "ugrave",
			"underscore", "v", "w", "x", "y", "yacute", "ydieresis", "yen", "z",
			"zcaron", "zero" };

	/**
	 * Maps a glyph name to an Integer when the name has one Unicode value, or to an int[] when it
	 * has several. It is null until loadAdobeGlyphList succeeds and is reset to null if loading
	 * fails.
	 */
	private static HashMap adobeGlyphMap;

	protected Font awtFont = null;
	/**
	 * Subclass constructors set one of awtFont or freeTypeFont, and usesFreeType records which
	 * one; dispose only acts on the FreeType one.
	 */
	protected PdfViewerFreeTypeFont freeTypeFont = null;
	protected boolean usesFreeType;
	protected String baseFontName;

	int firstChar;
	int lastChar;
	int ascent;
	int descent;
	double missingWidth;
	int[] widths;
	int fontType;

	String subtype;
	boolean symbolicFlag;
	boolean embeddedFlag;
	int baseline;
	/**
	 * Picks the table decodeText searches: 1 for WinAnsi, 2 for Symbol, 6 or 8 for MacRoman; any
	 * other value keeps each char unchanged.
	 */
	int encodingMode;
	boolean fixedPitch;
	/**
	 * In encodingModes 6 and 8, true skips the MacRoman search so the raw char is kept.
	 */
	boolean hasNoEncoding;
	boolean italic;
	boolean serif;
	boolean nonSymbolic;

	/**
	 * Keyed by Integer char code; getNameForCode only uses values that are PdfName instances.
	 */
	HashMap encodingDifferences;

	private boolean disposed;

	private ArrayList glyphList;
	private ArrayList codeList;
	private ArrayList nameList;
	private boolean loaded;
	private boolean mapReady;
	private String mapResource;

	/**
	 * True while the glyph list is still to be read; loadAdobeGlyphList sets it to false only
	 * after reading the whole file.
	 */
	static volatile boolean glyphMapInitialized = true;

	/**
	 * Cached on first use so the resource lookup can reach this class's class loader.
	 */
	private static java.lang.Class callerClass = null;

	/**
	 * Synchronized so that concurrent first calls read the file once. Later calls return at once
	 * because the flag is cleared and the map is set.
	 */
	static synchronized void loadAdobeGlyphList() throws PdfException {
		if (glyphMapInitialized && adobeGlyphMap == null) {
			try {
				final String filePath = "com/brinemex/pdfone/adobeglyphlist.txt";
				Class me = (callerClass != null) ? callerClass
						: (callerClass = loadClass("com.brinemex.pdfone.PdfViewerFont"));
				// If the resource is missing, getResourceAsStream yields null and building the
				// reader throws; the catch below turns this into a PdfException.
				BufferedReader br = new BufferedReader(
						new InputStreamReader(me.getClassLoader().getResourceAsStream(filePath)));

				adobeGlyphMap = new HashMap();
				String line = null;
				line = br.readLine();
				while (line != null) {
					// Lines starting with '#' are comments and are skipped.
					if (line.startsWith("#")) {
						line = br.readLine();
						continue;
					}

					// Each kept line has the form name;hex codes. Lines without ';' are ignored.
					if (line.indexOf(';') != -1) {
						StringTokenizer st = new StringTokenizer(line, ";");
						String name = st.nextToken().trim();
						String code = st.nextToken().trim();

						// more than one unicode code value for the same glyph
						if (code.indexOf(' ') != -1) {
							// Space-separated values become an int[]; for example "x;0041 0042"
							// stores {0x41, 0x42} under "x".
							st = new StringTokenizer(code);
							int[] codes = new int[st.countTokens()];
							for (int x = 0; x < codes.length; x++) {
								codes[x] = Integer.parseInt(st.nextToken(), 16);
							}
							adobeGlyphMap.put(name, codes);
						} else {
							int intCode = Integer.parseInt(code, 16);
							Integer c = new Integer(intCode);
							adobeGlyphMap.put(name, c);
						}
					}

					line = br.readLine();
				}

				// Cleared only after the loop finishes, so a failure partway leaves the flag set
				// and a later call retries the load.
				glyphMapInitialized = false;
			} catch (Exception e) {
				// Dropping the partly filled map makes the null check in the next call start the
				// load again.
				adobeGlyphMap = null;
				throw new PdfException("Error occurred while creating map for AdobeGlyphList");
			}
		}
	}

	abstract String[] splitIntoGlyphs(String text);

	/**
	 * Returns one entry per char: the Differences name for that code (as returned by toPdfString)
	 * when there is one, otherwise the char itself.
	 */
	protected String[] splitCharacters(String text) {
		String[] codes = new String[text.length()];
		String tempCode = null, code = null;

		for (int x = 0; x < text.length(); x++) {
			tempCode = getNameForCode(text.charAt(x));
			if (tempCode != null) {
				code = new String(tempCode);
			} else {
				code = String.valueOf(text.charAt(x));
			}
			codes[x] = new String(code);
		}

		return codes;
	}

	/**
	 * Builds the text one char at a time. A Differences name wins and is looked up in the glyph
	 * map. Otherwise the table for encodingMode is searched, and the index found is turned into
	 * Unicode through glyphNames. When nothing applies, the char is appended as is.
	 */
	protected String decodeText(String text) throws PdfException {

		StringBuffer decodedText = new StringBuffer();
		String tempCode = null;
		String code = null;
		for (int x = 0; x < text.length(); x++) {
			char c = text.charAt(x);
			// The tables store codes as octal digits, so ch is the char's value written in octal
			// and read as decimal; for example 'A' (65) gives 101.
			int ch = octalAsDecimal(c);
			tempCode = getNameForCode(c);
			if (tempCode != null) {
				// The name's first character is dropped before the map lookup. If the map has no
				// entry for the name, the raw char is used.
				String name = tempCode.substring(1);
				code = glyphNameToUnicode(name);
				if (code == null) {
					code = String.valueOf(text.charAt(x));
				}
			} else {
				switch (encodingMode) {
				case 1:
					switch (ch) {
					// These two codes are mapped straight to space and hyphen without searching
					// the table.
					case 240:
						code = glyphNameToUnicode("space");
						break;
					case 255:
						code = glyphNameToUnicode("hyphen");
						break;
					default:
						int index;
						// A linear search: index stops at the first entry equal to ch, or at the
						// table length when no entry matches.
						for (index = 0; index < winAnsiCodes.length
								&& winAnsiCodes[index] != ch; index++)
							;

						if (index < winAnsiCodes.length) {
							code = glyphNameToUnicode(glyphNames[index]);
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
					case 312:
						code = glyphNameToUnicode("space");
						break;
					default:
						int index;
						for (index = 0; index < symbolCodes.length
								&& symbolCodes[index] != ch; index++)
							;

						if (index < symbolCodes.length) {
							code = glyphNameToUnicode(glyphNames[index]);
						} else {
							code = String.valueOf(text.charAt(x));
						}
						break;
					}
					break;
				// Modes 6 and 8 share the MacRoman search. The break sits inside the if, so when
				// hasNoEncoding is true, control falls through to default.
				case 6:
				case 8:
					if (!hasNoEncoding) {
						int index;
						for (index = 0; index < macRomanCodes.length
								&& macRomanCodes[index] != ch; index++)
							;

						if (index < macRomanCodes.length) {
							code = glyphNameToUnicode(glyphNames[index]);
						} else {
							code = String.valueOf(text.charAt(x));
						}
						break;
					}

				default:
					code = String.valueOf(text.charAt(x));
					break;
				}
			}

			decodedText.append(code);
		}

		return decodedText.toString();
	}

	/**
	 * Needs adobeGlyphMap to be loaded first. It returns null for an unknown name, one char for an
	 * Integer entry, and the chars joined in order for an int[] entry.
	 */
	protected static String glyphNameToUnicode(String glyphName) {
		String unicodeStr = null;
		Object o = adobeGlyphMap.get(glyphName);
		if (o != null) {
			if (o instanceof Integer) {
				unicodeStr = String.valueOf((char) ((Integer) o).intValue());
			} else {
				int[] codes = (int[]) o;
				unicodeStr = "";
				for (int x = 0; x < codes.length; x++) {
					unicodeStr += (char) (codes[x]);
				}
			}

		}

		return unicodeStr;
	}

	private boolean isDisposed() {
		return this.disposed;
	}

	private void setDisposed(boolean value) {
		this.disposed = value;
	}

	final PdfViewerFreeTypeFont getFreeTypeFont() {
		return freeTypeFont;
	}

	final boolean isFreeType() {
		return usesFreeType;
	}

	/**
	 * Returns null when there is no Differences map, no entry for the code, or an entry that is
	 * not a PdfName.
	 */
	protected final String getNameForCode(int charCode) {
		if (encodingDifferences != null) {
			final Object obj = encodingDifferences.get(new Integer(charCode));
			if (obj != null && obj instanceof PdfName) {
				final PdfName name = (PdfName) obj;
				return name.toPdfString();
			}
		}

		return null;
	}

	// Returns the octal digits of the value read as a decimal number.
	protected static int octalAsDecimal(int i) {
		// Example: 8 gives "10", which becomes 10; 65 gives "101", which becomes 101.
		String numMode = Integer.toOctalString(i);
		return Integer.parseInt(numMode);
	}

	/**
	 * The inverse of octalAsDecimal: 101 is read as octal and gives 65.
	 */
	private static int decimalAsOctal(int i) {
		return Integer.parseInt(String.valueOf(i), 8);
	}

	/**
	 * Only a FreeType-backed font holds something to release here; an AWT font is left alone.
	 */
	protected void dispose() {
		if (usesFreeType && freeTypeFont != null) {
			freeTypeFont.dispose();
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

}
