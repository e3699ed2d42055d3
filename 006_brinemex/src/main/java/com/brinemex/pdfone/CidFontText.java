/*
 * Decodes text drawn with a CID-keyed font into Unicode, and maps CIDs to glyph ids for embedded
 * fonts. Setters record the registry, ordering, CMap name or source, CMap bytes, CID-to-GID table
 * and embedded flag. On first use, one of two synchronized loaders fills the lookup maps. The
 * decode methods then choose between table lookup (decodeCidHexText, mapCharsWithTable) and plain
 * hex-to-char conversion (decodeHexText), based on which maps ended up non-empty. The maps are
 * built once and guarded by null checks, so the setters must run before the first decode call.
 */
package com.brinemex.pdfone;

import java.awt.Font;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Relies on charCodeToUnicodeMap, ToUnicodeStream and fontType from BaseFontEncoding, alongside
 * the CID-specific maps declared here.
 */
class CidFontText extends BaseFontEncoding {

	// map of character identifier (CID) to Unicode codepoint(s)
	private HashMap cidToUnicodeMap; // (CID,(unicodechar,unicodechar,...))

	// map of character code (CC) to Unicode codepoint(s)
	private HashMap codeToUnicodeMap;

	/**
	 * Filled from a resource whose name is built from registryName and orderingName.
	 * getEncodedTextForNonEmbFont reads it in place of cidToUnicodeMap.
	 */
	private HashMap stringMap;

	/**
	 * Both constructors set this to 0; this class only stores and returns it.
	 */
	private int writingMode;

	/**
	 * A named CMap resource, read by both loaders when useCustomCMap is false.
	 */
	private String cmapName;

	int fontIndex;

	/**
	 * Starts empty rather than null, so the resource names built in loadToUnicodeMap never contain
	 * the text null.
	 */
	private String registryName = "";

	// embedded CMap data
	private ByteBuffer cmapData;

	// two bytes per CID holding its glyph id
	private ByteBuffer cidToGidData;

	private String orderingName = "";

	/**
	 * When true, the loaders read cmapSource and cmapData instead of cmapName.
	 */
	private boolean useCustomCMap;

	private boolean embedded;

	/**
	 * Only stored and returned here.
	 */
	private int codeBytes;

	/**
	 * Either a resource name (String) or a CMap buffer (ByteBuffer); the loaders ignore any other
	 * type.
	 */
	private Object cmapSource;

	/**
	 * The two constructors differ only in which font object they keep and how they set
	 * isFontProcessorFont.
	 */
	public CidFontText(FontProcessorFont fontProcessorFont, int fontIndex) {
		writingMode = 0;
		this.fontProcessorFont = fontProcessorFont;
		isFontProcessorFont = true;
		leading = 4;
		this.fontIndex = fontIndex;
	}

	public CidFontText(Font font, int fontIndex) {
		writingMode = 0;
		this.font = font;
		isFontProcessorFont = false;
		leading = 4;
		this.fontIndex = fontIndex;
	}

	void setRegistryName(String registryName) {
		this.registryName = registryName;
	}

	boolean isEmbedded() {
		return embedded;
	}

	void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	int getWritingMode() {
		return writingMode;
	}

	void setWritingMode(int writingMode) {
		this.writingMode = writingMode;
	}

	void setCMapName(String cmapName) {
		this.cmapName = cmapName;
	}

	// reads the two-byte glyph id stored for the given CID
	private char lookupGlyph(int code2) {
		String str1 = "";
		String str2 = "";
		// The & 0xFF turns the signed byte into 0..255 before hex formatting. The byte at 2*cid is
		// the high half and the one after it is the low half. A CID past the buffer end makes the
		// absolute get throw IndexOutOfBoundsException, which mapToGlyphIds catches.
		str1 = Integer.toHexString(cidToGidData.get(2 * code2) & 0xFF);
		str2 = Integer.toHexString(cidToGidData.get(2 * code2 + 1) & 0xFF);
		if (str2.length() == 1)
			str2 = PdfTextFontInfo.decodeString("") + str2;
		str1 += str2;
		return (char) Integer.parseInt(str1, 16);
	}

	void setCidToGidData(ByteBuffer cidToGidData) {
		this.cidToGidData = cidToGidData;
	}

	void setCodeBytes(int codeBytes) {
		this.codeBytes = codeBytes;
	}

	void setCMapData(ByteBuffer cmapData) {
		this.cmapData = cmapData;
	}

	void setUseCustomCMap(boolean useCustomCMap) {
		this.useCustomCMap = useCustomCMap;
	}

	int getCodeBytes() {
		return codeBytes;
	}

	void setCMapSource(Object source) {
		cmapSource = source;
	}

	void setOrderingName(String orderingName) {
		this.orderingName = orderingName;
	}

	String getRegistryName() {
		return registryName;
	}

	String getOrderingName() {
		return orderingName;
	}

	/**
	 * Tries one source in priority order: the ToUnicode stream, then a registry/ordering resource
	 * for embedded font types 4 and 5, then a custom CMap, then a named CMap.
	 */
	private synchronized void loadToUnicodeMap() throws PdfException {
		if (charCodeToUnicodeMap != null || cidToUnicodeMap != null)
			return;
		CMapParser cMapParser = new CMapParser();
		if (ToUnicodeStream != null) {
			if (charCodeToUnicodeMap == null)
				charCodeToUnicodeMap = new HashMap();

			cMapParser.parseSimpleCMapBuffer(ToUnicodeStream, charCodeToUnicodeMap);
		} else if ((fontType == 4 || fontType == 5) && embedded) {
			if (charCodeToUnicodeMap == null)
				charCodeToUnicodeMap = new HashMap();
			String cmapName2 = (new StringBuilder()).insert(0, registryName).append(PdfTextFontInfo.decodeString("")).append(orderingName).append(PdfSearchItem.decodeString("")).append(PdfTextFontInfo.decodeString("")).toString();
			if (cmapName2.toLowerCase().startsWith(PdfSearchItem.decodeString("")))
				cmapName2 = PdfTextFontInfo.decodeString("");
			cMapParser.loadCMapResource(cmapName2, charCodeToUnicodeMap, null, false);
		} else if (useCustomCMap && embedded) {
			cidToUnicodeMap = new HashMap();
			codeToUnicodeMap = new HashMap();
			if (cmapSource != null)
				if (cmapSource instanceof String)
					cMapParser.loadCMapResource((String) cmapSource, cidToUnicodeMap, codeToUnicodeMap, true);
				else if (cmapSource instanceof ByteBuffer)
					cMapParser.parseCMapBuffer((ByteBuffer) cmapSource, cidToUnicodeMap, codeToUnicodeMap, true);
			// Embedded CMap bytes are parsed after cmapSource, into the same two maps.
			if (cmapData != null)
				cMapParser.parseCMapBuffer(cmapData, cidToUnicodeMap, codeToUnicodeMap, true);
			if (stringMap == null)
				stringMap = new HashMap();
			String cmapName2 = (new StringBuilder()).insert(0, registryName).append(PdfSearchItem.decodeString("")).append(orderingName).append(PdfTextFontInfo.decodeString("")).append(PdfSearchItem.decodeString("")).toString();
			cMapParser.loadCMapResource(cmapName2, stringMap, null, false);
		} else if (cmapName != null
				&& !cmapName.toLowerCase().startsWith(PdfTextFontInfo.decodeString(""))
				&& embedded) {
			if (cidToUnicodeMap == null) {
				cidToUnicodeMap = new HashMap();
				codeToUnicodeMap = new HashMap();
			}
			cMapParser.loadCMapResource(cmapName, cidToUnicodeMap, codeToUnicodeMap, true);
			if (stringMap == null)
				stringMap = new HashMap();
			String cmapName2 = (new StringBuilder()).insert(0, registryName).append(PdfSearchItem.decodeString("")).append(orderingName).append(PdfTextFontInfo.decodeString("")).append(PdfSearchItem.decodeString("")).toString();
			cMapParser.loadCMapResource(cmapName2, stringMap, null, false);
		}
		// If the char-code map is empty and any one of the CID, code or string maps is empty,
		// every map is emptied. Callers then fall back to hex or unchanged text. Because the maps
		// stay non-null, the early return skips reparsing. It also follows that cidToUnicodeMap is
		// non-empty only when stringMap is too.
		if ((charCodeToUnicodeMap == null || charCodeToUnicodeMap.isEmpty())
				&& (cidToUnicodeMap == null || cidToUnicodeMap.isEmpty()
						|| codeToUnicodeMap == null
						|| codeToUnicodeMap.size() == 0
						|| stringMap == null || stringMap.isEmpty())) {
			if (charCodeToUnicodeMap != null)
				charCodeToUnicodeMap.clear();
			if (cidToUnicodeMap != null)
				cidToUnicodeMap.clear();
			if (codeToUnicodeMap != null)
				codeToUnicodeMap.clear();
			if (stringMap != null)
				stringMap.clear();
		}
	}

	/**
	 * Serves the embedded-font paths. Font types 4 and 5 leave both maps null here, so
	 * getCIDTextForEmbFont falls through to decodeHexText unless cidToGidData is set.
	 */
	private synchronized void loadCMap() throws PdfException {
		if (cidToUnicodeMap != null || codeToUnicodeMap != null)
			return;
		if (fontType == 4 || fontType == 5)
			return;
		CMapParser cMapParser = new CMapParser();
		if (useCustomCMap) {
			cidToUnicodeMap = new HashMap();
			codeToUnicodeMap = new HashMap();
			if (cmapSource != null)
				if (cmapSource instanceof String)
					cMapParser.loadCMapResource((String) cmapSource, cidToUnicodeMap, codeToUnicodeMap, true);
				else if (cmapSource instanceof ByteBuffer)
					cMapParser.parseCMapBuffer((ByteBuffer) cmapSource, cidToUnicodeMap, codeToUnicodeMap, true);
			if (cmapData != null)
				cMapParser.parseCMapBuffer(cmapData, cidToUnicodeMap, codeToUnicodeMap, true);
		} else if (cmapName != null) {
			// For a cmapName with this prefix, the method returns with both maps still null, so
			// the next call checks again.
			if (cmapName.toLowerCase().startsWith(PdfSearchItem.decodeString("")))
				return;
			cidToUnicodeMap = new HashMap();
			codeToUnicodeMap = new HashMap();
			cMapParser.loadCMapResource(cmapName, cidToUnicodeMap, codeToUnicodeMap, true);
		}
	}

	/**
	 * Prefers the ToUnicode char-code table. When only CID maps were loaded, it maps through
	 * stringMap, which the cleanup in loadToUnicodeMap guarantees is non-empty in that case.
	 * Otherwise the text comes back unchanged.
	 */
	protected String getEncodedTextForNonEmbFont(String str)
			throws PdfException {
		loadToUnicodeMap();
		if (charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty())
			return mapCharsWithTable(charCodeToUnicodeMap, str);
		if (cidToUnicodeMap != null && !cidToUnicodeMap.isEmpty())
			return mapCharsWithTable(stringMap, str);
		else
			return str;
	}

	protected String getCIDTextForNonEmbFont(String str, boolean b,
			HashMap hashmap) throws PdfException {
		loadToUnicodeMap();
		if (charCodeToUnicodeMap != null && !charCodeToUnicodeMap.isEmpty())
			return decodeHexText(str, b, hashmap);
		// Either CID-side map being non-empty is enough to choose the table-driven decoder.
		if (cidToUnicodeMap != null && cidToUnicodeMap.size() != 0
				|| codeToUnicodeMap != null && codeToUnicodeMap.size() > 0)
			return decodeCidHexText(str, b, hashmap);
		else
			return decodeHexText(str, b, hashmap);
	}

	protected String getCIDTextForEmbFont(String str, boolean b, HashMap hashmap)
			throws PdfException {
		loadCMap();
		// With a CID-to-GID table present, non-null maps select decodeCidHexText even when they
		// are empty. Without that table, the maps must actually hold entries.
		if (cidToGidData != null) {
			if (cidToUnicodeMap != null || codeToUnicodeMap != null)
				return decodeCidHexText(str, b, hashmap);
			else
				return decodeHexText(str, b, hashmap);
		}
		if (cidToUnicodeMap != null && cidToUnicodeMap.size() > 0
				|| codeToUnicodeMap != null && codeToUnicodeMap.size() > 0)
			return decodeCidHexText(str, b, hashmap);
		else
			return decodeHexText(str, b, hashmap);
	}

	/**
	 * loadCMap runs for its side effect only; the result depends solely on whether cidToGidData
	 * was set.
	 */
	public String getCIDToGIDMappedText(String str) throws PdfException {
		loadCMap();
		if (cidToGidData != null)
			return mapToGlyphIds(str);
		else
			return str;
	}

	/**
	 * Treats each char as a CID and swaps in its glyph id. For example, 'A' (65) reads bytes 130
	 * and 131. A char beyond the table's end passes through unchanged.
	 */
	private String mapToGlyphIds(String str) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < str.length();) {
			char c = str.charAt(i);
			char c2 = (char) c;
			try {
				c2 = lookupGlyph(c);
			} catch (IndexOutOfBoundsException indexoutofboundsexception) {
				c2 = (char) c;
			}
			stringBuffer.append(c2);
			i++;
		}

		return stringBuffer.toString();
	}

	/**
	 * Always returns null here.
	 */
	protected String[] getEncodedTexForEmbFont(String s) {
		return null;
	}

	/**
	 * Keys are Integer char codes. An Integer value adds one char, and an int[] value adds one
	 * char per element, so 0x41 mapped to {0x66,0x69} turns "A" into "fi". NUL chars are dropped,
	 * and unmapped chars are copied as they are.
	 */
	private String mapCharsWithTable(HashMap hashmap, String s) {
		StringBuffer stringBuffer = new StringBuffer();
		int[] ai = (int[]) null;
		int j = 0;
		char c = '\0';
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (c != 0) {
				Object obj;
				if ((obj = hashmap.get(new Integer(c))) != null) {
					if (obj instanceof Integer)
						stringBuffer.append((char) ((Integer) obj).intValue());
					else {
						ai = (int[]) obj;
						for (j = 0; j < ai.length; j++)
							stringBuffer.append((char) ai[j]);

					}
				} else {
					stringBuffer.append(s.charAt(i));
				}
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * If b is true, s is a delimited hex string read from index 1. Two digits are tried first in
	 * codeToUnicodeMap as a one-byte code; on a miss, up to two more digits are tried in
	 * cidToUnicodeMap. A code found in neither map adds nothing. The hashmap records, for each
	 * output char, the hex code it came from; extra chars of a multi-char mapping get "".
	 */
	private String decodeCidHexText(String s, boolean b, HashMap hashmap) {
		StringBuffer stringBuffer = new StringBuffer();
		String s1 = "";
		int last = s.length() - 1;
		int k = 1;
		if (b) {
			// hex string: skip the opening '<' and read up to the closing '>'
			while (k < last && s.charAt(k) != '>') {
				String code = s1 + s.charAt(k);
				k++;
				// A lone digit before '>' is completed, and k jumps past the delimiter so the loop
				// ends.
				if (s.charAt(k) != '>') {
					code = code + s.charAt(k);
					k++;
				} else {
					code = code + PdfTextFontInfo.decodeString("");
					k += 3;
				}
				Object obj = codeToUnicodeMap.get(new Integer(Integer.parseInt(code, 16)));
				if (obj != null) {
					// one-byte code
					int padding = 2 - code.length();
					for (int j = 0; j < padding; j++)
						code = PdfSearchItem.decodeString("") + code;
					if (obj instanceof Integer) {
						char c = (char) ((Integer) obj).intValue();
						stringBuffer.append(c);
						if (hashmap != null)
							hashmap.put(new String(String.valueOf(c)), new String(code));
					} else {
						int[] ai = (int[]) obj;
						for (int j = 0; j < ai.length; j++) {
							stringBuffer.append((char) ai[j]);
							if (hashmap != null) {
								if (j == 0)
									hashmap.put(new String(String.valueOf((char) ai[j])), new String(code));
								else
									hashmap.put(new String(String.valueOf((char) ai[j])), "");
							}
						}
					}
				} else {
					// two-byte code
					String code4;
					if (s.charAt(k) == '>') {
						code4 = code + PdfTextFontInfo.decodeString("");
						k += 2;
					} else {
						String code3 = code + s.charAt(k);
						k++;
						if (s.charAt(k) == '>') {
							k++;
							// A three-digit tail is widened with '0'. For "<123>" with no one-byte
							// hit on "12", the code becomes "1230", so key 0x1230 is looked up.
							code4 = code3 + '0';
						} else {
							code4 = code3 + s.charAt(k);
							k++;
						}
					}
					obj = cidToUnicodeMap.get(new Integer(Integer.parseInt(code4, 16)));
					if (obj != null) {
						int padding = 4 - code4.length();
						for (int j = 0; j < padding; j++)
							code4 = PdfSearchItem.decodeString("") + code4;
						if (obj instanceof Integer) {
							char c = (char) ((Integer) obj).intValue();
							stringBuffer.append(c);
							if (hashmap != null)
								hashmap.put(new String(String.valueOf(c)), new String(code4));
						} else {
							int[] ai = (int[]) obj;
							for (int j = 0; j < ai.length; j++) {
								stringBuffer.append((char) ai[j]);
								if (hashmap != null) {
									if (j == 0)
										hashmap.put(new String(String.valueOf((char) ai[j])), new String(code4));
									else
										hashmap.put(new String(String.valueOf((char) ai[j])), "");
								}
							}
						}
					}
				}
				s1 = "";
			}
		} else {
			// If b is false, each char is one raw byte. Two adjacent chars form the 16-bit key
			// first<<8|second for cidToUnicodeMap.
			int length = s.length();
			k = 0;
			while (k < length) {
				PdfTextFontInfo.decodeString("");
				String low = PdfSearchItem.decodeString("");
				String high = Integer.toHexString(s.charAt(k));
				String code = high + low;
				if (k + 1 < length) {
					k++;
					// On a hit, the k++ below consumes both chars. On a miss, only the first char
					// is handled by the codeToUnicodeMap path, and k now points at the second
					// char, which starts the next pair. For example, chars 0x01,0x41 try 0x0141,
					// then 0x01 alone.
					code = Integer.toHexString(s.charAt(k - 1) << 8 | s.charAt(k));
					Object obj = cidToUnicodeMap.get(new Integer((char) Integer.parseInt(code, 16)));
					if (obj != null) {
						if (obj instanceof Integer) {
							char c = (char) ((Integer) obj).intValue();
							stringBuffer.append(c);
							int padding = 4 - code.length();
							for (int j = 0; j < padding; j++)
								code = PdfTextFontInfo.decodeString("") + code;
							if (hashmap != null)
								hashmap.put(new String(String.valueOf(c)), new String(code));
						} else {
							int[] ai = (int[]) obj;
							for (int j = 0; j < ai.length; j++) {
								stringBuffer.append((char) ai[j]);
								if (hashmap != null) {
									if (j == 0)
										hashmap.put(new String(String.valueOf((char) ai[j])), new String(code));
									else
										hashmap.put(new String(String.valueOf((char) ai[j])), "");
								}
							}
						}
						k++;
						continue;
					}
					char c = (char) Integer.parseInt(high, 16);
					if ((obj = codeToUnicodeMap.get(new Integer(c))) != null) {
						if (obj instanceof Integer) {
							char c1 = (char) ((Integer) obj).intValue();
							stringBuffer.append(c1);
							int padding = 4 - high.length();
							for (int j = 0; j < padding; j++)
								high = PdfSearchItem.decodeString("") + high;
							if (hashmap != null)
								hashmap.put(new String(String.valueOf(c1)), new String(high));
							continue;
						}
						int[] ai = (int[]) obj;
						for (int j = 0; j < ai.length; j++) {
							stringBuffer.append((char) ai[j]);
							if (hashmap != null) {
								if (j == 0)
									hashmap.put(new String(String.valueOf((char) ai[j])), new String(high));
								else
									hashmap.put(new String(String.valueOf((char) ai[j])), "");
							}
						}
						continue;
					}
					stringBuffer.append(c);
					if (hashmap != null)
						hashmap.put(new String(String.valueOf(c)), new String(high));
					continue;
				}
				// last character of the text
				Object obj = cidToUnicodeMap.get(new Integer((char) Integer.parseInt(code, 16)));
				// The final unpaired char is tried in cidToUnicodeMap with the code built from
				// high and low. It is then tried in codeToUnicodeMap by its own value, or else
				// copied as it is.
				if (obj != null) {
					if (obj instanceof Integer) {
						char c = (char) ((Integer) obj).intValue();
						stringBuffer.append(c);
						int padding = 4 - code.length();
						for (int j = 0; j < padding; j++)
							code = PdfTextFontInfo.decodeString("") + code;
						if (hashmap != null)
							hashmap.put(new String(String.valueOf(c)), new String(code));
					} else {
						int[] ai = (int[]) obj;
						for (int j = 0; j < ai.length; j++) {
							stringBuffer.append((char) ai[j]);
							if (hashmap != null) {
								if (j == 0)
									hashmap.put(new String(String.valueOf((char) ai[j])), new String(code));
								else
									hashmap.put(new String(String.valueOf((char) ai[j])), "");
							}
						}
					}
					k++;
					continue;
				}
				char c = (char) Integer.parseInt(high, 16);
				if ((obj = codeToUnicodeMap.get(new Integer(c))) != null) {
					if (obj instanceof Integer) {
						char c1 = (char) ((Integer) obj).intValue();
						stringBuffer.append(c1);
						int padding = 4 - high.length();
						for (int j = 0; j < padding; j++)
							high = PdfSearchItem.decodeString("") + high;
						if (hashmap != null)
							hashmap.put(new String(String.valueOf(c1)), new String(high));
					} else {
						int[] ai = (int[]) obj;
						for (int j = 0; j < ai.length; j++) {
							stringBuffer.append((char) ai[j]);
							if (hashmap != null) {
								if (j == 0)
									hashmap.put(new String(String.valueOf((char) ai[j])), new String(high));
								else
									hashmap.put(new String(String.valueOf((char) ai[j])), "");
							}
						}
					}
				} else {
					stringBuffer.append(c);
					if (hashmap != null)
						hashmap.put(new String(String.valueOf(c)), new String(high));
				}
				k++;
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Uses no tables: each group of up to four hex digits, or each pair of raw chars, becomes one
	 * char whose value is the code itself. The hashmap records the code behind each char.
	 */
	private String decodeHexText(String s, boolean b, HashMap hashmap) {
		StringBuffer stringBuffer = new StringBuffer();
		String s1 = "";
		int last = s.length() - 1;
		int k = 1;
		if (b) {
			// hex string: skip the opening '<' and read up to the closing '>'
			while (k < last && s.charAt(k) != '>') {
				String s2 = s1 + s.charAt(k);
				k++;
				String s5;
				if (s.charAt(k) != '>') {
					String s3 = s2 + s.charAt(k);
					k++;
					// A three-digit group gets '0' appended, matching the widening in
					// decodeCidHexText.
					if (s.charAt(k) == '>') {
						s5 = s3 + PdfTextFontInfo.decodeString("");
						k += 2;
					} else {
						String s4 = s3 + s.charAt(k);
						k++;
						if (s.charAt(k) == '>') {
							k++;
							s5 = s4 + '0';
						} else {
							s5 = s4 + s.charAt(k);
							k++;
						}
					}
				} else {
					s5 = s2 + PdfSearchItem.decodeString("");
					k += 3;
				}
				char c = (char) Integer.parseInt(s5, 16);
				stringBuffer.append(c);
				if (hashmap != null)
					hashmap.put(new String(String.valueOf(c)), new String(s5));
				s1 = "";
			}
		} else {
			int length = s.length();
			// Steps two chars at a time. Chars 0x01 and 0x41 join as "1"+"41" and parse to 0x141.
			// For an odd length, the last char keeps the default low part.
			for (k = 0; k < length; k += 2) {
				PdfTextFontInfo.decodeString("");
				String low = PdfSearchItem.decodeString("");
				String high = Integer.toHexString(s.charAt(k));
				if (k + 1 < length)
					low = Integer.toHexString(s.charAt(k + 1));
				if (low.length() == 1)
					low = PdfTextFontInfo.decodeString("") + low;
				String code = high + low;
				char c = (char) Integer.parseInt(code, 16);
				stringBuffer.append(c);
				int padding = 4 - code.length();
				for (int j = 0; j < padding; j++)
					code = PdfSearchItem.decodeString("") + code;
				if (hashmap != null)
					hashmap.put(new String(String.valueOf(c)), new String(code));
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Empties the maps but leaves them non-null, so the loaders will not rebuild them if this
	 * object is used again.
	 */
	protected void dispose() throws IOException {
		if (cidToUnicodeMap != null)
			cidToUnicodeMap.clear();
		if (codeToUnicodeMap != null)
			codeToUnicodeMap.clear();
		if (stringMap != null)
			stringMap.clear();
		if (charCodeToUnicodeMap != null)
			charCodeToUnicodeMap.clear();
		super.dispose();
	}

	static final int MODE_SINGLE = 1;

	static final int MODE_DOUBLE = 2;
}
